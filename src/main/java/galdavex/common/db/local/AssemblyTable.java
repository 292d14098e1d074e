package galdavex.common.db.local;

import galdavex.common.DataFlavors;
import galdavex.common.util.DBFieldFormatUtil;
import java.awt.datatransfer.DataFlavor;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.Session;

/**
 * An assembly of the catalogue (materials, equipment, labour, subcontractors and consumables per unit of the
 * assembly), or its copy in a project database (databaseId/databaseCreationDate name the local source row).
 * Its rates are the sums of the components' final rates; getRepresentationMap() can override them for display.
 */
public class AssemblyTable extends ClipboardItem {

  /** Property names in the order of AssemblyPanel.columnHeaders (and of the Excel sheet, FIELDS[1..length-2]). */
  public static String[] FIELDS = { "assemblyId", "title", "unit", "rate", "productivity", "groupCode", "gekCode",
      "project", "editorId", "notes", "description", "lastUpdate" };

  private Long assemblyId;
  private Long databaseId;
  private Long databaseCreationDate;
  private String title;
  private String unit;
  private BigDecimal rate;
  private BigDecimal productivity;
  private String groupCode;
  private String gekCode;
  private String project;
  private String editorId;
  private String notes;
  private String description;
  private Timestamp lastUpdate;
  private Set assemblyMaterialSet = new HashSet();
  private Set assemblyEquipmentSet = new HashSet();
  private Set assemblyLaborSet = new HashSet();
  private Set assemblySubcontractorSet = new HashSet();
  private Set assemblyConsumableSet = new HashSet();
  private Set boqItemAssemblySet = new HashSet();
  private Map representationMap = new HashMap();

