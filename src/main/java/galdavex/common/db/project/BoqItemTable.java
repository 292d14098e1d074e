/*
 * Prices a bill-of-quantities item from six sets of links, one per resource kind. Each per-kind
 * rate sums BoqItemLink.unitCost over its set with this item passed in, getRate adds the six, and
 * getTotalCost multiplies by the quantity; the calculateTotal* methods reuse that summing with
 * other rate functions to split the cost by kind, reaching inside assemblies for their share.
 * valueForField reads a property by FIELDS name unless representationMap overrides it, and clone,
 * copy and deepCopy share, snapshot or detach the links.
 */
package galdavex.common.db.project;

import galdavex.common.DataFlavors;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * A bill of quantities item. Its rate (per unit) is the sum of the per-unit costs of its links (see BoqItemLink),
 * its total cost rate x quantity. rate and totalCost are also stored, as caches set by setCalculatedRate and
 * setCalculatedTotalCost, so that queries can sort and filter on them.
 */
public class BoqItemTable implements Transferable, Cloneable, Serializable {

    /**
     * Order matters: FIELDS[0] must stay boqItemId, since setFieldData and setData skip the id by
     * position. rate and totalCost resolve to the computed getRate and getTotalCost, not to the
     * cached fields.
     */
    public static String[] FIELDS = {"boqItemId", "code", "title", "unit", "calculationType", "productivity",
        "duration", "quantity", "rate", "totalCost", "groupCode", "gekCode", "publishedItemCode", "publishedRate",
        "publishedRevisionCode", "surfaceType", "status", "notes", "description", "lastUpdate"};

    /** calculationType labels, set to localized labels at startup. */
    public static String s_PRODUCTIVITY_METHOD = "Productivity";
    public static String s_TOTAL_UNITS_METHOD = "Total units";

    private static final Function<BoqItemLink, BigDecimal> RESOURCE_RATE = BoqItemLink::resourceRate;

    private Long boqItemId;
    private Long code;
    private String title;
    private String unit;
    private String calculationType;
    private BigDecimal productivity;
    private BigDecimal duration;
    private BigDecimal quantity;
    private BigDecimal rate;
    private BigDecimal totalCost;
    private String groupCode;
    private String gekCode;
    private String publishedItemCode;
    private BigDecimal publishedRate;
    private String publishedRevisionCode;
    private String surfaceType;
    private String status;
    private String notes;
    private String description;
    private Timestamp lastUpdate;
    /**
     * Raw sets whose elements must be the matching BoqItem*Table subclass; the casts in unitCost
     * and in the rate lambdas fail with ClassCastException otherwise.
     */
    private Set boqItemAssemblySet = new HashSet();
    private Set boqItemMaterialSet = new HashSet();
    private Set boqItemEquipmentSet = new HashSet();
    private Set boqItemLaborSet = new HashSet();
    private Set boqItemSubcontractorSet = new HashSet();
    private Set boqItemConsumableSet = new HashSet();
    /**
     * Keyed by FIELDS name; an entry wins over the computed value in valueForField, even when it
     * maps to null.
     */
    private Map representationMap = new HashMap();

    /**
     * Replaces the label getHasProductivity compares against; items whose calculationType holds
     * the old label stop counting as productivity items.
     */
    public static void setProducivityTypeString(String label) {
        s_PRODUCTIVITY_METHOD = label;
    }

    public static void setTotalUnitsTypeString(String label) {
        s_TOTAL_UNITS_METHOD = label;
    }

    public Boolean getHasProductivity() {
        // Plain string equality with the current label, so a null calculationType or any other
        // text means the quantity, or the user's total units, drive the cost.
        return Boolean.valueOf(s_PRODUCTIVITY_METHOD.equals(calculationType));
    }

    /**
     * Each per-kind rate sums the links' per-unit costs at their resource rates; an empty set
     * gives zero.
     */
    public BigDecimal getBoqItemAssemblyRate() { return unitCost(boqItemAssemblySet, RESOURCE_RATE); }
    public BigDecimal getBoqItemMaterialRate() { return unitCost(boqItemMaterialSet, RESOURCE_RATE); }
    public BigDecimal getBoqItemEquipmentRate() { return unitCost(boqItemEquipmentSet, RESOURCE_RATE); }
    public BigDecimal getBoqItemLaborRate() { return unitCost(boqItemLaborSet, RESOURCE_RATE); }
    public BigDecimal getBoqItemSubcontractorRate() { return unitCost(boqItemSubcontractorSet, RESOURCE_RATE); }
    public BigDecimal getBoqItemConsumableRate() { return unitCost(boqItemConsumableSet, RESOURCE_RATE); }

