/*
 * Shows one assembly material from an AssemblyMaterialPanel as a two-column label/value table in a
 * dialog, lets the user edit it, and steps through the panel's rows with previous and next
 * buttons. The static show method builds the dialog, restores the size, location and divider kept
 * from the last dialog, and saves them again once setVisible returns. Edited text flows from the
 * table model through collectEdits into pendingMaterial, which is passed to the panel's
 * updateMaterial. In detail mode, chosen by an AppSettings flag, the table also lists the
 * material's own fields and a description area sits below it.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Dialog for editing an assembly material in a table with a {@link TableCellEditor}.
 * There're two modes - showDetails or not, which is read from AppSettings.
 */
public class AssemblyMaterialDialog extends AbstractDialog implements ActionListener,
        ListSelectionListener {

    /**
     * Parallel to labelNames: row r of the table shows labelNames[r] and its value is read from
     * the field named fieldNames[r], so both arrays always have the same length.
     */
    private String[] fieldNames = null;
    private String[] labelNames = null;

    /**
     * rowData is the data vector handed to DefaultTableModel, so loadMaterial refills it in place
     * and repaints instead of building a new model.
     */
    private Vector columnNames = new Vector(2);
    private Vector rowData = new Vector(15);
    ReorderLockTable table = null;
    WrappedTextArea descriptionArea = null;
    private JButton updateButton = null;
    private JButton deleteButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;
    /**
     * Built by collectEdits and passed to the panel's updateMaterial; reset to null before closing
     * or moving to another row.
     */
    private AssemblyMaterialTable pendingMaterial = null;
    AssemblyMaterialTable currentMaterial = null;
    private Long materialId = null;
    private AssemblyMaterialPanel controller2 = null;
    /**
     * Set only through updateTitle; it enables the update button and makes confirmDiscardChanges
     * ask before leaving the current material.
     */
    private boolean editable = false;
    private String selectedFieldName = null;
    private JSplitPane splitPane = null;
    /**
     * True when collectEdits found the material's own fields different from currentMaterial's;
     * always false outside detail mode.
     */
    private boolean materialChanged = false;
    /**
     * In detail mode this is the CostTableCellEditor shared by the value column and the table
     * model; addEditorListeners and loadMaterial cast it to that type.
     */
    TableCellEditor cellEditor = null;
    /**
     * Queued with SwingUtilities.invokeLater after an update or a cancelled close, so focus is
     * restored after the current event has been handled.
     */
    private TableEditorFocusTask3 focusTask = new TableEditorFocusTask3(this);
	boolean showDetails = false;

    /**
     * Each entry is produced by fromXorChars(toXorChars(...)) once, when the class loads; the code
     * uses entries by index as button texts, layout constraints, settings keys and message parts.
     */
    private final static String[] labels = {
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
    };

	/**
	 * The three assembly rows; collectEdits reads them as factor1, factor2 and divider in that
	 * order.
	 */
	private final static String defaultLabelNames[] = {
	        ResourceStrings2.translate(fromXorChars(toXorChars(""))), 
	        ResourceStrings2.translate(fromXorChars(toXorChars(""))), ResourceStrings2.translate(labels[27]) };
  
	private static Dimension savedSize = null;
	private static Point savedLocation = null;
	/**
	 * -1000 marks that no divider position has been saved yet, so show leaves the split pane at
	 * its built-in position.
	 */
	private static int savedDividerLocation = -1000;

	/**
	 * Private: dialogs are made through show. buildUi must run before loadMaterial, because
	 * loadMaterial fills rowData and uses cellEditor, descriptionArea and table, and
	 * updateNavigationButtons needs the buttons it creates.
	 */
	private AssemblyMaterialDialog(MainFrame parent, AssemblyMaterialPanel mc) 
	{
		super(parent, "");

		// set field names and labels
		showDetails = AppSettings.getInstance().getBoolean(labels[8]);
		if (showDetails) 
		{
			// Detail mode lists every entry of keys first and then the three default labels, e.g.
			// 8 keys give 11 rows, matching the row indexes 0-10 that collectEdits reads.
			labelNames = new String[keys.length + defaultLabelNames.length];
			for (int i = 0; i < labelNames.length; i++) 
			{
				if (i < keys.length) 
				{
					labelNames[i] = keys[i];
				} 
				else 
				{
					labelNames[i] = defaultLabelNames[i - keys.length];
				}
			}

			// Takes MaterialTable.FIELDS from index 1 and drops the last two entries, e.g. 12
			// fields give g = FIELDS[1..9].
			String g[] = new String[MaterialTable.FIELDS.length - 3];
			for (int i = 0; i < g.length; i++) 
			{
				g[i] = MaterialTable.FIELDS[i + 1];
			}

			// Rows past g map onto AssemblyMaterialTable.FIELDS from index 0, so the assembly
			// fields follow the material fields in the same order as the labels.
			fieldNames = new String[labelNames.length];
			for (int i = 0; i < fieldNames.length; i++) 
			{
				if (i < g.length) 
				{
					fieldNames[i] = g[i];
				} 
				else 
				{
					fieldNames[i] = AssemblyMaterialTable.FIELDS[i - g.length];
				}
			}
		} 
		else 
		{
			// Without details only the three assembly rows are shown, mapped onto the first three
			// AssemblyMaterialTable fields.
			labelNames = defaultLabelNames;
			fieldNames = new String[defaultLabelNames.length];
			for (int i = 0; i < fieldNames.length; i++) 
			{
				fieldNames[i] = AssemblyMaterialTable.FIELDS[i];
			}
		}

		parentFrame = parent;

		setSize(554, 540);
		setResizable(true);
		controller2 = mc;
        selectedFieldName = mc.getSelectedColumnName();
		AssemblyMaterialTable m = mc.getSelectedAssemblyMaterial();
        
        
		// center it
		Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
		// 277 and 270 are half of the 554 x 540 size set above, which puts the dialog's centre at
		// the screen's centre.
		setLocation(sd.width / 2 - 277, sd.height / 2 - 270);

		// set the content pane for this JDialog
		buildUi();

		// assign panel controls to fields
		loadMaterial(m);

		// enable or disable previous and next button
		updateNavigationButtons();

		updateTitle(false);

		// add key listeners
		if (showDetails) 
		{
			// The description area exists only in detail mode, so its listener is added only then.
			addDescriptionListener();
		}

		addWindowCloseListener();

	}
    
    /**
     * Puts the table into editing on the value column. The row is the one whose label equals the
     * column name selected in the panel; if several labels match, the last one wins.
     */
    public void focusEditingCell() 
	{
        int row = -1;
        if (selectedFieldName != null) 
		{
			for (int i = 0; i < labelNames.length; i++) 
			{
				if (labelNames[i].equals(selectedFieldName)) 
				{
					row = i;
				}
			}
		}
        
		// With no matching row, editing starts at row 0 just long enough for addEditorListeners to
		// find an editor component, and is then stopped again.
		if (row == -1) 
		{
			table.requestFocus();
			table.setRowSelectionInterval(0,0);
			table.setColumnSelectionInterval(1,1);
			table.setEditingColumn(1);
			table.setEditingRow(0);
			table.editCellAt(0,1);
			// Called while a cell is being edited because, outside detail mode, addEditorListeners
			// takes its component from table.getEditorComponent(), which JTable only returns
			// during editing.
			addEditorListeners();

			// edit a cell which does not exist
			table.editCellAt(80,80);
			table.setRowSelectionInterval(0,0);
			if (showDetails) 
			{
				descriptionArea.requestFocus();
			}
			table.invalidate();
			table.repaint();
		} 
		else 
		{
			table.requestFocus();
            // make sure editing cell is visible
            Rectangle r = table.getCellRect(row, table.getSelectedColumn(),
                    true);
            // Scrolls before starting the edit, so the row being edited is on screen.
            table.scrollRectToVisible(r);
    		table.setRowSelectionInterval(row, row);
			table.setColumnSelectionInterval(1,1);
			table.setEditingColumn(1);
			table.setEditingRow(row);
			table.editCellAt(row, 1);
			addEditorListeners();
			// Selecting all the text lets the user type straight over the old value.
			if (table.getEditorComponent() instanceof JTextComponent) 
			{
				JTextComponent tc = (JTextComponent) table.getEditorComponent();
				tc.requestFocus();
				tc.selectAll();
			}
		}
	}

	/**
	 * Lays out a header, the label/value table (above the description area in detail mode) and a
	 * button bar. Previous, next and update start disabled; updateNavigationButtons and
	 * updateTitle enable them later.
	 */
	protected void buildUi() 
	{
		// instantiate components
		Container pane = this.getContentPane();

		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(Borders.DIALOG_BORDER);

		JPanel header = new GradientPanel(new BorderLayout(), AppSettings
				.getInstance().getColor(labels[10]));
		header.setBorder(new ShadowBorder());
		header.add(new JLabel(AppUtil.loadIcon(labels[17])), labels[9]);
		
		contentPane.add(header, labels[16]);

		JPanel subPanel = new JPanel(new BorderLayout());
		subPanel.setBorder(Borders.EMPTY_BORDER);

		LabeledPanel materialPanel = new LabeledPanel(ResourceStrings2
				.translate(labels[12]));
		materialPanel.setBorder(Borders.EMPTY_BORDER);
		subPanel.add(materialPanel);

		columnNames.add(ResourceStrings2.translate(labels[14]));
		columnNames.add(ResourceStrings2.translate(labels[15]));

		if (showDetails) 
		{
            // The same editor instance drives the value column and is given to
            // ComboColumnTableModel2, so the type combo the model uses is the one loadMaterial
            // presets.
            cellEditor = new CostTableCellEditor(this, false);
			controller = new ComboColumnTableModel2(this, new DefaultTableModel(
                    rowData, columnNames), (CostTableCellEditor) cellEditor);
		} 
		else 
		{
            controller = new ItemTableModel(this, new DefaultTableModel(
                    rowData, columnNames));
		}
        
		table = new ReorderLockTable(controller);
		// set values
		table.setRowHeight(21);
		table.setDragEnabled(false);
		table.setAutoscrolls(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		// Column 0 holds labels and column 1 the values; every edit, lookup and selection check in
		// this class targets column 1.
		table.getColumnModel().getColumn(1).setPreferredWidth(300);
		if (showDetails) 
		{
			table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
		}
        else
        {
        	cellEditor = table.getCellEditor();	
        }
		table.setBorder(Borders.DIALOG_BORDER);
		// add listener
		table.setSelectionListener(this);
		
		JScrollPane scrollPane = new JScrollPane(table);
		materialPanel.setContent(scrollPane);
		
		if (showDetails) 
		{

			LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2
					.translate(labels[11]));
			descriptionPanel.setBorder(Borders.EMPTY_BORDER);

			descriptionArea = new WrappedTextArea();
			JScrollPane scrollPane2 = new JScrollPane(descriptionArea);
			descriptionPanel.setContent(scrollPane2);
			
			splitPane = SplitPaneFactory
					.createSplitPane(JSplitPane.VERTICAL_SPLIT, materialPanel,
							descriptionPanel, 0.2f);
			// show overrides this 360-pixel default with the divider position saved from the last
			// dialog, if there is one.
			splitPane.setDividerLocation(360);
		}

		updateButton = new JButton(ResourceStrings2
				.translate(labels[7]));
		updateButton.setMnemonic('U');
		updateButton.addActionListener(this);

		deleteButton = new JButton(ResourceStrings2
				.translate(labels[6]));
		deleteButton.setMnemonic('D');
		deleteButton.addActionListener(this);

		// Next and previous keep untranslated label texts, which is why actionPerformed compares
		// their commands with labels[4] and labels[5] directly.
		nextButton = new JButton(labels[4]);
		nextButton.addActionListener(this);
		nextButton.setEnabled(false);

		previousButton = new JButton(labels[5]);
		previousButton.addActionListener(this);
		previousButton.setEnabled(false);

		updateButton.setEnabled(false);

		JPanel buttonPane = new JPanel(new BorderLayout());
		JPanel rButtonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel lButtonPane = new JPanel(new FlowLayout(FlowLayout.LEFT));

		buttonPane.setBorder(Borders.EMPTY_BORDER);

		lButtonPane.add(previousButton);
		lButtonPane.add(nextButton);
		rButtonPane.add(updateButton);
		rButtonPane.add(deleteButton);

		buttonPane.add(lButtonPane, labels[16]);
		buttonPane.add(rButtonPane, labels[18]);

		JPanel editPane = new JPanel(new BorderLayout());
		editPane.setBorder(new ShadowBorder());

		if (showDetails) 
		{
			editPane.add(splitPane, labels[13]);
		} 
		else 
		{
			editPane.add(materialPanel, labels[13]);
		}

		editPane.add(buttonPane, labels[9]);
		contentPane.add(editPane, labels[13]);

		pane.add(contentPane);

	}

	/**
	 * Adds mouse and key handlers to the table and, depending on the mode, to the plain text
	 * editor or to the CostTableCellEditor's component and type combo.
	 */
	private void addEditorListeners() 
	{
		table.addMouseListener(new EditorMouseAdapter(this));
		table.addKeyListener(new TableKeyNavigator2(this));

		if (!showDetails) 
		{
			table.getEditorComponent().addKeyListener(
					new EditorKeyListener6(this));
		} 
		else 
		{
			((CostTableCellEditor) cellEditor).getComponent().addKeyListener(
					new DetailEditorKeyListener(this));
			((CostTableCellEditor) cellEditor).getTypeCombo()
					.addActionListener(new RowValueChangeListener2(this));
		}
	}

	private void addWindowCloseListener() {
		addWindowListener(new WindowOpenListener2(this));		
	}

	private void addDescriptionListener() {
        descriptionArea.addKeyListener(new KeyReleaseTextListener(this));       
    }

	/**
	 * Stores the editable flag and rebuilds the title from the assembly id of the panel's selected
	 * assembly and materialId; while editable, labels[21] is appended to the title.
	 */
	void updateTitle(boolean editable2) {
        editable = editable2;
		String envString = ResourceStrings2.translate(labels[22]) 
            + labels[23] 
            + controller2.getSelectedAssembly().getAssemblyId()
            + labels[26]
            + ResourceStrings2.translate(labels[25])
            + labels[24] + materialId;
		if (editable2) 
		{
			super.setTitle(envString + labels[21]);
		} 
		else 
		{
			super.setTitle(envString + "");
		}
		// Keeps the update button in step with the editable flag, so saving is only offered after
		// a change has been flagged.
		updateButton.setEnabled(editable);
	}

	/**
	 * Rebuilds every table row from m, makes m the current material and resets the dialog to
	 * not-editable.
	 */
	private void loadMaterial(AssemblyMaterialTable m) {

		materialId = m.getMaterialTable().getMaterialId();

		// Clears rows first so that a material loaded by next or previous replaces the old rows
		// instead of adding to them.
		rowData.clear();

		if (showDetails) 
		{
			for (int r = 0; r < labelNames.length; r++) 
			{
                Vector cv = new Vector(2);
                cv.add(labelNames[r]);
                
				// A field is looked up on the material first and, when that returns null, on the
				// assembly material, so one loop serves both kinds of row.
				Object v = m.getMaterialTable().valueForField(fieldNames[r]);
				if (v == null) 
				{
					v = m.valueForField(fieldNames[r]);
				} 
               
                // The row whose label matches the translated labels[3] also presets the editor's
                // type combo, so the combo opens on the stored value.
                if (labelNames[r].equals(ResourceStrings2
                        .translate(labels[3]))) 
				{
                    ((CostTableCellEditor) cellEditor).getTypeCombo()
                            .setSelectedItem(v);
				}
                
                cv.add(v.toString());
                rowData.add(cv);
			}
			// The description is edited in the text area below the table, not in a table row.
			descriptionArea.setText(m.getMaterialTable().getDescription());
		} 
		else 
		{
			for (int r = 0; r < labelNames.length; r++) {
                Vector cv = new Vector(2);
                cv.add(labelNames[r]);
				cv.add(m.valueForField(fieldNames[r]).toString());
                rowData.add(cv);
			}
		}

		this.currentMaterial = m;
		updateTitle(false);
		table.invalidate();
		table.repaint();
	}

	/**
	 * Enables previous unless the panel's selected row is the first, and next unless it is the
	 * last. With no selection (-1) previous stays enabled; next is disabled only when the panel is
	 * empty as well, since size - 1 is then -1 too.
	 */
	private void updateNavigationButtons() {
		DefaultTableModel dtm = (DefaultTableModel) controller2.getTable()
				.getModel();
		int index = controller2.getTable().getSelectedRow();
		if (index == 0) 
		{
			previousButton.setEnabled(false);
		} 
		else 
		{
			previousButton.setEnabled(true);
		}
		if ((dtm.getDataVector().size() - 1) == index) 
		{
			nextButton.setEnabled(false);
		} 
		else 
		{
			nextButton.setEnabled(true);
		}
	}

	/**
	 * Returns true when the caller may leave the current material. Yes saves through collectEdits
	 * and updateMaterial and returns false if the input does not validate; Cancel returns false;
	 * No or closing the prompt drops the edits and returns true.
	 */
	private boolean confirmDiscardChanges() 
	{
		if (!editable) 
		{
			return true;
		}

		int option = JOptionPane.showConfirmDialog(this, ResourceStrings2
				.translate(labels[1])
				+ " " + materialId + "\n"
				+ ResourceStrings2.translate(labels[0]), ResourceStrings2
				.translate(labels[2]), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		if (option == JOptionPane.YES_OPTION) 
		{
			if (collectEdits()) 
			{
				controller2.updateMaterial(pendingMaterial, materialChanged);
				updateNavigationButtons();
			} 
			else 
			{
				return false;
			}
		} 
		else if (option == JOptionPane.CANCEL_OPTION) 
		{
			return false;
		} 
		else 
		{
			return true;
		}

		return true;
	}

	/**
	 * Saves or drops pending edits, then loads the material of the panel's next row and selects
	 * that row in the panel. Returns false when it was cancelled, when there is no next row, or
	 * when loading fails.
	 */
	private boolean moveToNextRow() {
		if (!confirmDiscardChanges()) 
		{
			return false;
		}
		DefaultTableModel dtm = (DefaultTableModel) controller2.getTable()
				.getModel();
		// The target is the row after the panel's current selection, e.g. selection 3 loads row 4;
		// past the last row nothing is loaded.
		int index = controller2.getTable().getSelectedRow() + 1;
		if (index >= dtm.getDataVector().size()) 
		{
			updateTitle(false);
			table.editCellAt(80,80);
			return false;
		}
		AssemblyMaterialTable nm = null;
		// With JTable's editCellAt, the running editor is asked to stop first, and the call then
		// fails because row 80 is out of range, so the active edit ends without a new one
		// starting.
		table.editCellAt(80,80);
		Object next = (Object) ((Vector) dtm.getDataVector().get(index)).get(0);
		// The first cell of each panel row is a FormattedCellValue that carries the database id of
		// its assembly material.
		Long aid = ((FormattedCellValue) next).getSourceId();
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		try 
		{
			nm = (AssemblyMaterialTable) s.load(AssemblyMaterialTable.class,
					aid);
			// Both objects are cloned and the cloned material is attached to the cloned assembly
			// material, so the dialog edits copies and not the session-loaded objects.
			MaterialTable m = (MaterialTable) nm.getMaterialTable().clone();
			nm = (AssemblyMaterialTable) nm.clone();
			nm.setMaterialTable(m);
			tx.commit();
		} 
		catch (Exception e2) 
		{
			tx.rollback();
			JOptionPane.showMessageDialog(parentFrame, ResourceStrings2
					.translate(labels[20])
					+ "\n" + e2.getMessage(), ResourceStrings2
					.translate(labels[19]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		LocalDBUtil.closeSession();

        loadMaterial(nm);
		// The panel's selection must move before updateNavigationButtons, which reads that
		// selection to decide which buttons to enable.
		controller2.getTable().setRowSelectionInterval(index, index);
		controller2.refreshView();
		updateNavigationButtons();
        table.requestFocus();
		updateTitle(false);
		return true;

	}

	/**
	 * Same as moveToNextRow but targets the row before the panel's selection, e.g. selection 3
	 * loads row 2; at row 0 nothing is loaded.
	 */
	private boolean moveToPreviousRow() {
		if (!confirmDiscardChanges()) 
		{
			return false;
		}
		DefaultTableModel dtm = (DefaultTableModel) controller2.getTable()
				.getModel();
		int index = controller2.getTable().getSelectedRow() - 1;
		if (index < 0) 
		{
			updateTitle(false);
			table.editCellAt(80,80);
			return false;
		}
		AssemblyMaterialTable nm = null;
		table.editCellAt(80,80);
		Object next = (Object) ((Vector) dtm.getDataVector().get(index)).get(0);
		Long aid = ((FormattedCellValue) next).getSourceId();
		Session s = LocalDBUtil.currentSession();
		Transaction tx = s.beginTransaction();
		try 
		{
			nm = (AssemblyMaterialTable) s.load(AssemblyMaterialTable.class,
					aid);
			MaterialTable m = (MaterialTable) nm.getMaterialTable().clone();
			nm = (AssemblyMaterialTable) nm.clone();
			nm.setMaterialTable(m);
			tx.commit();			
		} 
		catch (Exception e2) 
		{
			tx.rollback();
			JOptionPane.showMessageDialog(parentFrame, ResourceStrings2
					.translate(labels[20])
					+ "\n" + e2.getMessage(), ResourceStrings2
					.translate(labels[19]), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		LocalDBUtil.closeSession();

        loadMaterial(nm);
		controller2.getTable().setRowSelectionInterval(index, index);
		controller2.refreshView();
		updateNavigationButtons();
        table.requestFocus();
		updateTitle(false);
		return true;

	}

    /**
     * Builds pendingMaterial from a clone of currentMaterial and the value column, reading rows by
     * fixed index. Returns false after showing a warning when a number does not parse or, in
     * detail mode, when the divider is rejected.
     */
    private boolean collectEdits() {
        Timestamp lu = new Timestamp(System.currentTimeMillis());
        // In detail mode rows 0-7 hold the material fields and rows 8-10 the assembly factors and
        // divider; without details rows 0-2 hold the factors and divider.
        pendingMaterial = (AssemblyMaterialTable) currentMaterial.clone();
        if (showDetails) {
            // read value from row and set value to material
            pendingMaterial.getMaterialTable().setTitle(
                    (String) controller.getValueAt(0, 1));

            pendingMaterial.getMaterialTable().setStateProvince(
                    (String) controller.getValueAt(1, 1));

            pendingMaterial.getMaterialTable().setCountry(
                    (String) controller.getValueAt(2, 1));

            pendingMaterial.getMaterialTable().setUnit(
                    (String) controller.getValueAt(3, 1));

            BigDecimal rate = null;
            try {

                // A value that fails to parse shows a warning naming the rejected text and stops
                // the save.
                rate = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller.getValueAt(4, 1));
                pendingMaterial.getMaterialTable().setRate(rate);
            } catch (Exception nfe2) {
                JOptionPane.showMessageDialog(this, ResourceStrings2
                        .translate(labels[30])
                        + controller.getValueAt(4, 1), ResourceStrings2
                        .translate(labels[31]), JOptionPane.WARNING_MESSAGE);
                return false;
            }

            pendingMaterial.getMaterialTable().setGroupCode(
                    (String) controller.getValueAt(5, 1));

            pendingMaterial.getMaterialTable().setGekCode(
                    (String) controller.getValueAt(6, 1));

            pendingMaterial.getMaterialTable().setNotes(
                    (String) controller.getValueAt(7, 1));

            // parseIndex++ moves on before the parse runs, so in the catch parseIndex - 1 is the
            // failing row: if factor2 fails, row 9 is read, parseIndex becomes 10 and the message
            // shows row 9.
            int parseIndex = 8;
            BigDecimal factor1 = null;
            BigDecimal factor2 = null;
            BigDecimal divider = null;
            try {
                // read value from row
                factor1 = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                pendingMaterial.setFactor1(factor1);
                factor2 = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                pendingMaterial.setFactor2(factor2);
                divider = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                // A divider equal to what the parser returns for blank input is refused with a
                // warning, and the save stops.
                if (divider.compareTo(DBFieldFormatUtil
                        .formatedRateToBigDecimal("")) == 0) {
                    JOptionPane.showMessageDialog(this, ResourceStrings2
                            .translate(labels[27])
                            + " "
                            + ResourceStrings2.translate(labels[29]),
                            ResourceStrings2.translate(labels[28]),
                            JOptionPane.WARNING_MESSAGE);
                    return false;
                }
                pendingMaterial.setDivider(divider);

            } catch (Exception nfe) {
                JOptionPane.showMessageDialog(this, ResourceStrings2
                        .translate(labels[30])
                        + controller.getValueAt(parseIndex - 1, 1),
                        ResourceStrings2.translate(labels[31]),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }

            pendingMaterial.getMaterialTable().setDescription(
                    descriptionArea.getText());

            // The material's last-update time changes only when its own fields differ from the
            // current material; otherwise the old time is copied over.
            materialChanged = !pendingMaterial.getMaterialTable().equals(
                    currentMaterial.getMaterialTable());

            if (materialChanged) {
                pendingMaterial.getMaterialTable().setLastUpdate(lu);
            } else {
                pendingMaterial.getMaterialTable().setLastUpdate(
                        currentMaterial.getMaterialTable().getLastUpdate());
            }

            // The assembly material's last-update time is set on every successful save, changed or
            // not.
            pendingMaterial.setLastUpdate(lu);

        } else {

            int parseIndex = 0;
            BigDecimal factor1 = null;
            BigDecimal factor2 = null;
            BigDecimal divider = null;
            try {
                // read value from row
                factor1 = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                pendingMaterial.setFactor1(factor1);
                factor2 = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                pendingMaterial.setFactor2(factor2);
                divider = DBFieldFormatUtil
                        .formatedRateToBigDecimal((String) controller
                                .getValueAt(parseIndex++, 1));
                pendingMaterial.setDivider(divider);

            } catch (Exception nfe) {
                JOptionPane.showMessageDialog(this, ResourceStrings2
                        .translate(labels[30])
                        + controller.getValueAt(parseIndex - 1, 1),
                        ResourceStrings2.translate(labels[31]),
                        JOptionPane.WARNING_MESSAGE);
                return false;
            }

            // Without details the material's fields are never edited, so the material is reported
            // as unchanged.
            materialChanged = false;
            pendingMaterial.setLastUpdate(lu);
        }
        return true;
    }
    
	/**
	 * Before dispatching, the editor's current text is written into the model at the selected row,
	 * so text still being typed is included in a save. The button is chosen by comparing the
	 * action command, which is the button text, with the same label the button was built with.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		// if the cell is selected, get the value of the cell
		int row = table.getSelectedRow();
		if (table.getEditorComponent() != null
				&& table.getEditorComponent() instanceof JTextComponent) 
		{
			JTextComponent tc = (JTextComponent) table.getEditorComponent();
			controller.setValueAt(tc.getText(), row, 1);
		}

		if (e.getActionCommand().equals(
				ResourceStrings2.translate(labels[7]))) 
		{
			if (collectEdits()) 
			{
				controller2.updateMaterial(pendingMaterial, materialChanged);
				updateNavigationButtons();
				updateTitle(false);
			} 
            else if (table.getEditorComponent() instanceof JTextComponent) 
            {
                final JTextComponent tc = (JTextComponent) table
                        .getEditorComponent();
                tc.selectAll();
            }
            // Runs both after a save and after a failed one, where the editor text has already
            // been selected for correction.
            SwingUtilities.invokeLater(focusTask);
			return;
		}

		// After confirmDiscardChanges allows it, this button hides and disposes the dialog; when
		// refused, focus goes back to the editor.
		if (e.getActionCommand()
				.equals(ResourceStrings2.translate(labels[6]))) 
		{
			pendingMaterial = null;
			if (!confirmDiscardChanges()) 
			{
                if (table.getEditorComponent() instanceof JTextComponent) 
                {
                    final JTextComponent tc = (JTextComponent) table
                            .getEditorComponent();
                    tc.selectAll();
                }
                SwingUtilities.invokeLater(focusTask);
				return;
			}

			// Hiding before disposing lets show read the size and location once setVisible
			// returns.
			this.setVisible(false);
			this.dispose();
			return;
		}
		
		// Next and previous clear pendingMaterial first, so only what confirmDiscardChanges
		// collects can be saved.
		if (e.getActionCommand().equals(labels[4])) 
		{
			pendingMaterial = null;
			moveToNextRow();
			return;			
		}
		
		if (e.getActionCommand().equals(labels[5])) 
		{
			pendingMaterial = null;
			moveToPreviousRow();
			return;			
		}
	}

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    public void valueChanged(final ListSelectionEvent e) 
	{
		// return if value column is not selected
		if (table.getSelectedColumn() != 1) 
		{
			// Only a selection in the value column moves focus into the editor; selecting a label
			// cell changes nothing.
			return;
		}

        if (table.getEditorComponent() != null
                && table.getEditorComponent() instanceof JTextComponent) 
		{
            ((JTextComponent) table.getEditorComponent()).requestFocus();
        }
	}

	/**
	 * Builds a dialog for the panel's selected material and applies the size, location and divider
	 * position kept from the previous dialog. The values are read back right after setVisible
	 * returns and kept in static fields for the next call.
	 */
	public static void show(MainFrame parentFrame, AssemblyMaterialPanel panel) 
	{
		AssemblyMaterialDialog dlg = new AssemblyMaterialDialog(parentFrame,
				panel);
		dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// The split pane exists only in detail mode, and -1000 means no position has been saved
		// yet.
		if (dlg.splitPane != null && savedDividerLocation != -1000) 
		{
			dlg.splitPane.setDividerLocation(savedDividerLocation);
		}
		if (savedSize != null) 
		{
			dlg.setSize(savedSize);
		}
		if (savedLocation != null) 
		{
			dlg.setLocation(savedLocation);
		}
		dlg.setVisible(true);
		savedSize = dlg.getSize();
		savedLocation = dlg.getLocation();
		if (dlg.splitPane != null) 
		{
			savedDividerLocation = dlg.splitPane.getDividerLocation();
		}
	}

    /**
     * Returns the string's characters; a one-character string gets that character XORed with 'e'.
     * Longer and empty strings pass through unchanged.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        // a string shorter than two chars gets its first char pre-xored
        if (chars.length == 1) {
            chars[0] ^= 'e';
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so positions 0 to 4
     * use ' ', '(', 'e', 'U' and 'e', and the key repeats from position 5; e.g. index 7 gives 7 %
     * 5 = 2 and uses 'e'.
     */
    private static String fromXorChars(char[] chars)
    {
        for (int i = 0, length=chars.length; i < length; i++) {
            int offset = 'e';
            switch (i % 5) {
            case 0:
                offset = ' ';
                break;
            case 1:
                offset = '(';
                break;
            case 2:
                offset = 'e';
                break;
            case 3:
                offset = 'U';
                break;
            default:
                offset = 'e';
            }
            chars[i] ^= offset;
        }
        // The result is interned, so equal results share a single String instance.
        return new String(chars).intern();
    }
    
}
