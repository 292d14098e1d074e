/*
 * Represents one staff salary row whose total is computed on demand from salary, factor, months
 * and a compensation. The compensation counts only when the row's category is in a static set
 * shared by every SalaryTable. That set is filled through an instance method, so registering
 * through any object affects all of them, and it must happen before totals are read. Like an
 * expense, the object is its own clipboard payload, and clone gives a shallow copy.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/** A salary of the project's staff: salary x factor per month for the months, plus the compensation. */
public class SalaryTable implements Transferable, Cloneable, Serializable {

    /**
     * The last name, total, has no field; getTotal computes it.
     */
    public static String[] FIELDS = {"salaryIncId", "description", "category", "salary", "factor", "months",
        "compensation", "total"};

    /** The categories whose salaries get their compensation (registered by the program, not stored). */
    private static final Set compensationCategoryNames = new HashSet();

    private Long salaryIncId;
    private String description;
    private String category;
    private BigDecimal salary = BigDecimal.ZERO;
    private BigDecimal factor = BigDecimal.ZERO;
    private BigDecimal months = BigDecimal.ZERO;
    private BigDecimal compensation = BigDecimal.ZERO;

    /**
     * Adds the name to the static set shared by every instance, not just this one. A duplicate
     * name leaves the set unchanged, and nothing here removes a name.
     */
    public void addCompensationCategoryName(String categoryName) {
        compensationCategoryNames.add(categoryName);
    }

    /** The stored compensation if the category gets compensation, else zero. */
    public BigDecimal getCompensation() {
        // A null category matches only if null itself was registered.
        return compensationCategoryNames.contains(category) ? compensation : BigDecimal.ZERO;
    }

    public BigDecimal getTotal() {
        // For example, salary 1000, factor 1.5 and months 12 give 18000, plus a compensation of
        // 500 for a registered category, 18500; an unregistered category stays at 18000. No
        // rounding is done.
        return salary.multiply(factor).multiply(months).add(getCompensation());
    }

    /**
     * The shallow copy shares immutable values only. The category registry is static, so a clone
     * sees the same registrations.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toString() {
        return description;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.salaryDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.salaryDataFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }

    public Long getSalaryIncId() { return salaryIncId; }
    public void setSalaryIncId(Long salaryIncId) { this.salaryIncId = salaryIncId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public BigDecimal getSalary() { return salary; }
    public void setSalary(BigDecimal salary) { this.salary = salary; }
    public BigDecimal getFactor() { return factor; }
    public void setFactor(BigDecimal factor) { this.factor = factor; }
    public BigDecimal getMonths() { return months; }
    public void setMonths(BigDecimal months) { this.months = months; }
    /**
     * The raw stored value has no getter; getCompensation filters it by category.
     */
    public void setCompensation(BigDecimal compensation) { this.compensation = compensation; }
}
