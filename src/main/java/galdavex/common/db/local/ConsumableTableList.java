/*
 * Keeps the given array of consumables for the clipboard and, on each getConsumablesCopy call,
 * returns a new array of each element's clone, which carries the id and source stamp but empty
 * association sets.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied consumables on the clipboard; every paste gets fresh copies, saved as new rows. */
public class ConsumableTableList extends ClipboardItem {

  private final ConsumableTable[] tables;

  public ConsumableTableList(ConsumableTable[] tables) { this.tables = tables; }

  public ConsumableTable[] getConsumablesCopy() {
    ConsumableTable[] copies = new ConsumableTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (ConsumableTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.consumableListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
