package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class HeaderIconRenderer3 extends DefaultTableCellRenderer 
{
    final BoqItemPanel outer;
    // header renderer that marks the sort column with an icon
    private static final String[] encodedStrings = {
        decode(toXorChars("")), 
        decode(toXorChars("")), 
        decode(toXorChars(""))
    };
    protected HeaderIconRenderer3(BoqItemPanel ir3) {outer = ir3;} // protected constructor

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row, int col) 
    { // get header renderer
        if (outer.itemTable.getTableHeader().getColumnModel().getColumnCount() <= outer.sortIndex)
        { // invalid index fallback
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col); // default renderer
        }
        else
        { // normal path
            String sortCol = (String)
                outer.itemTable.getTableHeader().getColumnModel().getColumn(
                    outer.sortIndex).getHeaderValue();
            if (value.toString().equals(sortCol))
            { // sort column
                boolean isAscending = outer.ascending; // current direction
                String str = value.toString() + HeaderIconRenderer3.encodedStrings[2]; // title text
                JLabel label = (JLabel) outer.itemTable.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(
                        table, str, isSelected, hasFocus, row, col); // header label
                label.setHorizontalAlignment(SwingConstants.LEFT); // left align
                label.setHorizontalTextPosition(SwingConstants.LEFT); // text position
                if (isAscending)
                {
                    label.setIcon(AppUtil.loadIcon(HeaderIconRenderer3.encodedStrings[0])); // asc icon
                    if (!BoqItemPanel.bypassFlag)
                        return label; // label
                }
                label.setIcon(AppUtil.loadIcon(HeaderIconRenderer3.encodedStrings[1])); // desc icon
                return label; // label
            }
            else
            { // non-sort column
                JLabel label = (JLabel) outer.itemTable.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(
                        table, value, isSelected, hasFocus, row, col); // header label
                label.setIcon(null); // clear icon
                return label; // label
            }
        }
    }
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray(); // char array conversion
        if (chars.length == 1) chars[0] ^= 29; // inline xor key
        return chars; // scrambled chars
    }

    private static String decode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 73; break;  // key for pos 0
                case 1: key = 64; break;  // key for pos 1
                case 2: key = 54; break;  // key for pos 2
                case 3: key = 80; break;  // key for pos 3
                default: key = 29; break;  // default key
            }
            chars[i] ^= key; // xor decode
        }
        return new String(chars).intern(); // decoded string
    }
}
