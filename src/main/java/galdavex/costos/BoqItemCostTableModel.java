/*
 * Builds a flat Swing table model that puts each item row of a BoqItemPanel beside its assembly,
 * equipment, subcontractor, labor, material and consumable cost lines, which it loads through
 * Hibernate. The constructor first gathers column keys from the panel's editor header and from
 * each detail panel's visible columns, and joins them into one header vector. loadRows then opens
 * a transaction, loads each item by the source id in its first cell, and calls one builder per
 * resource kind to get that item's lines. Each output row repeats the item's cells, adds a kind
 * marker and fills only its own section, with nulls in all the others. The static createTableModel
 * is the only non-private entry point.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class BoqItemCostTableModel
   extends DefaultTableModel
{
   /**
    * Holds the model that createTableModel hands out. It is a separate DefaultTableModel built
    * from rows and allColumnNames, not this instance.
    */
   private TableModel tableModel = null;
   /**
    * Supplies the editor whose header defines the item columns, the detail panels whose visible
    * columns and sort settings shape each section, and the database utility that gives the
    * Hibernate session.
    */
   private BoqItemPanel context = null;
   /**
    * Header keys for the item's own cells: two fixed keys, one key per kept editor column, then
    * one closing key. Its size must equal the length of each vector buildBoqItemRow returns, or
    * the cells of a row drift out from under their headers.
    */
   private Vector leadingColumns = null;
   /**
    * Each section vector holds one leading key for the rate label cell, then one key per visible
    * column of the matching detail panel. Its size is also the number of null cells used to pad
    * that section in rows of other kinds.
    */
   private Vector materialFields = null;
   private Vector equipmentFields = null;
   private Vector assemblyFields = null;
   private Vector laborFields = null;
   private Vector consumableFields = null;
   private Vector subcontractorFields = null;
   /**
    * Full header in a fixed order: leading item keys, the marker column, then assembly, equipment,
    * subcontractor, labor, material and consumable sections. loadRows lays out its cells in this
    * same order.
    */
   private Vector allColumnNames = null;
   /**
    * Output rows, each a Vector as wide as allColumnNames. The vector is passed directly to the
    * DefaultTableModel constructor.
    */
   private Vector rows = null;
   /**
    * Column keys, query fragments and marker values used throughout the class, looked up by index.
    * The array is filled once at class load through toXorChars and xorDecode, and the highest
    * index read below is 59.
    */
   private static final String[] encodedStrings = 
   {
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars("")), 
	   xorDecode(toXorChars(""))
   };

   /**
    * The field vectors must exist before buildAllColumnNames joins them, and before loadRows pads
    * each row using their sizes. tableModel is created last so that it receives the finished rows
    * and header.
    */
   private BoqItemCostTableModel(final BoqItemPanel context)
   {
      this.context = context;
      buildAssemblyFields();
      buildEquipmentFields();
      buildSubcontractorFields();
      buildLaborFields();
      buildMaterialFields();
      buildConsumableFields();
      buildLeadingColumns();
      buildAllColumnNames();
      loadRows();
      tableModel = new DefaultTableModel(rows, allColumnNames);
   }

   /**
    * Creates a fresh editor from the panel only to read its header, then walks the column model's
    * columns in order. Two header values, translated from strings 3 and 8, are skipped by the same
    * test buildBoqItemRow uses, which keeps keys and cells aligned. Example: five editor columns
    * with one skipped give 2 + 4 + 1 = 7 keys.
    */
   private void buildLeadingColumns()
   {
	   // Config3.flag is read once per call. When it is nonzero, the loop below stops after its
	   // first kept column; when it is zero, every kept column gets a key.
	   int r = Config3.flag;	      JTableHeader header = context.createEditor().getTableHeader();
      Enumeration enumColumns = header.getColumnModel().getColumns();
      TableColumn tableColumn;
      int columnPos = -1;

      leadingColumns = new Vector();
      leadingColumns.add(encodedStrings[16]);
      leadingColumns.add(encodedStrings[15]);

      while (enumColumns.hasMoreElements())
      {
         tableColumn = (TableColumn) enumColumns.nextElement();
         columnPos++;

         if (tableColumn.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[3])) ||
             tableColumn.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[8])))
         {
            continue;
         }
         // The key is string 13 followed by the column's identifier, not its translated header
         // text. buildBoqItemRow looks up values by the same identifier.
         leadingColumns.add(encodedStrings[13] + tableColumn.getIdentifier().toString());
         if (r != 0) {
    			break;
    		}
      } //end while
      // The closing key heads the description cell that buildBoqItemRow appends last.
      leadingColumns.add(encodedStrings[14]);
   }

   /**
    * Reads the assembly panel's visible columns, lowercases each one and prefixes it with string
    * 11, after a leading key at index 12. Example: three visible columns give a four-key section,
    * matching the label cell plus three field cells that buildAssemblyRows puts in each row.
    */
   private void buildAssemblyFields()
   {
	   // This list must be the same one buildAssemblyRows later reads from visibleColumns(), so
	   // that header and row widths agree.
	   int r = Config3.flag;	      String[] assemblyDBFields = context.getDetailPanel().getAssemblyPanel().visibleColumns();

      assemblyFields = new Vector();
      assemblyFields.add(encodedStrings[12]);

      for (int x = 0; x < assemblyDBFields.length; x++)
      {
         assemblyFields.add(encodedStrings[11] + assemblyDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }

   /**
    * Same pattern as the assembly section, using strings 9 and 10. The column list comes from
    * getVisibleColumnNames, the same getter buildMaterialRows uses.
    */
   private void buildMaterialFields()
   {
	   int r = Config3.flag;	      String[] materialDBFields = context.getDetailPanel().getMaterialsPanel().getVisibleColumnNames();

      materialFields = new Vector();
      materialFields.add(encodedStrings[9]);

      for (int x = 0; x < materialDBFields.length; x++)
      {
         materialFields.add(encodedStrings[10] + materialDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }

   /**
    * Same pattern, using strings 1 and 2 and the equipment panel's visibleColumnNames, which
    * buildEquipmentRows also reads.
    */
   private void buildEquipmentFields()
   {
	   int r = Config3.flag;	      String[] equipmentDBFields = context.getDetailPanel().getEquipmentPanel().visibleColumnNames();

      equipmentFields = new Vector();
      equipmentFields.add(encodedStrings[1]);

      for (int x = 0; x < equipmentDBFields.length; x++)
      {
         equipmentFields.add(encodedStrings[2] + equipmentDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }
   
   /**
    * Same pattern, using strings 57 and 56 and the subcontractor panel's getVisibleColumns, which
    * buildSubcontractorRows also reads.
    */
   private void buildSubcontractorFields()
   {
	   int r = Config3.flag;	      String[] subcontractorDBFields = context.getDetailPanel().getSubcontractorPanel().getVisibleColumns();

      subcontractorFields = new Vector();
      subcontractorFields.add(encodedStrings[57]);

      for (int x = 0; x < subcontractorDBFields.length; x++)
      {
         subcontractorFields.add(encodedStrings[56] + subcontractorDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }

   /**
    * Same pattern, using strings 37 and 36 and the labor panel's getVisibleColumnKeys, which
    * buildLaborRows also reads.
    */
   private void buildLaborFields()
   {
	   int r = Config3.flag;	      String[] laborDBFields = context.getDetailPanel().getLaborPanel().getVisibleColumnKeys();

      laborFields = new Vector();
      laborFields.add(encodedStrings[37]);

      for (int x = 0; x < laborDBFields.length; x++)
      {
    	  laborFields.add(encodedStrings[36] + laborDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }

   /**
    * Same pattern, using strings 59 and 58 and the consumable panel's getVisibleColumns, which
    * buildConsumableRows also reads.
    */
   private void buildConsumableFields()
   {
	   int r = Config3.flag;	      String[] consumableDBFields = context.getDetailPanel().getConsumablePanel().getVisibleColumns();

      consumableFields = new Vector();
      consumableFields.add(encodedStrings[59]);

      for (int x = 0; x < consumableDBFields.length; x++)
      {
         consumableFields.add(encodedStrings[58] + consumableDBFields[x].toLowerCase());
         if (r != 0) {
    			break;
    		}
      }
   }

   /**
    * Sets the section order for the whole model. loadRows inserts each kind's cells and null
    * padding in exactly this sequence.
    */
   private void buildAllColumnNames()
   {
      allColumnNames = new Vector();
      allColumnNames.addAll(leadingColumns);
      // String 0 heads the single marker column between the item cells and the sections. Each row
      // puts its kind marker there, or null for an item with no lines.
      allColumnNames.add(encodedStrings[0]);
      allColumnNames.addAll(assemblyFields);
      allColumnNames.addAll(equipmentFields);
      allColumnNames.addAll(subcontractorFields);
      allColumnNames.addAll(laborFields);
      allColumnNames.addAll(materialFields);
      allColumnNames.addAll(consumableFields);
   }

   /**
    * Produces the item's cells in leadingColumns order: id, title, one value per kept editor
    * column, then description. It builds its own editor, so it relies on that editor having the
    * same columns as when buildLeadingColumns ran.
    */
   private Vector buildBoqItemRow(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector boqItemRow = new Vector();
      JTableHeader header = context.createEditor().getTableHeader();
      Enumeration enumColumns = header.getColumnModel().getColumns();
      TableColumn tableColumn;
      Object value;
      int columnPos = -1;

      // These two cells fill the two fixed keys at the front of leadingColumns.
      boqItemRow.add(boqItemTable.getBoqItemId());
      boqItemRow.add(boqItemTable.getTitle());

      while (enumColumns.hasMoreElements())
      {
         tableColumn = (TableColumn) enumColumns.nextElement();
         columnPos++;

         // This must skip exactly the columns buildLeadingColumns skipped; otherwise every later
         // cell shifts one header to the side.
         if (tableColumn.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[3])) ||
             tableColumn.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[8])))
         {
            continue;
         }

         // The value is looked up by the column identifier. The rules below may blank it or
         // translate it.
         value = boqItemTable.scaledValueForField(tableColumn.getIdentifier().toString());
         // only the first matching column rule changes the value
         columnValue:
         {
            // The column with identifier string 7 is blanked when the item uses the productivity
            // method, and string 5 is blanked under the total units method. With a zero flag, the
            // first rule that applies ends the block, so a blanked cell is never passed on to
            // translation.
            if (tableColumn.getIdentifier().equals(encodedStrings[7]) && boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
            {
               value = "";
               if (r == 0) {
       			break columnValue;
       		}
            }
            if (tableColumn.getIdentifier().equals(encodedStrings[5])
                && boqItemTable.getCalculationType().equals(BoqItemTable.s_TOTAL_UNITS_METHOD))
            {
               value = "";
               if (r == 0) {
       			break columnValue;
       		}
            }
            // Columns 6 and 4 show their stored value through ResourceStrings2.translate. A null
            // value stays null rather than being translated.
            if (tableColumn.getIdentifier().equals(encodedStrings[6]) && value != null)
            {
               value = ResourceStrings2.translate(value.toString());
               if (r == 0) {
       			break columnValue;
       		}
            }
            if (tableColumn.getIdentifier().equals(encodedStrings[4]) && value != null)
            {
               value = ResourceStrings2.translate(value.toString());
            }
         }
         // With a nonzero flag the walk ends after the first kept column, the same point where
         // buildLeadingColumns stops.
         boqItemRow.add(value);
         if (r != 0) {
 			break;
 		}
      } //end while
      // Added after the loop so it lines up with the closing key of leadingColumns.
      boqItemRow.add(boqItemTable.getDescription());

      return boqItemRow;
   }

   /**
    * Fetches the item's assembly lines, sorted like the assembly panel, and turns each into a row.
    * The row starts with a label cell (translated string 19, string 24, then the item's formatted
    * assembly rate), followed by one cell per visible field. Each row is therefore one cell longer
    * than the field list, which matches assemblyFields.
    */
   private Vector buildAssemblyRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector assemblyRows = new Vector();
      Iterator assemblyIter;
      BoqItemAssemblyTable boqItemAssemblyTable;
      Vector assemblyRow;
      String[] assemblyDBFields = context.getDetailPanel().getAssemblyPanel().visibleColumns();
      // currColIndex indexes assemblyDBFields, so the panel's sorted column must be a valid
      // position in its visible columns; otherwise the array access throws
      // ArrayIndexOutOfBoundsException before any query runs.
      int currColIndex = context.getDetailPanel().getAssemblyPanel().getSortedColumn();
      String dir = context.getDetailPanel().getAssemblyPanel().isReversed() ? encodedStrings[21] :
         encodedStrings[26];
      // The query text is the item id and the sort field name joined between fixed fragments,
      // followed by the direction string chosen above.
      String query = encodedStrings[22] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         assemblyDBFields[currColIndex] + " " +
         dir;
      try
      {
         assemblyIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         // If Hibernate rejects the first form with QueryException, the same sort is retried with
         // string 20 in place of string 23. If that fails too, a third form drops the sort field
         // and keeps only the direction. A QueryException from the third form is not caught and
         // leaves the method.
         try
         {
            query = encodedStrings[22] +
                  boqItemTable.getBoqItemId() + encodedStrings[20] +
                  assemblyDBFields[currColIndex] + " " +
                  dir;
            assemblyIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[22] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[25] +
                  dir;
            assemblyIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
      }
      Object value;
      // The rate is formatted once per item and reused in the label cell of each of its assembly
      // rows.
      String boqItemAssemblyRate = DBFieldFormatUtil.scaleAndFormatCurrency(boqItemTable.getBoqItemAssemblyRate()).
         toString();
      while (assemblyIter.hasNext())
      {
         boqItemAssemblyTable = (BoqItemAssemblyTable) assemblyIter.next();
         // The capacity is only a starting size. The vector grows to hold the label cell plus one
         // cell per field.
         assemblyRow = new Vector(assemblyDBFields.length);
         assemblyRow.add(ResourceStrings2.translate(encodedStrings[19]) + 
        		 			encodedStrings[24] + 
        		 			boqItemAssemblyRate);

         for (int x = 0; x < assemblyDBFields.length; x++)
         {
            // Each field is first looked up on the catalog assembly behind the line. The line
            // itself is consulted only if this gives null.
            value = boqItemAssemblyTable.getAssemblyTable().scaledValueForField(assemblyDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               // FIELDS[0] shows the catalog row's database id, string 18 shows the line's own
               // total cost formatted as currency, and string 17 is blanked under the productivity
               // method. With a zero flag, the first match ends the block.
               if (assemblyDBFields[x].equals(AssemblyTable.FIELDS[0]))
               {
                  value = boqItemAssemblyTable.getAssemblyTable().getDatabaseId();
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (assemblyDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemAssemblyTable.getTotalCost());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (assemblyDBFields[x].equals(encodedStrings[17]) &&
                  boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            // A null from the catalog row falls back to the same field on the line. A blanked cell
            // holds an empty string, not null, so it is not refilled here.
            if (value == null)
            {
               value = boqItemAssemblyTable.scaledValueForField(assemblyDBFields[x]);
            }
            assemblyRow.add(value);
            if (r != 0) {
     			break;
     		}
         }
         assemblyRows.add(assemblyRow);
         if (r != 0) {
     		break;
     	}
      }
      return assemblyRows;
   }

   /**
    * Same flow as buildAssemblyRows, using fragments 33, 32 and 34 and label string 35. The sort
    * comes from the materials panel's getColumnIndex and isAscending.
    */
   private Vector buildMaterialRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector materialRows = new Vector();
      Iterator materialIter;
      BoqItemMaterialTable boqItemMaterialTable;
      Vector materialRow;
      String[] materialDBFields = context.getDetailPanel().getMaterialsPanel().getVisibleColumnNames();
      int currColIndex = context.getDetailPanel().getMaterialsPanel().getColumnIndex();
      String dir = context.getDetailPanel().getMaterialsPanel().isAscending() ? encodedStrings[21] :
         encodedStrings[26];
      String query = encodedStrings[33] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         materialDBFields[currColIndex] + " " +
         dir;
      try
      {
         materialIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         try
         {
            query = encodedStrings[33] +
                  boqItemTable.getBoqItemId() + encodedStrings[32] +
                  materialDBFields[currColIndex] + " " +
                  dir;
            materialIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[33] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[34] +
                  dir;
            materialIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }

      }
      Object value;
      String boqItemMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(boqItemTable.getBoqItemMaterialRate()).
         toString();
      while (materialIter.hasNext())
      {
         boqItemMaterialTable = (BoqItemMaterialTable) materialIter.next();
         materialRow = new Vector(materialDBFields.length);
         materialRow.add(ResourceStrings2.translate(encodedStrings[35]) +
       		 		encodedStrings[24] +
        		 	boqItemMaterialRate);
         for (int x = 0; x < materialDBFields.length; x++)
         {
            value = boqItemMaterialTable.getMaterialTable().scaledValueForField(materialDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               if (materialDBFields[x].equals(MaterialTable.FIELDS[0]))
               {
                  value = boqItemMaterialTable.getMaterialTable().getDatabaseId();
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               // Unlike the assembly builder, field 31 is shown through ResourceStrings rather
               // than ResourceStrings2. This rule is checked before the cost rule.
               if (materialDBFields[x].equals(encodedStrings[31]))
               {
                  value = ResourceStrings.translate(value.toString());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (materialDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemMaterialTable.getTotalCost());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (materialDBFields[x].equals(encodedStrings[17]) &&
                  boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            if (value == null)
            {
               value = boqItemMaterialTable.scaledValueForField(materialDBFields[x]);
            }
            materialRow.add(value);
            if (r != 0) {
      			break;
      		}
         }
         materialRows.add(materialRow);
         if (r != 0) {
      		break;
      	}
      }
      return materialRows;
   }

   /**
    * Same flow as buildAssemblyRows, using fragments 54, 52 and 55 and label string 53. The sort
    * comes from the equipment panel's getColumnIndex and isAscending.
    */
   private Vector buildEquipmentRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector equipmentRows = new Vector();
      Iterator equipmentIter;
      BoqItemEquipmentTable boqItemEquipmentTable;
      Vector equipmentRow;
      String[] equipmentDBFields = context.getDetailPanel().getEquipmentPanel().visibleColumnNames();
      int currColIndex = context.getDetailPanel().getEquipmentPanel().getColumnIndex();
      String dir = context.getDetailPanel().getEquipmentPanel().isAscending() ? encodedStrings[21] :
         encodedStrings[26];
      String query = encodedStrings[54] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         equipmentDBFields[currColIndex] + " " +
         dir;
      try
      {
         equipmentIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         try
         {
            query = encodedStrings[54] +
                  boqItemTable.getBoqItemId() + encodedStrings[52] +
                  equipmentDBFields[currColIndex] + " " +
                  dir;
            equipmentIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[54] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[55] +
                  dir;
            equipmentIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
      }
      Object value;
      String boqItemEquipmentRate = DBFieldFormatUtil.
         scaleAndFormatCurrency(boqItemTable.getBoqItemEquipmentRate()).
         toString();
      while (equipmentIter.hasNext())
      {
         boqItemEquipmentTable = (BoqItemEquipmentTable) equipmentIter.
            next();
         equipmentRow = new Vector(equipmentDBFields.length);
         equipmentRow.add(ResourceStrings2.translate(encodedStrings[53]) +
        		 		encodedStrings[24] +
        		 		boqItemEquipmentRate);
         for (int x = 0; x < equipmentDBFields.length; x++)
         {
            value = boqItemEquipmentTable.getEquipmentTable().
               scaledValueForField(equipmentDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               if (equipmentDBFields[x].equals(EquipmentTable.FIELDS[0]))
               {
                  value = boqItemEquipmentTable.getEquipmentTable().getDatabaseId();
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (equipmentDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemEquipmentTable.getTotalCost());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (equipmentDBFields[x].equals(encodedStrings[17]) &&
                  boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            if (value == null)
            {
               value = boqItemEquipmentTable.scaledValueForField(equipmentDBFields[x]);
            }
            equipmentRow.add(value);
            if (r != 0) {
       			break;
       		}
         }
         equipmentRows.add(equipmentRow);
         if (r != 0) {
       		break;
       	}
      }
      return equipmentRows;
   }


   /**
    * Same flow as buildMaterialRows, including the field 31 translation, using fragments 28, 30
    * and 27 and label string 29. The direction comes from isDescendingSort.
    */
   private Vector buildLaborRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector laborRows = new Vector();
      Iterator laborIter;
      BoqItemLaborTable boqItemLaborTable;
      Vector laborRow;
      String[] laborDBFields = context.getDetailPanel().getLaborPanel().getVisibleColumnKeys();
      int currColIndex = context.getDetailPanel().getLaborPanel().getColumnIndex();
      String dir = context.getDetailPanel().getLaborPanel().isDescendingSort() ? encodedStrings[21] :
         encodedStrings[26];
      String query = encodedStrings[28] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         laborDBFields[currColIndex] + " " +
         dir;
      try
      {
         laborIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         try
         {
            query = encodedStrings[28] +
                  boqItemTable.getBoqItemId() + encodedStrings[30] +
                  laborDBFields[currColIndex] + " " +
                  dir;
            laborIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[28] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[27] +
                  dir;
            laborIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
      }
      Object value;
      String boqItemLaborRate = DBFieldFormatUtil.
         scaleAndFormatCurrency(boqItemTable.getBoqItemLaborRate()).
         toString();
      while (laborIter.hasNext())
      {
         boqItemLaborTable = (BoqItemLaborTable) laborIter.
            next();
         laborRow = new Vector(laborDBFields.length);
         laborRow.add(ResourceStrings2.translate(encodedStrings[29]) +
        		 	encodedStrings[24] +
        		 	boqItemLaborRate);
         for (int x = 0; x < laborDBFields.length; x++)
         {
            value = boqItemLaborTable.getLaborTable().
               scaledValueForField(laborDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               if (laborDBFields[x].equals(LaborTable.FIELDS[0]))
               {
                  value = boqItemLaborTable.getLaborTable().getDatabaseId();
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (laborDBFields[x].equals(encodedStrings[31]))
               {
                  value = ResourceStrings.translate(value.toString());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (laborDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemLaborTable.getTotalCost());
                  if (r == 0) {
           			break fieldValue;
           		}
               }
               if (laborDBFields[x].equals(encodedStrings[17]) &&
                  boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            if (value == null)
            {
               value = boqItemLaborTable.scaledValueForField(laborDBFields[x]);
            }
            laborRow.add(value);
            if (r != 0) {
       			break;
       		}
         }
         laborRows.add(laborRow);
         if (r != 0) {
        		break;
        	}
      }
      return laborRows;
   }


   /**
    * Same flow as buildMaterialRows, including the field 31 translation, using fragments 40, 38
    * and 41 and label string 39. The sort comes from getSortColumn and isSortReversed.
    */
   private Vector buildSubcontractorRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector subcontractorRows = new Vector();
      Iterator subcontractorIter;
      BoqItemSubcontractorTable boqItemSubcontractorTable;
      Vector subcontractorRow;
      String[] subcontractorDBFields = context.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
      int currColIndex = context.getDetailPanel().getSubcontractorPanel().getSortColumn();
      String dir = context.getDetailPanel().getSubcontractorPanel().isSortReversed() ? encodedStrings[21] :
         encodedStrings[26];
      String query = encodedStrings[40] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         subcontractorDBFields[currColIndex] + " " +
         dir;
      try
      {
         subcontractorIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         try
         {
            query = encodedStrings[40] +
                  boqItemTable.getBoqItemId() + encodedStrings[38] +
                  subcontractorDBFields[currColIndex] + " " +
                  dir;
            subcontractorIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[40] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[41] +
                  dir;
            subcontractorIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
      }
      Object value;
      String boqItemSubcontractorRate = DBFieldFormatUtil.
         scaleAndFormatCurrency(boqItemTable.getBoqItemSubcontractorRate()).
         toString();
      while (subcontractorIter.hasNext())
      {
         boqItemSubcontractorTable = (BoqItemSubcontractorTable) subcontractorIter.
            next();
         subcontractorRow = new Vector(subcontractorDBFields.length);
         subcontractorRow.add(ResourceStrings2.translate(encodedStrings[39]) +
        		 	encodedStrings[24] +
        		 	boqItemSubcontractorRate);
         for (int x = 0; x < subcontractorDBFields.length; x++)
         {
            value = boqItemSubcontractorTable.getSubcontractorTable().
               scaledValueForField(subcontractorDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               if (subcontractorDBFields[x].equals(SubcontractorTable.FIELDS[0]))
               {
                  value = boqItemSubcontractorTable.getSubcontractorTable().getDatabaseId();
                  if (r == 0) {
              			break fieldValue;
              		}
               }
               if (subcontractorDBFields[x].equals(encodedStrings[31]))
               {
                  value = ResourceStrings.translate(value.toString());
                  if (r == 0) {
              			break fieldValue;
              		}
               }
               if (subcontractorDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemSubcontractorTable.getTotalCost());
                  if (r == 0) {
              			break fieldValue;
              		}
               }
               if (subcontractorDBFields[x].equals(encodedStrings[17]) &&
                  boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            if (value == null)
            {
               value = boqItemSubcontractorTable.scaledValueForField(
                  subcontractorDBFields[x]);
            }
            subcontractorRow.add(value);
            if (r != 0) {
      			break;
      		}
         }
         subcontractorRows.add(subcontractorRow);
         if (r != 0) {
     		break;
     	}
      }
      return subcontractorRows;
   }


   /**
    * Same flow as buildAssemblyRows, with no field 31 rule, using fragments 42, 43 and 45 and
    * label string 44. The sort comes from getColumnIndex and isSortReversed.
    */
   private Vector buildConsumableRows(final BoqItemTable boqItemTable)
   {
	   int r = Config3.flag;	      Vector consumableRows = new Vector();
      Iterator consumableIter;
      BoqItemConsumableTable boqItemConsumableTable;
      Vector consumableRow;
      String[] consumableDBFields = context.getDetailPanel().getConsumablePanel().getVisibleColumns();
      int currColIndex = context.getDetailPanel().getConsumablePanel().getColumnIndex();
      String dir = context.getDetailPanel().getConsumablePanel().isSortReversed() ? encodedStrings[21] :
         encodedStrings[26];
      String query = encodedStrings[42] +
         boqItemTable.getBoqItemId() + encodedStrings[23] +
         consumableDBFields[currColIndex] + " " +
         dir;
      try
      {
         consumableIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
      }
      catch (QueryException qe)
      {
         try
         {
            query = encodedStrings[42] +
                  boqItemTable.getBoqItemId() + encodedStrings[43] +
                  consumableDBFields[currColIndex] + " " +
                  dir;
            consumableIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
         catch (QueryException qe2)
         {
            query = encodedStrings[42] +
                  boqItemTable.getBoqItemId() +
                  encodedStrings[45] +
                  dir;
            consumableIter = context.getProjectDBUtil().currentSession().createQuery(query).iterate();
         }
      }
      Object value;
      String boqItemConsumableRate = DBFieldFormatUtil.
         scaleAndFormatCurrency(boqItemTable.getBoqItemConsumableRate()).
         toString();
      while (consumableIter.hasNext())
      {
         boqItemConsumableTable = (BoqItemConsumableTable) consumableIter.next();

         consumableRow = new Vector(consumableDBFields.length);
         consumableRow.add(ResourceStrings2.translate(encodedStrings[44]) +
        		 	encodedStrings[24] +
        		 	boqItemConsumableRate);
         for (int x = 0; x < consumableDBFields.length; x++)
         {
            value = boqItemConsumableTable.getConsumableTable().
               scaledValueForField(consumableDBFields[x]);
            // only the first matching field rule changes the value
            fieldValue:
            {
               if (consumableDBFields[x].equals(ConsumableTable.FIELDS[0]))
               {
                  value = boqItemConsumableTable.getConsumableTable().getDatabaseId();
                  if (r == 0) {
                			break fieldValue;
                		}
               }
               if (consumableDBFields[x].equals(encodedStrings[18]))
               {
                  value = DBFieldFormatUtil.
                     scaleAndFormatCurrency(boqItemConsumableTable.getTotalCost());
                  if (r == 0) {
                			break fieldValue;
                		}
               }
               if (consumableDBFields[x].equals(encodedStrings[17]) &&
                   boqItemTable.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD))
               {
                  value = "";
               }
            }
            if (value == null)
            {
               value = boqItemConsumableTable.scaledValueForField(consumableDBFields[x]);
            }
            consumableRow.add(value);
            if (r != 0) {
      			break;
      		}
         }
         consumableRows.add(consumableRow);
         if (r != 0) {
   			break;
   		}
      }
      return consumableRows;
   }

   /**
    * Returns numEmpty null cells that fill the sections a row does not use. Zero gives an empty
    * vector, and a negative count makes the Vector constructor throw IllegalArgumentException.
    * Callers pass section sizes, which are at least one because of each section's leading key.
    */
   private Vector emptyCells(int numEmpty)
   {
	   int r = Config3.flag;	      Vector emptyCellsVec = new Vector(numEmpty);
      for (int x = 0; x < numEmpty; x++)
      {
         emptyCellsVec.add(null);
         if (r != 0) {
  			break;
  		}
      }
      return emptyCellsVec;
   }

   /**
    * Makes a shallow copy, so each output row gets its own list to append to and rows from the
    * same item do not grow each other. The cell objects themselves are shared between those rows.
    */
   private Vector copyVector(final Vector vecToCopy)
   {
      Vector newVec = new Vector(vecToCopy.size());
      newVec.addAll(vecToCopy);
      return newVec;
   }

   /**
    * Builds rows in item order. For each item it calls the six builders and emits that item's
    * lines in header section order before moving to the next item.
    */
   private void loadRows()
   {
	   int r = Config3.flag;	      rows = new Vector();
      Session session = context.getProjectDBUtil().currentSession();
      // One transaction covers all item loads and the builder queries, and it is committed only
      // after the last item. An exception from a builder leaves the method before the commit and
      // before closeSession.
      Transaction tx = session.beginTransaction();
      // Items come from a fresh table model made by the panel. The first cell of each of its rows
      // must be a FormattedCellValue whose source id is the item's key, or the cast fails.
      Vector boqItemVector = context.createTableModel().getDataVector();
      BoqItemTable boqItemTable;
      Vector boqItemRow, row, boqItemAssemblyRows,
         boqItemMaterialRows, boqItemEquipmentRows, boqItemLaborRows, 
         boqItemSubcontractorRows, boqItemConsumableRows;
      boolean subRowsAdded;

      for (Iterator boqItemIter = boqItemVector.iterator(); boqItemIter.hasNext(); )
      {
         boqItemRow = (Vector) boqItemIter.next();
         // Hibernate's load may return a proxy. A missing id then surfaces as
         // ObjectNotFoundException when the item is first read in buildBoqItemRow.
         boqItemTable = (BoqItemTable) session.load(BoqItemTable.class,
            ( (FormattedCellValue) boqItemRow.get(0)).getSourceId());
         subRowsAdded = false;

         // The panel's row is replaced by cells rebuilt from the loaded item, so later rows repeat
         // those rebuilt cells, not the panel's formatted ones.
         boqItemRow = buildBoqItemRow(boqItemTable);
         boqItemAssemblyRows = buildAssemblyRows(boqItemTable);
         boqItemEquipmentRows = buildEquipmentRows(boqItemTable);
         boqItemSubcontractorRows = buildSubcontractorRows(boqItemTable);
         boqItemLaborRows = buildLaborRows(boqItemTable);
         boqItemMaterialRows = buildMaterialRows(boqItemTable);
         boqItemConsumableRows = buildConsumableRows(boqItemTable);

         // Each assembly line becomes one row: the item cells, marker string 50, the assembly
         // cells, then nulls for the five later sections. Example: an item with two assembly lines
         // and one labor line gives three rows, the two assembly rows first, each as wide as
         // allColumnNames.
         for (int y = 0; y < boqItemAssemblyRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[50]);
            row.addAll((Vector) boqItemAssemblyRows.get(y));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
      			break;
      		}
         }
         // Equipment rows use marker string 49 and keep their own cells in the second section
         // slot, with nulls before and after.
         for (int y = 0; y < boqItemEquipmentRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[49]);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll((Vector) boqItemEquipmentRows.get(y));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
      			break;
      		}
         }
         // Subcontractor rows use marker string 46 and fill the third section slot.
         for (int y = 0; y < boqItemSubcontractorRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[46]);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll((Vector) boqItemSubcontractorRows.get(y));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
       			break;
       		}
         }
         // Labor rows use marker string 47 and fill the fourth section slot.
         for (int y = 0; y < boqItemLaborRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[47]);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll((Vector) boqItemLaborRows.get(y));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
        			break;
        		}
         }
         // Material rows use marker string 51 and fill the fifth section slot.
         for (int y = 0; y < boqItemMaterialRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[51]);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll((Vector) boqItemMaterialRows.get(y));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
     			break;
     		}
         }
         // Consumable rows use marker string 48 and fill the last section slot, so no padding
         // follows them.
         for (int y = 0; y < boqItemConsumableRows.size(); y++)
         {
            row = copyVector(boqItemRow);
            row.add(encodedStrings[48]);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll((Vector) boqItemConsumableRows.get(y));
            rows.add(row);
            subRowsAdded = true;
            if (r != 0) {
       			break;
       		}
         }
         // An item with no lines of any kind still gets one row, with a null marker and null in
         // every section, so it stays visible in the table.
         if (subRowsAdded == false)
         {
            row = copyVector(boqItemRow);
            row.add(null);
            row.addAll(emptyCells(assemblyFields.size()));
            row.addAll(emptyCells(equipmentFields.size()));
            row.addAll(emptyCells(subcontractorFields.size()));
            row.addAll(emptyCells(laborFields.size()));
            row.addAll(emptyCells(materialFields.size()));
            row.addAll(emptyCells(consumableFields.size()));
            rows.add(row);
         }
         // A nonzero flag ends the item loop after the first item, as in the other loops of this
         // class.
         if (r != 0) {
  			break;
  		}
      } //end for
      // After the commit the session is closed, so the items loaded above should not be relied on
      // for lazy loading later.
      tx.commit();
      context.getProjectDBUtil().closeSession();
   }


   /**
    * Creates a throwaway instance only to run the constructor, and returns its inner
    * DefaultTableModel. The instance, though also a DefaultTableModel, was built with no rows or
    * columns and is discarded. Each call reruns all the queries, so the result reflects the
    * database and panel state at that moment.
    */
   public static TableModel createTableModel(final BoqItemPanel context)
   {
      return (new BoqItemCostTableModel(context)).tableModel;
   }
   
  
    /**
     * Copies the string into a new char array. A one-char string also has its char XORed with 0x4d
     * here, before xorDecode applies its own key, so that char is changed twice. Strings of any
     * other length, including zero, pass through unchanged.
     */
    private static char[] toXorChars(String str)
	{

		char[] stringChars = str.toCharArray();
		if (stringChars.length == 1)
		{
			stringChars[0] ^= 0x4d;
		}
		
		return stringChars;
	 }
    /**
     * XORs each char in place with a key that repeats every five positions: 0x55, 0x2d, 0x6b,
     * 0x07, 0x4d. Position 5 uses 0x55 again, and position 7 uses 0x6b. The array from toXorChars
     * is a fresh copy, so the source string is not touched.
     */
    private static String xorDecode(char[] ca)
	{
		
		
		for (int i = 0,len = ca.length; i < len; i++)
		{
			ca[i] = (char) (ca[i] ^ 
					(i % 5 == 0 ? 0x55  : 
					 i % 5 == 1 ? 0x2d  : 
					 i % 5 == 2 ? 0x6b  : 
					 i % 5 == 3 ? 0x07  : 
					0x4d));
		}
		
		// Interning lets equal results share one String instance across the table.
		return (new String(ca)).intern();
	}

}
