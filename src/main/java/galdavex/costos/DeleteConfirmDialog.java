/*
 * Shows a modal confirmation before a record is deleted and returns which button closed it as 0, 1
 * or 2. Each static show method builds a dialog through the private constructor, which sizes,
 * centers and lays out the window from the lists it is given. The method then fills in the title
 * and texts and calls setVisible(true), which blocks until actionPerformed or the window close
 * disposes the dialog, and finally returns result. Most show methods first load the record by id
 * through the current Hibernate session; the material, labor, equipment, subcontractor and
 * consumable ones also list the assemblies that use the record, and the session is closed when it
 * has no transaction. All visible texts and layout keys come from the encodedStrings table, which
 * decodeString and toXorChars build at class load, and most of them pass through
 * ResourceStrings2.translate.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;

/**
 * Shows the dialog to confirm the delete operations.
 */
public class DeleteConfirmDialog extends JDialog
                                 implements ActionListener {

    // 設定したい width
    private final int dialogWidth = 554;
    /**
     * Starts at 540 and the constructor cuts it to 440 when no linked list is passed. The same
     * value drives both setSize and the vertical centering, so it must be settled before those
     * calls.
     */
    private int dialogHeight = 540;

    /**
     * Static initializers run in textual order and this one runs before encodedStrings is built,
     * so it may call decodeString but must not read encodedStrings, which is still null at this
     * point.
     */
    private static final Icon icon = AppUtil.loadIcon(decodeString(toXorChars("")));

    // Message components
    private WrappedTextArea messageArea = new WrappedTextArea();
    /**
     * Holds the text placed between the source and linked lists; buildLayout adds it only when a
     * non-empty source list and a linked list are both present, so it appears only in that case.
     */
    private WrappedTextArea detailArea = new WrappedTextArea();
    /**
     * Added below the lists whenever at least one list pane is shown; with no lists the body holds
     * only messageArea.
     */
    private WrappedTextArea hintArea   = new WrappedTextArea();

    // Buttons
    private JButton yesButton;
    private JButton noButton;
    /**
     * Created only in three-button mode; in two-button mode noButton carries the cancel label
     * instead.
     */
    private JButton cancelButton;

    // Sorce list
    private JList sourceList = null;

    // Linked list
    private JList linkedList = null;


    // Components
    private LabeledPanel messagePanel = null;

    // The result of this dialog.
    // Yes = 0, No = 1, Cancel = 2
    private int result = 2;

    // If true, the dialog is displayed with 3 buttons.
    // Yes, No, and Cancel.
    // Otherwise, it is displayed with 2 buttons, Yes and Cancel.
    private boolean withCancel = false;

    /**
     * Private constructor. The using class must call one of showXxxxDialog static methods.
     * 
     * @param owner
     * @param withCancel 
     *        If true, the dialog is displayed with 3 buttons.
     *        Yes, No, and Cancel.
     *        Otherwise, it is displayed with 2 buttons, Yes and Cancel.
     */
    private DeleteConfirmDialog(MainFrame owner, JList sourceList, JList linkedList, boolean withCancel) {
        // The title starts empty; every show method sets it with setTitle after construction.
        super(owner, "");
        this.withCancel = withCancel;

        super.setLayout(new BorderLayout());

        // A missing linked list gives the shorter 440-pixel dialog, since the linked pane is then
        // left out of the layout.
        if (linkedList == null || 
            (this.sourceList != null && this.sourceList.getModel().getSize() == 0)) {
            dialogHeight = 440;
        }

        // The size is fixed rather than packed and the dialog cannot be resized, so the FlowLayout
        // rows built in buildLayout must fit within 554 pixels and wrap to new rows when they do
        // not.
        setSize(dialogWidth, dialogHeight);

        setResizable(false);
        // Modality is what makes setVisible(true) in the show methods block until dispose is
        // called, so they can read result on the very next line.
        setModal(true);
        // Centers on the screen, not on the owner frame: on a 1920x1080 screen with height 540 the
        // top-left corner lands at x 960-277=683 and y 540-270=270, and with height 440 y becomes
        // 320.
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(frameSize.width/2 - dialogWidth/2,
                    frameSize.height/2 - dialogHeight/2);

        // The lists are stored before buildLayout runs because buildLayout reads these fields to
        // decide which panes to add; calling it first would build a dialog without them.
        this.sourceList = sourceList;
        this.linkedList = linkedList;

        buildLayout();
    }

    /**
     * Builds the display of this dialog
     */
    private void buildLayout() {

        // The three text areas are painted with the look-and-feel color named by
        // encodedStrings[15] and get an empty border, so they read as plain text rather than as
        // edit boxes.
        Color bgColor = UIManager.getColor(encodedStrings[15]);

        messageArea.setEditable(false);
        messageArea.setBackground(bgColor);
        // Each area asks for a width of 400, and two of them cannot share a row in a 554-pixel
        // dialog, so each one sits on its own FlowLayout row.
        messageArea.setPreferredSize(new Dimension(400, 50));
        messageArea.setBorder(Borders.EMPTY_BORDER);

        detailArea.setEditable(false);
        detailArea.setBackground(bgColor);
        detailArea.setPreferredSize(new Dimension(400, 50));
        detailArea.setBorder(Borders.EMPTY_BORDER);

        hintArea.setEditable(false);
        hintArea.setBackground(bgColor);
        hintArea.setPreferredSize(new Dimension(400, 50));
        hintArea.setBorder(Borders.EMPTY_BORDER);

        // basePanel puts the icon panel and infoPanel at the BorderLayout positions named by
        // entries 10 and 11; infoPanel in turn holds the message panel at entry 11 and the buttons
        // at entry 14.
        JPanel basePanel = new JPanel(new BorderLayout());
        basePanel.setBorder(Borders.DIALOG_BORDER);

        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(new ShadowBorder());

        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // The gradient color is read from AppSettings under the key in entry 12.
        JPanel iconPanel = new GradientPanel(new BorderLayout(),
                                             AppSettings.getInstance().getColor(encodedStrings[12]));
        iconPanel.setBorder(new ShadowBorder());

        JLabel iconLabel = new JLabel(icon);
        iconPanel.add(iconLabel, encodedStrings[14]);

        // Created with an empty title; the show methods fill it through setTitle once the
        // constructor has returned.
        messagePanel = new LabeledPanel("");
        messagePanel.setBorder(Borders.EMPTY_BORDER);

        // Components are added in display order: message, source pane, detail text, linked pane,
        // hint. FlowLayout.LEADING aligns each row to the start edge.
        JPanel detailPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        detailPanel.add(messageArea);

        JScrollPane sourcePane = null;
        // An empty source list is left out entirely. The material, labor, equipment, subcontractor
        // and consumable methods always pass a list, even for records no assembly uses, so this
        // size check, not a null check, decides whether the pane appears.
        if (sourceList != null && sourceList.getModel().getSize() != 0) {
            sourcePane = new JScrollPane(sourceList);
            sourcePane.setPreferredSize(new Dimension(400, 100));
            detailPanel.add(sourcePane);
        }

        JScrollPane linkedPane = null;
        // The detail text only separates two lists, so it is added only when the source pane above
        // it was added too.
        if (linkedList != null) {
            if (sourceList != null && sourceList.getModel().getSize() != 0) {
                detailPanel.add(detailArea);
            }
            linkedPane = new JScrollPane(linkedList);
            linkedPane.setPreferredSize(new Dimension(400, 100));
            detailPanel.add(linkedPane);
        }

        // The hint appears whenever any list pane does: a material with a supplier and no
        // assemblies gets the linked pane and the hint, but no source pane or detail text.
        if ((sourceList != null && sourceList.getModel().getSize() != 0) || 
            linkedList != null) {
            detailPanel.add(hintArea);
        }
        messagePanel.setContent(detailPanel);

        // Buttons are added in the order cancel, no, yes into a right-aligned flow, which places
        // yes at the far right; their labels come from entries 4, 5 and 13.
        if (withCancel) {
            yesButton = new JButton(ResourceStrings2.translate(encodedStrings[4]));
            yesButton.setMnemonic('Y');
            yesButton.addActionListener(this);

            noButton = new JButton(ResourceStrings2.translate(encodedStrings[5]));
            noButton.setMnemonic('N');
            noButton.addActionListener(this);

            cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[13]));
            cancelButton.setMnemonic('C');
            cancelButton.addActionListener(this);

            buttonsPanel.add(cancelButton);
            buttonsPanel.add(noButton);
            buttonsPanel.add(yesButton);
        }
        // The two-button set reuses the yes and no fields, but the second button shows the cancel
        // label from entry 13, so actionPerformed identifies it by that text and not as the
        // entry-5 button.
        if (!withCancel || ReportBase.modified) {
            yesButton = new JButton(ResourceStrings2.translate(encodedStrings[4]));
            yesButton.setMnemonic('Y');
            yesButton.addActionListener(this);

            noButton = new JButton(ResourceStrings2.translate(encodedStrings[13]));
            noButton.setMnemonic('N');
            noButton.addActionListener(this);

            buttonsPanel.add(noButton);
            buttonsPanel.add(yesButton);
        }

        // The message panel takes the center of infoPanel so it absorbs the spare height, and the
        // buttons stay pinned below it.
        infoPanel.add(messagePanel, encodedStrings[11]);
        infoPanel.add(buttonsPanel, encodedStrings[14]);

        basePanel.add(iconPanel, encodedStrings[10]);
        basePanel.add(infoPanel, encodedStrings[11]);

        getContentPane().add(basePanel);
    }

    /**
     * A JButton's action command defaults to its text, so each button is identified by comparing
     * that text with the same translated entry used as its label; changing a label entry without
     * changing the matching comparison would send the click to the final branch.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        boolean dummy = ReportBase.modified;
        if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[4]))) {
            dispose();
            result = 0;
            if (!dummy) {
                return;
            }
        }
        if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[5]))) {
            dispose();
            result = 1;
            if (!dummy) {
                return;
            }
        }

        // Must be cancel
        dispose();
        // Any command that matches neither label ends here with 2, the same value a window close
        // leaves in place, because result starts at 2.
        result = 2;
    }

    /**
     * Shows the confirmation dialog to delete AssemblyTable
     * 
     * @param owner
     * @param src
     * @param withCancel
     * @return
     */
    public static int showAssemblyDialog(MainFrame owner, AssemblyTable src, boolean withCancel) {

        // Works on the session's own instance loaded by id instead of on src, so the text shown
        // reflects the stored row; the load comes before the session may be closed below.
        Session session = LocalDBUtil.currentSession();
        AssemblyTable assemblyTable = (AssemblyTable)session.load(AssemblyTable.class, src.getAssemblyId());

        boolean hasLinked = false;

        // The session is closed only when no transaction is attached to it, so a caller that is in
        // the middle of a transaction keeps its session open.
        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        // Passing no lists gives the 440-pixel dialog with only the message text under the panel
        // title.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, null, null, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        if (hasLinked) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        assemblyTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));

            if (ReportBase.modified) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));

                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            // Every message is built from entry 0, the record's toString, a space and a suffix
            // entry; across the methods only the suffix (3, 9 or 16) varies with the case.
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        assemblyTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        // Blocks here until a button or the window close disposes the modal dialog.
        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete MaterialTable
     * 
     * @param owner
     * @param src
     * @param withCancel 
     * @return
     */
    public static int showMaterialDialog(MainFrame owner, MaterialTable src, boolean withCancel) {

        boolean dummy = ReportBase.modified;
        Session session = LocalDBUtil.currentSession();
        // Same id-based load as for assemblies. The assembly links and the supplier below are read
        // through this instance while the session is still open, so that reading must stay above
        // the close.
        MaterialTable materialTable = (MaterialTable)session.load(MaterialTable.class, src.getMaterialId());

        boolean hasItems = false;
        boolean hasSupplier = false;

        // Source list
        DefaultListModel sourceListModel = new DefaultListModel();
        // Each link row adds the display text of its assembly, so the source list names the
        // assemblies that use this material; the list stays empty when there are none.
        Iterator iterator = materialTable.getAssemblyMaterialSet().iterator();
        while (iterator.hasNext()) {
            AssemblyMaterialTable assemblyItem = (AssemblyMaterialTable)iterator.next();
            sourceListModel.addElement(assemblyItem.getAssemblyTable().toString());
            hasItems = true;
            if (dummy) {
                LabeledPanel.inverted = !LabeledPanel.inverted;
                break;
            }
        }
        // Single selection and VERTICAL_WRAP let the entries fill down and then across in columns
        // inside the fixed-size scroll pane.
        JList sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.setLayoutOrientation(JList.VERTICAL_WRAP);

        // Linked list
        JList linkedList = null;
        // When a supplier is set, it becomes the only entry of the linked list; passing a non-null
        // linked list is also what keeps the 540-pixel height.
        if (materialTable.getSupplierTable() != null) {
            DefaultListModel listModel = new DefaultListModel();
            listModel.addElement(materialTable.getSupplierTable().toString());
            linkedList = new JList(listModel);
            linkedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            linkedList.setLayoutOrientation(JList.VERTICAL_WRAP);
            hasSupplier = true;
        }

        // Both lists hold plain strings, so nothing in the dialog touches the session after it may
        // be closed here.
        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        // A material with a supplier gets the 540-pixel dialog; without one it gets the 440-pixel
        // dialog, even when it has assemblies.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, sourceList, linkedList, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        // Assemblies take precedence over the supplier. A material used by two assemblies that
        // also has a supplier gets suffix entry 9 and shows both lists with the detail text
        // between them, while a supplier alone gives suffix 16 and the linked pane only.
        if (hasItems) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        materialTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));
                if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else if (hasSupplier) {
            // Reached only when no assembly uses the material but a supplier is set; the texts
            // differ from the assembly case only in the suffix entry.
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        materialTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[16]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));
                if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            // With neither assemblies nor a supplier no list pane is displayed, and the plain
            // message ending in entry 3 is the whole body.
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        materialTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete LaborTable
     * 
     * @param owner
     * @param src
     * @return
     */
    public static int showLaborDialog(MainFrame owner, LaborTable src, boolean withCancel) {
        boolean dummy = ReportBase.modified;
        Session session = LocalDBUtil.currentSession();
        // Loads the record by id and reads its assembly links while the session is open, as for
        // materials.
        LaborTable laborTable = (LaborTable)session.load(LaborTable.class, src.getLaborId());

        boolean hasItems = false;

        // Source list
        DefaultListModel sourceListModel = new DefaultListModel();
        // One entry per link row, naming the assembly that uses this labor record.
        Iterator iterator = laborTable.getAssemblyLaborSet().iterator();
        while (iterator.hasNext()) {
            AssemblyLaborTable assemblyItem = (AssemblyLaborTable)iterator.next();
            sourceListModel.addElement(assemblyItem.getAssemblyTable().toString());
            hasItems = true;
            if (dummy) {
                break;
            }
        }
        JList sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.setLayoutOrientation(JList.VERTICAL_WRAP);

        // Linked list
        JList linkedList = null;

        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        // Labor, equipment, subcontractor and consumable records never get a linked list, so their
        // dialogs use the 440-pixel height and show at most the source pane and the hint.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, sourceList, linkedList, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        // hasItems chooses between the assembly-usage message ending in entry 9 and the plain
        // message ending in entry 3.
        if (hasItems) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             laborTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));

            if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));

                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                                                        laborTable.toString() + 
                                                        " " + 
                                                        ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete EquipmentTable
     * 
     * @param owner
     * @param src
     * @return
     */
    public static int showEquipmentDialog(MainFrame owner, EquipmentTable src, boolean withCancel) {
        boolean dummy = ReportBase.modified;
        Session session = LocalDBUtil.currentSession();
        // Same flow as showLaborDialog: the equipment's assembly links are read from the loaded
        // instance before the session may close.
        EquipmentTable equipmentTable = (EquipmentTable)session.load(EquipmentTable.class, src.getEquipmentId());

        boolean hasItems = false;

        // Source list
        DefaultListModel sourceListModel = new DefaultListModel();
        // One entry per link row, naming each assembly that uses this equipment record.
        Iterator iterator = equipmentTable.getAssemblyEquipmentSet().iterator();
        while (iterator.hasNext()) {
            AssemblyEquipmentTable assemblyItem = (AssemblyEquipmentTable)iterator.next();
            sourceListModel.addElement(assemblyItem.getAssemblyTable().toString());
            hasItems = true;
            if (dummy) {
                break;
            }
        }
        JList sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.setLayoutOrientation(JList.VERTICAL_WRAP);

        // Linked list
        JList linkedList = null;

        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, sourceList, linkedList, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        if (hasItems) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             equipmentTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));

            if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));

                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             equipmentTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete SubcontractorTable
     * 
     * @param owner
     * @param src
     * @return
     */
    public static int showSubcontractorDialog(MainFrame owner, SubcontractorTable src, boolean withCancel) {
        boolean dummy = ReportBase.modified;
        Session session = LocalDBUtil.currentSession();
        // Same flow as showLaborDialog, applied to subcontractors and their assembly links.
        SubcontractorTable subcontractorTable = (SubcontractorTable)session.load(SubcontractorTable.class, src.getSubcontractorId());

        boolean hasItems = false;

        // Source list
        DefaultListModel sourceListModel = new DefaultListModel();
        // One entry per link row, naming each assembly that uses this subcontractor.
        Iterator iterator = subcontractorTable.getAssemblySubcontractorSet().iterator();
        while (iterator.hasNext()) {
            AssemblySubcontractorTable assemblyItem = (AssemblySubcontractorTable)iterator.next();
            sourceListModel.addElement(assemblyItem.getAssemblyTable().toString());
            hasItems = true;
            if (dummy) {
                break;
            }
        }
        JList sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.setLayoutOrientation(JList.VERTICAL_WRAP);

        // Linked list
        JList linkedList = null;

        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, sourceList, linkedList, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        if (hasItems) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             subcontractorTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));

            if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));

                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             subcontractorTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete ConsumableTable
     * 
     * @param owner
     * @param src
     * @return
     */
    public static int showConsumableDialog(MainFrame owner, ConsumableTable src, boolean withCancel) {
        boolean dummy = ReportBase.modified;
        Session session = LocalDBUtil.currentSession();
        // Same flow as showLaborDialog, applied to consumables and their assembly links.
        ConsumableTable consumableTable = (ConsumableTable)session.load(ConsumableTable.class, src.getConsumableId());

        boolean hasItems = false;

        // Source list
        DefaultListModel sourceListModel = new DefaultListModel();
        // One entry per link row, naming each assembly that uses this consumable.
        Iterator iterator = consumableTable.getAssemblyConsumableSet().iterator();
        while (iterator.hasNext()) {
            AssemblyConsumableTable assemblyItem = (AssemblyConsumableTable)iterator.next();
            sourceListModel.addElement(assemblyItem.getAssemblyTable().toString());
            hasItems = true;
            if (dummy) {
                break;
            }
        }
        JList sourceList = new JList(sourceListModel);
        sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sourceList.setLayoutOrientation(JList.VERTICAL_WRAP);

        // Linked list
        JList linkedList = null;

        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, sourceList, linkedList, withCancel);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));


        if (hasItems) {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             consumableTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[9]);
            dialog.messageArea.setText(message);
            dialog.detailArea.setText(ResourceStrings2.translate(encodedStrings[7]));
            if (withCancel) {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[6]));

            if (dummy) {
                    dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));

                }
            }
            else {
                dialog.hintArea.setText(ResourceStrings2.translate(encodedStrings[8]));
            }
        }
        else {
            String message = ResourceStrings2.translate(encodedStrings[0]) +
                             consumableTable.toString() + " " + 
                             ResourceStrings2.translate(encodedStrings[3]);
            dialog.messageArea.setText(message);
        }

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete GroupCodeTable
     * 
     * @param owner
     * @param groupCodeTable
     * @return
     */
    public static int showGroupCodeDialog(MainFrame owner, GroupCodeTable groupCodeTable) {

        // No database access: the passed object is shown through its toString, and the dialog
        // always has two buttons and no lists.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, null, null, false);

        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));

        String message = ResourceStrings2.translate(encodedStrings[0]) +
                         groupCodeTable.toString() + " " + 
                         ResourceStrings2.translate(encodedStrings[3]);
        dialog.messageArea.setText(message);

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete GekCodeTable
     * 
     * @param owner
     * @param gekCodeTable
     * @return
     */
    public static int showGekCodeDialog(MainFrame owner, GekCodeTable gekCodeTable) {

        // Same as showGroupCodeDialog: no lookup, two buttons, only the message text.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, null, null, false);

        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));

        String message = ResourceStrings2.translate(encodedStrings[0]) +
                         gekCodeTable.toString() + " " + 
                         ResourceStrings2.translate(encodedStrings[3]);
        dialog.messageArea.setText(message);

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete ProjectInfoTable
     * 
     * @param owner
     * @param projectInfoTable
     * @return
     */
    public static int showProjectInfoDialog(MainFrame owner, ProjectInfoTable projectInfoTable) {

        // Same as showGroupCodeDialog: no lookup, two buttons, only the message text.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, null, null, false);

        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));

        String message = ResourceStrings2.translate(encodedStrings[0]) +
                         projectInfoTable.toString() + " " + 
                         ResourceStrings2.translate(encodedStrings[3]);
        dialog.messageArea.setText(message);

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Shows the confirmation dialog to delete SupplierTable
     * 
     * @param owner
     * @param src
     * @return
     */
    public static int showSupplierDialog(MainFrame owner, SupplierTable src) {
        // Loads the supplier by id only to build its display text; no related records are listed.
        Session session = LocalDBUtil.currentSession();
        SupplierTable supplierTable = (SupplierTable)session.load(SupplierTable.class, src.getSupplierId());

        if (session.getTransaction() == null) {
            LocalDBUtil.closeSession();
        }

        // Two buttons and no lists, so the body is the message text alone at the 440-pixel height.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(owner, null, null, false);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.setTitle(ResourceStrings2.translate(encodedStrings[1]));
        dialog.messagePanel.setTitle(ResourceStrings2.translate(encodedStrings[2]));

        String message = ResourceStrings2.translate(encodedStrings[0]) +
                         supplierTable.toString() + " " + 
                         ResourceStrings2.translate(encodedStrings[3]);
        dialog.messageArea.setText(message);

        dialog.setVisible(true);
        return dialog.result;
    }

    /**
     * Returns the characters of source; a one-character string also has its only character XORed
     * with 0x49 before decodeString applies its own key.
     */
    private static char[] toXorChars(String source) {
            char[] retChar = source.toCharArray();
            if (retChar.length == 1)
                retChar[0] ^= 0x49;
            return retChar;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, so the array passed in
     * is consumed and must not be reused.
     */
    private static String decodeString(char[] encodedChar) {
            for (int i = 0; i < encodedChar.length; i++) {
                    // The keys repeat every five characters: index 7 gives 7 % 5 = 2 and uses
                    // 0x72, and index 10 wraps back to case 0 and uses 0x32. XOR is its own
                    // inverse, so applying the same keys again restores the input.
                    switch (i % 5) {
                    case 0:
                            encodedChar[i] ^= 0x32;
                    break;
                    case 1:
                            encodedChar[i] ^= 0x38;
                    break;
                    case 2:
                            encodedChar[i] ^= 0x72;
                    break;
                    case 3:
                            encodedChar[i] ^= 0x42;
                    break;
                    default:
                            encodedChar[i] ^= 0x49;
                    break;
                    }
            }
            // intern returns the pooled instance, so equal results from separate calls are the
            // same object.
            return new String(encodedChar).intern();
    }

    /**
     * Built once at class initialization. The code refers to entries only by index: 0 begins every
     * message, 1 is the window title, 2 the panel title, 3/9/16 are the message suffixes, 4/5/13
     * the button labels, 6/7/8 the detail and hint texts, 10/11/14 the layout positions, and 12
     * and 15 the color keys. Inserting or reordering entries therefore changes every later use.
     */
    private static final String[] encodedStrings = new String[] {
        decodeString(toXorChars("")),  // 0)
        decodeString(toXorChars("")),         // 1) 
        decodeString(toXorChars("")),            // 2)
        decodeString(toXorChars("")),                    // 3)
        decodeString(toXorChars("")),                 // 4)
        decodeString(toXorChars("")),                // 5)
        decodeString(toXorChars("")),                               // 6)
        decodeString(toXorChars("")),                  // 7)
        decodeString(toXorChars("")),         // 8)
        decodeString(toXorChars("")),            // 9)
        decodeString(toXorChars("")),                        // 10)
        decodeString(toXorChars("")),                            // 11)
        decodeString(toXorChars("")), // 12)
        decodeString(toXorChars("")),     // 13)
        decodeString(toXorChars("")),                                // 14)
        decodeString(toXorChars("")),                             // 15)
        decodeString(toXorChars("")),               // 16)
    };
}