  public Long getAssemblyId() { return assemblyId; }
  public void setAssemblyId(Long assemblyId) { this.assemblyId = assemblyId; }
  public Long getDatabaseId() { return databaseId; }
  public void setDatabaseId(Long databaseId) { this.databaseId = databaseId; }
  public Long getDatabaseCreationDate() { return databaseCreationDate; }
  public void setDatabaseCreationDate(Long databaseCreationDate) { this.databaseCreationDate = databaseCreationDate; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getUnit() { return unit; }
  public void setUnit(String unit) { this.unit = unit; }
  public BigDecimal getProductivity() { return productivity; }
  public void setProductivity(BigDecimal productivity) { this.productivity = productivity; }
  public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
  public void setGekCode(String gekCode) { this.gekCode = gekCode; }
  public void setProject(String project) { this.project = project; }
  public String getEditorId() { return editorId; }
  public void setEditorId(String editorId) { this.editorId = editorId; }
  public String getNotes() { return notes; }
  public void setNotes(String notes) { this.notes = notes; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public Timestamp getLastUpdate() { return lastUpdate; }
  public void setLastUpdate(Timestamp lastUpdate) { this.lastUpdate = lastUpdate; }
  public Set getAssemblyMaterialSet() { return assemblyMaterialSet; }
  public void setAssemblyMaterialSet(Set assemblyMaterialSet) { this.assemblyMaterialSet = assemblyMaterialSet; }
  public Set getAssemblyEquipmentSet() { return assemblyEquipmentSet; }
  public void setAssemblyEquipmentSet(Set assemblyEquipmentSet) { this.assemblyEquipmentSet = assemblyEquipmentSet; }
  public Set getAssemblyLaborSet() { return assemblyLaborSet; }
  public void setAssemblyLaborSet(Set assemblyLaborSet) { this.assemblyLaborSet = assemblyLaborSet; }
  public Set getAssemblySubcontractorSet() { return assemblySubcontractorSet; }
  public void setAssemblySubcontractorSet(Set assemblySubcontractorSet) { this.assemblySubcontractorSet = assemblySubcontractorSet; }
  public Set getAssemblyConsumableSet() { return assemblyConsumableSet; }
  public void setAssemblyConsumableSet(Set assemblyConsumableSet) { this.assemblyConsumableSet = assemblyConsumableSet; }
  public Set getBoqItemAssemblySet() { return boqItemAssemblySet; }
  public void setBoqItemAssemblySet(Set boqItemAssemblySet) { this.boqItemAssemblySet = boqItemAssemblySet; }

  /** Display overrides by property name (never null, not persisted); copy() fills in the rates. */
  public Map getRepresentationMap() { return representationMap; }

  /** The override of the representation map, or else the sum of the final rates of the given components. */
  private BigDecimal sum(String key, Set components) {
    if (representationMap.get(key) != null) return (BigDecimal) representationMap.get(key);
    BigDecimal sum = BigDecimal.ZERO;
    for (Iterator i = components.iterator(); i.hasNext();) {
      Object c = i.next();
      sum = sum.add(c instanceof AssemblyMaterialTable m ? m.getFinalRate()
          : c instanceof AssemblyEquipmentTable e ? e.getFinalRate()
          : c instanceof AssemblyLaborTable l ? l.getFinalRate()
          : c instanceof AssemblySubcontractorTable s ? s.getFinalRate()
          : ((AssemblyConsumableTable) c).getFinalRate());
    }
    return sum;
  }

  public BigDecimal getAssemblyMaterialRate() { return sum("assemblyMaterialRate", assemblyMaterialSet); }
  public BigDecimal getAssemblyEquipmentRate() { return sum("assemblyEquipmentRate", assemblyEquipmentSet); }
  public BigDecimal getAssemblyLaborRate() { return sum("assemblyLaborRate", assemblyLaborSet); }
  public BigDecimal getAssemblySubcontractorRate() { return sum("assemblySubcontractorRate", assemblySubcontractorSet); }
  public BigDecimal getAssemblyConsumableRate() { return sum("assemblyConsumableRate", assemblyConsumableSet); }

  /**
   * The rate per unit of the assembly, the total of the five component rates. The editors change the components
   * only, so a stored value (setRate: Excel import, loading) is not used; the column is written from this getter.
   */
  public BigDecimal getRate() {
    if (representationMap.get("rate") != null) return (BigDecimal) representationMap.get("rate");
    return getAssemblyMaterialRate().add(getAssemblyEquipmentRate()).add(getAssemblyLaborRate())
        .add(getAssemblySubcontractorRate()).add(getAssemblyConsumableRate());
  }

  public void setRate(BigDecimal rate) { this.rate = rate; }

  /** The value of a FIELDS property (a representation map entry first); null for any other name. */
  public Object valueForField(String field) {
    if (representationMap.containsKey(field)) return representationMap.get(field);
    return switch (field) {
      case "assemblyId" -> assemblyId;
      case "title" -> title;
      case "unit" -> unit;
      case "rate" -> getRate();
      case "productivity" -> productivity;
      case "groupCode" -> groupCode;
      case "gekCode" -> gekCode;
      case "project" -> project;
      case "editorId" -> editorId;
      case "notes" -> notes;
      case "description" -> description;
      case "lastUpdate" -> lastUpdate;
      default -> null;
    };
  }

  /** valueForField with a BigDecimal set to the display scale. */
  public Object scaledValueForField(String field) {
    return DBFieldFormatUtil.scaleObject(valueForField(field));
  }

  /** Copies one FIELDS property (not the id; the rate is computed) from source. */
  public void setFieldData(String field, AssemblyTable source) {
    switch (field) {
      case "title" -> title = source.title;
      case "unit" -> unit = source.unit;
      case "productivity" -> productivity = source.productivity;
      case "groupCode" -> groupCode = source.groupCode;
      case "gekCode" -> gekCode = source.gekCode;
      case "project" -> project = source.project;
      case "editorId" -> editorId = source.editorId;
      case "notes" -> notes = source.notes;
      case "description" -> description = source.description;
      case "lastUpdate" -> lastUpdate = source.lastUpdate;
      default -> { }
    }
  }

  /** Copies the data fields, but not the id, the source stamp or the sets. */
  public void setData(AssemblyTable source) {
    for (int i = 1; i < FIELDS.length; i++) setFieldData(FIELDS[i], source);
  }

  /** A plain copy with the id and source stamp, empty sets and no overrides (to be saved as a new row or shown). */
  public Object clone() {
    AssemblyTable copy = new AssemblyTable();
    copy.setData(this);
    copy.assemblyId = assemblyId;
    copy.databaseId = databaseId;
    copy.databaseCreationDate = databaseCreationDate;
    copy.rate = rate;
    return copy;
  }

  /** clone() holding the current rates in its representation map, for display after the session is closed. */
  public Object copy() {
    AssemblyTable copy = (AssemblyTable) clone();
    copy.representationMap.put("rate", getRate());
    copy.representationMap.put("assemblyMaterialRate", getAssemblyMaterialRate());
    copy.representationMap.put("assemblyEquipmentRate", getAssemblyEquipmentRate());
    copy.representationMap.put("assemblyLaborRate", getAssemblyLaborRate());
    copy.representationMap.put("assemblySubcontractorRate", getAssemblySubcontractorRate());
    copy.representationMap.put("assemblyConsumableRate", getAssemblyConsumableRate());
    return copy;
  }

  /** clone() with copies of the components and of their resources (the material with its supplier): a detached graph. */
  public Object deepCopy() {
    AssemblyTable copy = (AssemblyTable) clone();
    for (Iterator i = assemblyMaterialSet.iterator(); i.hasNext();) {
      AssemblyMaterialTable c = (AssemblyMaterialTable) ((AssemblyMaterialTable) i.next()).clone();
      c.setMaterialTable(c.getMaterialTable().copyWithSupplier());
      c.setAssemblyTable(copy);
      copy.assemblyMaterialSet.add(c);
    }
    for (Iterator i = assemblyEquipmentSet.iterator(); i.hasNext();) {
      AssemblyEquipmentTable c = (AssemblyEquipmentTable) ((AssemblyEquipmentTable) i.next()).clone();
      c.setEquipmentTable((EquipmentTable) c.getEquipmentTable().clone());
      c.setAssemblyTable(copy);
      copy.assemblyEquipmentSet.add(c);
    }
    for (Iterator i = assemblyLaborSet.iterator(); i.hasNext();) {
      AssemblyLaborTable c = (AssemblyLaborTable) ((AssemblyLaborTable) i.next()).clone();
      c.setLaborTable((LaborTable) c.getLaborTable().clone());
      c.setAssemblyTable(copy);
      copy.assemblyLaborSet.add(c);
    }
    for (Iterator i = assemblySubcontractorSet.iterator(); i.hasNext();) {
      AssemblySubcontractorTable c = (AssemblySubcontractorTable) ((AssemblySubcontractorTable) i.next()).clone();
      c.setSubcontractorTable((SubcontractorTable) c.getSubcontractorTable().clone());
      c.setAssemblyTable(copy);
      copy.assemblySubcontractorSet.add(c);
    }
    for (Iterator i = assemblyConsumableSet.iterator(); i.hasNext();) {
      AssemblyConsumableTable c = (AssemblyConsumableTable) ((AssemblyConsumableTable) i.next()).clone();
      c.setConsumableTable((ConsumableTable) c.getConsumableTable().clone());
      c.setAssemblyTable(copy);
      copy.assemblyConsumableSet.add(c);
    }
    return copy;
  }

  /** This database's copy of a resource by its source row (local id and creation stamp of the local database), or null. */
  private static Object findCopy(Session session, String entity, Long databaseId, Long creationDate) {
    List found = session.createQuery("from " + entity + " where databaseId = :id and databaseCreationDate = :created")
        .setParameter("id", databaseId).setParameter("created", creationDate).list();
    return found.isEmpty() ? null : found.get(0);
  }

  /**
   * Gives the saved assembly target (persistent in session, or detached with its new id) the components of source:
   * each resource is found in this database by its source row or saved as a new copy, each component saved as a
   * new row and linked on both sides. A resource without a source stamp is a row of the local database that target
   * was copied from (target's stamp).
   */
  public static void deepPersist(Session session, AssemblyTable target, AssemblyTable source) {
    AssemblyTable assembly = (AssemblyTable) session.load(AssemblyTable.class, target.getAssemblyId());
    Long created = target.getDatabaseCreationDate();
    for (Iterator i = source.getAssemblyMaterialSet().iterator(); i.hasNext();) {
      AssemblyMaterialTable component = (AssemblyMaterialTable) i.next();
      MaterialTable resource = component.getMaterialTable();
      boolean local = resource.getDatabaseCreationDate() == null;
      Long id = local ? resource.getMaterialId() : resource.getDatabaseId();
      Long date = local ? created : resource.getDatabaseCreationDate();
      MaterialTable copy = (MaterialTable) findCopy(session, "MaterialTable", id, date);
      if (copy == null) {
        copy = (MaterialTable) resource.clone();
        copy.setDatabaseId(id);
        copy.setDatabaseCreationDate(date);
        SupplierTable supplier = resource.getSupplierTable();
        if (supplier != null) {
          boolean localSupplier = supplier.getDatabaseCreationDate() == null;
          Long supplierId = localSupplier ? supplier.getSupplierId() : supplier.getDatabaseId();
          Long supplierDate = localSupplier ? created : supplier.getDatabaseCreationDate();
          SupplierTable supplierCopy = (SupplierTable) findCopy(session, "SupplierTable", supplierId, supplierDate);
          if (supplierCopy == null) {
            supplierCopy = (SupplierTable) supplier.clone();
            supplierCopy.setDatabaseId(supplierId);
            supplierCopy.setDatabaseCreationDate(supplierDate);
            session.save(supplierCopy);
          }
          copy.setSupplierTable(supplierCopy);
          supplierCopy.getMaterialSet().add(copy);
        }
        session.save(copy);
      }
      AssemblyMaterialTable link = (AssemblyMaterialTable) component.clone(false);
      link.setMaterialTable(copy);
      link.setAssemblyTable(assembly);
      session.save(link);
      copy.getAssemblyMaterialSet().add(link);
      assembly.getAssemblyMaterialSet().add(link);
    }
    for (Iterator i = source.getAssemblyEquipmentSet().iterator(); i.hasNext();) {
      AssemblyEquipmentTable component = (AssemblyEquipmentTable) i.next();
      EquipmentTable resource = component.getEquipmentTable();
      boolean local = resource.getDatabaseCreationDate() == null;
      Long id = local ? resource.getEquipmentId() : resource.getDatabaseId();
      Long date = local ? created : resource.getDatabaseCreationDate();
      EquipmentTable copy = (EquipmentTable) findCopy(session, "EquipmentTable", id, date);
      if (copy == null) {
        copy = (EquipmentTable) resource.clone();
        copy.setDatabaseId(id);
        copy.setDatabaseCreationDate(date);
        session.save(copy);
      }
      AssemblyEquipmentTable link = (AssemblyEquipmentTable) component.clone(false);
      link.setEquipmentTable(copy);
      link.setAssemblyTable(assembly);
      session.save(link);
      copy.getAssemblyEquipmentSet().add(link);
      assembly.getAssemblyEquipmentSet().add(link);
    }
    for (Iterator i = source.getAssemblyLaborSet().iterator(); i.hasNext();) {
      AssemblyLaborTable component = (AssemblyLaborTable) i.next();
      LaborTable resource = component.getLaborTable();
      boolean local = resource.getDatabaseCreationDate() == null;
      Long id = local ? resource.getLaborId() : resource.getDatabaseId();
      Long date = local ? created : resource.getDatabaseCreationDate();
      LaborTable copy = (LaborTable) findCopy(session, "LaborTable", id, date);
      if (copy == null) {
        copy = (LaborTable) resource.clone();
        copy.setDatabaseId(id);
        copy.setDatabaseCreationDate(date);
        session.save(copy);
      }
      AssemblyLaborTable link = (AssemblyLaborTable) component.clone(false);
      link.setLaborTable(copy);
      link.setAssemblyTable(assembly);
      session.save(link);
      copy.getAssemblyLaborSet().add(link);
      assembly.getAssemblyLaborSet().add(link);
    }
    for (Iterator i = source.getAssemblySubcontractorSet().iterator(); i.hasNext();) {
      AssemblySubcontractorTable component = (AssemblySubcontractorTable) i.next();
      SubcontractorTable resource = component.getSubcontractorTable();
      boolean local = resource.getDatabaseCreationDate() == null;
      Long id = local ? resource.getSubcontractorId() : resource.getDatabaseId();
      Long date = local ? created : resource.getDatabaseCreationDate();
      SubcontractorTable copy = (SubcontractorTable) findCopy(session, "SubcontractorTable", id, date);
      if (copy == null) {
        copy = (SubcontractorTable) resource.clone();
        copy.setDatabaseId(id);
        copy.setDatabaseCreationDate(date);
        session.save(copy);
      }
      AssemblySubcontractorTable link = (AssemblySubcontractorTable) component.clone(false);
      link.setSubcontractorTable(copy);
      link.setAssemblyTable(assembly);
      session.save(link);
      copy.getAssemblySubcontractorSet().add(link);
      assembly.getAssemblySubcontractorSet().add(link);
    }
    for (Iterator i = source.getAssemblyConsumableSet().iterator(); i.hasNext();) {
      AssemblyConsumableTable component = (AssemblyConsumableTable) i.next();
      ConsumableTable resource = component.getConsumableTable();
      boolean local = resource.getDatabaseCreationDate() == null;
      Long id = local ? resource.getConsumableId() : resource.getDatabaseId();
      Long date = local ? created : resource.getDatabaseCreationDate();
      ConsumableTable copy = (ConsumableTable) findCopy(session, "ConsumableTable", id, date);
      if (copy == null) {
        copy = (ConsumableTable) resource.clone();
        copy.setDatabaseId(id);
        copy.setDatabaseCreationDate(date);
        session.save(copy);
      }
      AssemblyConsumableTable link = (AssemblyConsumableTable) component.clone(false);
      link.setConsumableTable(copy);
      link.setAssemblyTable(assembly);
      session.save(link);
      copy.getAssemblyConsumableSet().add(link);
      assembly.getAssemblyConsumableSet().add(link);
    }
  }

  /** Deletes the components of the assembly (not the resources), taking them out of the resources' sets. */
  private static void removeComponents(Session session, AssemblyTable assembly) {
    for (Iterator i = assembly.getAssemblyMaterialSet().iterator(); i.hasNext();) {
      AssemblyMaterialTable c = (AssemblyMaterialTable) i.next();
      c.getMaterialTable().getAssemblyMaterialSet().remove(c);
      session.delete(c);
    }
    for (Iterator i = assembly.getAssemblyEquipmentSet().iterator(); i.hasNext();) {
      AssemblyEquipmentTable c = (AssemblyEquipmentTable) i.next();
      c.getEquipmentTable().getAssemblyEquipmentSet().remove(c);
      session.delete(c);
    }
    for (Iterator i = assembly.getAssemblyLaborSet().iterator(); i.hasNext();) {
      AssemblyLaborTable c = (AssemblyLaborTable) i.next();
      c.getLaborTable().getAssemblyLaborSet().remove(c);
      session.delete(c);
    }
    for (Iterator i = assembly.getAssemblySubcontractorSet().iterator(); i.hasNext();) {
      AssemblySubcontractorTable c = (AssemblySubcontractorTable) i.next();
      c.getSubcontractorTable().getAssemblySubcontractorSet().remove(c);
      session.delete(c);
    }
    for (Iterator i = assembly.getAssemblyConsumableSet().iterator(); i.hasNext();) {
      AssemblyConsumableTable c = (AssemblyConsumableTable) i.next();
      c.getConsumableTable().getAssemblyConsumableSet().remove(c);
      session.delete(c);
    }
    assembly.getAssemblyMaterialSet().clear();
    assembly.getAssemblyEquipmentSet().clear();
    assembly.getAssemblyLaborSet().clear();
    assembly.getAssemblySubcontractorSet().clear();
    assembly.getAssemblyConsumableSet().clear();
  }

  /**
   * Deletes the components of an assembly no BOQ item uses any more; the callers then delete the assembly itself
   * (BoqItemPanel) or keep it. An assembly still in use is left as it is.
   */
  public static void deepRemove(Session session, AssemblyTable assembly) {
    if (assembly.getBoqItemAssemblySet().isEmpty()) removeComponents(session, assembly);
  }

  /** Replaces the components of the project assembly target by those of the local assembly source. */
  public static void deepReplace(Session session, AssemblyTable target, AssemblyTable source) {
    removeComponents(session, target);
    deepPersist(session, target, source);
  }

  DataFlavor flavor() { return DataFlavors.assemblyDataFlavor; }

  public String toString() { return title; }
}
