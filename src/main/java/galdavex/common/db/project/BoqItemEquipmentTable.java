/*
 * Links a BOQ item to an equipment resource: the factor is factor1 x factor2 x factor3, the rate
 * is the equipment's total rate, and deep copies hold a clone of the equipment.
 */
package galdavex.common.db.project;

import galdavex.common.db.local.EquipmentTable;

import java.math.BigDecimal;

/** Link of a BOQ item and an equipment (see BoqItemLink for the cost). */
public class BoqItemEquipmentTable extends BoqItemLink {

    public static String[] FIELDS = {"factor1", "factor2", "factor3", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemEquipmentId;
    private BigDecimal factor3;
    private EquipmentTable equipmentTable;

    BigDecimal factor() {
        // All three factors must be set; example: 2 x 1.5 x 0.5 gives a factor of 1.5, so at a
        // total rate of 40 the link adds 60 per item unit when neither productivity nor user total
        // units apply.
        return getFactor1().multiply(getFactor2()).multiply(factor3);
    }

    BigDecimal resourceRate() {
        return equipmentTable.getTotalRate();
    }

    Object copyResource() {
        return equipmentTable.clone();
    }

    void setResource(Object resource) {
        equipmentTable = (EquipmentTable) resource;
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemEquipmentId() { return boqItemEquipmentId; }
    public void setBoqItemEquipmentId(Long boqItemEquipmentId) { this.boqItemEquipmentId = boqItemEquipmentId; }
    public BigDecimal getFactor3() { return factor3; }
    public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
    public EquipmentTable getEquipmentTable() { return equipmentTable; }
    public void setEquipmentTable(EquipmentTable equipmentTable) { this.equipmentTable = equipmentTable; }
}
