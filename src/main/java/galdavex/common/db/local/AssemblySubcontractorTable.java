package galdavex.common.db.local;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/** A subcontractor of an assembly: factor1 x factor2 x factor3 of the subcontractor's rate per productivity unit. */
public class AssemblySubcontractorTable implements Serializable {

  /** Property names of the columns that follow SubcontractorTable.FIELDS in the assembly's subcontractor table. */
  public static String[] FIELDS = { "factor1", "factor2", "factor3", "finalRate" };

  private Long assemblySubcontractorId;
  private BigDecimal factor1;
  private BigDecimal factor2;
  private BigDecimal factor3;
  private Timestamp lastUpdate;
  private AssemblyTable assemblyTable;
  private SubcontractorTable subcontractorTable;

  public Long getAssemblySubcontractorId() { return assemblySubcontractorId; }
  public void setFactor1(BigDecimal factor1) { this.factor1 = factor1; }
  public void setFactor2(BigDecimal factor2) { this.factor2 = factor2; }
  public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public AssemblyTable getAssemblyTable() { return assemblyTable; }
  public void setAssemblyTable(AssemblyTable assemblyTable) { this.assemblyTable = assemblyTable; }
  public SubcontractorTable getSubcontractorTable() { return subcontractorTable; }
  public void setSubcontractorTable(SubcontractorTable subcontractorTable) { this.subcontractorTable = subcontractorTable; }

  /** factor1 x factor2 x factor3 x rate / assembly productivity. */
  private BigDecimal perUnit(BigDecimal rate) {
    BothDBPreferences p = BothDBPreferences.getInstance();
    return factor1.multiply(factor2).multiply(factor3).multiply(rate).divide(
        assemblyTable.getProductivity(), p.getBigDecimalDividerScale(), p.getBigDecimalRoundingMode());
  }

  /** The cost per unit of the assembly, from the subcontractor's total rate (rate + IKA). */
  public BigDecimal getFinalRate() { return perUnit(subcontractorTable.getTotalRate()); }

  /** The IKA part of getFinalRate(). */
  public BigDecimal getFinalIKARate() { return perUnit(subcontractorTable.getIKA()); }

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

  /** A plain copy of the id and values; with the assembly and subcontractor references only if withReferences. */
  public Object clone(boolean withReferences) {
    AssemblySubcontractorTable copy = new AssemblySubcontractorTable();
    copy.assemblySubcontractorId = assemblySubcontractorId;
    copy.factor1 = factor1;
    copy.factor2 = factor2;
    copy.factor3 = factor3;
    copy.lastUpdate = lastUpdate;
    if (withReferences) {
      copy.assemblyTable = assemblyTable;
      copy.subcontractorTable = subcontractorTable;
    }
    return copy;
  }
}
