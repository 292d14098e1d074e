package galdavex.common.db.local;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/** A consumable of an assembly: factor1 x factor2 / divider units of the consumable per unit of production. */
public class AssemblyConsumableTable implements Serializable {

  /** Property names of the columns that follow ConsumableTable.FIELDS in the assembly's consumable table. */
  public static String[] FIELDS = { "factor1", "factor2", "divider", "finalRate" };

  private Long assemblyConsumableId;
  private BigDecimal factor1;
  private BigDecimal factor2;
  private BigDecimal divider;
  private Timestamp lastUpdate;
  private AssemblyTable assemblyTable;
  private ConsumableTable consumableTable;

  public Long getAssemblyConsumableId() { return assemblyConsumableId; }
  public void setFactor1(BigDecimal factor1) { this.factor1 = factor1; }
  public void setFactor2(BigDecimal factor2) { this.factor2 = factor2; }
  public void setDivider(BigDecimal divider) { this.divider = divider; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public AssemblyTable getAssemblyTable() { return assemblyTable; }
  public void setAssemblyTable(AssemblyTable assemblyTable) { this.assemblyTable = assemblyTable; }
  public ConsumableTable getConsumableTable() { return consumableTable; }
  public void setConsumableTable(ConsumableTable consumableTable) { this.consumableTable = consumableTable; }

  /** The cost per unit of the assembly: factor1 x factor2 x consumable rate / (divider x assembly productivity). */
  public BigDecimal getFinalRate() {
    BothDBPreferences p = BothDBPreferences.getInstance();
    return factor1.multiply(factor2).multiply(consumableTable.getRate()).divide(
        divider.multiply(assemblyTable.getProductivity()), p.getBigDecimalDividerScale(), p.getBigDecimalRoundingMode());
  }

  /** The value of a FIELDS property; null for any other name. */
  public Object valueForField(String field) {
    return switch (field) {
      case "factor1" -> factor1;
      case "factor2" -> factor2;
      case "divider" -> divider;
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

  /** A plain copy of the id and values; with the assembly and consumable references only if withReferences. */
  public Object clone(boolean withReferences) {
    AssemblyConsumableTable copy = new AssemblyConsumableTable();
    copy.assemblyConsumableId = assemblyConsumableId;
    copy.factor1 = factor1;
    copy.factor2 = factor2;
    copy.divider = divider;
    copy.lastUpdate = lastUpdate;
    if (withReferences) {
      copy.assemblyTable = assemblyTable;
      copy.consumableTable = consumableTable;
    }
    return copy;
  }
}
