/*
 * Links a BOQ item to an assembly and fills in the hooks that BoqItemLink's cost arithmetic calls:
 * the factor is factor1 x factor2 x factor3, the rate is the assembly's rate, and deep copies take
 * the assembly's deepCopy().
 */
package galdavex.common.db.project;

import galdavex.common.db.local.AssemblyTable;

import java.math.BigDecimal;

/** Link of a BOQ item and an assembly (see BoqItemLink for the cost). */
public class BoqItemAssemblyTable extends BoqItemLink {

    /**
     * Names valueForField accepts; totalUnits, finalRate and totalCost read BoqItemLink's computed
     * getters.
     */
    public static String[] FIELDS = {"factor1", "factor2", "factor3", "costCenter", "totalUnits", "finalRate", "totalCost"};

    private Long boqItemAssemblyId;
    private BigDecimal factor3;
    private AssemblyTable assemblyTable;

    BigDecimal factor() {
        return getFactor1().multiply(getFactor2()).multiply(factor3);
    }

    BigDecimal resourceRate() {
        return assemblyTable.getRate();
    }

    Object copyResource() {
        return assemblyTable.deepCopy();
    }

    /**
     * Only an AssemblyTable or null fits the cast; clone(false) passes null.
     */
    void setResource(Object resource) {
        assemblyTable = (AssemblyTable) resource;
    }

    String[] fields() {
        return FIELDS;
    }

    public Long getBoqItemAssemblyId() { return boqItemAssemblyId; }
    public void setBoqItemAssemblyId(Long boqItemAssemblyId) { this.boqItemAssemblyId = boqItemAssemblyId; }
    public BigDecimal getFactor3() { return factor3; }
    public void setFactor3(BigDecimal factor3) { this.factor3 = factor3; }
    public AssemblyTable getAssemblyTable() { return assemblyTable; }
    public void setAssemblyTable(AssemblyTable assemblyTable) { this.assemblyTable = assemblyTable; }
}
