/*
 * Header renderer for an EquipmentCollection table that wraps the header's default renderer. The
 * header whose text matches the sort column's title gets a suffix added to its text, left
 * alignment and a direction icon chosen from sortAscending and the static guard flag. Every other
 * header has its icon cleared. In both cases a header whose value equals one of seven translated
 * labels is painted red.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightedCellRenderer extends DefaultTableCellRenderer {
    
    /**
     * Indexes 2, 3 and 5 hold the sort suffix and the two icon names; the other seven entries,
     * once translated, are the header titles painted red.
     */
    private final static String[] labels = {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    };

    // Construct the renderer for the header of the owner's table.
    HighlightedCellRenderer(EquipmentCollection factory) {
        super();
        this.owner= factory;
    }

	/**
	 * Supplies the table, the sort index and the direction that are read on every paint.
	 */
	final EquipmentCollection owner;

    // Returns the header component; the sorted column gets a sort icon,
    // and the listed column titles are shown in red.
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	
    	// Looks up the header text at the owner's sort index rather than this cell's column, so
    	// the sorted header is recognised by its title.
    	String tableColumnName = 
    		((String) owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex).getHeaderValue());
    	if (value.toString().equals(tableColumnName)) {
    	   boolean sortedAsc = owner.sortAscending;
    	   // The suffix is added before delegating, so the default renderer lays out the longer
    	   // text.
    	   String text = value.toString() + labels[2];
    	 
     	   JLabel label =
     		(JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
     	               table, text, isSelected, hasFocus, row, column);
     		
     	label.setHorizontalAlignment(SwingConstants.LEFT);   
        label.setHorizontalTextPosition(SwingConstants.LEFT);
       
		// When guard is set, an ascending sort shows the same icon as a descending one, labels[5].
		if (sortedAsc) 
    		{
    			label.setIcon(AppUtil.loadIcon(labels[3]));
    			if (EquipmentCollection.guard) {
    				label.setIcon(AppUtil.loadIcon(labels[5]));
    			}
    		}
    		else 
    		{
    			label.setIcon(AppUtil.loadIcon(labels[5]));
    		}
    
      	   	// value is the original header value without the suffix, so it is compared directly
      	   	// with the translated titles.
      	   	if (value.equals(ResourceStrings2.translate(labels[7]))|| value.equals(ResourceStrings2.translate(labels[0]))
          			|| value.equals(ResourceStrings2.translate(labels[1]))|| value.equals(ResourceStrings2.translate(labels[4]))
          			|| value.equals(ResourceStrings2.translate(labels[9]))|| value.equals(ResourceStrings2.translate(labels[8]))
          			||value.equals(ResourceStrings2.translate(labels[6])))
          		{
          		 	label.setForeground(Color.RED);
          		 	} 

        	return label;
    	}
    	else {
	    	 // The header's default renderer reuses one component for every header, so icon state
	    	 // set for the sorted header has to be removed here.
	    	 Component comp = owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
	    	            table, value, isSelected, hasFocus, row, column);
	    	 JLabel	label = (JLabel)comp;
	    	 // Clears any sort icon left on the reused component by the sorted header.
	    	 label.setIcon(null);
	    	 if (value.equals(ResourceStrings2.translate(labels[7]))|| value.equals(ResourceStrings2.translate(labels[0]))
	    	    		|| value.equals(ResourceStrings2.translate(labels[1]))|| value.equals(ResourceStrings2.translate(labels[4]))
	    	    		|| value.equals(ResourceStrings2.translate(labels[9]))|| value.equals(ResourceStrings2.translate(labels[8]))
	    	    		||value.equals(ResourceStrings2.translate(labels[6])))
	    	    {
	    	    	label.setForeground(Color.RED);
	    	    } 
	    	 return label;
    	}
    }

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] decodeChars(String s) {
        // A one-character string gets this extra XOR before decodeString applies the position
        // keys.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Keys repeat every five characters, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
