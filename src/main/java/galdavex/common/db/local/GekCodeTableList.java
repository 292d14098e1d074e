package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied GEK codes on the clipboard; every paste gets fresh copies, saved as new rows. */
public class GekCodeTableList extends ClipboardItem {

  private final GekCodeTable[] tables;

  public GekCodeTableList(GekCodeTable[] tables) { this.tables = tables; }

  public GekCodeTable[] getGekCodesCopy() {
    GekCodeTable[] copies = new GekCodeTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (GekCodeTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.gekCodeListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
