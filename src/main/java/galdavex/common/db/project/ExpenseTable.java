/*
 * Holds one expense row and derives its category, rate and total cost on demand from the stored
 * inputs, so those getters always reflect the current field values. getTotalCost builds on
 * getRate, which prefers the summed component rates over the directly set rate. The object is also
 * its own clipboard payload: it offers only the expense flavor and hands out itself. clone gives
 * the shallow copy that the list payload uses to make pasted rows independent.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A project expense. Codes are hierarchical ("2", "2.1", "2.1.3"); the category is the top-level code. The rate is
 * the sum of the material, subcontractors, labour and misc rates, or the rate set directly when they are all zero;
 * the total cost is rate x quantity, times the months, or times the percent / 100, when those are given.
 */
public class ExpenseTable implements Transferable, Cloneable, Serializable {

    /**
     * The list also names rate and totalCost, which have getters that compute them from other
     * fields rather than read a stored value.
     */
    public static String[] FIELDS = {"code", "description", "unit", "materialRate", "subcontractorsRate", "laborRate",
        "miscRate", "quantity", "rate", "months", "percent", "totalCost"};

    private Long expenseId;
    private String code;
    private String description;
    private String unit;
    /**
     * Every numeric field starts at zero, so getRate and getTotalCost work on a fresh object. A
     * setter given null would make those methods throw NullPointerException.
     */
    private BigDecimal materialRate = BigDecimal.ZERO;
    private BigDecimal subcontractorsRate = BigDecimal.ZERO;
    private BigDecimal laborRate = BigDecimal.ZERO;
    private BigDecimal miscRate = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal rate = BigDecimal.ZERO;
    private BigDecimal months = BigDecimal.ZERO;
    private BigDecimal percent = BigDecimal.ZERO;

    /**
     * Takes the text before the first dot, so "2.1.3" gives "2" and "7" gives "7" as it is. A null
     * code throws NullPointerException.
     */
    public String getCategory() {
        int separator = code.indexOf('.');
        return separator == -1 ? code : code.substring(0, separator);
    }

    public BigDecimal getRate() {
        // For example, material 10 and labour 5 with the other two at zero give 15, whatever the
        // stored rate is. Only when all four sum to zero is the stored rate returned. signum
        // ignores scale, so 0.00 counts as zero.
        BigDecimal parts = materialRate.add(subcontractorsRate).add(laborRate).add(miscRate);
        return parts.signum() == 0 ? rate : parts;
    }

    public BigDecimal getTotalCost() {
        // For example, rate 15 and quantity 4 give 60, months 3 make 180, and percent 50 gives
        // 9000 moved two places left, 90.00. A zero months or percent means "not given" and is
        // skipped rather than zeroing the total. No rounding is done, so the scale grows with each
        // multiplication.
        BigDecimal total = getRate().multiply(quantity);
        if (months.signum() != 0) {
            total = total.multiply(months);
        }
        if (percent.signum() != 0) {
            total = total.multiply(percent).movePointLeft(2);
        }
        return total;
    }

    /**
     * Object.clone copies every field, including expenseId. Sharing the String and BigDecimal
     * values between copies is harmless because both types are immutable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return code + " " + description;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.expenseDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.expenseDataFlavor.equals(flavor);
    }

    /**
     * Returns this very object, not a copy, so a receiver that edits it changes the copied expense
     * too.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }

    public Long getExpenseId() { return expenseId; }
    public void setExpenseId(Long expenseId) { this.expenseId = expenseId; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public BigDecimal getMaterialRate() { return materialRate; }
    public void setMaterialRate(BigDecimal materialRate) { this.materialRate = materialRate; }
    public BigDecimal getSubcontractorsRate() { return subcontractorsRate; }
    public void setSubcontractorsRate(BigDecimal subcontractorsRate) { this.subcontractorsRate = subcontractorsRate; }
    public BigDecimal getLaborRate() { return laborRate; }
    public void setLaborRate(BigDecimal laborRate) { this.laborRate = laborRate; }
    public BigDecimal getMiscRate() { return miscRate; }
    public void setMiscRate(BigDecimal miscRate) { this.miscRate = miscRate; }
    public BigDecimal getQuantity() { return quantity; }
    public void setQuantity(BigDecimal quantity) { this.quantity = quantity; }
    /**
     * There is no matching getter: getRate returns this value only while the four component rates
     * sum to zero.
     */
    public void setRate(BigDecimal rate) { this.rate = rate; }
    public BigDecimal getMonths() { return months; }
    public void setMonths(BigDecimal months) { this.months = months; }
    public BigDecimal getPercent() { return percent; }
    public void setPercent(BigDecimal percent) { this.percent = percent; }
}
