package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.sql.Timestamp;

/** A project code of the catalogue; resources keep it as the text "code - title" (not a foreign key). */
public class ProjectInfoTable extends ClipboardItem {

  /** Property names in the order of ProjectListPanel.columnHeaders (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "projectInfoId", "code", "title", "editorId", "description", "lastUpdate" };

  private Long projectInfoId;
  private String code;
  private String title;
  private String editorId;
  private String description;
  private Timestamp lastUpdate;

  public Long getProjectInfoId() { return projectInfoId; }
  public void setProjectInfoId(Long projectInfoId) { this.projectInfoId = projectInfoId; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    return switch (field) {
      case "projectInfoId" -> projectInfoId;
      case "code" -> code;
      case "title" -> title;
      case "editorId" -> editorId;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** valueForField (a project code has no BigDecimal to scale). */
  public Object scaledValueForField(String field) {
    return valueForField(field);
  }

  /** Copies one FIELDS property (not the id) from source. */
  public void setFieldData(String field, ProjectInfoTable source) {
    switch (field) {
      case "code" -> code = source.code;
      case "title" -> title = source.title;
      case "editorId" -> editorId = source.editorId;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id. */
  public void setData(ProjectInfoTable source) {
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id (to be saved as a new row or shown). */
  public Object clone() {
    ProjectInfoTable copy = new ProjectInfoTable();
    copy.setData(this);
    copy.projectInfoId = projectInfoId;
    return copy;
  }

  DataFlavor flavor() { return DataFlavors.projectInfoDataFlavor; }

  public String toString() { return code + " - " + title; }
}