    /**
     * Recomputed from the links on every call. Example: a material link with factor 2 at rate 10
     * and a labour link with factor 1 at rate 5, no productivity and no user total units, give 20
     * + 5 = 25.
     */
    public BigDecimal getRate() {
        return getBoqItemAssemblyRate().add(getBoqItemMaterialRate()).add(getBoqItemEquipmentRate())
            .add(getBoqItemLaborRate()).add(getBoqItemSubcontractorRate()).add(getBoqItemConsumableRate());
    }

    public BigDecimal getTotalCost() {
        return getRate().multiply(quantity);
    }

    /* The item's cost of one resource kind, its links' and its assemblies' share of that kind. */

    public BigDecimal calculateTotalMaterialCost() {
        // Direct material links plus each assembly link priced at that assembly's material rate,
        // then times quantity through total.
        return total(boqItemMaterialSet, RESOURCE_RATE, AssemblyTable::getAssemblyMaterialRate);
    }

    public BigDecimal calculateTotalConsumableCost() {
        return total(boqItemConsumableSet, RESOURCE_RATE, AssemblyTable::getAssemblyConsumableRate);
    }

    public BigDecimal calculateTotalEquipmentCost() {
        return total(boqItemEquipmentSet, RESOURCE_RATE, AssemblyTable::getAssemblyEquipmentRate);
    }

    public BigDecimal calculateTotalEquipmentDepreciationCost() {
        // Depreciation and fuel come from equipmentCost, which applies the chosen part of the rate
        // both to direct equipment and to equipment inside assemblies.
        return equipmentCost(EquipmentTable::getDepreciationRate);
    }

    public BigDecimal calculateTotalEquipmentFuelCost() {
        return equipmentCost(EquipmentTable::getCalculatedFuelRate);
    }

    public BigDecimal calculateTotalLaborCost() {
        return total(boqItemLaborSet, RESOURCE_RATE, AssemblyTable::getAssemblyLaborRate);
    }

    public BigDecimal calculateTotalLaborIKACost() {
        // Direct labour links are priced at the labour's IKA instead of its total rate; assembly
        // links at the IKA share summed over the assembly's labour components.
        return total(boqItemLaborSet, link -> ((BoqItemLaborTable) link).getLaborTable().getIKA(), assembly -> {
            BigDecimal ika = BigDecimal.ZERO;
            for (Iterator it = assembly.getAssemblyLaborSet().iterator(); it.hasNext();) {
                AssemblyLaborTable component = (AssemblyLaborTable) it.next();
                LaborTable labor = component.getLaborTable();
                // A component's IKA share is its final rate scaled by IKA / total rate; example:
                // final rate 30, IKA 6, total rate 20 gives 9. A zero total rate makes that
                // component add zero.
                ika = ika.add(EntitySupport.divide(component.getFinalRate().multiply(labor.getIKA()), labor.getTotalRate()));
            }
            return ika;
        });
    }

    public BigDecimal calculateTotalSubcontractorCost() {
        return total(boqItemSubcontractorSet, RESOURCE_RATE, AssemblyTable::getAssemblySubcontractorRate);
    }

    public BigDecimal calculateTotalSubcontractorIKACost() {
        // Direct links use the subcontractor's IKA; assembly links use the sum of the components'
        // final IKA rates.
        return total(boqItemSubcontractorSet, link -> ((BoqItemSubcontractorTable) link).getSubcontractorTable().getIKA(), assembly -> {
            BigDecimal ika = BigDecimal.ZERO;
            for (Iterator it = assembly.getAssemblySubcontractorSet().iterator(); it.hasNext();) {
                ika = ika.add(((AssemblySubcontractorTable) it.next()).getFinalIKARate());
            }
            return ika;
        });
    }

    /** Cost of a part (depreciation, fuel) of the equipment rate, directly linked or inside assemblies. */
    private BigDecimal equipmentCost(Function<EquipmentTable, BigDecimal> part) {
        // Direct links apply part to their equipment and go through BoqItemLink.unitCost, so they
        // take the link's factors, productivity and user total units.
        return total(boqItemEquipmentSet, link -> part.apply(((BoqItemEquipmentTable) link).getEquipmentTable()), assembly -> {
            BigDecimal cost = BigDecimal.ZERO;
            for (Iterator it = assembly.getAssemblyEquipmentSet().iterator(); it.hasNext();) {
                AssemblyEquipmentTable component = (AssemblyEquipmentTable) it.next();
                // Inside an assembly each component adds factor1 x factor2 x factor3 x part;
                // example: 1 x 2 x 1 at a depreciation of 5 adds 10.
                cost = cost.add(component.getFactor1().multiply(component.getFactor2()).multiply(component.getFactor3())
                    .multiply(part.apply(component.getEquipmentTable())));
            }
            // The assembly's sum is divided by its productivity, zero when that is zero; example:
            // 10 over productivity 4 gives 2.5, then the assembly link applies its own factor and
            // the item's rules.
            return EntitySupport.divide(cost, assembly.getProductivity());
        });
    }

