package galdavex.common.db.local;

import galdavex.common.BothDBPreferences;
import galdavex.common.DataFlavors;
import galdavex.common.util.DBFieldFormatUtil;
import java.awt.datatransfer.DataFlavor;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/** A piece of equipment of the catalogue, or its copy in a project database; its hourly rate is the sum of six component rates. */
public class EquipmentTable extends ClipboardItem {

  /** Values of depreciationCalculationMethod (DepreciationPanel, EquipmentDepreciationDialog). */
  public static final String USER_DEFINED_METHOD = "USER_DEFINED";
  public static final String CATERPILLAR_METHOD = "CATERPILLAR";
  public static final String BGL_1991_METHOD = "BGL_1991";
  public static final String PRECIZE_METHOD = "PRECIZE";

  /** Property names in the order of the equipment list headers (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "equipmentId", "title", "model", "make", "unit", "groupCode", "gekCode",
      "editorId", "fuelType", "fuelConsumption", "depreciationRate", "lubricatesRate", "fuelRate", "tiresRate",
      "sparePartsRate", "reservationRate", "totalRate", "notes", "description", "lastUpdate" };

  private Long equipmentId;
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String model;
  private String make;
  private String unit;
  private String groupCode;
  private String gekCode;
  private String editorId;
  private String fuelType;
  private BigDecimal fuelConsumption;
  private BigDecimal depreciationRate;
  private BigDecimal lubricatesRate;
  private BigDecimal fuelRate;
  private BigDecimal tiresRate;
  private BigDecimal sparePartsRate;
  private BigDecimal reservationRate;
  private BigDecimal totalRate;
  private String notes;
  private String description;
  private Timestamp lastUpdate;
  // depreciation inputs (EquipmentDepreciationDialog); a new equipment's rate is user defined (the dialogs never set it)
  private String depreciationCalculationMethod = USER_DEFINED_METHOD;
  private BigInteger depreciationYears;
  private BigDecimal initAquasitionPrice;
  private BigDecimal salvageValue;
  private BigDecimal interestRate;
  private BigDecimal occupationHoursPerMonth;
  private BigDecimal occupationalFactor;
  private Set assemblyEquipmentSet = new HashSet();
  private Set boqItemEquipmentSet = new HashSet();

  public Long getEquipmentId() { return equipmentId; }
  public void setEquipmentId(Long equipmentId) { this.equipmentId = equipmentId; }
  public Long getDatabaseId() { return databaseId; }
  public void setDatabaseId(Long databaseId) { this.databaseId = databaseId; }
  public Long getDatabaseCreationDate() { return databaseCreationDate; }
  public void setDatabaseCreationDate(Long databaseCreationDate) { this.databaseCreationDate = databaseCreationDate; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getModel() { return model; }
  public void setModel(String model) { this.model = model; }
  public String getMake() { return make; }
  public void setMake(String make) { this.make = make; }
  public String getUnit() { return unit; }
  public void setUnit(String unit) { this.unit = unit; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public void setGekCode(String gekCode) { this.gekCode = gekCode; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public void setFuelType(String fuelType) { this.fuelType = fuelType; }
  public void setFuelConsumption(BigDecimal fuelConsumption) { this.fuelConsumption = fuelConsumption; }
  public BigDecimal getDepreciationRate() { return depreciationRate; }
  public void setDepreciationRate(BigDecimal depreciationRate) { this.depreciationRate = depreciationRate; }
  public void setLubricatesRate(BigDecimal lubricatesRate) { this.lubricatesRate = lubricatesRate; }
  public void setFuelRate(BigDecimal fuelRate) { this.fuelRate = fuelRate; }
  public void setTiresRate(BigDecimal tiresRate) { this.tiresRate = tiresRate; }
  public void setSparePartsRate(BigDecimal sparePartsRate) { this.sparePartsRate = sparePartsRate; }
  public void setReservationRate(BigDecimal reservationRate) { this.reservationRate = reservationRate; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public String getDepreciationCalculationMethod() { return depreciationCalculationMethod; }
  public void setDepreciationCalculationMethod(String method) { this.depreciationCalculationMethod = method; }
  public BigInteger getDepreciationYears() { return depreciationYears; }
  public void setDepreciationYears(BigInteger depreciationYears) { this.depreciationYears = depreciationYears; }
  public BigDecimal getInitAquasitionPrice() { return initAquasitionPrice; }
  public void setInitAquasitionPrice(BigDecimal initAquasitionPrice) { this.initAquasitionPrice = initAquasitionPrice; }
  public BigDecimal getSalvageValue() { return salvageValue; }
  public void setSalvageValue(BigDecimal salvageValue) { this.salvageValue = salvageValue; }
  public BigDecimal getInterestRate() { return interestRate; }
  public void setInterestRate(BigDecimal interestRate) { this.interestRate = interestRate; }
  public BigDecimal getOccupationHoursPerMonth() { return occupationHoursPerMonth; }
  public void setOccupationHoursPerMonth(BigDecimal hours) { this.occupationHoursPerMonth = hours; }
  public BigDecimal getOccupationalFactor() { return occupationalFactor; }
  public void setOccupationalFactor(BigDecimal occupationalFactor) { this.occupationalFactor = occupationalFactor; }
  public Set getAssemblyEquipmentSet() { return assemblyEquipmentSet; }
  public void setAssemblyEquipmentSet(Set assemblyEquipmentSet) { this.assemblyEquipmentSet = assemblyEquipmentSet; }
  public Set getBoqItemEquipmentSet() { return boqItemEquipmentSet; }
  public void setBoqItemEquipmentSet(Set boqItemEquipmentSet) { this.boqItemEquipmentSet = boqItemEquipmentSet; }

  /**
   * Hourly fuel cost, the fuel component of the total rate (the part CostReport and EquipmentCostReport split off):
   * fuel consumption x the current project's fuel price when its option is on (BothDBPreferences.getFuelPrice),
   * else the stored fuel rate.
   */
  public BigDecimal getCalculatedFuelRate() {
    BigDecimal price = BothDBPreferences.getInstance().getFuelPrice(fuelType);
    if (price != null && fuelConsumption != null) return fuelConsumption.multiply(price);
    return fuelRate == null ? BigDecimal.ZERO : fuelRate;
  }

