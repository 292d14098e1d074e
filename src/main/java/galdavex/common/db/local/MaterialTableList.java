package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied materials on the clipboard; every paste gets fresh copies, saved as new rows. */
public class MaterialTableList extends ClipboardItem {

  private final MaterialTable[] tables;

  public MaterialTableList(MaterialTable[] tables) { this.tables = tables; }

  public MaterialTable[] getMaterialsCopy() {
    MaterialTable[] copies = new MaterialTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (MaterialTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.materialListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
