/*
 * Declares the clipboard and drag-and-drop flavors for entity rows, a pair for each entity: one
 * for a single row and one for a group of rows. Each flavor is built with DataFlavor(Class,
 * String). That constructor gives the Java serialized-object MIME type, with the class as the
 * representation class. So the flavors differ only by class, and any value transferred under them
 * must be serializable. The string is only the human-presentable name. A receiver matches an
 * offered flavor against these fields with equals, which compares the MIME type and the
 * representation class.
 */
package galdavex.common;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.AssemblyTableList;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.ConsumableTableList;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.EquipmentTableList;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GekCodeTableList;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.GroupCodeTableList;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.MaterialTableList;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.ProjectInfoTableList;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SubcontractorTableList;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.BoqItemTableList;
import galdavex.common.db.project.ExpenseTable;
import galdavex.common.db.project.ExpenseTableList;
import galdavex.common.db.project.SalaryTable;
import galdavex.common.db.project.SalaryTableList;
import java.awt.datatransfer.DataFlavor;

/** Clipboard flavors of the entities and of their *TableList holders (labor and supplier lists have no holder class: arrays). */
public class DataFlavors {
  /**
   * This is the single-row flavor, paired with the list flavor on the next line, which carries an
   * AssemblyTableList holder. A receiver that accepts both must check which flavor it got before
   * casting the transfer data.
   */
  public static DataFlavor assemblyDataFlavor = new DataFlavor(AssemblyTable.class, "Assembly");
  public static DataFlavor assemblyListDataFlavor = new DataFlavor(AssemblyTableList.class, "Assembly list");
  public static DataFlavor boqitemDataFlavor = new DataFlavor(BoqItemTable.class, "BOQ item");
  public static DataFlavor boqitemListDataFlavor = new DataFlavor(BoqItemTableList.class, "BOQ item list");
  public static DataFlavor consumableDataFlavor = new DataFlavor(ConsumableTable.class, "Consumable");
  public static DataFlavor consumableListDataFlavor = new DataFlavor(ConsumableTableList.class, "Consumable list");
  public static DataFlavor equipmentDataFlavor = new DataFlavor(EquipmentTable.class, "Equipment");
  public static DataFlavor equipmentListDataFlavor = new DataFlavor(EquipmentTableList.class, "Equipment list");
  public static DataFlavor expenseDataFlavor = new DataFlavor(ExpenseTable.class, "Expense");
  public static DataFlavor expenseListDataFlavor = new DataFlavor(ExpenseTableList.class, "Expense list");
  public static DataFlavor gekCodeDataFlavor = new DataFlavor(GekCodeTable.class, "GEK code");
  public static DataFlavor gekCodeListDataFlavor = new DataFlavor(GekCodeTableList.class, "GEK code list");
  public static DataFlavor groupCodeDataFlavor = new DataFlavor(GroupCodeTable.class, "Group code");
  public static DataFlavor groupCodeListDataFlavor = new DataFlavor(GroupCodeTableList.class, "Group code list");
  public static DataFlavor laborDataFlavor = new DataFlavor(LaborTable.class, "Labor");
  /**
   * The representation class is the array LaborTable[], so the transferred value is a plain array
   * of rows, not a holder object.
   */
  public static DataFlavor laborListDataFlavor = new DataFlavor(LaborTable[].class, "Labor list");
  public static DataFlavor materialDataFlavor = new DataFlavor(MaterialTable.class, "Material");
  public static DataFlavor materialListDataFlavor = new DataFlavor(MaterialTableList.class, "Material list");
  /**
   * It is presented as "Project" although it carries ProjectInfoTable rows; only the class, not
   * this name, decides whether flavors match.
   */
  public static DataFlavor projectInfoDataFlavor = new DataFlavor(ProjectInfoTable.class, "Project");
  public static DataFlavor projectInfoListDataFlavor = new DataFlavor(ProjectInfoTableList.class, "Project list");
  public static DataFlavor salaryDataFlavor = new DataFlavor(SalaryTable.class, "Salary");
  public static DataFlavor salaryListDataFlavor = new DataFlavor(SalaryTableList.class, "Salary list");
  public static DataFlavor subcontractorDataFlavor = new DataFlavor(SubcontractorTable.class, "Subcontractor");
  public static DataFlavor subcontractorListDataFlavor = new DataFlavor(SubcontractorTableList.class, "Subcontractor list");
  public static DataFlavor supplierDataFlavor = new DataFlavor(SupplierTable.class, "Supplier");
  /**
   * Like the labor list, this is an array, SupplierTable[]; every row in it must be serializable
   * for the serialized-object flavor to carry it.
   */
  public static DataFlavor supplierListDataFlavor = new DataFlavor(SupplierTable[].class, "Supplier list");
}
