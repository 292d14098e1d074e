/*
 * Shows the assembly selected in the parent panel's table: a non-editable notes area holds its
 * description and, unless read-only, tabs hold equipment, subcontractor, labor, material and
 * consumable resource panels. loadSelectedAssembly reads the selected row's source id, loads that
 * record in a Hibernate session and passes it to each resource panel. It then hands a copy to
 * setAssembly, which formats six rate strings that stateChanged writes into the ProgressDialog
 * rows, in red for the visible tab. reloadAll and refreshAll are meant to be called as a pair
 * around bulk changes. In read-only mode the resource panels and tabs are never created, and the
 * methods that would use them skip that work.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticTabbedPaneUI;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class AssemblyRatesPanel extends LabeledPanel implements ChangeListener {

	private MainFrame mainWindow = null;
    private ReorderLockTable table = null;
    private WrappedTextArea notesArea = null;
    private JTabbedPane tabbedPane = null;
    /**
     * Model of the parent's editor table, cast to DefaultTableModel so its data vector can be read
     * directly when finding the selected record.
     */
    private DefaultTableModel tableModel = null;
    private AssemblyPanel parentPanel = null;
    private AssemblyMaterialPanel materialPanel = null;
    private AssemblyLaborPanel laborPanel = null;
    private AssemblyEquipmentPanel equipmentPanel = null;
    private AssemblySubcontractorPanel subcontractorPanel = null;
    private ColorPanel consumablePanel = null;
    /**
     * Each summary starts as a translated label plus a shared suffix entry; setAssembly later
     * replaces all six with label plus formatted rate, or with empty strings when there is no
     * assembly.
     */
    private String rateText = ResourceStrings2.translate(encodedStrings[5]) + encodedStrings[7];
    private String equipmentText = ResourceStrings2.translate(encodedStrings[3]) + encodedStrings[7];
    private String laborText = ResourceStrings2.translate(encodedStrings[2]) + encodedStrings[7];
    private String materialText = ResourceStrings2.translate(encodedStrings[0]) + encodedStrings[7];
    private String subcontractorText = ResourceStrings2.translate(encodedStrings[8]) + encodedStrings[7];
    private String consumableText = ResourceStrings2.translate(encodedStrings[1]) + encodedStrings[7];
    /**
     * Set once in the constructor; decides whether the tabs and the five resource panels exist at
     * all.
     */
    private boolean readOnly = false;

    public AssemblyRatesPanel(MainFrame app, AssemblyPanel parent, boolean ro) {
        super(ResourceStrings2.translate(encodedStrings[6]));
        this.setIcon(AppUtil.loadIcon(encodedStrings[4]));
        this.setBorder(Borders.EMPTY_BORDER);
        this.readOnly = ro;
        this.mainWindow = app;
        this.parentPanel = parent;
        // The table comes from the parent's createEditor, so the row read by loadSelectedAssembly
        // is whatever is selected in the parent's editor.
        table = parent.createEditor();
        tableModel = (DefaultTableModel) table.getModel();

        // The resource panels must exist before buildTabs runs, because it adds them as tab
        // contents.
        if (!readOnly) {
            consumablePanel = new ColorPanel(this.mainWindow, this);
            subcontractorPanel = new AssemblySubcontractorPanel(this.mainWindow, this);
            materialPanel = new AssemblyMaterialPanel(this.mainWindow, this);
            laborPanel = new AssemblyLaborPanel(this.mainWindow, this);
            equipmentPanel = new AssemblyEquipmentPanel(this.mainWindow, this);
        }

        buildTabs();
    }

    public void buildTabs() {
        notesArea = new WrappedTextArea();
        notesArea.setEditable(false);
        notesArea.setBorder(Borders.EMPTY_BORDER);

        JScrollPane notesPane = new JScrollPane(notesArea);
        notesPane.setBorder(Borders.EMPTY_BORDER);

        // Read-only panels show only the notes, so tabbedPane stays null and stateChanged must
        // return before using it.
        if (readOnly) {
            this.setContent(notesPane);
            return;
        }

        // Tab order fixes the indices stateChanged relies on: 0 notes, 1 equipment, 2
        // subcontractor, 3 labor, 4 material, 5 consumable. Reordering these calls changes which
        // ProgressDialog row is highlighted.
        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.setBorder(Borders.EMPTY_BORDER);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[13]),
                AppUtil.loadIcon(encodedStrings[10]),
                notesPane);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[9]),
                AppUtil.loadIcon(encodedStrings[12]),
                equipmentPanel);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[21]),
                AppUtil.loadIcon(encodedStrings[20]),
                subcontractorPanel);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[16]),
                AppUtil.loadIcon(encodedStrings[19]),
                laborPanel);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[18]),
                AppUtil.loadIcon(encodedStrings[17]),
                materialPanel);
        tabbedPane.addTab(
                ResourceStrings2.translate(encodedStrings[15]),
                AppUtil.loadIcon(encodedStrings[14]),
                consumablePanel);

        // Switches the global look and feel to the one named by the table entry only long enough
        // to create the tab UI, then reapplies the look and feel that was current before. Any
        // exception is printed and construction continues.
        try {
            String lookAndFeelName = AppUtil.getCurrentLookAndFeelName();
            UIManager.setLookAndFeel(encodedStrings[11]);
            tabbedPane.setUI((TabbedPaneUI) PlasticTabbedPaneUI.createUI(tabbedPane));
            AppUtil.applyLookAndFeel(mainWindow, lookAndFeelName, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContent(tabbedPane);
        // Registered only after every tab exists, so the selection change fired when the first tab
        // is added does not reach stateChanged.
        tabbedPane.addChangeListener(this);
        // Starts with empty rate summaries until a row is loaded.
        setAssembly((AssemblyTable) null);
    }

    public AssemblyMaterialPanel getMaterialPanel() {
        return materialPanel;
    }

    public ColorPanel getConsumablePanel() {
        return consumablePanel;
    }

    public AssemblySubcontractorPanel getSubcontractorPanel() {
        return subcontractorPanel;
    }

    public AssemblyLaborPanel getLaborPanel() {
        return laborPanel;
    }

    public AssemblyEquipmentPanel getEquipmentPanel() {
        return equipmentPanel;
    }

    public AssemblyPanel getParentPanel() {
        return parentPanel;
    }

    /**
     * Calls the locking or suspending method of each resource panel; refreshAll calls the matching
     * counterpart, so each call here needs a later refreshAll.
     */
    public void reloadAll() {
        if (readOnly) {
            return;
        }

        subcontractorPanel.lockView();
        equipmentPanel.beginBusy();
        materialPanel.suspend();
        consumablePanel.lockUi();
        laborPanel.suspend();
    }

    public void refreshAll() {
        if (readOnly) {
            return;
        }

        consumablePanel.unlockUi();
        subcontractorPanel.unlockView();
        equipmentPanel.endBusy();
        materialPanel.resume();
        laborPanel.resume();
    }

    public void loadSelectedAssembly() {
        AssemblyTable assembly = null;
        int selectedIndex = table.getSelectedRow();

        // An empty table means nothing to show: the notes are cleared and, when editable, every
        // resource panel and rate summary is reset.
        if (tableModel.getDataVector().size() == 0) {
            notesArea.setText("");

            if (readOnly) {
                return;
            }

            clearResourcePanels();
            this.setAssembly((AssemblyTable) null);
        } else {

            // Column 0 of the selected row holds a FormattedCellValue whose source id is the
            // record's key.
            Long id = ((FormattedCellValue) ((Vector) tableModel.getDataVector().get(selectedIndex)).get(0)).getSourceId();
            Session s = LocalDBUtil.currentSession();
            Transaction tx = s.beginTransaction();

            try {
                assembly = (AssemblyTable) s.load(AssemblyTable.class, id);
                notesArea.setText(assembly.getDescription());

                if (!readOnly) {
                    materialPanel.loadAssembly(assembly);
                    equipmentPanel.setAssembly(assembly);
                    consumablePanel.setAssembly(assembly);
                    subcontractorPanel.setAssembly(assembly);
                    laborPanel.setAssembly(assembly);
                    // The panels get the session-bound object, while setAssembly receives a copy
                    // made before the session is closed below.
                    assembly = (AssemblyTable) assembly.copy();
                }

                tx.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
                tx.rollback();
                assembly = null;
                notesArea.setText("");
                if (!readOnly) {
                    clearResourcePanels();
                }
            }

            // Reached after both success and failure, so the session is closed on either path.
            LocalDBUtil.closeSession();

            if (!readOnly) {
                this.setAssembly(assembly);
            }
        }
    }

    /**
     * The material panel takes loadAssembly while the others take setAssembly, matching the calls
     * made when a row is loaded.
     */
    private void clearResourcePanels() {
        subcontractorPanel.setAssembly(null);
        materialPanel.loadAssembly(null);
        consumablePanel.setAssembly(null);
        laborPanel.setAssembly(null);
        equipmentPanel.setAssembly(null);
    }

    /**
     * Builds each summary as translated label plus the rate from
     * DBFieldFormatUtil.scaleAndFormatRate, then refreshes the ProgressDialog rows. A null
     * assembly empties all six summaries first.
     */
    public void setAssembly(AssemblyTable assembly) {
        if (assembly == null) {
            rateText = "";
            laborText = "";
            equipmentText = "";
            materialText = "";
            subcontractorText = "";
            consumableText = "";

            if (AssemblyPanel.altFlow == 0) {
                stateChanged((ChangeEvent) null);
                return;
            }
        }

        rateText = ResourceStrings2.translate(encodedStrings[5]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getRate());
        laborText = ResourceStrings2.translate(encodedStrings[2]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getAssemblyLaborRate());
        equipmentText = ResourceStrings2.translate(encodedStrings[3]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getAssemblyEquipmentRate());
        materialText = ResourceStrings2.translate(encodedStrings[0]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getAssemblyMaterialRate());
        subcontractorText = ResourceStrings2.translate(encodedStrings[8]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getAssemblySubcontractorRate());
        consumableText = ResourceStrings2.translate(encodedStrings[1]) + DBFieldFormatUtil.scaleAndFormatRate(assembly.getAssemblyConsumableRate());
        this.stateChanged((ChangeEvent) null);
    }

    /**
     * Skipped while the parent panel is not showing, so the dialog rows are only written for a
     * visible panel.
     */
    public void stateChanged(ChangeEvent e) {
        if (!parentPanel.isShowing() || readOnly) {
            return;
        }

        // The visible tab's summary goes to its row in red and every other summary in plain text;
        // when AssemblyPanel.altFlow is non-zero the plain call also follows the red one on that
        // row. With the labor tab (index 3) selected and altFlow 0, rows 2, 3, 4, 6 and 7 get
        // plain text, row 5 gets laborText in red, and row 1 is untouched.
        if (tabbedPane.getSelectedIndex() == 0) {
            ProgressDialog.getInstance(mainWindow).setRow1Text(rateText, Color.RED);
            if (AssemblyPanel.altFlow != 0) {
                ProgressDialog.getInstance(mainWindow).setRow2Plain(rateText);
            }
        } else {
            ProgressDialog.getInstance(mainWindow).setRow2Plain(rateText);
        }

        if (tabbedPane.getSelectedIndex() == 1) {
            ProgressDialog.getInstance(mainWindow).setRow3Text(equipmentText, Color.RED);
            if (AssemblyPanel.altFlow != 0) {
                ProgressDialog.getInstance(mainWindow).setRow3Plain(equipmentText);
            }
        } else {
            ProgressDialog.getInstance(mainWindow).setRow3Plain(equipmentText);
        }

        if (tabbedPane.getSelectedIndex() == 2) {
            ProgressDialog.getInstance(mainWindow).setRow4Text(subcontractorText, Color.RED);
            if (AssemblyPanel.altFlow != 0) {
                ProgressDialog.getInstance(mainWindow).setRow4Plain(subcontractorText);
            }
        } else {
            ProgressDialog.getInstance(mainWindow).setRow4Plain(subcontractorText);
        }

        if (tabbedPane.getSelectedIndex() == 3) {
            ProgressDialog.getInstance(mainWindow).setRow5Text(laborText, Color.RED);
            if (AssemblyPanel.altFlow != 0) {
                ProgressDialog.getInstance(mainWindow).setRow5Plain(laborText);
            }
        } else {
            ProgressDialog.getInstance(mainWindow).setRow5Plain(laborText);
        }

        if (tabbedPane.getSelectedIndex() == 4) {
            ProgressDialog.getInstance(mainWindow).setRow6Text(materialText, Color.RED);
            if (AssemblyPanel.altFlow != 0) {
                ProgressDialog.getInstance(mainWindow).setRow6Plain(materialText);
            }
        } else {
            ProgressDialog.getInstance(mainWindow).setRow6Plain(materialText);
        }

        if (tabbedPane.getSelectedIndex() == 5) {
            ProgressDialog.getInstance(mainWindow).setRow7Text(consumableText, Color.RED);
            // Returning here keeps the final plain call from overwriting the red consumable
            // summary.
            if (AssemblyPanel.altFlow == 0) {
                return;
            }
        }

        ProgressDialog.getInstance(mainWindow).setRow7Plain(consumableText);
    }

   /** XOR key cycled over the characters of each encoded string.
    */
   private static final int[] DECODE_MASK1= {'f', 'A', 'q', 0X4, 'q'};

   /**
    * Built once at class load; must stay declared after DECODE_MASK1, because static fields
    * initialize in textual order and decode reads the mask.
    */
   private static final String[] encodedStrings = new String[] {
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};
	
	/**
	 * Single-character inputs get an extra XOR with 'q' before decode; longer inputs pass through
	 * unchanged.
	 */
	private static char[] toChars(String theString)
      {
              char[] retArray= theString.toCharArray();
              int arLen= retArray.length;
              if (arLen == 1) {
         retArray[0] = (char) (retArray[0] ^ 'q'); 
      }
      return retArray;
   }
/**
 * Each character is XORed with the mask entry at its index modulo the mask length, five here, and
 * the result is interned.
 */
private static String decode(char[] theChars) 
   {
      int len= theChars.length;
      for(int i= 0; len > i; ++i) {
         theChars[i] = (char) (theChars[i] ^ DECODE_MASK1[i % DECODE_MASK1.length]); 
         len= theChars.length;
      }
      return new String(theChars).intern();
   }

}
