package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied equipment on the clipboard; every paste gets fresh copies, saved as new rows. */
public class EquipmentTableList extends ClipboardItem {

  private final EquipmentTable[] tables;

  public EquipmentTableList(EquipmentTable[] tables) { this.tables = tables; }

  public EquipmentTable[] getEquipmentsCopy() {
    EquipmentTable[] copies = new EquipmentTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (EquipmentTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.equipmentListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
