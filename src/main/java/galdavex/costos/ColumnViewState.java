/*
 * Saves and restores the layout of a table view: its columns, rows, selection, sort settings and
 * row height. The constructor reads the settings and the saved column order and widths from
 * project properties and builds the starting columns. captureView copies the live table's state
 * into this object. applyToView replaces the table's columns and rows with the stored ones and
 * pushes the settings back to the context. saveProperties writes column order, widths and settings
 * back to the properties, so it reflects whatever was last built or captured.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemEquipmentTable;

public class ColumnViewState {

	private ProjectDBProperties properties;
	private EquipmentCollection context;

	/**
	 * The row vectors and TableColumn objects from the last capture, or from buildColumns;
	 * applyToView puts them back into the table.
	 */
	private Vector rows;
	private Vector columns;

	private int selectedRow;
	private int selectedColumn;

	/**
	 * Going by captureView and applyToView, viewMode holds the sort column index, autoResize holds
	 * the sort direction and hideEmpty holds the auto-resize flag.
	 */
	private int viewMode;
	private boolean autoResize;
	private boolean hideEmpty;
	private int rowHeight;
	/**
	 * fieldNames maps each column-title index to a field name; columnOrder lists the shown fields
	 * in display order, followed by the hidden ones.
	 */
	private String fieldNames[];
	private String columnOrder[];

	private static final String[] labels = {
		xorToString(toXorChars("")), 

		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 

		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars("")), 
		xorToString(toXorChars(""))  
	};

	public ColumnViewState(
		    ProjectDBProperties properties,
		    EquipmentCollection context) {
		super();
		rows = new Vector();
		columns = new Vector();
		selectedRow = 0;
		selectedColumn = 0;
		viewMode = 0;
		autoResize = false;
		hideEmpty = false;
		// This default is replaced by the stored row height a few lines below.
		rowHeight = 21;
		fieldNames = null;
		columnOrder = null;
		this.properties = null;
		this.context = null;
		this.properties = properties;
		this.context = context;
		autoResize = this.properties
		    .getBooleanProperty(labels[3]);
		viewMode = this.properties.getIntProperty(labels[1]);
		if (this.properties.getBooleanProperty(labels[2])) {
			hideEmpty = true;
			if (EquipmentCollection.alternateFlow)
				hideEmpty = false;
		} else {
			hideEmpty = false;
		}
		rowHeight = this.properties.getIntProperty(labels[0]);
		buildColumns();
	}

	private void buildColumns() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		// Title indexes below EquipmentTable.FIELDS.length take those field names and the rest
		// continue into BoqItemEquipmentTable.FIELDS. For example, with five equipment fields,
		// title 7 maps to BoqItemEquipmentTable.FIELDS[2].
		fieldNames = new String[context.getColumnTitles().length];
		columnOrder = new String[context.getColumnTitles().length];
		for (int i = 0; i < context.getColumnTitles().length; i++) {
			if (i < EquipmentTable.FIELDS.length) {
				fieldNames[i] = EquipmentTable.FIELDS[i];
				if (altFlow)
					fieldNames[i] = BoqItemEquipmentTable.FIELDS[i
					    - EquipmentTable.FIELDS.length];
			} else {
				fieldNames[i] = BoqItemEquipmentTable.FIELDS[i
				    - EquipmentTable.FIELDS.length];
			}
			if (altFlow)
				break;
		}

		// The order array holds title indexes in display order, and widths are read by the same
		// position, so the width array must be at least as long.
		int colOrder[] = properties.getIntArrayProperty(labels[5]);
		int colWidths[] = properties.getIntArrayProperty(labels[4]);
		TableColumn newColumns[] = new TableColumn[colOrder.length];
		Vector colWithNames = new Vector();
		int t = 0;
		for (int n = 0; n < colOrder.length; n++) {
			// The model index is the display position n, not the title index colOrder[n].
			newColumns[n] = new TableColumn(n);
			String header = context.getColumnTitles()[colOrder[n]];
			newColumns[n].setHeaderValue(header);
			newColumns[n].setHeaderRenderer(context.getRenderer());
			newColumns[n].setPreferredWidth(colWidths[n]);
			newColumns[n].setIdentifier(fieldNames[colOrder[n]]);
			// Columns whose header matches any of these seven translated labels get the gray cell
			// renderer; the others keep the default.
			if (header.equals(ResourceStrings2.translate(labels[11])) || header.equals(ResourceStrings2.translate(labels[10])) || header.equals(ResourceStrings2.translate(labels[7])) || header.equals(ResourceStrings2.translate(labels[9])) || header.equals(ResourceStrings2.translate(labels[8])) || header.equals(ResourceStrings2.translate(labels[6])) || header.equals(ResourceStrings2.translate(labels[12]))) {
				newColumns[n].setCellRenderer(context.createGrayRenderer());
			}
			colWithNames.add(fieldNames[colOrder[n]]);
			columnOrder[t++] = fieldNames[colOrder[n]];
			columns.add(newColumns[n]);
			if (altFlow)
				break;
		}

		// Fields not shown are appended after the shown ones in title order. For example, with
		// fields a, b, c, d and order [2, 0], columnOrder becomes c, a, b, d.
		for (int i = 0; i < fieldNames.length; i++) {
			if (!colWithNames.contains(fieldNames[i])) {
				columnOrder[t++] = fieldNames[i];
			}
			if (altFlow)
				break;
		}

	}

	private void captureColumns() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		// Stores the live TableColumn objects in display order.
		Enumeration currentColumns = context.getTable()
		    .getTableHeader().getColumnModel().getColumns();
		columns.clear();
		while (currentColumns.hasMoreElements()) {
			TableColumn temp = (TableColumn) currentColumns
			    .nextElement();
			columns.add(temp);
			if (altFlow)
				break;
		}
	}

	/**
	 * Stores the model's own row vectors rather than copies, so edits made to those rows later
	 * also show up in the snapshot.
	 */
	private void captureRows() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		rows.clear();
		DefaultTableModel t = context.getTableModel();
		for (int i = 0; i < t.getRowCount(); i++) {
			rows
			    .add(t.getDataVector().get(i));
			if (altFlow)
				break;
		}
	}

	public void captureView() {
		selectedRow = context.getTable().getSelectedRow();
		selectedColumn = context.getTable()
		    .getSelectedColumn();
		autoResize = context.isSortAscending();
		viewMode = context.getSortColumnIndex();
		hideEmpty = context.isAutoResize();
		rowHeight = context.getRowHeight();
		captureColumns();
		captureRows();
	}

	/**
	 * Clears the model's data and swaps the current columns for the stored ones. The current
	 * columns are collected first so that none is removed while the model's enumeration is still
	 * running.
	 */
	private void restoreColumns() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		context.getTableModel().getDataVector().clear();
		Vector temp = new Vector();
		Enumeration currentColumns = context.getTable()
		    .getTableHeader().getColumnModel().getColumns();
		while (currentColumns.hasMoreElements()) {
			temp.add(currentColumns.nextElement());
			if (altFlow)
				break;
		}
		for (int i = 0; i < temp.size(); i++) {
			TableColumn c = (TableColumn) temp.get(i);
			context.getTable().getTableHeader()
			    .getColumnModel().removeColumn(c);
			if (altFlow)
				break;
		}

		for (int i = 0; i < columns.size(); i++) {
			TableColumn c = (TableColumn) columns.get(i);
			context.getTable().getColumnModel()
			    .addColumn(c);
			if (altFlow)
				break;
		}

		// Sets the model's column count to match the restored columns.
		context.getTableModel().setColumnCount(columns.size());
	}

	private void restoreRows() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			context.getTableModel().getDataVector().add(row);
			if (altFlow)
				break;
		}

		// A selected column of -1 means none was selected, so the view scrolls to column 0 of the
		// stored row instead; a selected row of -1 leaves the row selection unset.
		if (rows.size() != 0) {
			if (selectedColumn != -1) {
				context.getTable().setColumnSelectionInterval(
				    selectedColumn,
				    selectedColumn);
				Rectangle rect = context
				    .getTable().getCellRect(
				        selectedRow,
				        selectedColumn,
				        true);
				context.getTable().scrollRectToVisible(
				    rect);
			} else {
				Rectangle rect = context.getTable()
				    .getCellRect(
				        selectedRow,
				        0,
				        true);
				context.getTable().scrollRectToVisible(
				    rect);
			}
			if (selectedRow != -1) {
				context.getTable().setRowSelectionInterval(
				    selectedRow,
				    selectedRow);
			}
		}
	}

	/**
	 * Columns are restored first, the settings next and the rows last, so that rows are added
	 * under the restored column set.
	 */
	public void applyToView() {
		restoreColumns();
		context.setSortAscending(autoResize);
		context.setSortColumnIndex(viewMode);
		context.setAutoResize(hideEmpty);
		context.setRowHeight(rowHeight);
		context.setColumnNames(columnOrder);
		restoreRows();
	}

	/**
	 * Records each stored column as the index of the title equal to its header, together with its
	 * current width, in display order. For example, headers "B", "A" with titles A, B, C give
	 * order [1, 0]. Any column whose header matches no title is left out of both arrays.
	 */
	public void saveProperties() {
		boolean altFlow = EquipmentCollection.alternateFlow;
		ArrayList colOrderText = new ArrayList(7);
		ArrayList colWidthText = new ArrayList(7);

		Enumeration eColumns = columns.elements();
		label0:
			do {
				if (!eColumns.hasMoreElements())
					break;
				TableColumn c = (TableColumn) eColumns.nextElement();
				int i = 0;
				do {
					if (i < context.getColumnTitles().length) {
						if (c.getHeaderValue().toString().equals(
						    context.getColumnTitles()[i])) {
							colOrderText.add((new StringBuilder(
							    "")).append(i).toString());
							colWidthText.add((new StringBuilder()).append(c.getWidth()).toString());
							if (!altFlow)
								continue label0;
						}
						i++;
						if (!altFlow)
							continue;
					}
					if (altFlow)
						break label0;
					continue label0;
				} while (true);
			} while (true);
		// A value that fails to parse is logged and left as 0 in its array.
		int colOrder[] = new int[colOrderText.size()];
		int colWidths[] = new int[colWidthText.size()];
		for (int n = 0; n < colOrderText.size(); n++) {
			try {
				colOrder[n] = Integer
				    .parseInt((String) colOrderText.get(n));
				colWidths[n] = Integer
				    .parseInt((String) colWidthText.get(n));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (altFlow)
				break;
		}

		properties.setIntArrayProperty(labels[5], colOrder);
		properties.setIntArrayProperty(labels[4], colWidths);
		properties.setBooleanProperty(labels[3], autoResize);
		properties.setIntProperty(labels[1], viewMode);
		properties.setBooleanProperty(labels[2], hideEmpty);
		properties.setIntProperty(labels[0], rowHeight);
	}

	private static char[] toXorChars(String text) {
	    char[] chars = text.toCharArray();
	    if (chars.length == 1) {
	        chars[0] ^= 0x1b;
	    }
	    return chars;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String xorToString(char[] text) {
	    char[] chars = text;
	    for (int i = 0, len = chars.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                chars[i] ^= 0x6b;
	                break;
	            case 1:
	                chars[i] ^= 0x3b;
	                break;
	            case 2:
	                chars[i] ^= 0x2c;
	                break;
	            case 3:
	                chars[i] ^= 0x14;
	                break;
	            default:
	                chars[i] ^= 0x1b;
	        }
	    }
	    return new String(chars).intern();
	}
}
