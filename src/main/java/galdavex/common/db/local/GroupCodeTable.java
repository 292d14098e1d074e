package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.sql.Timestamp;

/** A group code; resources and items keep it as the text "code - title" (not a foreign key). */
public class GroupCodeTable extends ClipboardItem {

  /** Property names in the order of GroupCodePanel.columnTitles (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "groupCodeId", "groupCode", "title", "editorId", "notes", "description", "lastUpdate" };

  private Long groupCodeId;
  private String groupCode;
  private String title;
  private String editorId;
  private String notes;
  private String description;
  private Timestamp lastUpdate;

  public Long getGroupCodeId() { return groupCodeId; }
  public void setGroupCodeId(Long groupCodeId) { this.groupCodeId = groupCodeId; }
  public String getGroupCode() { return groupCode; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    return switch (field) {
      case "groupCodeId" -> groupCodeId;
      case "groupCode" -> groupCode;
      case "title" -> title;
      case "editorId" -> editorId;
      case "notes" -> notes;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** As valueForField: the codes hold no decimal values to scale. */
  public Object scaledValueForField(String field) {
    return valueForField(field);
  }

  /** Copies one FIELDS property (not the id) from source. */
  public void setFieldData(String field, GroupCodeTable source) {
    switch (field) {
      case "groupCode" -> groupCode = source.groupCode;
      case "title" -> title = source.title;
      case "editorId" -> editorId = source.editorId;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id. */
  public void setData(GroupCodeTable source) {
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id (to be saved as a new row or shown). */
  public Object clone() {
    GroupCodeTable copy = new GroupCodeTable();
    copy.setData(this);
    copy.groupCodeId = groupCodeId;
    return copy;
  }

  DataFlavor flavor() { return DataFlavors.groupCodeDataFlavor; }

  public String toString() { return groupCode + " - " + title; }
}
