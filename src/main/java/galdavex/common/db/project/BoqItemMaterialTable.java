/*
 * Links a BOQ item to a material: the factor is factor1 x factor2 divided by the divider, the rate
 * is the material's rate, and deep copies hold the material's copyWithSupplier() result.
 */
package galdavex.common.db.project;

import galdavex.common.db.local.MaterialTable;

import java.math.BigDecimal;

/** Link of a BOQ item and a material (see BoqItemLink for the cost). */
public class BoqItemMaterialTable extends BoqItemLink {

    public static String[] FIELDS = {"factor1", "factor2", "divider", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemMaterialId;
    private BigDecimal divider;
    private MaterialTable materialTable;

    BigDecimal factor() {
        // Division goes through EntitySupport.divide, so a zero divider makes the factor, and the
        // link's cost, zero; example: 10 x 2 / 4 gives 5.
        return EntitySupport.divide(getFactor1().multiply(getFactor2()), divider);
    }

    BigDecimal resourceRate() {
        return materialTable.getRate();
    }

    Object copyResource() {
        // BoqItemTable.deepCopy attaches this result to the detached link copy.
        return materialTable.copyWithSupplier();
    }

    void setResource(Object resource) {
        materialTable = (MaterialTable) resource;
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemMaterialId() { return boqItemMaterialId; }
    public void setBoqItemMaterialId(Long boqItemMaterialId) { this.boqItemMaterialId = boqItemMaterialId; }
    public BigDecimal getDivider() { return divider; }
    public void setDivider(BigDecimal divider) { this.divider = divider; }
    public MaterialTable getMaterialTable() { return materialTable; }
    public void setMaterialTable(MaterialTable materialTable) { this.materialTable = materialTable; }
}
