package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderRenderer2 extends DefaultTableCellRenderer 
{
    final ColorPanel outer;
    private static final String[] encodedStrings = {
        decode(toXorChars("")),     // constant 0
        decode(toXorChars("")),   // constant 1
        decode(toXorChars("")),   // constant 2
        decode(toXorChars("")),    // constant 3
        decode(toXorChars("")), // constant 4
        decode(toXorChars("")),  // constant 5
        decode(toXorChars(""))     // constant 6
    };

    private HeaderRenderer2(ColorPanel oc)
    { // private constructor
        outer = oc; // capture owning controller
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    { // header renderer hook
        String col = (String)
            outer.table.getTableHeader().getColumnModel().getColumn(
                outer.sortColumn).getHeaderValue(); // current sort column

        if (value.toString().equals(col))
        { // active sort header
            boolean isAscending = outer.sortAscending; // cache sort order
            String columnName = value.toString() + HeaderRenderer2.encodedStrings[1]; // decorated label

            JLabel label = (JLabel)outer.table.getTableHeader().getDefaultRenderer()
                .getTableCellRendererComponent(
                    table, columnName, isSelected, hasFocus, row, column); // delegate label

            label.setHorizontalAlignment(SwingConstants.LEFT); // text alignment
            label.setHorizontalTextPosition(SwingConstants.LEFT); // text position

            if (isAscending)
            { // ascending marker
                label.setIcon(AppUtil.loadIcon(HeaderRenderer2.encodedStrings[4])); // ascending icon
                if (ColorPanel.dummyFlag != 0)
                    label.setIcon(AppUtil.loadIcon(HeaderRenderer2.encodedStrings[6])); // fallback icon
            }
            else
            { // descending marker
                label.setIcon(AppUtil.loadIcon(HeaderRenderer2.encodedStrings[6])); // descending icon
            }

            if (value.equals(ResourceStrings2.translate(
                HeaderRenderer2.encodedStrings[3])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[5])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[2])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[0])))
                label.setForeground(Color.RED); // highlight special columns

            return label; // styled header label
        }
        else
        { // inactive header
            JLabel label = (JLabel)outer.table.getTableHeader()
                .getDefaultRenderer().getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column); // delegate label

            label.setIcon(null); // clear icon

            if (value.equals(ResourceStrings2.translate(
                HeaderRenderer2.encodedStrings[3])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[5])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[2])) || 
                value.equals(ResourceStrings2.translate(HeaderRenderer2.encodedStrings[0])))
                label.setForeground(Color.RED); // highlight special columns

            return label; // plain header label
        }
    }

    HeaderRenderer2(ColorPanel oc, EmptyMarker2 em2)
    { // helper constructor
        this(oc);
    }
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray(); // char array conversion
        if (chars.length == 1) chars[0] ^= 25; // inline xor key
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
                case 0: key = 62; break;  // key for pos 0
                case 1: key = 110; break; // key for pos 1
                case 2: key = 112; break; // key for pos 2
                case 3: key = 85; break;  // key for pos 3
                default: key = 25; break;  // default key
            }
            chars[i] ^= key; // xor decode
        }
        return new String(chars).intern(); // decoded string
    }
}
