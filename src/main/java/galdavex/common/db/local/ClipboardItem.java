package galdavex.common.db.local;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/** A catalogue entity or *TableList on the clipboard: offered under its one DataFlavors flavor only (no text flavor, which ClipboardHelper.getContents would prefer). */
abstract class ClipboardItem implements Transferable, Serializable {

  abstract DataFlavor flavor();

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { flavor() };
  }

  public boolean isDataFlavorSupported(DataFlavor f) {
    return flavor().equals(f);
  }

  public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
    return this;
  }
}
