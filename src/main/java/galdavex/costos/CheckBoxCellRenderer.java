package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * CheckBox cell renderer for the filter dialog.
 */
class CheckBoxCellRenderer
    implements TableCellRenderer
{   
	
	/** Checkbox. */
	private JCheckBox checkBox;
    
    /** Panel. */
    private JPanel panel;
    
    /** Dialog. */
    final FilterDialog2 dialog; 
    
    /** The Constant encodeds2. */
    private static final String encodeds2[] =
    {
        decryptString(xorChars("")), decryptString(xorChars(""))
    };

    /**
     * Constructor for CheckBoxCellRenderer.
     * 
     * @param dialog3 corresponding dialog
     */
    public CheckBoxCellRenderer(FilterDialog2 dialog3)
    {
        /* initialize instance dialog */
        dialog = dialog3;
        
        /* initialize instance checkBox */
        checkBox = new JCheckBox();
        
        /* initialize instance panel */
        panel = new JPanel(new BorderLayout());
        
        /* check box is opaque */
        checkBox.setOpaque(true);
        
        /* add check box to panel */
        panel.add(checkBox, encodeds2[0]);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable jtable2, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        /* if value matches the checked marker */
        if(value.toString().equals(encodeds2[1]))
        {
        	/* set check box to be selected*/
            checkBox.setSelected(true);
            
            /* if branch flag is not 0 */
            if(galdavex.costos.AssemblyPanel.altFlow != 0)
            {
            	/* uncheck checkbox */
                checkBox.setSelected(false);
            }
        }
        else
        {
        	/* disselect checkbox */
            checkBox.setSelected(false);
        }
        return panel;
    }

    /**
     * Applies the single-character key to strings shorter than two characters.
     * 
     * @param encodeds the encoded string
     * 
     * @return the char[]
     */
    private static char[] xorChars(String encodeds)
    {
        char[] oc = encodeds.toCharArray();
        if(oc.length== 1)
        {
            char c = '~'; //0x7e
            oc[0] ^= c;
        }
        return oc;
    }

    /**
     * Decodes the characters with a rotating five-value XOR key.
     * 
     * @param encodeds the encoded characters
     * 
     * @return the string
     */
    private static String decryptString(char[] encodeds)
    {
        for(int i=0,len=encodeds.length;i<len;i++)
        {
            int base = 0;
            switch(i%5)
            {
            case 0:
                base = '\023';
                break;
            case 1:
                base = '9';
                break;
            case 2:
                base = ':';
                break;
            case 3:
                base = 'F';
                break;
            default:
                base = '~';//0x7e
                break;
            }
            encodeds[i] ^= base;
        }
        return new String(encodeds).intern();
    }
}
