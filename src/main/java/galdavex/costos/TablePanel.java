/*
 * Shows one assembly-equipment record as a two-column (label, value) editing table, with a
 * description text area when the extended setting is on. Edits are saved back through the owning
 * AssemblyEquipmentPanel, and the user can step to the previous or next row of that panel's table.
 * The constructor builds the parallel labels/fieldNames arrays, builds the components, fills the
 * shared rows vector from the selected record and sets the button states. Saving runs
 * collectFormValues, which clones originalAssembly into editedAssembly and parses cells by fixed
 * row position. Navigation first offers to save through confirmDiscardChanges, then loads and
 * clones the neighbouring record in a Hibernate session. showDialog keeps size, location and
 * divider position in static fields from one dialog to the next.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class TablePanel extends EditorDialog implements ActionListener, ListSelectionListener {
   /**
    * Parallel to labels: entry i names the field whose value fills table row i, looked up through
    * valueForField.
    */
   private String[] fieldNames = null;
   /**
    * Row labels shown in column 0; focusField also searches them to find the row to start editing.
    */
   private String[] labels = null;
   /**
    * Three labels built in the static initializer; they are the whole label set in plain mode and
    * are appended after the equipment labels in extended mode.
    */
   private static final String[] defaultLabels;
   /**
    * The two column headers, appended in buildComponents, so that method must run only once per
    * dialog.
    */
   private Vector columnNames = new Vector(2);
   /**
    * Data vector handed to the DefaultTableModel, which keeps this same vector; loadAssembly
    * clears and refills it in place instead of building a new model.
    */
   private Vector rows = new Vector(15);
   ReorderLockTable table = null;
   WrappedTextArea descriptionArea = null;
   private JButton saveButton = null;
   private JButton closeButton = null;
   private JButton nextButton = null;
   private JButton previousButton = null;
   /**
    * Clone built by collectFormValues and passed to updateEquipment; set to null before closing or
    * navigating.
    */
   private AssemblyEquipmentTable editedAssembly = null;
   /**
    * Record currently shown; collectFormValues clones it and compares against it to decide whether
    * the equipment changed.
    */
   AssemblyEquipmentTable originalAssembly = null;
   private Long equipmentId = null;
   private AssemblyEquipmentPanel equipmentPanel = null;
   /**
    * True while there are unsaved edits; it drives the save button, the title and the confirm
    * prompt.
    */
   private boolean dirty = false;
   /**
    * Column name selected in the owning panel, matched against labels to choose the first row to
    * edit.
    */
   private String focusField = null;
   private JSplitPane splitPane = null;
   /**
    * Whether the equipment part differs from the original; passed to updateEquipment together with
    * editedAssembly.
    */
   private boolean changed = false;
   TableCellEditor cellEditor = null;
   /**
    * Runnable queued with invokeLater after a save or a cancelled close, so focus returns to the
    * editor once the event is handled.
    */
   private EditorFocusRunner focusTask = new EditorFocusRunner(this);
   boolean extended = false;
   private static Dimension savedSize = null;
   private static Point savedLocation = null;
   /**
    * -1000 means no divider position has been saved yet; showDialog tests for it.
    */
   private static int savedDividerLocation = -1000;

   private TablePanel(MainFrame frame, AssemblyEquipmentPanel panel) {
      super(frame, "");
      // When flag is 0 every loop below runs to completion and the flag != 0 branches never run.
      int flag = AssemblyEquipmentPanel.unusedFlag;
      this.extended = AppSettings.getInstance().getBoolean(encodedStrings[27]);
      defaults: {
         if(this.extended) {
            // Extended mode lists the entries of strings followed by the three default labels.
            int total = strings.length + defaultLabels.length;
            // One slot fewer than total, because the loop below leaves out entries of strings
            // equal to the translated entry 28; the array has room for exactly one such skip.
            this.labels = new String[total - 1];
            int next = 0;

            for(int i = 0; i < total; ++i) {
               if(i < strings.length) {
                  if(!strings[i].equals(ResourceStrings2.translate(encodedStrings[28]))) {
                     this.labels[next++] = strings[i];
                     if(flag != 0) {
                        this.labels[next++] = defaultLabels[i - strings.length];
                     }
                  }
               } else {
                  this.labels[next++] = defaultLabels[i - strings.length];
               }

               if(flag != 0) {
                  break;
               }
            }

            // Takes EquipmentTable.FIELDS from index 1 onward and drops the first entry and the
            // last two.
            String[] equipmentFields = new String[EquipmentTable.FIELDS.length - 3];

            for(int i = 0; i < equipmentFields.length; ++i) {
               equipmentFields[i] = EquipmentTable.FIELDS[i + 1];
               if(flag != 0) {
                  break;
               }
            }

            this.fieldNames = new String[total - 1];
            next = 0;

            // Uses the same skip test on strings[i] as the label loop, so fieldNames[i] stays
            // aligned with labels[i]; that holds only if equipmentFields has as many entries as
            // strings.
            for(int i = 0; i < total; ++i) {
               if(i < equipmentFields.length) {
                  if(!strings[i].equals(ResourceStrings2.translate(encodedStrings[28]))) {
                     this.fieldNames[next++] = equipmentFields[i];
                     if(flag != 0) {
                        this.fieldNames[next++] = AssemblyEquipmentTable.FIELDS[i - equipmentFields.length];
                     }
                  }
               } else {
                  // Assembly fields follow the equipment fields, in the same place as
                  // defaultLabels among the labels.
                  this.fieldNames[next++] = AssemblyEquipmentTable.FIELDS[i - equipmentFields.length];
               }

               if(flag != 0) {
                  break;
               }
            }

            // With flag 0 the extended setup ends here; otherwise it falls through and the plain
            // defaults below replace it.
            if(flag == 0) {
               break defaults;
            }
         }

         // Plain mode: the three default labels map to the first three AssemblyEquipmentTable
         // fields, which collectFormValues reads back as factors 1 to 3 from rows 0 to 2.
         this.labels = defaultLabels;
         this.fieldNames = new String[defaultLabels.length];

         for(int i = 0; i < this.fieldNames.length; ++i) {
            this.fieldNames[i] = AssemblyEquipmentTable.FIELDS[i];
            if(flag != 0) {
               break;
            }
         }
      }

      this.owner = frame;
      this.setSize(554, 540);
      this.setResizable(true);
      this.equipmentPanel = panel;
      this.focusField = panel.getSelectedColumnName();
      AssemblyEquipmentTable selected = panel.getSelectedAssemblyEquipment();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres the 554 x 540 dialog: 277 and 270 are half its width and height.
      this.setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);
      // Components must exist before loadAssembly, which writes into table, cellEditor and
      // descriptionArea.
      this.buildComponents();
      this.loadAssembly(selected);
      // Reads the owning panel's current selection, so it runs after the selected record is known.
      this.updateNavigationButtons();
      this.updateDirtyState(false);
      // descriptionArea exists only in extended mode, so its listener is added only then.
      if(this.extended) {
         this.addDescriptionKeyListener();
      }

      this.registerWindowListener();
   }

   /**
    * Starts editing the value column on the row whose label matches focusField, or on row 0 if
    * none matches, and attaches the editor listeners.
    */
   public void focusField() {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      int focusRow = -1;
      if(this.focusField != null) {
         int i = 0;

         // Keeps scanning after a match, so if several labels equal focusField the last one wins.
         do {
            if(i >= this.labels.length) {
               break;
            }

            if(this.labels[i].equals(this.focusField)) {
               focusRow = i;
            }

            ++i;
         } while(flag == 0);
      }

      // No match: an edit is opened on cell (0,1) first because addListeners needs
      // table.getEditorComponent() to be non-null in plain mode.
      if(focusRow == -1) {
         this.table.requestFocus();
         this.table.setRowSelectionInterval(0, 0);
         this.table.setColumnSelectionInterval(1, 1);
         this.table.setEditingColumn(1);
         this.table.setEditingRow(0);
         this.table.editCellAt(0, 1);
         this.addListeners();
         // Row 80, column 80 lies outside the two-column table, so editCellAt stops and commits
         // the active edit and then returns false without starting a new one.
         this.table.editCellAt(80, 80);
         this.table.setRowSelectionInterval(0, 0);
         if(this.extended) {
            this.descriptionArea.requestFocus();
         }

         this.table.invalidate();
         this.table.repaint();
      } else {
         this.table.requestFocus();
         // Scrolls the matched row into view before editing it, for long tables inside the scroll
         // pane.
         Rectangle cellRect = this.table.getCellRect(focusRow, this.table.getSelectedColumn(), true);
         this.table.scrollRectToVisible(cellRect);
         this.table.setRowSelectionInterval(focusRow, focusRow);
         this.table.setColumnSelectionInterval(1, 1);
         this.table.setEditingColumn(1);
         this.table.setEditingRow(focusRow);
         this.table.editCellAt(focusRow, 1);
         this.addListeners();
         // Selecting all the text lets the user's first keystroke replace the old value.
         if(this.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent)this.table.getEditorComponent();
            editor.requestFocus();
            editor.selectAll();
         }
      }
   }

   protected void buildComponents() {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(Borders.DIALOG_BORDER);
      // Header strip with a gradient in the configured colour and an icon.
      JPanel headerPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[19]));
      headerPanel.setBorder(new ShadowBorder());
      headerPanel.add(new JLabel(AppUtil.loadIcon(encodedStrings[14])), encodedStrings[13]);
      mainPanel.add(headerPanel, encodedStrings[17]);
      JPanel tableHolder = new JPanel(new BorderLayout());
      tableHolder.setBorder(Borders.EMPTY_BORDER);
      LabeledPanel tablePanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[18]));
      tablePanel.setBorder(Borders.EMPTY_BORDER);
      tableHolder.add(tablePanel);
      this.columnNames.add(ResourceStrings2.translate(encodedStrings[23]));
      this.columnNames.add(ResourceStrings2.translate(encodedStrings[21]));
      // Extended mode wraps the model with the combo-aware model and editor; with flag 0 it exits
      // here, otherwise the plain model below replaces it.
      modelSetup: {
         if(this.extended) {
            this.cellEditor = new ComboCellEditor2(this);
            DefaultTableModel model = new DefaultTableModel(this.rows, this.columnNames);
            this.support = new ComboCellTableModel3(this, model, (ComboCellEditor2)this.cellEditor);
            if(flag == 0) {
               break modelSetup;
            }

            LabeledPanel.inverted = !LabeledPanel.inverted;
         }

         DefaultTableModel model = new DefaultTableModel(this.rows, this.columnNames);
         this.support = new DelegatingTableModel8(this, model);
      }

      // The table reads through support, not the DefaultTableModel directly, so all cell reads and
      // writes go through that wrapper.
      this.table = new ReorderLockTable(this.support);
      this.table.setRowHeight(21);
      this.table.setDragEnabled(false);
      this.table.setAutoscrolls(true);
      this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.table.getTableHeader().setReorderingAllowed(false);
      // Column 1 holds the editable values and gets most of the width.
      this.table.getColumnModel().getColumn(1).setPreferredWidth(300);
      if(this.extended) {
         this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
         if(flag != 0) {
            this.cellEditor = this.table.getCellEditor();
         }
      } else {
         // JTable.getCellEditor returns the editor of an active edit; nothing is being edited yet,
         // so in plain mode cellEditor stays null and only the extended path of addListeners casts
         // it.
         this.cellEditor = this.table.getCellEditor();
      }

      this.table.setBorder(Borders.DIALOG_BORDER);
      // Routes selection changes to valueChanged.
      this.table.setSelectionListener(this);
      JScrollPane tableScroll = new JScrollPane(this.table);
      tablePanel.setContent(tableScroll);
      if(this.extended) {
         LabeledPanel descriptionPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[22]));
         descriptionPanel.setBorder(Borders.EMPTY_BORDER);
         this.descriptionArea = new WrappedTextArea();
         JScrollPane descriptionScroll = new JScrollPane(this.descriptionArea);
         descriptionPanel.setContent(descriptionScroll);
         // Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the table sits above the description;
         // showDialog may later replace the 360 px divider position.
         this.splitPane = SplitPaneFactory.createSplitPane(0, tablePanel, descriptionPanel, 0.20000000298023224D);
         this.splitPane.setDividerLocation(360);
      }

      // actionPerformed matches a button through its action command, which defaults to the button
      // text, so changing these texts changes how clicks are routed.
      this.saveButton = new JButton(ResourceStrings2.translate(encodedStrings[16]));
      this.saveButton.setMnemonic('U');
      this.saveButton.addActionListener(this);
      this.closeButton = new JButton(ResourceStrings2.translate(encodedStrings[20]));
      this.closeButton.setMnemonic('D');
      this.closeButton.addActionListener(this);
      this.nextButton = new JButton(encodedStrings[15]);
      this.nextButton.addActionListener(this);
      // Navigation and save start disabled; updateNavigationButtons and updateDirtyState enable
      // them once a record is loaded.
      this.nextButton.setEnabled(false);
      this.previousButton = new JButton(encodedStrings[11]);
      this.previousButton.addActionListener(this);
      this.previousButton.setEnabled(false);
      this.saveButton.setEnabled(false);
      JPanel buttonBar = new JPanel(new BorderLayout());
      JPanel rightButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      JPanel leftButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttonBar.setBorder(Borders.EMPTY_BORDER);
      leftButtons.add(this.previousButton);
      leftButtons.add(this.nextButton);
      rightButtons.add(this.saveButton);
      rightButtons.add(this.closeButton);
      buttonBar.add(leftButtons, encodedStrings[17]);
      buttonBar.add(rightButtons, encodedStrings[24]);
      JPanel contentPanel = new JPanel(new BorderLayout());
      contentPanel.setBorder(new ShadowBorder());
      // Extended mode puts the split pane in the centre; plain mode puts only the table panel
      // there.
      if(this.extended) {
         contentPanel.add(this.splitPane, encodedStrings[12]);
         if(flag != 0) {
            contentPanel.add(tablePanel, encodedStrings[12]);
         }
      } else {
         contentPanel.add(tablePanel, encodedStrings[12]);
      }

      contentPanel.add(buttonBar, encodedStrings[13]);
      mainPanel.add(contentPanel, encodedStrings[12]);
      this.getContentPane().add(mainPanel);
   }

   /**
    * Plain mode listens to the current editor component, so an edit must be active when this runs
    * (focusField ensures that); extended mode listens to the combo editor and its two combos
    * instead.
    */
   private void addListeners() {
      this.table.addKeyListener(new TabKeyEditorListener(this));
      if(!this.extended) {
         this.table.addMouseListener(new RowClickListener(this));
         this.table.getEditorComponent().addKeyListener(new EditorKeyListener3(this));
         if(AssemblyEquipmentPanel.unusedFlag == 0) {
            return;
         }
      }

      ((ComboCellEditor2)this.cellEditor).getComponent().addKeyListener(new EditorKeyListener4(this));
      ((ComboCellEditor2)this.cellEditor).getComboA().addActionListener(new SelectionChangeListener2(this));
      ((ComboCellEditor2)this.cellEditor).getComboB().addActionListener(new RowSelectionListener2(this));
   }

   private void registerWindowListener() {
      this.addWindowListener(new WindowOpenedInitializer(this));
   }

   private void addDescriptionKeyListener() {
      this.descriptionArea.addKeyListener(new DescriptionKeyListener6(this));
   }

   /**
    * Rebuilds the title from the assembly id and equipmentId, adding an extra suffix while dirty,
    * and enables save only while dirty.
    */
   void updateDirtyState(boolean isDirty) {
      this.dirty = isDirty;
      String title = ResourceStrings2.translate(encodedStrings[5]) + encodedStrings[9] + this.equipmentPanel.getAssembly().getAssemblyId() + encodedStrings[10] + ResourceStrings2.translate(encodedStrings[6]);
      if(isDirty) {
         super.setTitle(title + encodedStrings[8] + this.equipmentId + encodedStrings[7]);
         if(AssemblyEquipmentPanel.unusedFlag == 0) {
            this.saveButton.setEnabled(this.dirty);
            return;
         }
      }

      super.setTitle(title + encodedStrings[8] + this.equipmentId + "");
      this.saveButton.setEnabled(this.dirty);
   }

   private void loadAssembly(AssemblyEquipmentTable assembly) {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      // equipmentId comes from the nested equipment record and appears in the title and the save
      // prompt.
      this.equipmentId = assembly.getEquipmentTable().getEquipmentId();
      // Refills the vector the model already holds, so the table shows the new record without a
      // new model.
      this.rows.clear();
      rowsSetup: {
         if(this.extended) {
            for(int i = 0; i < this.labels.length; ++i) {
               Vector row = new Vector(2);
               row.add(this.labels[i]);
               // Tries the equipment record first and falls back to the assembly's own fields when
               // it gives null; one of the two must give a non-null value because toString
               // follows.
               Object value = assembly.getEquipmentTable().valueForField(this.fieldNames[i]);
               if(value == null) {
                  value = assembly.valueForField(this.fieldNames[i]);
               }

               // Rows with the labels of entries 29 and 30 also preset the matching combo box, so
               // the editor opens on the stored value.
               comboSelection: {
                  if(this.labels[i].equals(ResourceStrings2.translate(encodedStrings[29]))) {
                     ((ComboCellEditor2)this.cellEditor).getComboA().setSelectedItem(value);
                     if(flag == 0) {
                        break comboSelection;
                     }
                  }

                  if(this.labels[i].equals(ResourceStrings2.translate(encodedStrings[30]))) {
                     ((ComboCellEditor2)this.cellEditor).getComboB().setSelectedItem(value);
                  }
               }

               row.add(value.toString());
               this.rows.add(row);
               if(flag != 0) {
                  break;
               }
            }

            this.descriptionArea.setText(assembly.getEquipmentTable().getDescription());
            if(flag == 0) {
               break rowsSetup;
            }
         }

         // Plain mode shows only assembly fields.
         for(int i = 0; i < this.labels.length; ++i) {
            Vector row = new Vector(2);
            row.add(this.labels[i]);
            row.add(assembly.valueForField(this.fieldNames[i]).toString());
            this.rows.add(row);
            if(flag != 0) {
               break;
            }
         }
      }

      this.originalAssembly = assembly;
      this.updateDirtyState(false);
      // The rows were changed behind the model without change events, so the table is invalidated
      // and repainted here.
      this.table.invalidate();
      this.table.repaint();
   }

   /**
    * Previous is off at row 0 and next is off at the last row of the owning panel's table; with 5
    * rows and row 4 selected, previous is on and next is off.
    */
   private void updateNavigationButtons() {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      DefaultTableModel model = (DefaultTableModel)this.equipmentPanel.getTable().getModel();
      int selectedRow = this.equipmentPanel.getTable().getSelectedRow();
      if(selectedRow == 0) {
         this.previousButton.setEnabled(false);
         if(flag != 0) {
            this.previousButton.setEnabled(true);
         }
      } else {
         this.previousButton.setEnabled(true);
      }

      if(model.getDataVector().size() - 1 == selectedRow) {
         this.nextButton.setEnabled(false);
         if(flag == 0) {
            return;
         }
      }

      this.nextButton.setEnabled(true);
   }

   /**
    * Returns true when the caller may go on. Yes saves and goes on only if parsing succeeds; a
    * parse failure keeps the dialog where it is. Cancel stops. No, or closing the prompt
    * (CLOSED_OPTION), discards the edits and goes on.
    */
   private boolean confirmDiscardChanges() {
      if(!this.dirty) {
         return true;
      } else {
         int answer = JOptionPane.showConfirmDialog(this, ResourceStrings2.translate(encodedStrings[2]) + " " + this.equipmentId + "\n" + ResourceStrings2.translate(encodedStrings[1]), ResourceStrings2.translate(encodedStrings[0]), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
         if(answer == JOptionPane.YES_OPTION) {
            if(this.collectFormValues()) {
               this.equipmentPanel.updateEquipment(this.editedAssembly, this.changed);
               this.updateNavigationButtons();
               if(AssemblyEquipmentPanel.unusedFlag == 0) {
                  return true;
               }
            }

            return false;
         } else if(answer == JOptionPane.CANCEL_OPTION) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Offers to save, then loads the next row of the owning panel's table into the dialog; returns
    * false at the end of the table or on failure.
    */
   private boolean moveToNextRow() {
      if(!this.confirmDiscardChanges()) {
         return false;
      } else {
         DefaultTableModel model = (DefaultTableModel)this.equipmentPanel.getTable().getModel();
         int targetRow = this.equipmentPanel.getTable().getSelectedRow() + 1;
         // Past the last row nothing is loaded; the dirty flag is cleared and any edit is stopped.
         if(targetRow >= model.getDataVector().size()) {
            this.updateDirtyState(false);
            // Stopping the active edit before loading keeps a half-typed value from being written
            // into the next record's rows.
            this.table.editCellAt(80, 80);
            return false;
         } else {
            this.table.editCellAt(80, 80);
            AssemblyEquipmentTable loaded = null;
            // The first cell of the panel's row carries the database id of the record it shows.
            Long id = ((FormattedCellValue)((Vector)model.getDataVector().get(targetRow)).get(0)).getSourceId();
            Session session = LocalDBUtil.currentSession();
            Transaction transaction = session.beginTransaction();

            try {
               // The record and its equipment are cloned inside the transaction, so the dialog
               // works on copies once the session is closed.
               AssemblyEquipmentTable persistent = (AssemblyEquipmentTable)session.load(AssemblyEquipmentTable.class, id);
               EquipmentTable equipment = (EquipmentTable)persistent.getEquipmentTable().clone();
               loaded = (AssemblyEquipmentTable)persistent.clone();
               loaded.setEquipmentTable(equipment);
               transaction.commit();
            } catch (Exception e) {
               transaction.rollback();
               JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(encodedStrings[25]) + "\n" + e.getMessage(), ResourceStrings2.translate(encodedStrings[26]), JOptionPane.ERROR_MESSAGE);
               return false;
            }

            LocalDBUtil.closeSession();
            this.loadAssembly(loaded);
            // Moves the panel's selection so later navigation and updateEquipment act on the newly
            // shown row.
            this.equipmentPanel.getTable().setRowSelectionInterval(targetRow, targetRow);
            this.equipmentPanel.refreshButtons();
            this.updateNavigationButtons();
            this.table.requestFocus();
            this.updateDirtyState(false);
            return true;
         }
      }
   }

   /**
    * Mirror of moveToNextRow going one row up; it stops when the panel's first row is already
    * selected.
    */
   private boolean moveToPreviousRow() {
      if(!this.confirmDiscardChanges()) {
         return false;
      } else {
         DefaultTableModel model = (DefaultTableModel)this.equipmentPanel.getTable().getModel();
         int targetRow = this.equipmentPanel.getTable().getSelectedRow() - 1;
         if(targetRow < 0) {
            this.updateDirtyState(false);
            this.table.editCellAt(80, 80);
            return false;
         } else {
            this.table.editCellAt(80, 80);
            AssemblyEquipmentTable loaded = null;
            Long id = ((FormattedCellValue)((Vector)model.getDataVector().get(targetRow)).get(0)).getSourceId();
            Session session = LocalDBUtil.currentSession();
            Transaction transaction = session.beginTransaction();

            try {
               AssemblyEquipmentTable persistent = (AssemblyEquipmentTable)session.load(AssemblyEquipmentTable.class, id);
               EquipmentTable equipment = (EquipmentTable)persistent.getEquipmentTable().clone();
               loaded = (AssemblyEquipmentTable)persistent.clone();
               loaded.setEquipmentTable(equipment);
               transaction.commit();
            } catch (Exception e) {
               transaction.rollback();
               JOptionPane.showMessageDialog(this.owner, ResourceStrings2.translate(encodedStrings[25]) + "\n" + e.getMessage(), ResourceStrings2.translate(encodedStrings[26]), JOptionPane.ERROR_MESSAGE);
               return false;
            }

            LocalDBUtil.closeSession();
            this.loadAssembly(loaded);
            this.equipmentPanel.getTable().setRowSelectionInterval(targetRow, targetRow);
            this.equipmentPanel.refreshButtons();
            this.updateNavigationButtons();
            this.table.requestFocus();
            this.updateDirtyState(false);
            return true;
         }
      }
   }

   /**
    * Returns false after warning about the first value that won't parse. Cells are read by fixed
    * position, so the row order built in the constructor must not change.
    */
   private boolean collectFormValues() {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      Timestamp now = new Timestamp(System.currentTimeMillis());
      this.editedAssembly = (AssemblyEquipmentTable)this.originalAssembly.clone();
      if(this.extended) {
         // Extended layout: rows 0 to 6 are text fields, 7 to 13 rates, 15 notes, 16 to 18
         // factors; row 14 is not read.
         this.editedAssembly.getEquipmentTable().setTitle((String)this.support.getValueAt(0, 1));
         this.editedAssembly.getEquipmentTable().setModel((String)this.support.getValueAt(1, 1));
         this.editedAssembly.getEquipmentTable().setMake((String)this.support.getValueAt(2, 1));
         this.editedAssembly.getEquipmentTable().setUnit((String)this.support.getValueAt(3, 1));
         this.editedAssembly.getEquipmentTable().setGroupCode((String)this.support.getValueAt(4, 1));
         this.editedAssembly.getEquipmentTable().setGekCode((String)this.support.getValueAt(5, 1));
         this.editedAssembly.getEquipmentTable().setFuelType((String)this.support.getValueAt(6, 1));
         // The post-increment runs before parsing, so rateRow - 1 is the failing row: if row 8
         // fails, rateRow is already 9 and the warning shows row 8's text.
         int rateRow = 7;

         try {
            BigDecimal fuelConsumption = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setFuelConsumption(fuelConsumption);
            BigDecimal depreciationRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setDepreciationRate(depreciationRate);
            BigDecimal lubricatesRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setLubricatesRate(lubricatesRate);
            BigDecimal fuelRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setFuelRate(fuelRate);
            BigDecimal tiresRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setTiresRate(tiresRate);
            BigDecimal sparePartsRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setSparePartsRate(sparePartsRate);
            BigDecimal reservationRate = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(rateRow++, 1));
            this.editedAssembly.getEquipmentTable().setReservationRate(reservationRate);
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[4]) + this.support.getValueAt(rateRow - 1, 1), ResourceStrings2.translate(encodedStrings[3]), JOptionPane.WARNING_MESSAGE);
            return false;
         }

         this.editedAssembly.getEquipmentTable().setNotes((String)this.support.getValueAt(15, 1));
         int factorRow = 16;

         try {
            BigDecimal factor1 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
            this.editedAssembly.setFactor1(factor1);
            BigDecimal factor2 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
            this.editedAssembly.setFactor2(factor2);
            BigDecimal factor3 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
            this.editedAssembly.setFactor3(factor3);
         } catch (Exception e) {
            JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[4]) + this.support.getValueAt(factorRow - 1, 1), ResourceStrings2.translate(encodedStrings[3]), JOptionPane.WARNING_MESSAGE);
            return false;
         }

         this.editedAssembly.getEquipmentTable().setDescription(this.descriptionArea.getText());
         // The equipment counts as changed when the edited copy doesn't equals() the original,
         // checked before any timestamp is set.
         this.changed = !this.editedAssembly.getEquipmentTable().equals(this.originalAssembly.getEquipmentTable());
         if(this.changed) {
            this.editedAssembly.getEquipmentTable().setLastUpdate(now);
            if(flag != 0) {
               this.editedAssembly.getEquipmentTable().setLastUpdate(this.originalAssembly.getEquipmentTable().getLastUpdate());
            }
         } else {
            // An unchanged equipment record keeps its old timestamp; the assembly's own timestamp
            // is updated on every save.
            this.editedAssembly.getEquipmentTable().setLastUpdate(this.originalAssembly.getEquipmentTable().getLastUpdate());
         }

         this.editedAssembly.setLastUpdate(now);
         if(flag == 0) {
            return true;
         }
      }

      // Plain layout: only the three factors at rows 0 to 2, and the equipment never counts as
      // changed.
      int factorRow = 0;

      try {
         BigDecimal factor1 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
         this.editedAssembly.setFactor1(factor1);
         BigDecimal factor2 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
         this.editedAssembly.setFactor2(factor2);
         BigDecimal factor3 = DBFieldFormatUtil.formatedRateToBigDecimal((String)this.support.getValueAt(factorRow++, 1));
         this.editedAssembly.setFactor3(factor3);
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[4]) + this.support.getValueAt(factorRow - 1, 1), ResourceStrings2.translate(encodedStrings[3]), JOptionPane.WARNING_MESSAGE);
         return false;
      }

      this.changed = false;
      this.editedAssembly.setLastUpdate(now);
      return true;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      // The text in an open text editor is copied into the model first, so a typed but uncommitted
      // value is included in the save.
      int selectedRow = this.table.getSelectedRow();
      if(this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
         JTextComponent editor = (JTextComponent)this.table.getEditorComponent();
         this.support.setValueAt(editor.getText(), selectedRow, 1);
      }

      // Save: on success the panel gets the copy and dirty is cleared; on a parse failure the
      // editor text is selected for retyping. Both paths queue focusTask.
      if(event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[16]))) {
         save: {
            if(this.collectFormValues()) {
               this.equipmentPanel.updateEquipment(this.editedAssembly, this.changed);
               this.updateNavigationButtons();
               this.updateDirtyState(false);
               if(flag == 0) {
                  break save;
               }
            }

            if(this.table.getEditorComponent() instanceof JTextComponent) {
               ((JTextComponent)this.table.getEditorComponent()).selectAll();
            }
         }

         SwingUtilities.invokeLater(this.focusTask);
         if(flag == 0) {
            return;
         }
      }

      // Close hides and disposes the dialog only when confirmDiscardChanges allows it; otherwise
      // focus goes back to the editor.
      if(event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[20]))) {
         this.editedAssembly = null;
         if(!this.confirmDiscardChanges()) {
            if(this.table.getEditorComponent() instanceof JTextComponent) {
               ((JTextComponent)this.table.getEditorComponent()).selectAll();
            }

            SwingUtilities.invokeLater(this.focusTask);
            return;
         }

         this.setVisible(false);
         this.dispose();
         if(flag == 0) {
            return;
         }
      }

      // The next and previous commands compare against raw table entries 15 and 11, the texts
      // given to those buttons.
      if(event.getActionCommand().equals(encodedStrings[15])) {
         this.editedAssembly = null;
         this.moveToNextRow();
         if(flag == 0) {
            return;
         }
      }

      if(event.getActionCommand().equals(encodedStrings[11])) {
         this.editedAssembly = null;
         this.moveToPreviousRow();
         return;
      }

   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      // Moving the selection onto the value column gives keyboard focus to the active text editor.
      if(this.table.getSelectedColumn() == 1) {
         if(this.table.getEditorComponent() != null && this.table.getEditorComponent() instanceof JTextComponent) {
            ((JTextComponent)this.table.getEditorComponent()).requestFocus();
         }

      }
   }

   /**
    * Restored size and location override the centring done in the constructor; the divider is
    * restored only in extended mode and only once a position has been saved.
    */
   public static void showDialog(MainFrame frame, AssemblyEquipmentPanel panel) {
      TablePanel dialog = new TablePanel(frame, panel);
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      if(dialog.splitPane != null && savedDividerLocation != -1000) {
         dialog.splitPane.setDividerLocation(savedDividerLocation);
      }

      if(savedSize != null) {
         dialog.setSize(savedSize);
      }

      if(savedLocation != null) {
         dialog.setLocation(savedLocation);
      }

      dialog.setVisible(true);
      // Geometry is read right after setVisible returns and kept for the next dialog.
      savedSize = dialog.getSize();
      savedLocation = dialog.getLocation();
      if(dialog.splitPane != null) {
         savedDividerLocation = dialog.splitPane.getDividerLocation();
      }

   }

   static {
      // Static initializers run in textual order, so this block runs before encodedStrings is
      // filled and must not read it.
      String[] initialLabels = new String[]{ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars("")))};
      defaultLabels = initialLabels;
      savedSize = null;
      savedLocation = null;
      savedDividerLocation = -1000;
   }

   private static char[] decodeChars(String value) {
      // A one-character input is XORed with 0x3b here; longer inputs are returned unchanged.
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ '\u003b');
      }

      return chars;
   }

   // Reverses the XOR scrambling applied to the string table
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;

      int i;
      // Works on the caller's array in place. The XOR key repeats every five characters: 118, 58,
      // 29, 19, 59, so index 7 (7 % 5 = 2) uses 29.
      for(i = 0; (length = length) > i; ++i) {
         result[i] = (char)(result[i] ^ (i % 5 != 0?(i % 5 != 1?(i % 5 != 2?(i % 5 != 3?59:19):29):58):118));
      }

      // Interning makes equal decoded strings share one instance.
      return (new String(result)).intern();
   }

   /**
    * Indexed by position throughout the class, up to index 30, so entries must not be reordered.
    */
   private static final String[] encodedStrings = {decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))};

}
