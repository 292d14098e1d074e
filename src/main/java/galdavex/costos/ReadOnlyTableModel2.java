package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Table model whose cells are not editable.
 *
 */
public class ReadOnlyTableModel2 extends DefaultTableModel {

    final GekCodeEditorPanel panel;

    public ReadOnlyTableModel2(GekCodeEditorPanel gekCodeEditorPanel)
    {
        panel = gekCodeEditorPanel;
    }

    /**
     *  Returns false.
     *
     * @param	 row      Not needed for this description.
     * @param	 column   Not needed for this description.
     * @return	 false.
     */
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }

    /**
     * Sets the value at a location in the model.
     *
     * @param 	value	 Value to set.
     * @param	 row	 Row to change in the model.
     * @param    column	 Column to change in the model.
     */
    public void setValueAt(Object value, int row, int column)
    {
          super.setValueAt(value, row, column);
    }

    /**
     * Returns the value of a cell in the model.
     *
     * @param	 row	 Row of the desired cell.
     * @param    column	 Column of the desired cell.
     * @return	 the cell value
     */
    public Object getValueAt(int row, int column)
    {
     Object obj;
     obj = super.getValueAt(row, column);
     return obj;
    }

    /**
     * Returns whether a column with the given identifier is shown in the table.
     *
     * @param name column identifier
     * @return whether or not the column is any part of the model
     */
    public boolean hasColumn(String name) {
        Enumeration en = panel.table.getColumnModel().getColumns();
        while (en.hasMoreElements()) {
            TableColumn tc = (TableColumn)en.nextElement();
            if (name.equals(tc.getIdentifier())) {
                return true;
            }

        }
        return false;
    }

    /**
     * Re-index the columns to the index in the fieldNames array
     */
    public void reindexColumns() {
        int cidx = 0;
        for (int i = 0; i < GekCodeEditorPanel.fieldNames.length; i++) {

            Enumeration en = panel.table.getColumnModel().getColumns();
            while (en.hasMoreElements()) {
                TableColumn tc = (TableColumn) en.nextElement();
                if (GekCodeEditorPanel.fieldNames[i].equals(tc.getIdentifier())) {
                    tc.setModelIndex(cidx++);
                }
            }
        }
    }

    /**
     * Return the vector of row data
     */
    public Vector getRowData() {
        return dataVector;
    }

}
