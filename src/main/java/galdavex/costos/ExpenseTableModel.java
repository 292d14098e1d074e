/*
 * Serves as the table model for a cost item dialog's expense rows, and writes each edited cell
 * straight to the matching ExpenseTable record through a Hibernate session. getValueAt formats the
 * stored values for display. setValueAt loads the record for the row, checks and applies the new
 * value for that column, and refreshes dependent cells such as rate and total. It then updates and
 * commits the record, closes the session, and queues a deferred refresh on the event thread.
 * Invalid codes and rates bring up a warning and put the stored value back in the cell.
 */
package galdavex.costos;

import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import galdavex.common.db.project.ExpenseTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

class ExpenseTableModel extends DefaultTableModel {
    final CostItemDialog dialog;

    public ExpenseTableModel(CostItemDialog d) {
        dialog = d;
    }

    /**
     * Returns the model's own dataVector, not a copy, so changes made through it change the
     * table's rows.
     */
    public Vector getRows() {
        return dataVector;
    }

    /**
     * Columns 0 to 2 are returned as stored. Column 11 is read through its text into a BigDecimal
     * and formatted as currency, and every other column goes through scaleAndFormatObject. Raw
     * values stored by setValueAt are therefore formatted when read.
     */
    public Object getValueAt(int r, int c) {
        if (c == 0 || c == 1 || c == 2)
            return super.getValueAt(r, c);
        else if (c == 11)
            return DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal(super.getValueAt(r, c).toString()));
        else
            return DBFieldFormatUtil.scaleAndFormatObject(super.getValueAt(r, c));
    }

    /**
     * Column 11 is never editable, and columns 0 to 10 normally are. The exception is row 0: when
     * its column 0 text is one character long, columns 2 to 11 of that row are locked.
     */
    public boolean isCellEditable(int r, int c) {
        if (r == 0 && (c > 1) && (getValueAt(r, 0).toString().length() == 1))
            return false;
        else
            return  c < 11;
    }

    /**
     * Negative indexes return before a session is opened. Otherwise the ExpenseTable record for
     * row r is loaded by the id at index r of dialog.expenseIds, so that list must follow the
     * table's row order.
     */
    public void setValueAt(Object value, int r, int c) {
        if (r < 0 || c < 0) return;

        Session s = dialog.project.getDbUtil().currentSession();
        Transaction tx = s.beginTransaction();
        try {
            ExpenseTable expense = (ExpenseTable)s.get(ExpenseTable.class, new Long(dialog.expenseIds.get(r).toString()));
            if (c == 0)
            {
                // parse the suffix that follows the category code
                String prefix = dialog.categoryCode;
                if (value.toString().startsWith(prefix) && value.toString().length() > prefix.length()
                        && value.toString().charAt(prefix.length()) == '.')
                {
                    String suffix = value.toString().substring(prefix.length() + 1, value.toString().length());
                    try
                    {
                        Integer.parseInt(suffix);
                    } catch (Exception ignore)
                    {
                    }
                }

                // check the validity of the code
                if (!isValidCode(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getCode(), r, c);
                }
                else
                {
                    expense.setCode(value.toString());
                    super.setValueAt(value, r, c);
                    // Each accepted change marks the project as database-backed and refreshes the
                    // desktop title.
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 1)
            {
                expense.setDescription(value.toString());
                super.setValueAt(value, r, c);
                dialog.project.setDbBacked(true);
                dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
            }
            if (c == 2)
            {
                // The record stores the key that findKey maps from the combo box's displayed item,
                // while the cell keeps the displayed text.
                expense.setUnit(ResourceStrings2.findKey(dialog.cellEditor.getComboBox().getSelectedItem().toString(), lookupStrings[5]));
                super.setValueAt(dialog.cellEditor.getComboBox().getSelectedItem().toString(), r, c);
                dialog.project.setDbBacked(true);
                dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
            }
            // Columns 3 to 6 follow the same pattern. An invalid entry brings up a warning and
            // restores the stored rate. A valid entry is parsed, stored, and shown formatted, and
            // then the recomputed rate in column 8 and the total in column 11 are written back
            // raw, to be formatted by getValueAt.
            if (c == 3)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getMaterialRate(), r, c);
                }
                else
                {
                    expense.setMaterialRate(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getMaterialRate()), r, c);
                    super.setValueAt(expense.getRate(), r, 8);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 4)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getSubcontractorsRate(), r, c);
                }
                else
                {
                    expense.setSubcontractorsRate(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getSubcontractorsRate()), r, c);
                    super.setValueAt(expense.getRate(), r, 8);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 5)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getLaborRate(), r, c);
                }
                else
                {
                    expense.setLaborRate(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getLaborRate()), r, c);
                    super.setValueAt(expense.getRate(), r, 8);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 6)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getMiscRate(), r, c);
                }
                else
                {
                    expense.setMiscRate(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getMiscRate()), r, c);
                    super.setValueAt(expense.getRate(), r, 8);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            // Quantity changes only the total in column 11, since the rate in column 8 does not
            // take it into account here.
            if (c == 7)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getQuantity(), r, c);
                }
                else
                {
                    expense.setQuantity(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getQuantity()), r, c);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            // Editing column 8 sets the rate directly, which overrides the value written there by
            // edits to columns 3 to 6 until one of them is edited again.
            if (c == 8)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getRate(), r, c);
                }
                else
                {
                    expense.setRate(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getRate()), r, c);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 9)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getMonths(), r, c);
                }
                else
                {
                    if (!value.equals(new BigDecimal("")) && !expense.getPercent().equals(new BigDecimal("")))
                    {
                        String title = ResourceStrings2.translate(lookupStrings[2]);
                        String message = ResourceStrings2.translate(lookupStrings[3]);
                        JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                        expense.setPercent(DBFieldFormatUtil.formatedRateToBigDecimal(""));
                        super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getPercent()), r, 10);
                    }
                    expense.setMonths(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getMonths()), r, c);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }
            if (c == 10)
            {
                // check that the value is a valid rate
                if (!DBFieldFormatUtil.isFormatedRate(value.toString()))
                {
                    String title = ResourceStrings2.translate(lookupStrings[4]);
                    String message = ResourceStrings2.translate(lookupStrings[6]);
                    JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getPercent(), r, c);
                }
                else
                {
                    if (!value.equals(new BigDecimal("")) && !expense.getMonths().equals(new BigDecimal("")))
                    {
                        String title = ResourceStrings2.translate(lookupStrings[2]);
                        String message = ResourceStrings2.translate(lookupStrings[1]);
                        JOptionPane.showMessageDialog(dialog.parentFrame, message, title, JOptionPane.WARNING_MESSAGE);
                        expense.setMonths(DBFieldFormatUtil.formatedRateToBigDecimal(""));
                        super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getMonths()), r, 9);
                    }
                    expense.setPercent(DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()));
                    super.setValueAt(DBFieldFormatUtil.scaleAndFormatRate(expense.getPercent()), r, c);
                    super.setValueAt(expense.getTotalCost(), r, 11);
                    dialog.project.setDbBacked(true);
                    dialog.parentFrame.getDesktop().getExtraSource().updateTitle();
                }
            }

            // The record is updated and committed even when the edit was rejected, in which case
            // its fields are unchanged.
            s.update(expense);
            tx.commit();
        } catch (Exception e) {
            tx.rollback();
            e.printStackTrace();
        }
        // The session is closed after both the commit and the rollback paths.
        dialog.project.getDbUtil().closeSession();

        // The refresh task is queued to run on the event thread after this edit returns.
        SwingUtilities.invokeLater(new DeferredRefreshTask(this));
    }

    // code must be unique in the table
    // and consist of the category code, a dot and a numeric suffix
    private boolean isValidCode(String s)
    {
        boolean valid = false;

        if (!dialog.table.containsValueInColumn(s, 0))
        {
            String prefix = dialog.categoryCode;
            String suffix;
			// The length check comes before charAt, so a value equal to the prefix alone is
			// rejected without an index error. With the prefix A1, the value A1.7 passes, while
			// A1.x and A1. both fail parseInt, and the suffix is printed.
			if (s.startsWith(prefix) && s.length() > prefix.length() && s.charAt(prefix.length()) == '.')
            {
                suffix = s.substring(prefix.length() + 1, s.length());
                try
                {
                    Integer.parseInt(suffix);
                    valid = true;
                } catch (Exception ignore)
                {
                    System.out.println(lookupStrings[0] + suffix);
                }
            }
        }
        return valid;
    }

	/**
	 * Only a one-character string is altered, by XOR with 6, and all other strings pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String origS) {
		char []c = origS.toCharArray();
        if (c.length == 1) {
            c[0] ^=6;
        }
        return c;
	}

	/**
	 * Each character is XOR-ed in place with one of five keys chosen by its index modulo 5, and
	 * the resulting string is interned.
	 */
	private static String xorDecode(char[] c) {
		for(int i=0, n=c.length; i<n; i++) {
			// the key cycles through five values
			int key;
			switch (i % 5) {
			case 0:
				key = 41;
				break;
			case 1:
				key = 69;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 6;
				break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
	/**
	 * Seven entries used by index: 0 as the prefix of a printed message, 5 as the key group for
	 * findKey, and the others as translation keys for warning titles and messages.
	 */
	private final static String[] lookupStrings;
	static {
		lookupStrings = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};
	}

}
