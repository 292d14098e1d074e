/*
 * Carries several salaries as one clipboard payload under the salary-list flavor. The array is
 * kept as given. getSalarys returns new shallow clones on each call, so repeated pastes neither
 * share objects with each other nor with the source.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/** Several SalaryTables on the clipboard. */
public class SalaryTableList implements Transferable, Serializable {

    private final SalaryTable[] items;

    /**
     * Stores the caller's array reference uncopied; later changes to it show in what is pasted. A
     * null array makes getSalarys throw.
     */
    public SalaryTableList(SalaryTable[] items) {
        this.items = items;
    }

    /** Copies of the salaries, so that each paste is independent. */
    public SalaryTable[] getSalarys() {
        SalaryTable[] copies = new SalaryTable[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each element is cloned through SalaryTable.clone; a null element throws
            // NullPointerException.
            copies[i] = (SalaryTable) items[i].clone();
        }
        return copies;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.salaryListDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.salaryListDataFlavor.equals(flavor);
    }

    /**
     * Returns the payload itself; receivers call getSalarys for the copies.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }
}
