/*
 * Wraps an array of subcontractors for the clipboard and hands back a fresh clone of each on
 * request, so pasting twice yields separate objects.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied subcontractors on the clipboard; every paste gets fresh copies, saved as new rows. */
public class SubcontractorTableList extends ClipboardItem {

  private final SubcontractorTable[] tables;

  public SubcontractorTableList(SubcontractorTable[] tables) { this.tables = tables; }

  public SubcontractorTable[] getSubcontractorsCopy() {
    SubcontractorTable[] copies = new SubcontractorTable[tables.length];
    // Each element is cloned, so ids and source stamps carry over while link sets start empty.
    for (int i = 0; i < copies.length; i++) copies[i] = (SubcontractorTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.subcontractorListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