  /**
   * Hourly rate: depreciation + lubricates + fuel (getCalculatedFuelRate) + tires + spare parts + reservation
   * (a missing one counts 0).
   * The editors change the components only, so a stored value (setTotalRate: Excel import, loading) is not used;
   * the column is written from this getter.
   */
  public BigDecimal getTotalRate() {
    BigDecimal sum = BigDecimal.ZERO;
    for (BigDecimal part : new BigDecimal[] { depreciationRate, lubricatesRate, getCalculatedFuelRate(), tiresRate, sparePartsRate, reservationRate })
      if (part != null) sum = sum.add(part);
    return sum;
  }

  public void setTotalRate(BigDecimal totalRate) { this.totalRate = totalRate; }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    return switch (field) {
      case "equipmentId" -> equipmentId;
      case "title" -> title;
      case "model" -> model;
      case "make" -> make;
      case "unit" -> unit;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "editorId" -> editorId;
      case "fuelType" -> fuelType;
      case "fuelConsumption" -> fuelConsumption;
      case "depreciationRate" -> depreciationRate;
      case "lubricatesRate" -> lubricatesRate;
      case "fuelRate" -> fuelRate;
      case "tiresRate" -> tiresRate;
      case "sparePartsRate" -> sparePartsRate;
      case "reservationRate" -> reservationRate;
      case "totalRate" -> getTotalRate();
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
  public void setFieldData(String field, EquipmentTable source) {
    switch (field) {
      case "title" -> title = source.title;
      case "model" -> model = source.model;
      case "make" -> make = source.make;
      case "unit" -> unit = source.unit;
      case "groupCode" -> groupCode = source.groupCode;
      case "gekCode" -> gekCode = source.gekCode;
      case "editorId" -> editorId = source.editorId;
      case "fuelType" -> fuelType = source.fuelType;
      case "fuelConsumption" -> fuelConsumption = source.fuelConsumption;
      case "depreciationRate" -> depreciationRate = source.depreciationRate;
      case "lubricatesRate" -> lubricatesRate = source.lubricatesRate;
      case "fuelRate" -> fuelRate = source.fuelRate;
      case "tiresRate" -> tiresRate = source.tiresRate;
      case "sparePartsRate" -> sparePartsRate = source.sparePartsRate;
      case "reservationRate" -> reservationRate = source.reservationRate;
      case "totalRate" -> totalRate = source.totalRate;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields (with the depreciation inputs), but not the id, the source stamp or the sets. */
  public void setData(EquipmentTable source) {
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
    depreciationCalculationMethod = source.depreciationCalculationMethod;
    depreciationYears = source.depreciationYears;
    initAquasitionPrice = source.initAquasitionPrice;
    salvageValue = source.salvageValue;
    interestRate = source.interestRate;
    occupationHoursPerMonth = source.occupationHoursPerMonth;
    occupationalFactor = source.occupationalFactor;
  }

  /** A plain copy with the id and source stamp and empty sets (to be saved as a new row or shown). */
  public Object clone() {
    EquipmentTable copy = new EquipmentTable();
    copy.setData(this);
    copy.equipmentId = equipmentId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    return copy;
  }

  DataFlavor flavor() { return DataFlavors.equipmentDataFlavor; }

  public String toString() { return title; }
}
