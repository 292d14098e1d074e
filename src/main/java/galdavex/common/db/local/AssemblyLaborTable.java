package galdavex.common.db.local;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/** A labour resource of an assembly: factor1 x factor2 x factor3 hours per productivity unit. */
public class AssemblyLaborTable implements Serializable {

  /** Property names of the columns that follow LaborTable.FIELDS in the assembly's labour table. */
  public static String[] FIELDS = { "factor1", "factor2", "factor3", "finalRate" };

  private Long assemblyLaborId;
  private BigDecimal factor1;
  private BigDecimal factor2;
  private BigDecimal factor3;
  private Timestamp lastUpdate;
  private AssemblyTable assemblyTable;
  private LaborTable laborTable;

  public Long getAssemblyLaborId() { return assemblyLaborId; }
  public void setFactor1(BigDecimal factor1) { this.factor1 = factor1; }
  public void setFactor2(BigDecimal factor2) { this.factor2 = factor2; }
  public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public AssemblyTable getAssemblyTable() { return assemblyTable; }
  public void setAssemblyTable(AssemblyTable assemblyTable) { this.assemblyTable = assemblyTable; }
  public LaborTable getLaborTable() { return laborTable; }
  public void setLaborTable(LaborTable laborTable) { this.laborTable = laborTable; }

  /** The cost per unit of the assembly: factor1 x factor2 x factor3 x labour total rate / assembly productivity. */
  public BigDecimal getFinalRate() {
    BothDBPreferences p = BothDBPreferences.getInstance();
    return factor1.multiply(factor2).multiply(factor3).multiply(laborTable.getTotalRate()).divide(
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

  /** A plain copy of the id and values; with the assembly and labour references only if withReferences. */
  public Object clone(boolean withReferences) {
    AssemblyLaborTable copy = new AssemblyLaborTable();
    copy.assemblyLaborId = assemblyLaborId;
    copy.factor1 = factor1;
    copy.factor2 = factor2;
    copy.factor3 = factor3;
    copy.lastUpdate = lastUpdate;
    if (withReferences) {
      copy.assemblyTable = assemblyTable;
      copy.laborTable = laborTable;
    }
    return copy;
  }
}
