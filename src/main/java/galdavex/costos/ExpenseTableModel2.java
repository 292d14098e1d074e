/*
 * Table model for the cost panel's expense rows that writes each edit to the database through a
 * Hibernate session. Column 2 is shown as formatted currency, and only columns 0 (code) and 1
 * (description) can be edited. setValueAt finds the ExpenseTable record through panel.rowIds, so
 * the model's row order must match that list. It checks a new code, updates the record and the
 * cell, commits, closes the session and then queues a RefreshTask on the Swing event thread.
 */
package galdavex.costos;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import galdavex.common.db.project.ExpenseTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

class ExpenseTableModel2 extends DefaultTableModel {
    final CostTablePanel panel;
    /**
     * Index 0 is the query used by countShortCodes, 1 and 3 are the title and message for an
     * invalid code, and 4 and 2 are those for the one-character limit.
     */
    private static final String[] labels = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ExpenseTableModel2(CostTablePanel panel)
    {
        super();
        this.panel = panel;
    }

    public Vector getData() {
        return dataVector;
    }

    public Object getValueAt(int row, int column) {
        Object value = null;
        // The stored value's text must parse as a BigDecimal, such as "1234.5", or getValueAt
        // throws NumberFormatException.
        if (column == 2) {
            value = DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal(super.getValueAt(row,column).toString()));
        }
        else {
            value = super.getValueAt(row,column);
        }
        return value;
    }
    public boolean isCellEditable(int row, int column) {
        if (column == 0 || column == 1) {
            return true;
        }
        return false;
    }
    public void setValueAt(Object aValue, int row, int column) {
      // The transaction is started outside the try block so that the catch can roll it back.
      Session session = panel.sessionHolder.getDbUtil().currentSession();
      Transaction tx = session.beginTransaction();

        try {
          // rowIds maps a table row to the record's primary key, which is parsed from its text
          // form into a Long.
          Long expensePK = new Long(panel.rowIds.get(row).toString());
            ExpenseTable expense = (ExpenseTable)session.get(ExpenseTable.class, expensePK);
          // Breaking out of this labeled block skips the update for a rejected code. The cell is
          // first reset to the stored code, so the table shows the value that is still in the
          // database.
          columnUpdate: {
              // Column 0
           if (column == 0) {
                // Reject codes that fail validation
                if (!isValidCode(aValue.toString())) {
                    String title = ResourceStrings2.translate(labels[1]);
                    String message = ResourceStrings2.translate(labels[3]);
                    JOptionPane.showMessageDialog(panel.frame,message,title,JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getCode(),row,column);
					if (CostsTabPanel.guard == 0) {
                    	break columnUpdate;
					}
                }

                    // Check that maximum number of single character codes is not exceeded
                if (aValue.toString().length() == 1
                    && countShortCodes(session) >= 4) {
                    String title = ResourceStrings2.translate(labels[4]);
                    String message = ResourceStrings2.translate(labels[2])+" "+4;
                    JOptionPane.showMessageDialog(panel.frame,message,title,JOptionPane.WARNING_MESSAGE);
                    super.setValueAt(expense.getCode(),row,column);
					if (CostsTabPanel.guard == 0) {
                    	break columnUpdate;
					}
                }

              expense.setCode(aValue.toString());
              super.setValueAt(aValue,row,column);
              // Each accepted edit marks the session holder as database-backed and refreshes the
              // desktop title.
              panel.sessionHolder.setDbBacked(true);

              panel.frame.getDesktop().getExtraSource().updateTitle();
           }
             // Column 1
             if (column == 1) {
              expense.setDescription(aValue.toString());
              super.setValueAt(aValue,row,column);
              panel.sessionHolder.setDbBacked(true);

              panel.frame.getDesktop().getExtraSource().updateTitle();
           }
          }

            // Runs after the labeled block ends, so the record is updated and committed on each
            // path that throws no exception.
            session.update(expense);
            tx.commit();
        } catch (Exception ex) {
           // A failure rolls back the transaction and prints the stack trace. The exception is not
           // thrown again, so the code below still runs.
           tx.rollback();
           ex.printStackTrace();
        }
         // The session is closed whether the commit succeeded or failed.
         panel.sessionHolder.getDbUtil().closeSession();

          // The refresh is queued with invokeLater, so it runs after the current event, including
          // the edit that called this method, has finished.
          RefreshTask refreshTask = new RefreshTask(this);
          SwingUtilities.invokeLater(refreshTask);
    }

    /**
     * Runs the query in labels[0] and counts the results whose code has one character. If the
     * query fails, the count found so far is returned, which may be 0.
     */
    private int countShortCodes(Session session) {
        int codeCount=0;
        try {
            List<ExpenseTable> expenseList = session.createQuery(labels[0]).list();
            for (Iterator<ExpenseTable> iter = expenseList.iterator(); iter.hasNext();) {
              ExpenseTable element = iter.next();
              if (element.getCode().length() == 1) {
                codeCount++;
              }
            }
        } catch (Exception ex) {
          	ex.printStackTrace();
        }
        return codeCount;
    }

    /**
     * A code already in column 0 is rejected. A code with the separator must be at most five
     * characters, with whole numbers on both sides. A code without it must be one or two
     * characters that parse as a whole number. So a three-character code with no separator fails.
     */
    private boolean isValidCode(String expenseCode) {
        boolean isValid = true;
        if (!panel.table.containsValueInColumn(expenseCode,0)) {
           if (expenseCode.indexOf("") != -1 && expenseCode.length() <= 5) {
             String operCode = expenseCode.substring(0,expenseCode.indexOf(""));
             String expenseNumber = expenseCode.substring(expenseCode.indexOf("")+1,expenseCode.length());
             try {
               Integer.parseInt(operCode);
               Integer.parseInt(expenseNumber);
             }
             catch (Exception e) { isValid = false;}
           }
           else if (expenseCode.indexOf("") == -1 && expenseCode.length() <= 2 && expenseCode.length() > 0) {
             try {
               Integer.parseInt(expenseCode);
             }
             catch (Exception e) { isValid = false; }
           }
           else {
             isValid = false;
           }
        }
        else {
           isValid = false;
        }
        return isValid;
    }

   /**
    * A one-character input has its character XORed once here, before xorDecode runs. Longer or
    * empty input passes through unchanged.
    */
   private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] = (char) (chars[0]^39);
    return chars;
  }

  /**
   * Each character is XORed in place with one of five keys picked by its position modulo 5, and
   * the interned result is returned.
   */
  private static String xorDecode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 118; break;
        case 1: key = 16; break;
        case 2: key = 67; break;
        case 3: key = 122; break;
        default: key = 39; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
