/*
 * Builds a flat Swing table model of every assembly and its resource links from the project
 * database through Hibernate. The static create factory runs a private constructor that reads
 * visible columns, column order and sort settings from the AssemblyPanel's editor and detail
 * panels, builds the column-name vectors, and then loads the rows. Each assembly becomes one row
 * per equipment, subcontractor, labor, material and consumable link: its shared assembly cells are
 * copied, a type marker is appended, and only that resource's block is filled while the other
 * blocks are padded with nulls. Header vectors and row cells must be built in the same order so
 * that blocks line up. String literals come from the xorStrings table, which is filled during
 * class initialization.
 */
package galdavex.costos;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Extends DefaultTableModel, but its own data stays empty; only the separate model field is handed
 * to callers.
 */
public class AssemblyCostTableModel2 extends DefaultTableModel {
	
	/**
	 * The model returned by create, built at the end of the constructor once rows and columnNames
	 * are both filled.
	 */
	private TableModel model = null;
	/**
	 * Supplies the assembly editor header, the column index mapping, and each detail panel's
	 * visible columns and sort settings, so these panels must be ready before construction.
	 */
	private AssemblyPanel context = null;
	/**
	 * Assembly-level header names; buildRow must produce exactly one cell per entry, in the same
	 * order.
	 */
	private Vector baseColumns = null;
	/**
	 * Each resource header vector holds one leading column for the label-and-rate cell plus one
	 * per visible panel column; loadRows pads with nullCells of these sizes, so each length must
	 * equal the length of a resource row.
	 */
	private Vector materialHeaders = null;
	private Vector equipmentHeaders = null;
	private Vector laborHeaders = null;
	private Vector consumableHeaders = null;
	private Vector subcontractorHeaders = null;
	/**
	 * Full header sequence: base columns, one type-marker column, then the equipment,
	 * subcontractor, labor, material and consumable blocks.
	 */
	private Vector columnNames = null;
	private Vector rows = null;
	/**
	 * Provides the project database utility whose current session runs every query here and is
	 * closed at the end of loadRows.
	 */
	private BoqItemPanel sessionHolder = null;
	
	
	/**
	 * All headers must exist before loadRows, because loadRows pads rows by header sizes; the five
	 * resource init calls can run in any order, since combineColumnNames fixes the final layout.
	 */
	private AssemblyCostTableModel2(BoqItemPanel sessionHolder, AssemblyPanel context) {
		super();
		this.context = context;
		this.sessionHolder = sessionHolder;
		initEquipmentHeaders();
		initSubcontractorHeaders();
		initLaborHeaders();
		initMaterialHeaders();
		initConsumableHeaders();
		initBaseColumns();
		combineColumnNames();
		loadRows();
		
		model = new DefaultTableModel(rows, columnNames);
	}
	/**
	 * Walks the assembly editor's header columns in display order and maps each position through
	 * context.getColumnIndexes() to an AssemblyTable.FIELDS name, prefixed and lower-cased.
	 */
	private void initBaseColumns() {
		int j = Config3.flag;
		int columnIndexes[];
		Enumeration enumeration;
		int k2;

		enumeration = context.createEditor().getTableHeader().getColumnModel().getColumns();
		columnIndexes = context.getColumnIndexes();
		// k2 starts at -1 and rises before the skip test, so it tracks the header position even
		// for skipped columns and stays aligned with columnIndexes.
		k2 = -1;
		baseColumns = new Vector();
		// Two fixed leading columns, matching the assembly id and title that buildRow adds first.
		baseColumns.add(xorStrings[22]);
		baseColumns.add(xorStrings[24]);
		while (enumeration.hasMoreElements()) {
			TableColumn tablecolumn = (TableColumn) enumeration.nextElement();
			k2++;
			// Columns with either of these two translated headers get no base column; buildRow
			// applies the same test, so cell and header counts agree.
			if (tablecolumn.getHeaderValue().equals(ResourceStrings2.translate(xorStrings[20])) || tablecolumn.getHeaderValue().equals(ResourceStrings2.translate(xorStrings[21]))) {
				continue;
			}
			baseColumns.add(
					xorStrings[25] + AssemblyTable.FIELDS[columnIndexes[k2]].toLowerCase()
					);
			
			if ( j != 0 ) {
				break;
			}	
		}

		// Two fixed trailing columns, matching the total cost and description that buildRow
		// appends last.
		baseColumns.add(xorStrings[19]);
		baseColumns.add(xorStrings[23]);
	}
	/**
	 * Example: three visible material columns give four entries, the leading label column plus
	 * three prefixed, lower-cased names.
	 */
	private void initMaterialHeaders() {
		int j = Config3.flag;
		String[] materialColNames= context.getDetailPanel().getMaterialPanel().visibleColumnNames();
		int k;

		materialHeaders= new Vector();
		materialHeaders.add(xorStrings[17]);
		k=0; 
		while (k < materialColNames.length) {
			materialHeaders.add(xorStrings[18] + materialColNames[k].toLowerCase());
			k++;
			if ( j != 0) {
				break;
			}
		}
	}
	/**
	 * Same layout as the material headers, built from the equipment panel's visible column names.
	 */
	private void initEquipmentHeaders() {
		int j = Config3.flag;
		String[] equipmentColNames= context.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();
		int k;

		equipmentHeaders= new Vector();
		equipmentHeaders.add(xorStrings[15]);
		k=0;
		while (k < equipmentColNames.length) {
			equipmentHeaders.add(xorStrings[16] +equipmentColNames[k].toLowerCase());
			k++;
			if ( j != 0) {
				break;
			}
		}
	}
	/**
	 * Same layout, built from the subcontractor panel's visible columns.
	 */
	private void initSubcontractorHeaders() {
		int j = Config3.flag;
		String[] colNames= context.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
		int k;

		subcontractorHeaders= new Vector();
		subcontractorHeaders.add(xorStrings[14]);
		k=0;
		while (k < colNames.length) {
			subcontractorHeaders.add(xorStrings[13]+ colNames[k].toLowerCase());
			k++;
			if ( j != 0) {
				break;
			}
		}
	}
	/**
	 * Same layout, built from the labor panel's visible field names.
	 */
	private void initLaborHeaders() {
		int j = Config3.flag;
		String[] colNames= context.getDetailPanel().getLaborPanel().getVisibleFieldNames();
		int k;

		laborHeaders= new Vector();
		laborHeaders.add(xorStrings[41]);
		k=0;
		while (k < colNames.length) {
			laborHeaders.add(xorStrings[40]+ colNames[k].toLowerCase());
			k++;
			if ( j != 0) {
				break;
			}
		}
	}
	/**
	 * Same layout, built from the consumable panel's visible columns.
	 */
	private void initConsumableHeaders() {
		int j = Config3.flag;
		String[] colNames= context.getDetailPanel().getConsumablePanel().getVisibleColumns();
		int k;

		consumableHeaders= new Vector();
		consumableHeaders.add(xorStrings[39]);
		k=0;
		while (k < colNames.length) {
			consumableHeaders.add(xorStrings[38]+ colNames[k].toLowerCase());
			k++;
			if ( j != 0) {
				break;
			}
		}
	}	
	/**
	 * The order here defines the row layout, and loadRows appends the marker and blocks in this
	 * same order. Example: 7 base columns, a 5-entry equipment block and four 3-entry blocks give
	 * 7 + 1 + 5 + 12 = 25 columns.
	 */
	private void combineColumnNames() {
		columnNames = new Vector();
		columnNames.addAll(baseColumns);
		columnNames.add(xorStrings[36]);
		columnNames.addAll(equipmentHeaders);
		columnNames.addAll(subcontractorHeaders);
		columnNames.addAll(laborHeaders);
		columnNames.addAll(materialHeaders);
		columnNames.addAll(consumableHeaders);
	}
	/**
	 * Produces the assembly cells shared by every row of that assembly: id, title, one cell per
	 * non-skipped editor column, formatted total cost, and description.
	 */
	private Vector buildRow(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector vector;
		Enumeration enumeration;
		int columnIndexes[];
		int k2;

		vector = new Vector();
		// Reads the same header enumeration and column indexes as initBaseColumns, so the cells
		// line up with baseColumns.
		enumeration = context.createEditor().getTableHeader().getColumnModel().getColumns();
		columnIndexes = context.getColumnIndexes();
		k2 = -1;

		vector.add(
				assemblyTable.getAssemblyId());
		vector.add(
				assemblyTable.getTitle());

		while (enumeration.hasMoreElements()) {
			TableColumn tablecolumn = (TableColumn) enumeration.nextElement();
			k2++;
			// The same skip test as in initBaseColumns; dropping it here would shift every later
			// cell one column to the right.
			if (tablecolumn.getHeaderValue().equals(ResourceStrings2.translate(xorStrings[20])) || tablecolumn.getHeaderValue().equals(ResourceStrings2.translate(xorStrings[21]))) {
				continue;
			}
			// The column with this translated header shows the formatted database id instead of
			// the mapped field value.
			if (tablecolumn.getHeaderValue().equals(ResourceStrings2.translate(xorStrings[37]))) {
					vector.add(
						DBFieldFormatUtil.scaleAndFormatObject(
							assemblyTable.getDatabaseId()));
					if ( j != 0) {
						vector.add(
							assemblyTable.scaledValueForField(
								AssemblyTable.FIELDS[columnIndexes[k2]]));
					}
			} else { 
				vector.add(
					assemblyTable.scaledValueForField(
						AssemblyTable.FIELDS[columnIndexes[k2]]));
			}
			if ( j != 0) {
				break;
			}
		}
		// Fills the first trailing base column; the description follows in the second.
		vector.add(
			DBFieldFormatUtil.scaleAndFormatCurrency(
				totalCost(assemblyTable)));
		vector.add(
			assemblyTable.getDescription());
		return vector;
	}
	/**
	 * Adds the total cost of each BoqItemAssemblyTable linked to the assembly to result, one link
	 * at a time.
	 */
	private BigDecimal totalCost( AssemblyTable asstable) {
		int j = Config3.flag;
		BigDecimal result= new BigDecimal("");
		new BigDecimal("");
		BoqItemAssemblyTable bit;

		Iterator iter= asstable.getBoqItemAssemblySet().iterator();

		while (iter.hasNext()) {
			bit= (BoqItemAssemblyTable)iter.next();
			result= result.add(bit.getTotalCost());
			if ( j != 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Loads the assembly's material links in the material panel's sort order and turns each link
	 * into one block row: a label-and-rate cell followed by one cell per visible column.
	 */
	private Vector materialRows(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector result = new Vector();
		String[] columns= context.getDetailPanel().getMaterialPanel().visibleColumnNames();
		// The sort index must be a valid position in columns, because columns[indexer] is placed
		// into the query text.
		int indexer= context.getDetailPanel().getMaterialPanel().getSortColumn();
		String direction= context.getDetailPanel().getMaterialPanel().isSortDescending()? xorStrings[6] : xorStrings[1];
		// The query embeds the assembly id, the sort column name and the direction as plain text.
		String query= xorStrings[3]
				+ assemblyTable.getAssemblyId()
				+ xorStrings[0]
				+ columns[indexer] + " " + direction;
		AssemblyMaterialTable materialTable;
		
		Vector row;
		Iterator iter= null;
		// if the query is rejected, retry with the alternative order clauses
		try {
			iter= sessionHolder
				.getProjectDBUtil()
					.currentSession()
						.createQuery(query)
							.iterate();
		} catch (QueryException qe ) { 
			// The second attempt keeps the sort column and direction but joins them with a
			// different fixed string.
			try {
				query=xorStrings[3]
				  + assemblyTable.getAssemblyId()
				  + xorStrings[4]
				  + columns[indexer]+ " " + direction;
				iter= sessionHolder
					.getProjectDBUtil()
					  .currentSession()
						.createQuery(query)
						  .iterate();
			} catch (QueryException qe2 ) {
				// The last attempt keeps only the direction; a QueryException thrown here is not
				// caught and leaves the method.
				query= xorStrings[3]
					 + assemblyTable.getAssemblyId()
					 + xorStrings[2] + direction;
				iter= sessionHolder
					.getProjectDBUtil()
						.currentSession()
							.createQuery(query)
								.iterate();
			}
		}
		Object cell;
		// Formatted once per assembly, so every material row of this assembly carries the same
		// rate text.
		String rate= DBFieldFormatUtil 
						.scaleAndFormatCurrency(
							assemblyTable
								.getAssemblyMaterialRate()).toString();

		while (iter.hasNext()) {
			materialTable= (AssemblyMaterialTable)iter.next();
			row= new Vector(columns.length);
			// The label, a separator and the rate fill the block's leading header column.
			row.add(ResourceStrings2.translate(xorStrings[8]) 
										+ xorStrings[7] 
										+ rate);

			int k = 0;
			while (k < columns.length ) {
				// Values are taken from the linked material record first.
				cell=materialTable
						.getMaterialTable()
							.scaledValueForField(columns[k]);

				// For the column named MaterialTable.FIELDS[0], the material's database id
				// replaces the scaled value.
				if (columns[k].equals(MaterialTable.FIELDS[0])) { 
					cell= materialTable.getMaterialTable().getDatabaseId();
				}
				// A null value falls back to the link record's own field, and the labelled block
				// then exits, so the translation below applies only to values taken from the
				// material record.
				translateCell: {
					if (cell == null) {
						cell=materialTable
								.scaledValueForField(columns[k]);
						if ( j == 0) {
							break translateCell;
						}
					}
					// Values in this column are passed through ResourceStrings.translate.
					if (columns[k].equals(xorStrings[5])) {
						cell= ResourceStrings.translate(cell.toString());
					}
			    }
			    row.add(cell);
			    k++;
			    if ( j != 0) {
				  break;
			    }  
			}
			result.add(row);
			if ( j != 0) {
				break;
			}
		}
		return result;
	}
	
	/**
	 * Same steps as materialRows, using the equipment panel, the equipment query strings and the
	 * link's equipment record; no cell is translated here.
	 */
	private Vector equipmentRows(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector result = new Vector();
		String[] columns= context.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();
		int indexer= context.getDetailPanel().getEquipmentPanel().getSortColumnIndex();
		String direction= context.getDetailPanel().getEquipmentPanel().isSortAscending()? xorStrings[6] : xorStrings[1];
		String query= xorStrings[35]
				+ assemblyTable.getAssemblyId()
				+ xorStrings[0]
				
				+ columns[indexer] + " " + direction;
		AssemblyEquipmentTable equipmentTable;

		Vector row;
		Iterator iter= null;

		// Three attempts, each with a different fixed string before the sort column; only the last
		// attempt's failure escapes.
		try {
			iter = sessionHolder
					.getProjectDBUtil()
					 .currentSession()
					 .createQuery(query)
					 .iterate();
		} catch (QueryException qe ) {
			try {
				query=xorStrings[35]
					  + assemblyTable.getAssemblyId()
					  + xorStrings[32]
					  + columns[indexer]+" "+ direction;
				iter= sessionHolder
						.getProjectDBUtil()
							.currentSession()
							.createQuery(query)
						    .iterate();

			} catch (QueryException qe2) {
				query= xorStrings[35]
				 + assemblyTable.getAssemblyId()
				 + xorStrings[33]
				 + direction;
				iter= sessionHolder
					 .getProjectDBUtil()
					 	.currentSession()
					 		.createQuery(query)
					 			.iterate();
			}
		}
		Object cell;
		String rate=DBFieldFormatUtil 
						.scaleAndFormatCurrency(
							assemblyTable
								.getAssemblyEquipmentRate()).toString();
		while (iter.hasNext()) {
			equipmentTable= (AssemblyEquipmentTable)iter.next();
			row= new Vector(columns.length);
			row.add(ResourceStrings2.translate(xorStrings[34]) + xorStrings[7] + rate);
			int k = 0;
			while (k < columns.length) {
				cell=equipmentTable
						.getEquipmentTable()
							.scaledValueForField(columns[k]);
				// For the column named EquipmentTable.FIELDS[0], the equipment's database id is
				// shown.
				if (columns[k].equals(EquipmentTable.FIELDS[0])) {
					cell = equipmentTable.getEquipmentTable().getDatabaseId();
				}
				// When the equipment record has no value, the link record's own field is used.
				if (cell == null) {
					cell=equipmentTable
							.scaledValueForField(columns[k]);
				}
				row.add(cell);
				k++;
				if ( j != 0) {
					break;
				}
			}
			result.add(row);
			if ( j != 0) {
				break;
			}
		}
		return result;
	}

	/**
	 * Same steps as materialRows, using the labor panel and the link's labor record, including the
	 * fallback and the translation of one column.
	 */
	private Vector laborRows(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector result = new Vector();
		String[] columns= context.getDetailPanel().getLaborPanel().getVisibleFieldNames();
		int indexer= context.getDetailPanel().getLaborPanel().getSortColumn();
		String direction= context.getDetailPanel().getLaborPanel().isSortAscending()? xorStrings[6] : xorStrings[1];
		String query= xorStrings[12]
				+ assemblyTable.getAssemblyId()
				+ xorStrings[0]
				
				+ columns[indexer] + " " + direction;
		AssemblyLaborTable laborTable;

		Vector row;
		Iterator iter= null;
		// Three attempts, each with a different fixed string after the assembly id; the last one
		// drops the sort column.
		try {
			iter = sessionHolder
						.getProjectDBUtil()
							.currentSession()
								.createQuery(query)
								 	.iterate();

		} catch (QueryException qe) {
			try {
				query= xorStrings[12]
				  + assemblyTable.getAssemblyId()
				  + xorStrings[9]
				  + columns[indexer]+" "+ direction;
			
				iter = sessionHolder
						.getProjectDBUtil()
							.currentSession()
								.createQuery(query)
								 	.iterate();
			} catch (QueryException qe2) {
				query= xorStrings[12]
				 + assemblyTable.getAssemblyId()
				 + xorStrings[10]
				 + direction;
				iter = sessionHolder
						.getProjectDBUtil()
							.currentSession()
							 	.createQuery(query)
							 		.iterate();
			}
		}
		Object cell;
		String lrt= DBFieldFormatUtil 
							.scaleAndFormatCurrency(
								assemblyTable
									.getAssemblyLaborRate()).toString();

		while (iter.hasNext()) {
			laborTable= (AssemblyLaborTable)iter.next();
			row= new Vector(columns.length);
			row.add(ResourceStrings2.translate(xorStrings[11]) + xorStrings[7] + lrt);
			int k = 0;
			while (k < columns.length) {
				cell=laborTable
						.getLaborTable()
							.scaledValueForField(columns[k]);

				if (columns[k].equals(LaborTable.FIELDS[0])) {
					cell = laborTable.getLaborTable().getDatabaseId();
				}
				// As in materialRows, a value from the fallback skips translation.
				translateCell: {
					if (cell == null) {
						cell=laborTable
								.scaledValueForField(columns[k]);
						if ( j == 0) {
							break translateCell;
						}
					}
					if (columns[k].equals(xorStrings[5])) {
						cell = ResourceStrings.translate(cell.toString());
					}
				}
				row.add(cell);
				k++;
				if ( j != 0) {
					break;
				}
			}
			result.add(row);
			if ( j != 0) {
				break;
			}
		}		
		return result;
	}
	/**
	 * Same steps as materialRows, using the subcontractor panel and the link's subcontractor
	 * record, including the translation of one column.
	 */
	private Vector subcontractorRows(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector result = new Vector();
		String[] columns= context.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
		int indexer= context.getDetailPanel().getSubcontractorPanel().getSortColumn();
		String direction= context.getDetailPanel().getSubcontractorPanel().isSortAscending()? xorStrings[6] : xorStrings[1];
		String query= xorStrings[49]
					+ assemblyTable.getAssemblyId()
					+ xorStrings[0]
					+ columns[indexer] + " " + direction;
		AssemblySubcontractorTable subcontractorTable;

		Vector row;
		Iterator iter= null;

		// Three attempts; a failure of the third propagates to loadRows.
		try {
			iter = sessionHolder
						.getProjectDBUtil()
							.currentSession()
							.createQuery(query)
								.iterate();
		} catch (QueryException qe) {

			try {
				query=xorStrings[49]
						+ assemblyTable.getAssemblyId()
						+ xorStrings[48]
						+ columns[indexer]+ " " + direction;
				iter = sessionHolder
							.getProjectDBUtil()
								.currentSession()
								 	.createQuery(query)
								 		.iterate();
			} catch (QueryException qe2) {
				query= xorStrings[49]
					+ assemblyTable.getAssemblyId()
					+ xorStrings[47]
					+ direction;
				iter = sessionHolder
						.getProjectDBUtil()
							.currentSession()
								.createQuery(query)
								 	.iterate();
			}
		}
		Object cell;
		String sct=  DBFieldFormatUtil 
						.scaleAndFormatCurrency(
							assemblyTable
								.getAssemblySubcontractorRate()).toString();
		while (iter.hasNext()) {
			subcontractorTable= (AssemblySubcontractorTable)iter.next();
			row= new Vector(columns.length);
			row.add(ResourceStrings2.translate(xorStrings[46]) + xorStrings[7] + sct);
			int k = 0;

			while ( k < columns.length) {
				cell=subcontractorTable
						.getSubcontractorTable()
							.scaledValueForField(columns[k]);

				// For the column named SubcontractorTable.FIELDS[0], the subcontractor's database
				// id is shown.
				if (columns[k].equals(SubcontractorTable.FIELDS[0])) {
					cell = subcontractorTable.getSubcontractorTable().getDatabaseId();
				}
				translateCell: {
					if (cell == null) {
						cell=subcontractorTable
								.scaledValueForField(columns[k]);
						if ( j == 0) {
							break translateCell;
						}
					}
					if (columns[k].equals(xorStrings[5])) {
						cell = ResourceStrings.translate(cell.toString());
					}
				}
				row.add(cell);
				k++;
				if ( j != 0) {
					break;
				}
			}
			result.add(row);
			if ( j != 0) {
				break;
			}
		}
		return result;
	}
	/**
	 * Same steps as equipmentRows, using the consumable panel and the link's consumable record,
	 * with no translation.
	 */
	private Vector consumableRows(AssemblyTable assemblyTable) {
		int j = Config3.flag;
		Vector result = new Vector();
		String[] columns= context.getDetailPanel().getConsumablePanel().getVisibleColumns();
		int indexer= context.getDetailPanel().getConsumablePanel().getSortColumn();
		String direction= context.getDetailPanel().getConsumablePanel().isSortAscending()? xorStrings[6] : xorStrings[1];
		String query= xorStrings[45]
				+ assemblyTable.getAssemblyId()
				+ xorStrings[0]
				
				+ columns[indexer] + " " + direction;
		AssemblyConsumableTable consumableTable;

		Vector row;
		Iterator iter= null;
		// Three attempts with the consumable query strings; the last one drops the sort column.
		try {
			iter = sessionHolder
					.getProjectDBUtil()
					 .currentSession()
					 .createQuery(query)
					 .iterate();
		} catch (QueryException qe) {
			
			try {
				query=xorStrings[45]
					+ assemblyTable.getAssemblyId()
					+ xorStrings[44]
					+ columns[indexer] + " " + direction;
				iter = sessionHolder
							.getProjectDBUtil()
							 	.currentSession()
							 		.createQuery(query)
									   .iterate();
			} catch (QueryException qe2)  {
				query= xorStrings[45]
					+ assemblyTable.getAssemblyId()
					+ xorStrings[43]
					+ direction;
				iter = sessionHolder
 						.getProjectDBUtil()
						  .currentSession()
								.createQuery(query)
						   .iterate();
			}
		}

		Object cell;
		String cst= DBFieldFormatUtil 
						.scaleAndFormatCurrency(
							assemblyTable
								.getAssemblyConsumableRate()).toString();
		while (iter.hasNext()) {
			consumableTable= (AssemblyConsumableTable)iter.next();
			row= new Vector(columns.length);
			row.add(ResourceStrings2.translate(xorStrings[42])+xorStrings[7] + cst);

			int k = 0;
			while ( k < columns.length ) {
				cell=consumableTable
						.getConsumableTable()
							.scaledValueForField(columns[k]);

				if (columns[k].equals(ConsumableTable.FIELDS[0])) {
					cell = consumableTable.getConsumableTable().getDatabaseId();
				}
				// When the consumable record has no value, the link record's own field is used.
				if (cell == null) {
					cell=consumableTable
							.scaledValueForField(columns[k]);
				}
				row.add(cell);
				k++;
				if ( j != 0) {
					break;
				}
			}
			result.add(row);
			if ( j != 0) {
				break;
			}
		}
		return result;
	}
	/**
	 * Builds the padding for blocks a row does not fill; a howmany of zero gives an empty vector.
	 */
	private Vector nullCells(int howmany) {
		int j = Config3.flag;
		int k;
		Vector result= new Vector(howmany);

		k = 0;
		while ( k < howmany ) {
			result.add(null);
			k++;
			if ( j != 0) {
				break;
			}
		}
		return result;
	}
	/**
	 * Returns a shallow copy of the given row.
	 */		
	private Vector copyRow(Vector toCopy) {
		// A fresh vector for each expanded row lets loadRows append the marker and blocks without
		// changing the shared assembly row from buildRow.
		Vector result= new Vector(toCopy.size());
		result.addAll(toCopy);
		return result;
	}
	
	/**
	 * Runs inside one transaction on the current session: it queries every assembly, builds its
	 * shared cells, fetches the five resource lists, and appends one row per resource entry.
	 */
	private void loadRows() {
		int j = Config3.flag;
		 rows= new Vector();
		 Transaction tx;
		 AssemblyTable assemblyTable;
		 Vector row;

		 Iterator iter;
		 Vector equipment;
		 Vector consumable;
		 Vector labor;
		 Vector material;
		 Vector subcontractor;

		 Session session= sessionHolder
		  .getProjectDBUtil()
		   .currentSession();
		 tx= session.beginTransaction();
		 // Each assembly triggers at least five more queries on this same session and transaction.
		 iter= session.createQuery(xorStrings[26]).iterate();
		 while (iter.hasNext()) {
			boolean dataFound= false;
			assemblyTable= (AssemblyTable)iter.next();
			// Built once per assembly and copied for each expanded row.
			row= buildRow(assemblyTable);
			
			equipment= equipmentRows(assemblyTable);
			subcontractor= subcontractorRows(assemblyTable);
			labor= laborRows(assemblyTable);
			material= materialRows(assemblyTable);
			consumable= consumableRows(assemblyTable);
			Vector newRow;
			// each resource row fills its own column block; the other blocks stay empty
			for (int i= 0; i < equipment.size(); i++) {
				newRow= copyRow(row);
				// The type marker for equipment rows sits under the marker column from
				// combineColumnNames.
				newRow.add(xorStrings[30]);
				newRow.addAll((Vector)equipment.get(i));
				newRow.addAll(nullCells(subcontractorHeaders.size()));
				newRow.addAll(nullCells(laborHeaders.size()));
				newRow.addAll(nullCells(materialHeaders.size()));
				newRow.addAll(nullCells(consumableHeaders.size()));
				rows.add(newRow);
				
				dataFound= true;
				if ( j != 0) {
					break;
				}
			}
			for (int i= 0; i < subcontractor.size(); i++) {
				newRow= copyRow(row);
				// Subcontractor rows pad the equipment block first, keeping the order used in
				// combineColumnNames.
				newRow.add(xorStrings[31]);
				newRow.addAll(nullCells(equipmentHeaders.size()));
				newRow.addAll((Vector)subcontractor.get(i));
				newRow.addAll(nullCells(laborHeaders.size()));
				newRow.addAll(nullCells(materialHeaders.size()));
				newRow.addAll(nullCells(consumableHeaders.size()));
				
				rows.add(newRow);
				
				dataFound= true;
				if ( j != 0) {
					break;
				}
			}
			for (int i= 0; i < labor.size(); i++) {
				newRow= copyRow(row);
				// Labor marker; the labor block sits third among the resource blocks.
				newRow.add(xorStrings[29]);
				newRow.addAll(nullCells(equipmentHeaders.size()));
				newRow.addAll(nullCells(subcontractorHeaders.size()));
				newRow.addAll((Vector)labor.get(i));
				newRow.addAll(nullCells(materialHeaders.size()));
				newRow.addAll(nullCells(consumableHeaders.size()));
				rows.add(newRow);
				
				dataFound= true;
				if ( j != 0) {
					break;
				}
			}
			for (int i= 0; i < material.size(); i++) {
				newRow= copyRow(row);
				// Material marker; the material block sits fourth.
				newRow.add(xorStrings[27]);
				newRow.addAll(nullCells(equipmentHeaders.size()));
				newRow.addAll(nullCells(subcontractorHeaders.size()));
				newRow.addAll(nullCells(laborHeaders.size()));
				newRow.addAll((Vector)material.get(i));
				newRow.addAll(nullCells(consumableHeaders.size()));
				
				rows.add(newRow);
				
				dataFound= true;
				if ( j != 0) {
					break;
				}
			}
			for (int i= 0; i < consumable.size(); i++) {
				newRow= copyRow(row);
				// Consumable marker; the consumable block is last, so no padding follows it.
				newRow.add(xorStrings[28]);
				newRow.addAll(nullCells(equipmentHeaders.size()));
				newRow.addAll(nullCells(subcontractorHeaders.size()));
				newRow.addAll(nullCells(laborHeaders.size()));
				newRow.addAll(nullCells(materialHeaders.size()));
				newRow.addAll((Vector)consumable.get(i));
				
				rows.add(newRow);
				
				dataFound= true;
				if ( j != 0) {
					break;
				}
			}
			// An assembly with no resource rows still appears once, with a null marker and every
			// block padded. Example: two equipment links and one labor link give three rows, and
			// no links give one.
			if (!dataFound) {
				newRow= copyRow(row);
				newRow.add(null);
				newRow.addAll(nullCells(equipmentHeaders.size()));
				newRow.addAll(nullCells(subcontractorHeaders.size()));
				newRow.addAll(nullCells(laborHeaders.size()));
				newRow.addAll(nullCells(materialHeaders.size()));
				newRow.addAll(nullCells(consumableHeaders.size()));
				
				rows.add(newRow);
			}
			if ( j != 0) {
				break;
			}				
		}
		// Commit and close only after all rows are built, since the iterators above read through
		// this session.
		tx.commit();
		sessionHolder
		  .getProjectDBUtil()
		  	.closeSession();
		
	}
	/**
	 * Callers get the inner DefaultTableModel built from rows and columnNames; the builder
	 * instance is dropped after construction.
	 */
	public static TableModel create(BoqItemPanel sessionHolder, AssemblyPanel context) {
		AssemblyCostTableModel2 tableModel = new AssemblyCostTableModel2(sessionHolder, context);
		return tableModel.model;
	}

	/**
	 * First step of decoding an encoded string literal.
	 */
	private static char[] toXorChars(String bytes) {
		
		char[] results= bytes.toCharArray();

		// A one-character input gets an extra xor with 0x37 before fromXorChars runs; longer
		// inputs pass through unchanged.
		if (results.length == 1) {
			results[0] ^= 0x37;
		}
		return results;
	}
	/**
	 * Decodes the characters with a five key xor and interns the result.
	 */
	private static String fromXorChars(char[] bytes) {
		
		// Position i uses key i % 5, so the keys repeat every five characters; for example,
		// position 7 uses key 2 and position 10 uses key 0.
		for (int i = 0, length=bytes.length; i < length; i++) {
			bytes[i] ^= i % 5 == 0
				? 'T' :   // key 0
				i % 5 == 1
				? 0x3 :   // key 1
				i % 5 == 2 
				? '$' :   // key 2
				i % 5 == 3
				? 0x13 :  // key 3
				0x37;     // key 4
		}	
		// Interning makes equal decoded strings share one instance.
		return new String(bytes).intern();
	}

	/**
	 * Filled during class initialization, before any constructor runs; every index used in this
	 * class must stay within this array.
	 */
	private static final String[] xorStrings= {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars("")), 
		fromXorChars(toXorChars(""))
     };
	
}
