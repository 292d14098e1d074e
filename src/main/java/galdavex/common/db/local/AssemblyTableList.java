/*
 * Holds an array of assemblies for the clipboard; each getAssemblysDeepCopy call fills a new array
 * with each element's deepCopy result, cast to AssemblyTable.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied assemblies (deep copies) on the clipboard; every paste gets fresh deep copies. */
public class AssemblyTableList extends ClipboardItem {

  private final AssemblyTable[] tables;

  /**
   * The array is kept by reference, so later changes to its slots reach later pastes.
   */
  public AssemblyTableList(AssemblyTable[] tables) { this.tables = tables; }

  public AssemblyTable[] getAssemblysDeepCopy() {
    AssemblyTable[] copies = new AssemblyTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (AssemblyTable) tables[i].deepCopy();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.assemblyListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