    /** (per-unit cost of links at linkRate + of the assembly links at assemblyRate) x quantity. */
    private BigDecimal total(Set links, Function<BoqItemLink, BigDecimal> linkRate, Function<AssemblyTable, BigDecimal> assemblyRate) {
        // Both sums are per item unit and are added before the single multiply by quantity;
        // example: 3 + 2 per unit at quantity 10 gives 50.
        return unitCost(links, linkRate)
            .add(unitCost(boqItemAssemblySet, link -> assemblyRate.apply(((BoqItemAssemblyTable) link).getAssemblyTable())))
            .multiply(quantity);
    }

    /**
     * An empty set gives zero. Each link is priced against this item rather than its own
     * boqItemTable, so a clone that shares link objects still uses its own quantity and
     * productivity.
     */
    private BigDecimal unitCost(Set links, Function<BoqItemLink, BigDecimal> rate) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Iterator it = links.iterator(); it.hasNext();) {
            BoqItemLink link = (BoqItemLink) it.next();
            sum = sum.add(link.unitCost(this, rate.apply(link)));
        }
        return sum;
    }

    /** Display overrides of valueForField, e.g. a rate computed elsewhere; not stored. */
    public Map getRepresentationMap() {
        return representationMap;
    }

    public Object valueForField(String field) {
        // containsKey, not a null check, so a stored null is shown as null; a name outside FIELDS
        // with no override gives null.
        return representationMap.containsKey(field) ? representationMap.get(field) : EntitySupport.value(this, FIELDS, field);
    }

    public Object scaledValueForField(String field) {
        return EntitySupport.scaled(valueForField(field));
    }

    /** Copies one field (a FIELDS name other than the id) of source. */
    public void setFieldData(String field, BoqItemTable source) {
        // Skips only boqItemId; a name with no getter or no matching setter, such as rate and
        // totalCost, is silently left unchanged.
        if (!FIELDS[0].equals(field)) {
            EntitySupport.copy(this, source, field);
        }
    }

    /** Copies all data fields of source but the id and the links. */
    public void setData(BoqItemTable source) {
        // Starts at 1 to skip boqItemId; rate and totalCost are skipped by EntitySupport.copy for
        // lack of setters, and the link sets and representationMap are left as they are.
        for (int i = 1; i < FIELDS.length; i++) {
            EntitySupport.copy(this, source, FIELDS[i]);
        }
    }

    /** A copy with the id, the values and the same links in new sets. */
    public Object clone() {
        try {
            // super.clone copies every field by reference, so the sets and the map are replaced
            // below to keep later adds and removes on either item apart.
            BoqItemTable copy = (BoqItemTable) super.clone();
            copy.boqItemAssemblySet = new HashSet(boqItemAssemblySet);
            copy.boqItemMaterialSet = new HashSet(boqItemMaterialSet);
            copy.boqItemEquipmentSet = new HashSet(boqItemEquipmentSet);
            copy.boqItemLaborSet = new HashSet(boqItemLaborSet);
            copy.boqItemSubcontractorSet = new HashSet(boqItemSubcontractorSet);
            // The new sets still hold the same link objects, whose boqItemTable points at the
            // original item.
            copy.boqItemConsumableSet = new HashSet(boqItemConsumableSet);
            copy.representationMap = new HashMap(representationMap);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A clone that keeps the rate and total cost as they are now. */
    public Object copy() {
        BoqItemTable copy = (BoqItemTable) clone();
        // Computed from this item's links now; later changes to the shared links no longer change
        // what the copy shows for rate and totalCost through valueForField.
        copy.representationMap.put("rate", getRate());
        copy.representationMap.put("totalCost", getTotalCost());
        return copy;
    }

    /** A detached copy of the item, its links and copies of the linked resources. */
    public Object deepCopy() {
        BoqItemTable copy = (BoqItemTable) clone();
        // Called on the copy, not on this, so each new link's boqItemTable points at the copy.
        copy.boqItemAssemblySet = copy.deepCopy(boqItemAssemblySet);
        copy.boqItemMaterialSet = copy.deepCopy(boqItemMaterialSet);
        copy.boqItemEquipmentSet = copy.deepCopy(boqItemEquipmentSet);
        copy.boqItemLaborSet = copy.deepCopy(boqItemLaborSet);
        copy.boqItemSubcontractorSet = copy.deepCopy(boqItemSubcontractorSet);
        copy.boqItemConsumableSet = copy.deepCopy(boqItemConsumableSet);
        return copy;
    }

    private Set deepCopy(Set links) {
        Set copies = new HashSet();
        for (Iterator it = links.iterator(); it.hasNext();) {
            BoqItemLink link = (BoqItemLink) it.next();
            // clone(false) drops the item and resource references before they are replaced with
            // the copy and a fresh resource copy.
            BoqItemLink copy = (BoqItemLink) link.clone(false);
            copy.setBoqItemTable(this);
            // copyResource is read from the original link, since the clone's resource was just
            // cleared to null.
            copy.setResource(link.copyResource());
            copies.add(copy);
        }
        return copies;
    }

    public String toString() {
        return title;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavors.boqitemDataFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavors.boqitemDataFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }

    /**
     * The only writers of the rate and totalCost fields; their names differ from setRate and
     * setTotalCost, which is why EntitySupport.copy finds no setter for those properties.
     */
    public void setCalculatedRate(BigDecimal rate) { this.rate = rate; }
    public void setCalculatedTotalCost(BigDecimal totalCost) { this.totalCost = totalCost; }

    public Long getBoqItemId() { return boqItemId; }
    public void setBoqItemId(Long boqItemId) { this.boqItemId = boqItemId; }
    public Long getCode() { return code; }
    public void setCode(Long code) { this.code = code; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getCalculationType() { return calculationType; }
    public void setCalculationType(String calculationType) { this.calculationType = calculationType; }
    public BigDecimal getProductivity() { return productivity; }
    public void setProductivity(BigDecimal productivity) { this.productivity = productivity; }
    public BigDecimal getDuration() { return duration; }
    public void setDuration(BigDecimal duration) { this.duration = duration; }
    public BigDecimal getQuantity() { return quantity; }
    public void setQuantity(BigDecimal quantity) { this.quantity = quantity; }
    public String getGroupCode() { return groupCode; }
    public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
    public String getGekCode() { return gekCode; }
    public void setGekCode(String gekCode) { this.gekCode = gekCode; }
    public String getPublishedItemCode() { return publishedItemCode; }
    public void setPublishedItemCode(String publishedItemCode) { this.publishedItemCode = publishedItemCode; }
    public BigDecimal getPublishedRate() { return publishedRate; }
    public void setPublishedRate(BigDecimal publishedRate) { this.publishedRate = publishedRate; }
    public String getPublishedRevisionCode() { return publishedRevisionCode; }
    public void setPublishedRevisionCode(String publishedRevisionCode) { this.publishedRevisionCode = publishedRevisionCode; }
    public String getSurfaceType() { return surfaceType; }
    public void setSurfaceType(String surfaceType) { this.surfaceType = surfaceType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Timestamp getLastUpdate() { return lastUpdate; }
    public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
    public Set getBoqItemAssemblySet() { return boqItemAssemblySet; }
    public void setBoqItemAssemblySet(Set boqItemAssemblySet) { this.boqItemAssemblySet = boqItemAssemblySet; }
    public Set getBoqItemMaterialSet() { return boqItemMaterialSet; }
    public void setBoqItemMaterialSet(Set boqItemMaterialSet) { this.boqItemMaterialSet = boqItemMaterialSet; }
    public Set getBoqItemEquipmentSet() { return boqItemEquipmentSet; }
    public void setBoqItemEquipmentSet(Set boqItemEquipmentSet) { this.boqItemEquipmentSet = boqItemEquipmentSet; }
    public Set getBoqItemLaborSet() { return boqItemLaborSet; }
    public void setBoqItemLaborSet(Set boqItemLaborSet) { this.boqItemLaborSet = boqItemLaborSet; }
    public Set getBoqItemSubcontractorSet() { return boqItemSubcontractorSet; }
    public void setBoqItemSubcontractorSet(Set boqItemSubcontractorSet) { this.boqItemSubcontractorSet = boqItemSubcontractorSet; }
    public Set getBoqItemConsumableSet() { return boqItemConsumableSet; }
    public void setBoqItemConsumableSet(Set boqItemConsumableSet) { this.boqItemConsumableSet = boqItemConsumableSet; }
}
