package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

/**
 * Restores the table's row selection when it gains focus in copy mode.
 */
final class TableFocusGainedListener implements FocusListener
{

	/** Panel. */
	final ConsumableTablePanel consumablePanel;

	/**
	 * Constructor for TableFocusGainedListener.
	 * 
	 * @param consumablePanel2 corresponding consumable panel
	 */
	TableFocusGainedListener(ConsumableTablePanel consumablePanel2)
    {
        consumablePanel = consumablePanel2;
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e)
    {
        /* if consumable panel is in copy mode */
        if(consumablePanel.copyMode)
        {
        	/* if panel not show or no item in table, return */
            if(!consumablePanel.isShowing() || consumablePanel.tableModel.getDataVector().size() == 0)
            {
                return;
            }
            
            /* gets index of selected row in table */
            int selectedRow = consumablePanel.table.getSelectedRow();
            
            /* sets selection mode [0]: for single selection */
            consumablePanel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            
            /* if a row is selected */
            if(selectedRow != -1)
            {
            	/* set row selection from selected row to selected row */
                consumablePanel.table.setRowSelectionInterval(selectedRow, selectedRow);
                
                /* if exit code of owned dialog is not 0 */
                if(OwnedDialogBase.exitCode != 0)
                {
                	/* set row selection interval to focus row */
                    consumablePanel.table.setRowSelectionInterval(consumablePanel.defaultRow, consumablePanel.defaultRow);
                }
            }
            else
            {
            	/* set row selection interval to focus row */
                consumablePanel.table.setRowSelectionInterval(consumablePanel.defaultRow, consumablePanel.defaultRow);
            }
            
            /* calls on focus for consumable panel */
            consumablePanel.onFocus();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(FocusEvent e) { }
}
