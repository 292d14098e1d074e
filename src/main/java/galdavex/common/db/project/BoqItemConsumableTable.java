/*
 * Links a BOQ item to a consumable: the factor divides factor1 x factor2 by the divider instead of
 * multiplying by a third factor, the rate is the consumable's rate, and deep copies hold a clone
 * of the consumable.
 */
package galdavex.common.db.project;

import galdavex.common.db.local.ConsumableTable;

import java.math.BigDecimal;

/** Link of a BOQ item and a consumable (see BoqItemLink for the cost). */
public class BoqItemConsumableTable extends BoqItemLink {

    public static String[] FIELDS = {"factor1", "factor2", "divider", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemConsumableId;
    private BigDecimal divider;
    private ConsumableTable consumableTable;

    BigDecimal factor() {
        // Example: factors 4 and 3 with divider 6 give 2; a zero divider gives zero, not an
        // ArithmeticException, and the quotient is rounded to the user's divider scale.
        return EntitySupport.divide(getFactor1().multiply(getFactor2()), divider);
    }

    BigDecimal resourceRate() {
        return consumableTable.getRate();
    }

    Object copyResource() {
        return consumableTable.clone();
    }

    void setResource(Object resource) {
        consumableTable = (ConsumableTable) resource;
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemConsumableId() { return boqItemConsumableId; }
    public void setBoqItemConsumableId(Long boqItemConsumableId) { this.boqItemConsumableId = boqItemConsumableId; }
    public BigDecimal getDivider() { return divider; }
    public void setDivider(BigDecimal divider) { this.divider = divider; }
    public ConsumableTable getConsumableTable() { return consumableTable; }
    public void setConsumableTable(ConsumableTable consumableTable) { this.consumableTable = consumableTable; }
}
