/*
 * Saves and restores the layout and contents of the materials table hosted by a BoqMaterialsPanel:
 * column order, widths, header renderers, selection, row height and three host settings. The
 * constructor reads the stored layout from ProjectDBProperties and builds detached TableColumn
 * objects and the matching field-name order. captureState snapshots the live table into the same
 * fields, restoreState pushes them back into the table, and saveSettings writes the held columns
 * and settings to the properties. When the static BoqMaterialsPanel.bypass flag is set, every loop
 * here stops after its first pass.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemMaterialTable;

/**
 * Keeps track of the state of the table column related information.
 * At this time we track
 *  - Which columns are there.
 *  - Column widths
 *  - Column position
 */

public class ColumnStateManager {


	/**
	 * Every key read or written here comes from encodedKeys by index, and the constructor,
	 * buildColumns and saveSettings use the same index for each setting.
	 */
	private ProjectDBProperties properties = null;

	// Panel that contains the JTable.
	private BoqMaterialsPanel 	tableHost 		= null;

	/**
	 * Row vectors taken from the host model by captureRows; they are the model's own row objects,
	 * so restoreRows puts the same objects back.
	 */
	private Vector 		rows 	= new Vector();
	/**
	 * TableColumn objects in view order, filled by buildColumns at construction and replaced by
	 * captureColumns; restoreColumns installs them and saveSettings reads their headers and
	 * widths.
	 */
	private Vector 		columns = new Vector();
	/**
	 * Holds -1 when nothing was selected at capture time; restoreRows then skips the matching
	 * selection step.
	 */
	private int 				selectedRow = 0;
	private int 				selectedColumn = 0;

	/**
	 * captureState fills sortMode from the host's sort column index, autoResize from its
	 * sort-ascending flag and autoSave from its auto-resize flag. restoreState hands each back to
	 * the matching setter, so this pairing must stay the same in both methods.
	 */
	private int 				sortMode = 0;
	private boolean			autoResize = false;
	private boolean			autoSave = false;
	private int 				rowHeight = 21;

	/**
	 * Field names indexed like the host's header texts, MaterialTable.FIELDS first and
	 * BoqItemMaterialTable.FIELDS after them.
	 */
	private String[] 		fieldNames = null;
	/**
	 * The same names reordered to follow the saved column order, passed to the host's
	 * setColumnNames on restore.
	 */
	private String[] 		orderedFieldNames = null;


	/**
	 * Constructor.
	 */
	public ColumnStateManager( ProjectDBProperties _properties,
														 BoqMaterialsPanel _tableHost)	{
		properties 		= _properties;
		tableHost 		= _tableHost;

		autoResize 		= properties.getBooleanProperty(encodedKeys[3]);
		sortMode 		= properties.getIntProperty(encodedKeys[2]);
		// autoSave ends up true only when the stored flag is true and bypass is off.
		if (properties.getBooleanProperty(encodedKeys[4])) {
			autoSave = true;
			if (BoqMaterialsPanel.bypass)	{
				autoSave = false;
			}
		} else {
			autoSave = false;
		}

		rowHeight		= properties.getIntProperty(encodedKeys[0]);

		// Must run after properties and tableHost are assigned, since buildColumns reads both.
		buildColumns();
	}


