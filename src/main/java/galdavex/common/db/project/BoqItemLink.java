package galdavex.common.db.project;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * What the six BoqItem*Table links (a BOQ item and one resource) share. A link's cost is
 * factor() x the resource rate x the resource units: with the productivity method quantity / productivity,
 * else the user's total units if given, else the item's quantity.
 */
public abstract class BoqItemLink implements Cloneable, Serializable {

    private BigDecimal factor1;
    private BigDecimal factor2;
    private BigDecimal costCenter;
    private BigDecimal totalUnits;
    private Boolean hasUserTotalUnits;
    private Timestamp lastUpdate;
    private BoqItemTable boqItemTable;

    /** The factors multiplied (material and consumable links divide by their divider). */
    abstract BigDecimal factor();

    /** The unit rate of the linked resource. */
    abstract BigDecimal resourceRate();

    /** A detached copy of the linked resource, for deep copies. */
    abstract Object copyResource();

    abstract void setResource(Object resource);

    abstract String[] fields();

    /** This link's cost per unit of item, at the given resource rate. */
    BigDecimal unitCost(BoqItemTable item, BigDecimal rate) {
        BigDecimal cost = factor().multiply(rate);
        if (item.getHasProductivity().booleanValue()) {
            return EntitySupport.divide(cost, item.getProductivity());
        }
        return Boolean.TRUE.equals(hasUserTotalUnits) ? EntitySupport.divide(cost.multiply(totalUnits), item.getQuantity()) : cost;
    }

    /** Resource units of the whole item: quantity / productivity with the productivity method, else the quantity. */
    public BigDecimal calculateTotalUnits() {
        return boqItemTable.getHasProductivity().booleanValue()
            ? EntitySupport.divide(boqItemTable.getQuantity(), boqItemTable.getProductivity()) : boqItemTable.getQuantity();
    }

    public BigDecimal getTotalUnits() {
        return Boolean.TRUE.equals(hasUserTotalUnits) ? totalUnits : calculateTotalUnits();
    }

    /** Cost per unit of the item. */
    public BigDecimal getFinalRate() {
        return unitCost(boqItemTable, resourceRate());
    }

    /** Cost for the item's whole quantity. */
    public BigDecimal getTotalCost() {
        return getFinalRate().multiply(boqItemTable.getQuantity());
    }

    public Object valueForField(String field) {
        return EntitySupport.value(this, fields(), field);
    }

    public Object scaledValueForField(String field) {
        return EntitySupport.scaled(valueForField(field));
    }

    public Object clone() {
        return clone(true);
    }

    /** A copy of this link with its id and values; with references false, without the item and the resource. */
    public Object clone(boolean references) {
        try {
            BoqItemLink copy = (BoqItemLink) super.clone();
            if (!references) {
                copy.boqItemTable = null;
                copy.setResource(null);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public BigDecimal getFactor1() { return factor1; }
    public void setFactor1(BigDecimal factor1) { this.factor1 = factor1; }
    public BigDecimal getFactor2() { return factor2; }
    public void setFactor2(BigDecimal factor2) { this.factor2 = factor2; }
    public BigDecimal getCostCenter() { return costCenter; }
    public void setCostCenter(BigDecimal costCenter) { this.costCenter = costCenter; }
    public void setTotalUnits(BigDecimal totalUnits) { this.totalUnits = totalUnits; }
    public Boolean getHasUserTotalUnits() { return hasUserTotalUnits; }
    public void setHasUserTotalUnits(Boolean hasUserTotalUnits) { this.hasUserTotalUnits = hasUserTotalUnits; }
    public Timestamp getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
    public BoqItemTable getBoqItemTable() { return boqItemTable; }
    public void setBoqItemTable(BoqItemTable boqItemTable) { this.boqItemTable = boqItemTable; }
}
