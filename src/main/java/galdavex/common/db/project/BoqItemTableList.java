/*
 * Carries several BOQ items over the clipboard under boqitemListDataFlavor; getTransferData hands
 * back this wrapper, and a receiver asks it for deep copies of the items.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/** Several BoqItemTables on the clipboard. */
public class BoqItemTableList implements Transferable, Serializable {

    /**
     * The constructor keeps the caller's array, not a copy.
     */
    private final BoqItemTable[] items;

    public BoqItemTableList(BoqItemTable[] items) {
        this.items = items;
    }

    /** Deep copies of the items, so that each paste is independent. */
    public BoqItemTable[] getBoqItemsDeepCopy() {
        BoqItemTable[] copies = new BoqItemTable[items.length];
        for (int i = 0; i < items.length; i++) {
            // A fresh deepCopy per call, so two pastes never share item or link objects; a null
            // element throws NullPointerException.
            copies[i] = (BoqItemTable) items[i].deepCopy();
        }
        return copies;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.boqitemListDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.boqitemListDataFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Returns the wrapper itself; the copies come from getBoqItemsDeepCopy.
        return this;
    }
}
