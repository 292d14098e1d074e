package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;

/** Copied project codes on the clipboard; every paste gets fresh copies, saved as new rows. */
public class ProjectInfoTableList extends ClipboardItem {

  private final ProjectInfoTable[] tables;

  public ProjectInfoTableList(ProjectInfoTable[] tables) { this.tables = tables; }

  public ProjectInfoTable[] getProjectInfosCopy() {
    ProjectInfoTable[] copies = new ProjectInfoTable[tables.length];
    for (int i = 0; i < copies.length; i++) copies[i] = (ProjectInfoTable) tables[i].clone();
    return copies;
  }

  DataFlavor flavor() { return DataFlavors.projectInfoListDataFlavor; }

  public String toString() { return Arrays.toString(tables); }
}
