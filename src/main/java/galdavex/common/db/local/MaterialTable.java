/*
 * Holds one material row and exposes its data columns by name through FIELDS, which drives both
 * reading (valueForField, scaledValueForField) and copying: setData walks FIELDS from index 1 and
 * hands each name to setFieldData. clone layers the id and source stamp on top of setData, and
 * copyWithSupplier layers the supplier reference on top of clone, so each copy method adds what
 * the one below leaves out. The two link sets are never copied; a copy gets the empty sets from
 * its field initializers.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import galdavex.common.util.DBFieldFormatUtil;
import java.awt.datatransfer.DataFlavor;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** A material of the catalogue, or its copy in a project database (databaseId/databaseCreationDate name the local source row). */
public class MaterialTable extends ClipboardItem {

  /** Property names in the order of MaterialListPanel.headerNames (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "materialId", "title", "stateProvince", "country", "unit", "rate", "groupCode",
      "gekCode", "project", "editorId", "notes", "description", "lastUpdate" };

  private Long materialId;
  /**
   * Source stamp fields, outside FIELDS, so neither valueForField nor setData sees them; only
   * clone, copyWithSupplier through clone, and the setters move them.
   */
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String stateProvince;
  private String country;
  private String unit;
  private BigDecimal rate;
  private String groupCode;
  private String gekCode;
  private String project;
  private String editorId;
  private String notes;
  private String description;
  private Timestamp lastUpdate;
  /**
   * Outside FIELDS and skipped by setData and clone; copyWithSupplier is the one copy path that
   * keeps it, and it shares the same SupplierTable object rather than cloning it.
   */
  private SupplierTable supplierTable;
  /**
   * Start empty; the setters store the given set itself and the getters return the live set.
   */
  private Set assemblyMaterialSet = new HashSet();
  private Set boqItemMaterialSet = new HashSet();

  public Long getMaterialId() { return materialId; }
  public void setMaterialId(Long materialId) { this.materialId = materialId; }
  public Long getDatabaseId() { return databaseId; }
  public void setDatabaseId(Long databaseId) { this.databaseId = databaseId; }
  public Long getDatabaseCreationDate() { return databaseCreationDate; }
  public void setDatabaseCreationDate(Long databaseCreationDate) { this.databaseCreationDate = databaseCreationDate; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public void setStateProvince(String stateProvince) { this.stateProvince = stateProvince; }
  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }
  public String getUnit() { return unit; }
  public void setUnit(String unit) { this.unit = unit; }
  public BigDecimal getRate() { return rate; }
  public void setRate(BigDecimal rate) { this.rate = rate; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public void setGekCode(String gekCode) { this.gekCode = gekCode; }
  public void setProject(String project) { this.project = project; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public SupplierTable getSupplierTable() { return supplierTable; }
  public void setSupplierTable(SupplierTable supplierTable) { this.supplierTable = supplierTable; }
  public Set getAssemblyMaterialSet() { return assemblyMaterialSet; }
  public void setAssemblyMaterialSet(Set assemblyMaterialSet) { this.assemblyMaterialSet = assemblyMaterialSet; }
  public Set getBoqItemMaterialSet() { return boqItemMaterialSet; }
  public void setBoqItemMaterialSet(Set boqItemMaterialSet) { this.boqItemMaterialSet = boqItemMaterialSet; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    // A null name throws NullPointerException; databaseId, supplierTable and any other name
    // outside FIELDS return null.
    return switch (field) {
      case "materialId" -> materialId;
      case "title" -> title;
      case "stateProvince" -> stateProvince;
      case "country" -> country;
      case "unit" -> unit;
      case "rate" -> rate;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "project" -> project;
      case "editorId" -> editorId;
      case "notes" -> notes;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** valueForField with a BigDecimal set to the display scale. */
  public Object scaledValueForField(String field) {
    return DBFieldFormatUtil.scaleObject(valueForField(field));
  }

  /** Copies one FIELDS property (not the id) from source. */
  public void setFieldData(String field, MaterialTable source) {
    // Names without a case, materialId included, and any name added to FIELDS without a matching
    // case here fall through to the empty default and are silently not copied.
    switch (field) {
      case "title" -> title = source.title;
      case "stateProvince" -> stateProvince = source.stateProvince;
      case "country" -> country = source.country;
      case "unit" -> unit = source.unit;
      case "rate" -> rate = source.rate;
      case "groupCode" -> groupCode = source.groupCode;
      case "gekCode" -> gekCode = source.gekCode;
      case "project" -> project = source.project;
      case "editorId" -> editorId = source.editorId;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id, the source stamp, the supplier or the sets. */
  public void setData(MaterialTable source) {
    // Starting at 1 skips FIELDS[0], the id; with 13 names this copies indexes 1 to 12, title
    // through lastUpdate. setFieldData has no id case either, so starting at 0 would change
    // nothing.
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id and source stamp, no supplier and empty sets (to be saved as a new row or shown). */
  public Object clone() {
    // The new instance's initializers give it empty sets and a null supplier; setData then fills
    // the data fields.
    MaterialTable copy = new MaterialTable();
    copy.setData(this);
    copy.materialId = materialId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    return copy;
  }

  /** clone() that keeps the reference to the supplier. */
  public MaterialTable copyWithSupplier() {
    // clone returns Object but always builds a MaterialTable, so the cast holds.
    MaterialTable copy = (MaterialTable) clone();
    copy.supplierTable = supplierTable;
    return copy;
  }

  /**
   * Single-item flavor, distinct from the list flavor MaterialTableList returns.
   */
  DataFlavor flavor() { return DataFlavors.materialDataFlavor; }

  public String toString() { return title; }
}
