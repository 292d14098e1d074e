/*
 * Paints the column headers of a LaborCollection table by asking the header's default renderer for
 * a label and then adjusting it. The header whose text matches the column at panel.sortColumnIndex
 * gets a text suffix and left alignment, with the text placed left of an icon chosen by
 * panel.sortDescending. Every other header has its icon removed. In both cases a header equal to
 * any of seven translated label strings is coloured red.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Referenced classes of package galdavex.costos:
//            LaborCollection, ColumnMenuContext, AppUtil, ResourceStrings2

class HeaderCellRenderer7 extends DefaultTableCellRenderer
{

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        // The sorted column's header text is looked up on every call, so a change to
        // sortColumnIndex shows on the next repaint without replacing the renderer.
        String s = (String)panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex).getHeaderValue();
        if(obj.toString().equals(s))
        {
            boolean flag2 = panel.sortDescending;
            String text = obj.toString() + labels[3];
            // The suffixed text is passed in place of the original value, so the default renderer
            // lays out the label with the suffix already included.
            JLabel jlabel = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(jtable, text, flag, flag1, i, j);
            jlabel.setHorizontalAlignment(SwingConstants.LEFT);
            jlabel.setHorizontalTextPosition(SwingConstants.LEFT);
            // Descending sort selects the icon at labels[8], unless LaborCollection.inlineFlag is
            // set; ascending sort always uses labels[0].
            if(flag2)
            {
                jlabel.setIcon(AppUtil.loadIcon(labels[8]));
                if(LaborCollection.inlineFlag)
                    jlabel.setIcon(AppUtil.loadIcon(labels[0]));
            } else
            {
                jlabel.setIcon(AppUtil.loadIcon(labels[0]));
            }
            if(obj.equals(ResourceStrings2.translate(labels[9])) || obj.equals(ResourceStrings2.translate(labels[1])) || obj.equals(ResourceStrings2.translate(labels[6])) || obj.equals(ResourceStrings2.translate(labels[2])) || obj.equals(ResourceStrings2.translate(labels[7])) || obj.equals(ResourceStrings2.translate(labels[5])) || obj.equals(ResourceStrings2.translate(labels[4])))
                jlabel.setForeground(Color.RED);
            return jlabel;
        } else
        {
            JLabel jlabel1 = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
            // The default renderer's label may be handed out again for other headers. So the icon
            // is set on the sorted branch and cleared here, and no header keeps an icon painted
            // for another.
            jlabel1.setIcon(null);
            if(obj.equals(ResourceStrings2.translate(labels[9])) || obj.equals(ResourceStrings2.translate(labels[1])) || obj.equals(ResourceStrings2.translate(labels[6])) || obj.equals(ResourceStrings2.translate(labels[2])) || obj.equals(ResourceStrings2.translate(labels[7])) || obj.equals(ResourceStrings2.translate(labels[5])) || obj.equals(ResourceStrings2.translate(labels[4])))
                jlabel1.setForeground(Color.RED);
            return jlabel1;
        }
    }

    /**
     * The two-argument constructor delegates here, and only the panel reference is stored.
     */
    private HeaderCellRenderer7(LaborCollection boqlaborpanel)
    {
        super();
        panel = boqlaborpanel;
    }

    HeaderCellRenderer7(LaborCollection boqlaborpanel, Placeholder columnmenucontext)
    {
        this(boqlaborpanel);
    }

    final LaborCollection panel;
    /**
     * Each entry is built once when the class loads by passing it through toChars and then decode.
     * The renderer indexes this array for the sort suffix, icon names and the keys of the red
     * headers.
     */
    private static final String labels[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

    /**
     * Copies the string into a char array. A one-character array has that character XORed with a
     * fixed value, and longer arrays are returned unchanged.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] = (char)(ac[0] ^ 0x75);
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys chosen by its position modulo 5. It
     * returns the interned result, so equal labels share one String instance.
     */
    private static String decode(char ac[]) {
        int j = ac.length;
        for (int k = 0; k < j; k++) {
            int l;
            switch (k % 5) {
                default:
                    l = 117;
                    break;
                case 0:
                    l = 31;
                    break;
                case 1:
                    l = 12;
                    break;
                case 2:
                    l = 59;
                    break;
                case 3:
                    l = 17;
                    break;
            }
            ac[k] = (char)(ac[k] ^ l);
        }
        return (new String(ac)).intern();
    }
}
