package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied group codes on the clipboard; every paste gets fresh copies, saved as new rows. */
public class GroupCodeTableList extends ClipboardItem {

  private final GroupCodeTable[] tables;

  public GroupCodeTableList(GroupCodeTable[] tables) { this.tables = tables; }

  public GroupCodeTable[] getGroupCodesCopy() {
    GroupCodeTable[] copies = new GroupCodeTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (GroupCodeTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.groupCodeListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