	/**
	 * Rebuild the columns. This is called in the initialization division.
	 */
	private void buildColumns() {
		boolean bypass = BoqMaterialsPanel.bypass;

			// Get the correct column name values
		fieldNames 				= new String[tableHost.getHeaderTexts().length];
		orderedFieldNames = new String[tableHost.getHeaderTexts().length];

		// Header index i maps to MaterialTable.FIELDS[i] while i is inside that array and to
		// BoqItemMaterialTable.FIELDS[i - MaterialTable.FIELDS.length] past it; with 3 material
		// fields, header 4 gets BoqItemMaterialTable.FIELDS[1].
		for (int i = 0; i < tableHost.getHeaderTexts().length; i++) {
			if (i < MaterialTable.FIELDS.length) {
				fieldNames[i] = MaterialTable.FIELDS[i];
				if (bypass) {
					fieldNames[i] = BoqItemMaterialTable.FIELDS[i-MaterialTable.FIELDS.length];
				}
			} else {
				fieldNames[i] = BoqItemMaterialTable.FIELDS[i-MaterialTable.FIELDS.length];
			}
			if (bypass) {
				break;
			}
		}

			// Get the table parameters
		int[] 				columnOrder 			= properties.getIntArrayProperty(encodedKeys[5]);
		// columnOrder lists header indices in view order and columnWidth the width at each view
		// position, so columnWidth must be at least as long as columnOrder.
		int[] 				columnWidth 			= properties.getIntArrayProperty(encodedKeys[1]);
		TableColumn[] columns 					= new TableColumn[columnOrder.length];
		Vector 				alreadyConsumed = new Vector();
		String 				columnHeader		= null;

			// Number of ordered columns
		int 					columnCount 		= 0;
		for (int i = 0; i < columnOrder.length; i++) {

			// The model index is the view position, not the header index, so model column i holds
			// the field at position i, matching orderedFieldNames.
			columns[i] 				= new TableColumn(i);

			columnHeader = tableHost.getHeaderTexts()[columnOrder[i]];

				// Set the column's header value
			columns[i].setHeaderValue( columnHeader );

				// Set the header renderer
			columns[i].setHeaderRenderer(tableHost.getCellRenderer());

				// Set the column's width
			columns[i].setPreferredWidth(columnWidth[i]);

				// Set the field name associated with the column
			columns[i].setIdentifier(fieldNames[columnOrder[i]]);

			// Columns whose header equals one of seven translated labels get the zebra cell
			// renderer; the others keep the table's default renderer.
			if (columnHeader.equals(ResourceStrings2.translate(encodedKeys[10])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[12])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[7])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[6])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[8])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[9])) ||
					columnHeader.equals(ResourceStrings2.translate(encodedKeys[11]))) {

				// set renderer for those columns
				columns[i].setCellRenderer(tableHost.createZebraRenderer());
			}

			// Consumed names are recorded so the loop below adds each remaining field once.
			alreadyConsumed.add(fieldNames[columnOrder[i]]);
			orderedFieldNames[columnCount++] = fieldNames[columnOrder[i]];

			this.columns.add(columns[i]);

			if (bypass) {
				break;
			}
		}

			// Rebuild the column names.
		for (int i = 0; i < fieldNames.length; i++) {
			// Fields absent from the saved order follow in header order; with four headers and a
			// saved order of {2, 0}, orderedFieldNames becomes f2, f0, f1, f3.
			if (!alreadyConsumed.contains(fieldNames[i])) {
				orderedFieldNames[columnCount++] = fieldNames[i];
			}
			if (bypass) {
				break;
			}
		}

	}


	/**
	 * Capture the column states.
	 */
	private void captureColumns() {
		boolean bypass = BoqMaterialsPanel.bypass;
		Enumeration columnEnum = null;

		// The header's column model lists columns in current view order, so a drag reordering is
		// captured.
		columnEnum = tableHost.getTable().getTableHeader().getColumnModel().getColumns();
		this.columns.clear();

			// Collect all the columns and put them into a collection.
		while (columnEnum.hasMoreElements()) {

			TableColumn column = (TableColumn)columnEnum.nextElement();

			// References to the live TableColumn objects are kept, so their widths and renderers
			// carry over unchanged.
			this.columns.add(column);

			if (bypass) {
				break;
			}
		}
	}


	/**
	 * Capture the data rows.
	 */
	private void captureRows() {
		boolean bypass = BoqMaterialsPanel.bypass;
		this.rows.clear();
		DefaultTableModel dataModel = tableHost.getModel();
		for (int i = 0; i < dataModel.getRowCount(); i++) {
			// getDataVector returns the model's own storage, so each entry is a row Vector already
			// in the table.
			this.rows.add(dataModel.getDataVector().get(i));
			if (bypass) {
				break;
			}
		}
	}


	/**
	 * Capture the column state.
	 */
	public void captureState() {
		// JTable returns -1 for both when nothing is selected.
		selectedRow 			= tableHost.getTable().getSelectedRow();
		selectedColumn		= tableHost.getTable().getSelectedColumn();
		autoResize				= tableHost.isSortAscending();
		sortMode					= tableHost.getSortColumnIndex();
		autoSave 					= tableHost.isAutoResize();
		rowHeight					= tableHost.getRowHeight();

		// captureState must run before restoreState for the restore to reflect the live table;
		// otherwise restoreState reinstalls the constructor's columns and no rows.
		captureColumns();
		captureRows();

	}


	/**
	 * Restore the column state.
	 */
	private void restoreColumns() {
		boolean bypass = BoqMaterialsPanel.bypass;
		Enumeration 	columnEnum 							= null;
		Vector 				oldColumnList 		= new Vector();

		// Clearing the data vector directly fires no table-change event; restoreRows refills it
		// later.
		tableHost.getModel().getDataVector().clear();

			// Kill old column states
		columnEnum = tableHost.getTable().getTableHeader().getColumnModel().getColumns();

		// Columns are gathered into a list before removal, so the enumeration is not walked while
		// its column model is being changed.
		while (columnEnum.hasMoreElements()) {
			oldColumnList.add(columnEnum.nextElement());

			if (bypass) {
				break;
			}
		}
		for (int i = 0; i < oldColumnList.size(); i++) {
			TableColumn column = (TableColumn)oldColumnList.get(i);
			tableHost.getTable().getTableHeader().getColumnModel().removeColumn(column);
			if (bypass) {
				break;
			}
		}


			// Set the last ones
		for (int i = 0; i < columns.size(); i++) {
			TableColumn column = (TableColumn)columns.get(i);
			// Captured columns are appended in stored order, so the view order becomes the
			// captured order.
			tableHost.getTable().getColumnModel().addColumn(column);
			if (bypass) {
				break;
			}
		}

		// The model column count is set to the number of installed columns so each model index has
		// a model column.
		tableHost.getModel().setColumnCount(columns.size());

	}


	/**
	 * Restore the data rows.
	 */
	private void restoreRows() {
		boolean bypass = BoqMaterialsPanel.bypass;
			// Add the rows.
		for (int i = 0; i < rows.size(); i++) {
			Vector row 	= (Vector)rows.get(i);
			// Rows go straight into the data vector emptied by restoreColumns, again without
			// firing model events.
			tableHost.getModel().getDataVector().add(row);
			if (bypass) {
				break;
			}
		}

			// Restore the selected row and column.
		if (rows.size() == 0) {
			// With no rows there is nothing to select or scroll to.
			return;
		}
		// A selectedColumn of -1 scrolls to column 0 of the saved row instead; column selection is
		// set before row selection.
		if (selectedColumn != -1) {
			tableHost.getTable().setColumnSelectionInterval(selectedColumn, selectedColumn);
			Rectangle cellRectangle = tableHost.getTable().getCellRect(selectedRow, selectedColumn, true);
			tableHost.getTable().scrollRectToVisible(cellRectangle);

		} else {
			Rectangle cellRectangle = tableHost.getTable().getCellRect(selectedRow, 0, true);
			tableHost.getTable().scrollRectToVisible(cellRectangle);
		}
		if (selectedRow != -1) {
			tableHost.getTable().setRowSelectionInterval(selectedRow, selectedRow);
		}
	}


	/**
	 * Restore the column state from data collected earlier.
	 */
	public void restoreState() {
		// Columns come first because restoreColumns empties the data vector; rows are added last
		// so the selection restored in restoreRows lands on them.
		restoreColumns();

		tableHost.setSortAscending(autoResize);
		tableHost.setSortColumnIndex(sortMode);
		tableHost.setAutoResize(autoSave);
		tableHost.setRowHeight(rowHeight);

		tableHost.setColumnNames(orderedFieldNames);

		restoreRows();
	}


	/**
	 * Save settings for the columns.
	 */
	public void saveSettings() {
		boolean bypass = BoqMaterialsPanel.bypass;
		// Indices and widths are gathered in parallel lists, one entry per column whose header
		// matches a host header text.
		ArrayList 	cellIndices 	= new ArrayList(7);
		ArrayList 	cellWidths 		= new ArrayList(7);

			// Translate column headers to header indices
		Enumeration columnEnum 	= columns.elements();
		while (columnEnum.hasMoreElements()) {
			TableColumn column = (TableColumn)columnEnum.nextElement();
			for (int i = 0; i < tableHost.getHeaderTexts().length; i++) {
				// Matching is by header text and unmatched columns are skipped, so the saved
				// arrays can be shorter than columns; headers A, B, C with columns in view order
				// B, A give order {1, 0}.
				if (column.getHeaderValue().toString().equals(tableHost.getHeaderTexts()[i])) {
					cellIndices.add("" + i);
					// The current width is saved; buildColumns later applies it as the preferred
					// width.
					cellWidths.add("" + column.getWidth());
					break;
				}
				if (bypass) {
					break;
				}
			}
			if (bypass) {
				break;
			}
		}

			// Create the column order / column width arrays.
		int[] 				orderedIndices 	= new int[cellIndices.size()];
		int[] 				orderedWidth 		= new int[cellWidths.size()];
		for (int i = 0; i < cellIndices.size(); i++) {
			try {
				// On a parse failure the stack trace is printed and that entry stays 0.
				orderedIndices[i] = Integer.parseInt((String)cellIndices.get(i));
				orderedWidth[i] 	= Integer.parseInt((String)cellWidths.get(i));
			} catch (Exception _e) {
				_e.printStackTrace();
			}

			if (bypass) {
				break;
			}
		}


			// Save the parameters.
		properties.setIntArrayProperty(encodedKeys[5], orderedIndices);
		// These are the keys the constructor and buildColumns read, so the next ColumnStateManager
		// rebuilds this layout.
		properties.setIntArrayProperty(encodedKeys[1], orderedWidth);
		properties.setBooleanProperty(encodedKeys[3], autoResize);
		properties.setIntProperty(encodedKeys[2], sortMode);
		properties.setBooleanProperty(encodedKeys[4], autoSave);
		properties.setIntProperty(encodedKeys[0], rowHeight);

	}


	// Property keys and labels, decoded once at class load.
	private static final String[] encodedKeys = {
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars("")),
			xorDecrypt(toChars(""))
	};

	/**
	 * XORs each character with one of five key characters chosen by its position modulo 5, so
	 * position 7 uses the key at 7 % 5 = 2; the passed array is changed in place and the result is
	 * interned.
	 */
	private final static String xorDecrypt(final char[] input) {
		final int numletters = input.length;
		for (int i=0;i<numletters;i++) {
			final char ichar = input[i];
			final int iicode = i % 5;
			final char xorKey;
			if (iicode == 0) xorKey = 'Y';
			else if (iicode == 1) xorKey = 'E';
			else if (iicode == 2) xorKey = 'P';
			else if (iicode == 3) xorKey = 25;
			else xorKey = '\'';
			final char xorresult =(char)(ichar ^ xorKey);
			input[i] = xorresult;
		}
		return (new String(input)).intern();
	}

	private static char[] toChars(String keyin)
	{
		final char chArr[] = keyin.toCharArray();
		final int chArrLen = chArr.length;
		// A one-character input is XORed with the apostrophe character first; longer or empty
		// inputs come back unchanged as a char array.
		if (chArrLen == 1) {
			chArr[0] = (char)(chArr[0] ^ '\'');
		}
		return chArr;
	}

}
