/*
 * Links a BOQ item to a labour resource: the factor is factor1 x factor2 x factor3 and the rate is
 * the labour's total rate, whose IKA part BoqItemTable.calculateTotalLaborIKACost prices on its
 * own.
 */
package galdavex.common.db.project;

import galdavex.common.db.local.LaborTable;

import java.math.BigDecimal;

/** Link of a BOQ item and a labour resource (see BoqItemLink for the cost). */
public class BoqItemLaborTable extends BoqItemLink {

    public static String[] FIELDS = {"factor1", "factor2", "factor3", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemLaborId;
    private BigDecimal factor3;
    private LaborTable laborTable;

    /**
     * Every factor must be non-null, or multiply throws.
     */
    BigDecimal factor() {
        return getFactor1().multiply(getFactor2()).multiply(factor3);
    }

    BigDecimal resourceRate() {
        return laborTable.getTotalRate();
    }

    Object copyResource() {
        return laborTable.clone();
    }

    /**
     * Only a LaborTable or null fits the cast; BoqItemTable.deepCopy sets the cloned labour here
     * after clone(false) cleared it.
     */
    void setResource(Object resource) {
        laborTable = (LaborTable) resource;
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemLaborId() { return boqItemLaborId; }
    public void setBoqItemLaborId(Long boqItemLaborId) { this.boqItemLaborId = boqItemLaborId; }
    public BigDecimal getFactor3() { return factor3; }
    public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
    public LaborTable getLaborTable() { return laborTable; }
    public void setLaborTable(LaborTable laborTable) { this.laborTable = laborTable; }
}
