/*
 * Carries several expenses as one clipboard payload under the expense-list flavor. The array given
 * at construction is kept as is. getExpenses hands out fresh shallow clones on each call, so
 * pasting the same payload twice yields rows that do not affect each other or the source.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/** Several ExpenseTables on the clipboard. */
public class ExpenseTableList implements Transferable, Serializable {

    private final ExpenseTable[] items;

    /**
     * Keeps the caller's array reference without copying it, so later changes to that array or its
     * elements show in what is pasted. A null array makes getExpenses throw.
     */
    public ExpenseTableList(ExpenseTable[] items) {
        this.items = items;
    }

    /** Copies of the expenses, so that each paste is independent. */
    public ExpenseTable[] getExpenses() {
        ExpenseTable[] copies = new ExpenseTable[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each element is cloned through ExpenseTable.clone; a null element throws
            // NullPointerException.
            copies[i] = (ExpenseTable) items[i].clone();
        }
        return copies;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.expenseListDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.expenseListDataFlavor.equals(flavor);
    }

    /**
     * Returns the payload itself; receivers call getExpenses to get the independent copies.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
