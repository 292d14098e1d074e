package galdavex.common.db.local;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/** An equipment of an assembly: factor1 x factor2 x factor3 hours of the equipment per productivity unit. */
public class AssemblyEquipmentTable implements Serializable {

  /** Property names of the columns that follow EquipmentTable.FIELDS in the assembly's equipment table. */
  public static String[] FIELDS = { "factor1", "factor2", "factor3", "finalRate" };

  private Long assemblyEquipmentId;
  private BigDecimal factor1;
  private BigDecimal factor2;
  private BigDecimal factor3;
  private Timestamp lastUpdate;
  private AssemblyTable assemblyTable;
  private EquipmentTable equipmentTable;

  public Long getAssemblyEquipmentId() { return assemblyEquipmentId; }
  public BigDecimal getFactor1() { return factor1; }
  public void setFactor1(BigDecimal factor1) { this.factor1 = factor1; }
  public BigDecimal getFactor2() { return factor2; }
  public void setFactor2(BigDecimal factor2) { this.factor2 = factor2; }
  public BigDecimal getFactor3() { return factor3; }
  public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public AssemblyTable getAssemblyTable() { return assemblyTable; }
  public void setAssemblyTable(AssemblyTable assemblyTable) { this.assemblyTable = assemblyTable; }
  public EquipmentTable getEquipmentTable() { return equipmentTable; }
  public void setEquipmentTable(EquipmentTable equipmentTable) { this.equipmentTable = equipmentTable; }

  /**
   * The cost per unit of the assembly: factor1 x factor2 x factor3 x equipment total rate / assembly productivity
   * (the reports split it the same way, EquipmentCostReport).
   */
  public BigDecimal getFinalRate() {
    BothDBPreferences p = BothDBPreferences.getInstance();
    return factor1.multiply(factor2).multiply(factor3).multiply(equipmentTable.getTotalRate()).divide(
        assemblyTable.getProductivity(), p.getBigDecimalDividerScale(), p.getBigDecimalRoundingMode());
  }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    return switch (field) {
      case "factor1" -> factor1;
      case "factor2" -> factor2;
      case "factor3" -> factor3;
      case "finalRate" -> getFinalRate();
      default -> null;
    };
  }

  /** valueForField with a BigDecimal set to the display scale. */
  public Object scaledValueForField(String field) {
    return DBFieldFormatUtil.scaleObject(valueForField(field));
  }

  /** clone(true). */
  public Object clone() { return clone(true); }

  /** A plain copy of the id and values; with the assembly and equipment references only if withReferences. */
  public Object clone(boolean withReferences) {
    AssemblyEquipmentTable copy = new AssemblyEquipmentTable();
    copy.assemblyEquipmentId = assemblyEquipmentId;
    copy.factor1 = factor1;
    copy.factor2 = factor2;
    copy.factor3 = factor3;
    copy.lastUpdate = lastUpdate;
    if (withReferences) {
      copy.assemblyTable = assemblyTable;
      copy.equipmentTable = equipmentTable;
    }
    return copy;
  }
}
