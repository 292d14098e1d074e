/*
 * Holds one supplier row and exposes its data columns by name through FIELDS, which both reading
 * and copying follow: valueForField maps a name to its field, and setData walks FIELDS from index
 * 1, handing each name to setFieldData. clone builds on setData by adding the id and source stamp.
 * The material set is never copied, so a clone starts with an empty one.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** A supplier of materials (MaterialTable.supplierTable), in the catalogue or copied into a project database. */
public class SupplierTable extends ClipboardItem {

  /** Property names in the order of SupplierPanel.columnHeaders (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "supplierId", "title", "stateProvince", "contactPerson", "groupCode", "gekCode",
      "editorId", "performance", "phoneNumber", "mobileNumber", "faxNumber", "email", "address", "city", "country",
      "notes", "description", "lastUpdate" };

  /**
   * Row id, FIELDS[0]; setFieldData has no case for it, and clone is what carries it to a copy.
   */
  private Long supplierId;
  /**
   * Source stamp, outside FIELDS, so valueForField returns null for it and setData skips it; clone
   * copies both fields.
   */
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String stateProvince;
  private String contactPerson;
  private String groupCode;
  private String gekCode;
  private String editorId;
  private String performance;
  private String phoneNumber;
  private String mobileNumber;
  private String faxNumber;
  private String email;
  private String address;
  private String city;
  private String country;
  private String notes;
  private String description;
  private Timestamp lastUpdate;
  /**
   * Starts empty; setMaterialSet stores the given set itself and getMaterialSet returns the live
   * set, so outside changes show here. Neither setData nor clone touches it.
   */
  private Set materialSet = new HashSet();

  public Long getSupplierId() { return supplierId; }
  public void setSupplierId(Long supplierId) { this.supplierId = supplierId; }
  public Long getDatabaseId() { return databaseId; }
  public void setDatabaseId(Long databaseId) { this.databaseId = databaseId; }
  public Long getDatabaseCreationDate() { return databaseCreationDate; }
  public void setDatabaseCreationDate(Long databaseCreationDate) { this.databaseCreationDate = databaseCreationDate; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public void setStateProvince(String stateProvince) { this.stateProvince = stateProvince; }
  public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public void setGekCode(String gekCode) { this.gekCode = gekCode; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public void setPerformance(String performance) { this.performance = performance; }
  public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
  public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
  public void setFaxNumber(String faxNumber) { this.faxNumber = faxNumber; }
  public void setEmail(String email) { this.email = email; }
  public void setAddress(String address) { this.address = address; }
  public void setCity(String city) { this.city = city; }
  public String getCountry() { return country; }
  public void setCountry(String country) { this.country = country; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public Set getMaterialSet() { return materialSet; }
  public void setMaterialSet(Set materialSet) { this.materialSet = materialSet; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    // A null name throws NullPointerException; names outside FIELDS give null, like an unset
    // property.
    return switch (field) {
      case "supplierId" -> supplierId;
      case "title" -> title;
      case "stateProvince" -> stateProvince;
      case "contactPerson" -> contactPerson;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "editorId" -> editorId;
      case "performance" -> performance;
      case "phoneNumber" -> phoneNumber;
      case "mobileNumber" -> mobileNumber;
      case "faxNumber" -> faxNumber;
      case "email" -> email;
      case "address" -> address;
      case "city" -> city;
      case "country" -> country;
      case "notes" -> notes;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** valueForField (a supplier has no BigDecimal to scale). */
  public Object scaledValueForField(String field) {
    // Unlike the resource classes with BigDecimal rates, this does not call DBFieldFormatUtil, so
    // each value comes back as stored.
    return valueForField(field);
  }

  /** Copies one FIELDS property (not the id) from source. */
  public void setFieldData(String field, SupplierTable source) {
    // Names with no case, supplierId included, fall to the empty default; a name added to FIELDS
    // needs a case here or setData will not copy it.
    switch (field) {
      case "title" -> title = source.title;
      case "stateProvince" -> stateProvince = source.stateProvince;
      case "contactPerson" -> contactPerson = source.contactPerson;
      case "groupCode" -> groupCode = source.groupCode;
      case "gekCode" -> gekCode = source.gekCode;
      case "editorId" -> editorId = source.editorId;
      case "performance" -> performance = source.performance;
      case "phoneNumber" -> phoneNumber = source.phoneNumber;
      case "mobileNumber" -> mobileNumber = source.mobileNumber;
      case "faxNumber" -> faxNumber = source.faxNumber;
      case "email" -> email = source.email;
      case "address" -> address = source.address;
      case "city" -> city = source.city;
      case "country" -> country = source.country;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id, the source stamp or the material set. */
  public void setData(SupplierTable source) {
    // With 18 names, i runs from 1 to 17, title through lastUpdate, leaving out the id at index 0.
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id and source stamp and an empty material set (to be saved as a new row or shown). */
  public Object clone() {
    // Initializers give the new object an empty material set; setData copies the data fields by
    // reference, so the Strings and the Timestamp are shared, not duplicated.
    SupplierTable copy = new SupplierTable();
    copy.setData(this);
    // Assigned after setData, which skips the id and source stamp.
    copy.supplierId = supplierId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    return copy;
  }

  /**
   * Single-item clipboard flavor for a supplier.
   */
  DataFlavor flavor() { return DataFlavors.supplierDataFlavor; }

  /**
   * Returns null when title is unset.
   */
  public String toString() { return title; }
}
