/*
 * Holds one subcontractor row and exposes its data columns by name through FIELDS. Reads go
 * through valueForField, with scaledValueForField passing each value on to DBFieldFormatUtil.
 * Copies go through setData, which walks FIELDS from index 1 and hands each name to setFieldData,
 * and clone adds the id and source stamp on top. The two link sets stay out of every copy, and
 * nothing here recomputes totalRate when rate or IKA changes.
 */
package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import galdavex.common.util.DBFieldFormatUtil;
import java.awt.datatransfer.DataFlavor;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** A subcontractor of the catalogue, or its copy in a project database; totalRate = rate + IKA (stored by the editor). */
public class SubcontractorTable extends ClipboardItem {

  /** Property names in the order of the subcontractor list headers (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "subcontractorId", "title", "stateProvince", "unit", "rate", "IKA", "totalRate",
      "groupCode", "gekCode", "editorId", "performance", "project", "company", "contactPerson", "phoneNumber",
      "mobileNumber", "faxNumber", "email", "address", "city", "country", "url", "notes", "description", "lastUpdate" };

  /**
   * Row id, FIELDS[0]; setFieldData has no case for it, so only clone and the setter change it.
   */
  private Long subcontractorId;
  /**
   * Source stamp, outside FIELDS: valueForField returns null for these names and setData skips
   * them; clone carries both.
   */
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String stateProvince;
  private String unit;
  /**
   * rate, IKA and totalRate are three independent fields: with rate 80.00 and IKA 20.00 the caller
   * must also store totalRate 100.00, since no setter here updates it.
   */
  private BigDecimal rate;
  private BigDecimal IKA;
  private BigDecimal totalRate;
  private String groupCode;
  private String gekCode;
  private String editorId;
  private String performance;
  private String project;
  private String company;
  private String contactPerson;
  private String phoneNumber;
  private String mobileNumber;
  private String faxNumber;
  private String email;
  private String address;
  private String city;
  private String country;
  private String url;
  private String notes;
  private String description;
  private Timestamp lastUpdate;
  /**
   * Start empty and are never set by setData or clone; the setters store the given set itself and
   * the getters return the live set, so a caller that adds to a returned set changes this object.
   */
  private Set assemblySubcontractorSet = new HashSet();
  private Set boqItemSubcontractorSet = new HashSet();

  public Long getSubcontractorId() { return subcontractorId; }
  public void setSubcontractorId(Long subcontractorId) { this.subcontractorId = subcontractorId; }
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
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public void setPerformance(String performance) { this.performance = performance; }
  public void setProject(String project) { this.project = project; }
  public void setCompany(String company) { this.company = company; }
  public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }
  public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
  public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
  public void setFaxNumber(String faxNumber) { this.faxNumber = faxNumber; }
  public void setEmail(String email) { this.email = email; }
  public void setAddress(String address) { this.address = address; }
  public void setCity(String city) { this.city = city; }
  public void setCountry(String country) { this.country = country; }
  public void setUrl(String url) { this.url = url; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public Set getAssemblySubcontractorSet() { return assemblySubcontractorSet; }
  public void setAssemblySubcontractorSet(Set assemblySubcontractorSet) { this.assemblySubcontractorSet = assemblySubcontractorSet; }
  public Set getBoqItemSubcontractorSet() { return boqItemSubcontractorSet; }
  public void setBoqItemSubcontractorSet(Set boqItemSubcontractorSet) { this.boqItemSubcontractorSet = boqItemSubcontractorSet; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    // A null name throws NullPointerException, as with any String switch; names outside FIELDS,
    // such as databaseId, give null, which looks the same as an unset property.
    return switch (field) {
      case "subcontractorId" -> subcontractorId;
      case "title" -> title;
      case "stateProvince" -> stateProvince;
      case "unit" -> unit;
      case "rate" -> rate;
      case "IKA" -> IKA;
      case "totalRate" -> totalRate;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "editorId" -> editorId;
      case "performance" -> performance;
      case "project" -> project;
      case "company" -> company;
      case "contactPerson" -> contactPerson;
      case "phoneNumber" -> phoneNumber;
      case "mobileNumber" -> mobileNumber;
      case "faxNumber" -> faxNumber;
      case "email" -> email;
      case "address" -> address;
      case "city" -> city;
      case "country" -> country;
      case "url" -> url;
      case "notes" -> notes;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** valueForField with a BigDecimal set to the display scale. */
  public Object scaledValueForField(String field) {
    // Unknown names reach scaleObject as null, like an unset property.
    return DBFieldFormatUtil.scaleObject(valueForField(field));
  }

  /** Copies one FIELDS property (not the id) from source. */
  public void setFieldData(String field, SubcontractorTable source) {
    // Only names with a case are copied; subcontractorId and any name added to FIELDS without a
    // case here fall to the empty default, so such a column would silently stay behind in setData
    // copies.
    switch (field) {
      case "title" -> title = source.title;
      case "stateProvince" -> stateProvince = source.stateProvince;
      case "unit" -> unit = source.unit;
      case "rate" -> rate = source.rate;
      case "IKA" -> IKA = source.IKA;
      case "totalRate" -> totalRate = source.totalRate;
      case "groupCode" -> groupCode = source.groupCode;
      case "gekCode" -> gekCode = source.gekCode;
      case "editorId" -> editorId = source.editorId;
      case "performance" -> performance = source.performance;
      case "project" -> project = source.project;
      case "company" -> company = source.company;
      case "contactPerson" -> contactPerson = source.contactPerson;
      case "phoneNumber" -> phoneNumber = source.phoneNumber;
      case "mobileNumber" -> mobileNumber = source.mobileNumber;
      case "faxNumber" -> faxNumber = source.faxNumber;
      case "email" -> email = source.email;
      case "address" -> address = source.address;
      case "city" -> city = source.city;
      case "country" -> country = source.country;
      case "url" -> url = source.url;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id, the source stamp or the sets. */
  public void setData(SubcontractorTable source) {
    // With 25 names, i runs from 1 to 24, title through lastUpdate; index 0, the id, is skipped,
    // and setFieldData would ignore it anyway.
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id and source stamp and empty sets (to be saved as a new row or shown). */
  public Object clone() {
    // The new object's initializers supply its empty sets; setData then copies the data fields by
    // reference, so the BigDecimal, String and Timestamp objects are shared with this one.
    SubcontractorTable copy = new SubcontractorTable();
    copy.setData(this);
    // Set after setData, which skips the id and source stamp.
    copy.subcontractorId = subcontractorId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    return copy;
  }

  /**
   * Single-item flavor; SubcontractorTableList returns the list flavor.
   */
  DataFlavor flavor() { return DataFlavors.subcontractorDataFlavor; }

  /**
   * Returns null if title is unset, which Arrays.toString in SubcontractorTableList prints as
   * null.
   */
  public String toString() { return title; }
}
