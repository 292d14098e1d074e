/*
 * Backs the salary table of a SalaryPanel, mixing cached row data with live database reads.
 * Columns 0-2 return cached cells, while compensation and total are re-read from the SalaryTable
 * record matched by the row's column-0 id on every getValueAt. Edits to columns 1-6 load that
 * record in a Hibernate transaction, store the new value in both the record and the cached row,
 * and copy the record's compensation and total back into cells 6 and 7 where the edit affects
 * them. Each applied edit marks the session source as database-backed and refreshes the title.
 * Edits to columns 3-6 then ask the panel to recompute its total.
 */
package galdavex.costos;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import galdavex.common.db.project.SalaryTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Table model for salary records; edits are written to the database.
 *
 * Columns: 0 id, 1 description, 2 category, 3 salary, 4 factor,
 * 5 months, 6 compensation, 7 total.
 */
class SalaryTableModel extends DefaultTableModel
{
	/**
	 * Owning panel; supplies the model used for id lookups, the session source, the category
	 * editor, the frame for dialogs, and computeTotal.
	 */
	final SalaryPanel panel;
	
	public SalaryTableModel(SalaryPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	/**
	 * Returns the inherited dataVector itself, so changes made through it bypass the model's table
	 * events.
	 */
	public Vector getRowVector()
	{
		return this.dataVector;
	}
	
	/**
	 * Columns 6 and 7 ignore the cached cell and query the record on each call, using the id read
	 * from column 0 of panel.tableModel.
	 */
	public Object getValueAt(final int row, final int column) 
	{

		// Overridden because the cells are formatted
		if (column == 0 || 
			column == 1 || 
			column == 2)  
		{
			return super.getValueAt(row, column);
		}
		else if (column == 6)
		{
			// The query is encodedStrings[0] followed by the id, and only the first match is used;
			// if nothing matches, next() throws.
			final Object compensation = DBFieldFormatUtil.scaleAndFormatObject(
				((SalaryTable) this.panel.sessionSource.getDbUtil().currentSession()
				.createQuery(SalaryTableModel.encodedStrings[0] + this.panel.tableModel.getValueAt(row, 0)).iterate().next()).getCompensation());
			this.panel.sessionSource.getDbUtil().closeSession();
			return compensation;
		}
		else if (column == 7)
		{
			// Total is formatted as currency, whereas compensation goes through the general object
			// formatter.
			final Object total = DBFieldFormatUtil.scaleAndFormatCurrency(
				((SalaryTable) this.panel.sessionSource.getDbUtil().currentSession()
				.createQuery(SalaryTableModel.encodedStrings[0] + this.panel.tableModel.getValueAt(row, 0)).iterate().next()).getTotal());
			this.panel.sessionSource.getDbUtil().closeSession();
			return total;
		}
		else 
		{
			// Columns 3, 4, 5 and any index above 7 show the cached value passed through
			// scaleAndFormatObject.
			return DBFieldFormatUtil.scaleAndFormatObject(super.getValueAt(row, column));
		}
	}
	
	/**
	 * Column 0 (id) and column 7 (total) stay read-only; the total cell changes only as a side
	 * effect of the edits below.
	 */
	public boolean isCellEditable(int row, int column)
	{
		// Mutable row values are DESCRIPTION, CATEGORY, SALARY, FACTOR, MONTHS, COMPENSATION
		if ((column == 1) || 
			(column == 2) || 
			(column == 3) || 
			(column == 4) ||
			(column == 5) ||
			(column == 6))
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public void setValueAt(Object value, int row, int column)
	{
		// ReportPanel.suppressEvents is read once, so every branch sees the same value; when it is
		// false, each branch leaves the edit block after its own work.
		final boolean origForceReset = ReportPanel.suppressEvents;
		SalaryTable salaryRecord = null;
		final Session session = this.panel.sessionSource.getDbUtil().currentSession();
		// One transaction covers the lookup, the change and the update, so any exception below
		// rolls all of them back.
		final Transaction transaction = session.beginTransaction();
		
		try
		{
			// The record is found the same way as in getValueAt, from the column-0 id of the
			// edited row.
			salaryRecord = 
				(SalaryTable) session.createQuery(
						SalaryTableModel.encodedStrings[0] + this.panel.tableModel.getValueAt(row, 0)).iterate().next();
			
			edit:
			{
				// Description
				if (column == 1)
				{
					salaryRecord.setDescription(value.toString());
					super.setValueAt(value, row, column);
					this.panel.sessionSource.setDbBacked(true);
					this.panel.frame.getDesktop().getExtraSource().updateTitle();
					
					if (!origForceReset)			
						break edit;
				}
				
				// Category
				if (column == 2)
				{
					// The record stores the key that findKey returns for the combo's selected text
					// with encodedStrings[3], while the cell shows the text itself; the value
					// argument is not used for this column.
					salaryRecord.setCategory(
						ResourceStrings2.findKey(this.panel.categoryEditor.getComboBox().getSelectedItem().toString(), 
							SalaryTableModel.encodedStrings[3]));
					super.setValueAt(this.panel.categoryEditor.getComboBox().getSelectedItem().toString(), row, column);
					// Compensation and total are read from the record after the category is set,
					// so cells 6 and 7 show whatever the record derives from it.
					super.setValueAt(salaryRecord.getCompensation(), row, 6);
					super.setValueAt(salaryRecord.getTotal(), row, 7);
					this.panel.sessionSource.setDbBacked(true);
					this.panel.frame.getDesktop().getExtraSource().updateTitle();
					
					if (!origForceReset)			
						break edit;
				}			
				
				// Salary
				if (column == 3)
				{
					// Check if the edit value is a formated rate
					if (DBFieldFormatUtil.isFormatedRate(value.toString()) == false)
					{
						// Rejected input shows a warning, and the cached cell gets the record's
						// current salary back, so the display matches the stored value.
						final String msgTitle = ResourceStrings2.translate(SalaryTableModel.encodedStrings[1]);
						final String msgString = ResourceStrings2.translate(SalaryTableModel.encodedStrings[2]);
						JOptionPane.showMessageDialog(this.panel.frame, msgString, msgTitle, JOptionPane.WARNING_MESSAGE);
						super.setValueAt(salaryRecord.getSalary(), row, column);
						
						if (!origForceReset)			
							break edit;
					}
																	
					// Accepted input is parsed to BigDecimal, and the cell shows it reformatted by
					// scaleAndFormatRate rather than as typed.
					salaryRecord.setSalary(
						DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
					super.setValueAt(
						DBFieldFormatUtil.scaleAndFormatRate(
							salaryRecord.getSalary()), row, column);
					// Compensation and total are re-read after setSalary, so any values the record
					// derives from salary reach cells 6 and 7.
					super.setValueAt(salaryRecord.getCompensation(), row, 6);
					super.setValueAt(salaryRecord.getTotal(), row, 7);
					this.panel.sessionSource.setDbBacked(true);
					this.panel.frame.getDesktop().getExtraSource().updateTitle();
					
					if (!origForceReset)			
						break edit;
				}
				
				// Factor
				if (column == 4)
				{
					// Check if the edit value is a formated rate
					if (DBFieldFormatUtil.isFormatedRate(value.toString()) == false)
					{
						final String msgTitle = ResourceStrings2.translate(SalaryTableModel.encodedStrings[1]);
						final String msgString = ResourceStrings2.translate(SalaryTableModel.encodedStrings[2]);
						JOptionPane.showMessageDialog(this.panel.frame, msgString, msgTitle, JOptionPane.WARNING_MESSAGE);
						super.setValueAt(salaryRecord.getFactor(), row, column);
						
						if (!origForceReset)			
							break edit;
					}
																	
					// Factor follows the same pattern as salary: parse, store, show the
					// reformatted rate, then refresh cells 6 and 7.
					salaryRecord.setFactor(
							DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
						super.setValueAt(
							DBFieldFormatUtil.scaleAndFormatRate(
								salaryRecord.getFactor()), row, column);
						super.setValueAt(salaryRecord.getCompensation(), row, 6);
						super.setValueAt(salaryRecord.getTotal(), row, 7);
						this.panel.sessionSource.setDbBacked(true);
						this.panel.frame.getDesktop().getExtraSource().updateTitle();
						
						if (!origForceReset)			
							break edit;
				}			
				
				// Months
				if (column == 5)
				{
					// Check if the edit value is a formated rate
					if (DBFieldFormatUtil.isFormatedRate(value.toString()) == false)
					{
						final String msgTitle = ResourceStrings2.translate(SalaryTableModel.encodedStrings[1]);
						final String msgString = ResourceStrings2.translate(SalaryTableModel.encodedStrings[2]);
						JOptionPane.showMessageDialog(this.panel.frame, msgString, msgTitle, JOptionPane.WARNING_MESSAGE);
						super.setValueAt(salaryRecord.getMonths(), row, column);
						
						if (!origForceReset)			
							break edit;
					}
																	
					// Months follows the same pattern: parse, store, show the reformatted rate,
					// then refresh cells 6 and 7.
					salaryRecord.setMonths(
						DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
					super.setValueAt(
						DBFieldFormatUtil.scaleAndFormatRate(
							salaryRecord.getMonths()), row, column);
					super.setValueAt(salaryRecord.getCompensation(), row, 6);
					super.setValueAt(salaryRecord.getTotal(), row, 7);
					this.panel.sessionSource.setDbBacked(true);
					this.panel.frame.getDesktop().getExtraSource().updateTitle();
					
					if (!origForceReset)			
						break edit;
				}
				
				// Compensation
				if (column == 6)
				{
					// Check if the edit value is a formated rate
					if (DBFieldFormatUtil.isFormatedRate(value.toString()) == false)
					{
						final String msgTitle = ResourceStrings2.translate(SalaryTableModel.encodedStrings[1]);
						final String msgString = ResourceStrings2.translate(SalaryTableModel.encodedStrings[2]);
						JOptionPane.showMessageDialog(this.panel.frame, msgString, msgTitle, JOptionPane.WARNING_MESSAGE);
						super.setValueAt(salaryRecord.getCompensation(), row, column);
						
						if (!origForceReset)			
							break edit;
					}
																	
					// Only the total is refreshed here, because column 6 itself receives the newly
					// formatted compensation.
					salaryRecord.setCompensation(
						DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
					super.setValueAt(
						DBFieldFormatUtil.scaleAndFormatRate(
							salaryRecord.getCompensation()), row, column);					
					super.setValueAt(salaryRecord.getTotal(), row, 7);
					this.panel.sessionSource.setDbBacked(true);
					this.panel.frame.getDesktop().getExtraSource().updateTitle();
				} 
			}
			
			// The update and commit run for every column, including a rejected value, in which
			// case the record is written back unchanged.
			session.update(salaryRecord);
			transaction.commit();
		}
		
		catch (Exception ex)
		{
			// Any failure, including a missing record, rolls back and prints the trace; cells set
			// with super.setValueAt before the failure keep their new values.
			transaction.rollback();
			ex.printStackTrace();
		}
		
		// Salary, factor, months and compensation change the totals
		if (column == 3 ||
			column == 4 || 
			column == 5 || 
			column == 6)
		{
			// The total is recomputed even after a rollback; when suppressEvents was false, the
			// method returns here before closeSession.
			this.panel.computeTotal();
			
			if (!origForceReset)			
				return;
		}
		
		// Closes the session obtained through currentSession at the start of this method.
		this.panel.sessionSource.getDbUtil().closeSession();
	}
	
    /**
     * Empty and multi-character inputs come back unchanged; a single character gets one extra XOR
     * before decodeString runs.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        
        // handle cases where there are 0 or 1-character strings
        if (c.length == 1) {
            c[0] = (char)(c[0]^68);
        }
        
        return c;
    }	


    /**
     * XORs each character in place with one of five keys chosen by its index mod 5, then interns
     * the result.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case 0  : cs[i] = (char)(cs[i]^5);
                    break;
                case 1  : cs[i] = (char)(cs[i]^49);
                    break;
                case 2  : cs[i] = (char)(cs[i]^65);
                    break;
                case 3  : cs[i] = (char)(cs[i]^29);
                    break;
                default : cs[i] = (char)(cs[i]^68);
            }
        }
        
        return new String(cs).intern();
    }

	
	/**
	 * Decoded once at class load: [0] is the query prefix for record lookups, [1] and [2] are the
	 * warning title and message keys, and [3] goes to findKey for categories.
	 */
	private static final String[] encodedStrings = {
		/* [0] */decodeString(toXorChars("")),
		/* [1] */decodeString(toXorChars("")),
		/* [2] */decodeString(toXorChars("")),
		/* [3] */decodeString(toXorChars(""))
		};
    
}
