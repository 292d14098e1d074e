package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor that edits column 2 with a combo box of predefined values and
 * the other columns with a text field.
 */
public class ComboBoxCellEditor extends DefaultCellEditor
{
    private JComboBox comboBox = new JComboBox(); // The comboBox used for editing
    private Object savedValue = null;
    private static final String[] strings= { fromXorChars(toXorChars("")),   /* 0 */
                                             fromXorChars(toXorChars(""))    /* 1 */
                                             };

    public ComboBoxCellEditor(final CostItemDialog outer)
    {
        super( new JTextField());
        Iterator defOptions = ResourceStrings2.listValues( strings[1]).iterator();
        while (defOptions.hasNext())
        {
            comboBox.addItem(defOptions.next());
        }
        comboBox.addItem("");

        String ncomboName = ResourceStrings.translate(strings[0]);
        comboBox.setSelectedItem(ResourceStrings.translate(ncomboName));
    }
    
    public JComboBox getComboBox()
    {
        return comboBox;
    }

    /**
     * Returns the combo box for column 2 and the default text field editor
     * for all other columns.
     *
     * @param table the table.
     * @param value the value to edit
     * @param isSelected whether the cell is selected
     * @param row the row number of the cell being edited.
     * @param column the column.
     * @return Component object.
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final int row,
                                                 final int column)
    {
    	if( column == 2)
    	{
    		savedValue = comboBox.getSelectedItem();
    		comboBox.setSelectedItem(value);
            return comboBox;
        }
        else
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private static char[] toXorChars( String plainVersion)
    {
        char[] cs = plainVersion.toCharArray();
        if( cs.length == 1)
            cs[0] ^= 26;
        return cs;
    }

    private static String fromXorChars( char[] xorVersion)
    {
        int len;
        for( int i = 0; i < (len = xorVersion.length); i++)
            xorVersion[i] ^= ((i % 5 == 0) ? 20 : 
                              (i % 5 == 1) ? 2 : 
                              (i % 5 == 2) ? 12 :
                              (i % 5 == 3) ? 76 : 26);
        return (new String( xorVersion)).intern();
    }
}
