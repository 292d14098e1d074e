/*
 * Links a BOQ item to a subcontractor: the factor is factor1 x factor2 x factor3, the rate is the
 * subcontractor's total rate, and the same per-unit arithmetic also prices the subcontractor's IKA
 * on its own.
 */
package galdavex.common.db.project;

import galdavex.common.db.local.SubcontractorTable;

import java.math.BigDecimal;

/** Link of a BOQ item and a subcontractor (see BoqItemLink for the cost). */
public class BoqItemSubcontractorTable extends BoqItemLink {

    public static String[] FIELDS = {"factor1", "factor2", "factor3", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemSubcontractorId;
    private BigDecimal factor3;
    private SubcontractorTable subcontractorTable;

    BigDecimal factor() {
        return getFactor1().multiply(getFactor2()).multiply(factor3);
    }

    BigDecimal resourceRate() {
        return subcontractorTable.getTotalRate();
    }

    Object copyResource() {
        return subcontractorTable.clone();
    }

    void setResource(Object resource) {
        subcontractorTable = (SubcontractorTable) resource;
    }

    /** The IKA part of the final rate, per unit of the item. */
    public BigDecimal getFinalIKARate() {
        // Runs BoqItemLink.unitCost with the IKA in place of the total rate, so productivity and
        // user total units apply the same way; example: factor 2, IKA 3, productivity 4 gives 1.5.
        // finalIKARate is not in FIELDS, so valueForField returns null for it.
        return unitCost(getBoqItemTable(), subcontractorTable.getIKA());
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemSubcontractorId() { return boqItemSubcontractorId; }
    public void setBoqItemSubcontractorId(Long boqItemSubcontractorId) { this.boqItemSubcontractorId = boqItemSubcontractorId; }
    public BigDecimal getFactor3() { return factor3; }
    public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
    public SubcontractorTable getSubcontractorTable() { return subcontractorTable; }
    public void setSubcontractorTable(SubcontractorTable subcontractorTable) { this.subcontractorTable = subcontractorTable; }
}
