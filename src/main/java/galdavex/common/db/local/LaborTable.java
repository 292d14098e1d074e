/*
 * Holds one labour row as plain properties and exposes them by name through FIELDS, so table
 * panels and the Excel sheet can read any column with valueForField or scaledValueForField instead
 * of one getter per column. setData copies the data columns from another instance, and clone
 * builds on it by adding the id and the two source-stamp fields. The copy's two link sets stay as
 * the fresh empty sets its field initializers create. Nothing here keeps totalRate in step with
 * rate and IKA, so callers set all three.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import galdavex.common.util.DBFieldFormatUtil;
import java.awt.datatransfer.DataFlavor;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** A labour resource of the catalogue, or its copy in a project database; totalRate = rate + IKA (stored by the editor). */
public class LaborTable extends ClipboardItem {

  /** Property names in the order of LaborTablePanel.columnTitles (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "laborId", "title", "stateProvince", "unit", "rate", "IKA", "totalRate",
      "groupCode", "gekCode", "project", "editorId", "contactPerson", "phoneNumber", "mobileNumber", "faxNumber",
      "email", "address", "city", "country", "notes", "description", "lastUpdate" };

  /**
   * Row id and FIELDS[0]; setData leaves it alone, so on a copy it changes only through clone or
   * setLaborId.
   */
  private Long laborId;
  /**
   * Not listed in FIELDS, so valueForField never returns it and it is no table or sheet column;
   * clone copies it together with databaseCreationDate.
   */
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String stateProvince;
  private String unit;
  /**
   * Setting rate or IKA does not touch totalRate: with rate 10.00 and IKA 2.50 the caller must
   * also call setTotalRate(12.50), or the stored total keeps its old value.
   */
  private BigDecimal rate;
  private BigDecimal IKA;
  private BigDecimal totalRate;
  private String groupCode;
  private String gekCode;
  private String project;
  private String editorId;
  private String contactPerson;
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
   * Raw sets that start empty and stay non-null unless a setter passes null; the setters store the
   * given set itself and the getters hand out the live set, so changes through either side show in
   * this object. setData and clone never touch them, which is why a clone starts with empty sets.
   */
  private Set assemblyLaborSet = new HashSet();
  private Set boqItemLaborSet = new HashSet();

  public Long getLaborId() { return laborId; }
  public void setLaborId(Long laborId) { this.laborId = laborId; }
  public Long getDatabaseId() { return databaseId; }
  public void setDatabaseId(Long databaseId) { this.databaseId = databaseId; }
  public Long getDatabaseCreationDate() { return databaseCreationDate; }
  public void setDatabaseCreationDate(Long databaseCreationDate) { this.databaseCreationDate = databaseCreationDate; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public void setStateProvince(String stateProvince) { this.stateProvince = stateProvince; }
  public String getUnit() { return unit; }
  public void setUnit(String unit) { this.unit = unit; }
  public BigDecimal getRate() { return rate; }
  public void setRate(BigDecimal rate) { this.rate = rate; }
  public BigDecimal getIKA() { return IKA; }
  public void setIKA(BigDecimal IKA) { this.IKA = IKA; }
  public BigDecimal getTotalRate() { return totalRate; }
  public void setTotalRate(BigDecimal totalRate) { this.totalRate = totalRate; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public void setGekCode(String gekCode) { this.gekCode = gekCode; }
  public void setProject(String project) { this.project = project; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
  public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
  public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
  public void setFaxNumber(String faxNumber) { this.faxNumber = faxNumber; }
  public void setEmail(String email) { this.email = email; }
  public void setAddress(String address) { this.address = address; }
  public void setCity(String city) { this.city = city; }
  public void setCountry(String country) { this.country = country; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public Set getAssemblyLaborSet() { return assemblyLaborSet; }
  public void setAssemblyLaborSet(Set assemblyLaborSet) { this.assemblyLaborSet = assemblyLaborSet; }
  public Set getBoqItemLaborSet() { return boqItemLaborSet; }
  public void setBoqItemLaborSet(Set boqItemLaborSet) { this.boqItemLaborSet = boqItemLaborSet; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    // A null name throws NullPointerException, as any switch on a String does; an unknown name,
    // databaseId included, returns null just like an unset property, so a misspelt column shows as
    // empty rather than failing.
    return switch (field) {
      case "laborId" -> laborId;
      case "title" -> title;
      case "stateProvince" -> stateProvince;
      case "unit" -> unit;
      case "rate" -> rate;
      case "IKA" -> IKA;
      case "totalRate" -> totalRate;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "project" -> project;
      case "editorId" -> editorId;
      case "contactPerson" -> contactPerson;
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

  /** valueForField with a BigDecimal set to the display scale. */
  public Object scaledValueForField(String field) {
    // Unknown names reach scaleObject as null, the same as an unset property.
    return DBFieldFormatUtil.scaleObject(valueForField(field));
  }

  /** Copies the data fields, but not the id, the source stamp or the sets. */
  public void setData(LaborTable source) {
    // Unlike the other resource classes, this copy assigns each field directly rather than looping
    // over FIELDS, so a property added to FIELDS must also be added here or setData will not copy
    // it. lastUpdate is copied too, so a copy shows the source's time.
    title = source.title;
    stateProvince = source.stateProvince;
    unit = source.unit;
    rate = source.rate;
    IKA = source.IKA;
    totalRate = source.totalRate;
    groupCode = source.groupCode;
    gekCode = source.gekCode;
    project = source.project;
    editorId = source.editorId;
    contactPerson = source.contactPerson;
    phoneNumber = source.phoneNumber;
    mobileNumber = source.mobileNumber;
    faxNumber = source.faxNumber;
    email = source.email;
    address = source.address;
    city = source.city;
    country = source.country;
    notes = source.notes;
    description = source.description;
    lastUpdate = source.lastUpdate;
  }

  /** A plain copy with the id and source stamp and empty sets (to be saved as a new row or shown). */
  public Object clone() {
    // Values are shared by reference, not duplicated: the copy points at the same BigDecimal,
    // String and Timestamp objects as this one.
    LaborTable copy = new LaborTable();
    copy.setData(this);
    // Assigned after setData because setData skips the id and the source stamp.
    copy.laborId = laborId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    return copy;
  }

  /**
   * Single-item clipboard flavor; the list classes in this package return their own list flavors.
   */
  DataFlavor flavor() { return DataFlavors.laborDataFlavor; }

  /**
   * Returns null when title is unset.
   */
  public String toString() { return title; }
}
