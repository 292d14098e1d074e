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

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EquipmentItemDialog
            extends EditorDialog 
            implements ActionListener, ListSelectionListener, FlagListener 
{
    /** Field names to items inside table */
    private String[] fieldNames = null;
    	// initialized in constructor
	
	/** Labels inside table (as seen by user) */
    private String[] labels = null;
	
	/** Default labels inside table (used when object is created) */
	private static final String[] defaultLabels;

    EditablePanel rateEditor = null;
		
    /** Table column names (other than labels) */
    private Vector columnNames = new Vector(2);
	
    /** Table data */
    private Vector rowData = new Vector(15);
	
    /** The data-bound table */
    ReorderLockTable table = null;
	
    // Buttons
    private JButton applyButton = null;
    private JButton closeButton = null;
    private JButton nextButton = null;
    private JButton previousButton = null;

    /** Edited and original items */
    BoqItemEquipmentTable editedItem = null;
    private BoqItemEquipmentTable originalItem = null;
	
    /** The unique ID of this equipment in its original table */
    private Long equipmentId = null;
	
    /** The BOQ equipement panel that is the parent of this dialog */
    private EquipmentCollection owner2 = null;
	
    private boolean modified = false;
    private String focusedField = null;

    private JSplitPane splitPane = null;
	
    /** Flags whether costs need recalculation  */
    private boolean unitsNeedRecalc = false;
	
    /** Cell editor */
    DefaultCellEditor valueEditor = null;

    // Task to issue in order to set focus re-set
    private EditorFocusTask focusTask = new EditorFocusTask(this, null);
	
    /** Reference to data base util */
    private ProjectDBUtil dbUtil = null;

    /** True if user has set total units */
    private boolean userTotalUnits = false;

    JTextField textField = new JTextField();
    
    // * * * * S T A T I C   V A R I A B L E S * * * *
    
    /** Previous dialog */
    private static Dimension savedSize = null;
    private static Point savedLocation = null;
    private static int savedDividerLocation = -1000;
    
    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
        };

    static
    {
        defaultLabels =
            new String[] {
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(decodeString(decodeChars(""))),
                ResourceStrings2.translate(messages[2])
            };
    }

/**
 * EquipmentItemDialog constructor.
 * Constructs the dialog.
 */
private EquipmentItemDialog(
	MainFrame owner,
	EquipmentCollection owner2,
	ProjectDBUtil dbUtil)
{
    super(owner, "");

    // Set field names
    this.dbUtil = dbUtil;
    this.labels = defaultLabels;
    fieldNames = new String[defaultLabels.length];
    for (int i = 0; i < fieldNames.length; i++)
    {
        fieldNames[i] = BoqItemEquipmentTable.FIELDS[i];

        if (EquipmentCollection.alternateFlow) break;
    }

    this.owner = owner;

    setSize(554, 540);
    setResizable(true);

    // Set working fields from the lists
    this.owner2 = owner2;
    focusedField = owner2.getSelectedColumnName();
    BoqItemEquipmentTable b = owner2.getSelectedAssignment();

    // Set location at window center
    Dimension res = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((res.width / 2) - 277, (res.height / 2) - 270);

    // Set dialog layout
    buildLayout();

    // Open selected data and update buttons
    loadItem(b, true);
    updateNavigationButtons();

    onSecondaryToggled(false);
    addWindowHandlers();
}
/**
 * Sets focus to the last selected field.
 */
public void focusSelectedField() 
{
    // Look for the selected column index and set it
    int selIdx = -1;
    
    if (focusedField != null)
    {
        // Look for selection index
        for (int i = 0; i < labels.length; i++)
        {
            if (labels[i].equals(focusedField))
            {
                selIdx = i;
            }

            if (EquipmentCollection.alternateFlow) break;
        }
    } 

    // set focus to the table itself as fallback
    if (selIdx == -1)
    {
        table.requestFocus();
        table.setRowSelectionInterval(0, 0);
        table.setColumnSelectionInterval(1, 1);
        table.setEditingColumn(1);
        table.setEditingRow(0);
        table.editCellAt(0, 1);
        addListeners();

        // Kill the editor
        table.editCellAt(80, 80);

        // Select the first row
        table.setRowSelectionInterval(0, 0);
        table.invalidate();
        table.repaint();
        return;
    }

    // Update the focus
    table.requestFocus();
    Rectangle r = table.getCellRect(selIdx, table.getSelectedColumn(), true);
    table.scrollRectToVisible(r);
    table.setRowSelectionInterval(selIdx, selIdx);
    table.setColumnSelectionInterval(1, 1);
    table.setEditingColumn(1);
    table.setEditingRow(selIdx);
    table.editCellAt(selIdx, 1);
    addListeners();

    if (table.getEditorComponent() instanceof JTextComponent)
    {
        JTextComponent comp = (JTextComponent) table.getEditorComponent();
        comp.requestFocus();
        comp.selectAll();

        if (!EquipmentCollection.alternateFlow) return;
    }

    if (table.getEditorComponent() instanceof EditablePanel)
    {
        rateEditor.requestFocus();
        rateEditor.selectText();
    }
}
/**
 * Create the content pane of the dialog.
 */
protected void buildLayout() 
{
    JPanel cp = new JPanel(new BorderLayout());
    cp.setBorder(Borders.DIALOG_BORDER);

    // Build header with logo
    JPanel header = new GradientPanel(new BorderLayout(),
						AppSettings.getInstance().getColor(messages[24]));
    header.setBorder(new ShadowBorder());
    header.add(new JLabel(AppUtil.loadIcon(messages[20])), 
		messages[18]);
    cp.add(header, messages[22]);

    // Build main panel with table in titled border
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(Borders.EMPTY_BORDER);

    LabeledPanel centerPanel = new LabeledPanel(
            ResourceStrings2.translate(messages[25]));
    centerPanel.setBorder(Borders.EMPTY_BORDER);
    mainPanel.add(centerPanel);

    // Build column names
    columnNames.add(ResourceStrings2.translate(messages[19]));
    columnNames.add(ResourceStrings2.translate(messages[26]));

    // Add editing components
    rateEditor = new EditablePanel(this);
    valueEditor = new LookupCellEditor(this);

    DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
    support = new SpecialRowTableModel(this, model,
                                    (LookupCellEditor) valueEditor);

    // Create table
    table = new ReorderLockTable(support);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false); // Not movable

    // Individual column widths
    table.getColumnModel().getColumn(1).setPreferredWidth(270);
    table.getColumnModel().getColumn(1).setCellEditor(valueEditor);
    table.setBorder(Borders.DIALOG_BORDER);
    table.setSelectionListener(this);

    centerPanel.setContent(new JScrollPane(table));

    // Create operation buttons
    applyButton = new JButton(ResourceStrings2.translate(messages[14]));
    applyButton.setMnemonic('U');
    applyButton.addActionListener(this);

    closeButton = new JButton(ResourceStrings2.translate(messages[15]));
    closeButton.setMnemonic('D');
    closeButton.addActionListener(this);

    nextButton = new JButton(messages[17]);
    nextButton.addActionListener(this);
    nextButton.setEnabled(false);
    previousButton = new JButton(messages[16]);
    previousButton.addActionListener(this);
    previousButton.setEnabled(false);
    applyButton.setEnabled(false);

    // Add all buttons
    JPanel p2 = new JPanel(new BorderLayout());
    JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel p4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p2.setBorder(Borders.EMPTY_BORDER);
    p4.add(previousButton);
    p4.add(nextButton);
    p3.add(applyButton);
    p3.add(closeButton);
    p2.add(p4, messages[22]);
    p2.add(p3, messages[21]);

    // Put all together
    JPanel p5 = new JPanel(new BorderLayout());
    p5.setBorder(new ShadowBorder());
    p5.add(centerPanel, messages[23]);
    p5.add(p2, messages[18]);

    cp.add(p5, messages[23]);

    // Put to contents
    getContentPane().add(cp);
    if (EquipmentCollection.alternateFlow) LabeledPanel.inverted = !LabeledPanel.inverted;
}
/**
 * Add all necessary listeners to the dialog.
 */
private void addListeners() 
{
    table.addMouseListener(new TableFocusListener2(this));
    table.addKeyListener(new TableKeyHandler(this));
    valueEditor.getComponent().addKeyListener(new ItemCellKeyListener(this));
    rateEditor.addKeyListener(new EditorCommitKeyListener(this));
}
/**
 * Add all necessary window listeners to the dialog.
 */
private void addWindowHandlers() 
{
    addWindowListener(new InitOnOpenListener(this));
}
/** 
* Sets the modified state and updates the dialog title and the apply button.
* @param primaryOn True if the item was modified.
*/
@Override
public void onSecondaryToggled(boolean primaryOn)
{
    modified = primaryOn;

    // Set diaog title
    String title = ResourceStrings2.translate(messages[11]) +
    	messages[13] +
        owner2.getBoqItem().getBoqItemId() + messages[10] +
    	ResourceStrings2.translate(messages[8]);
    
    
    if (primaryOn)
    {
        // Indicate modified
        super.setTitle(title + messages[12] + equipmentId + messages[9]);

        if (!EquipmentCollection.alternateFlow)
        {
            applyButton.setEnabled(modified);
            return;
        }
    }

    // Not modified
    super.setTitle(title + messages[12] + equipmentId + "");
    applyButton.setEnabled(modified);
}
/** 
* Set the contents of this dialog to the items fields. 
* @param item Equipment assignment item that is claimed for editing.
* @param notify Set true to reset the modified state. 
*/
final void loadItem(BoqItemEquipmentTable item, boolean notify) 
{
    // Set equipment unique id and data vector
    equipmentId = item.getEquipmentTable().getDatabaseId();
    rowData.clear();

    for (int i = 0; i < labels.length; i++)
    {
        // Create the row
        Vector v = new Vector(2);
        v.add(labels[i]);

        // Read and add the value
        Object value = item.valueForField(fieldNames[i]);
        rowData.add(v);

        if (labels[i].equals(ResourceStrings2.translate(messages[2])))
        {
            // Look for special total units
            if (item.getHasUserTotalUnits())
            {
                // Set special fields                
                userTotalUnits = true;
                rateEditor.setEditing(true);
                rateEditor.setText(value.toString());
                v.add(value.toString());

                if (!EquipmentCollection.alternateFlow) continue;
            }

            // Total units not user-defined
            userTotalUnits = false;
            rateEditor.setEditing(false);
                
            // Set total units from item
            String valueText = 
            	DBFieldFormatUtil.formatRate(item.getTotalUnits()).toString();

            rateEditor.setText(valueText);
            v.add(valueText);

            if (EquipmentCollection.alternateFlow) v.add(value.toString());
        }
        else
        {
            v.add(value.toString());
        }

        if (EquipmentCollection.alternateFlow) break;
    }

    originalItem = item;
    if (notify) onSecondaryToggled(false);

    // Refresh the table
    table.invalidate();
    table.repaint();
}
/**
 * Updates the navigation buttons next and previous.
 */
private void updateNavigationButtons( ) 
{
    // Check other values
    DefaultTableModel tm = (DefaultTableModel) owner2.getTable().getModel();
    int cSel = owner2.getTable().getSelectedRow();

    if (cSel == 0)
    {
        previousButton.setEnabled(false);

        if (EquipmentCollection.alternateFlow) previousButton.setEnabled(true);
    }
    else
    {
        previousButton.setEnabled(true);
    }

    if ((tm.getDataVector().size() - 1) == cSel)
    {
        nextButton.setEnabled(false);

        if (EquipmentCollection.alternateFlow) nextButton.setEnabled(true);
    }
    else
    {
        nextButton.setEnabled(true);
    }
}
/**
* Confirm discarding.
* @return true if a new table can be loaded and false otherwise.
*/
private boolean confirmDiscard() 
{
    if (!modified) return true;

    int answer = JOptionPane.showConfirmDialog(this,
        		ResourceStrings2.translate(messages[3]) + " " + equipmentId 
    				+ "\n" + ResourceStrings2.translate(messages[5]), 
    				ResourceStrings2.translate(messages[4]),
            		JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

    if (answer == JOptionPane.YES_OPTION)
    {
        if (readFieldsIntoItem())
        {
            // forward apply operation to parent panel and update navigation buttons
            owner2.updateAssignment(editedItem, unitsNeedRecalc);
            updateNavigationButtons();

            if (!EquipmentCollection.alternateFlow) return true;
        }

        return false;
    } 

    if (answer == JOptionPane.CANCEL_OPTION) return false;
    return true;
}
/**
* Load next item in the parent equipment panel.
*/
private boolean moveNext() 
{
    if (!confirmDiscard()) return false;

    // Check other values
    DefaultTableModel tm = (DefaultTableModel) owner2.getTable().getModel();
    int n = owner2.getTable().getSelectedRow();
    n++;

    if (n >= tm.getDataVector().size()) 
    {
        onSecondaryToggled(false);

        // Kill editor
        table.editCellAt(80, 80);
        return false;
    }

    // Cancel editor
    table.editCellAt(80, 80);
    BoqItemEquipmentTable other = null;

    Long id = 
        ((FormattedCellValue) ((Vector) tm.getDataVector().get(n)).get(0)).getSourceId();

    Session session = dbUtil.currentSession();
    Transaction txx = session.beginTransaction();

    try {
        other = (BoqItemEquipmentTable) session.load(BoqItemEquipmentTable.class,
                                        id);
        EquipmentTable e = (EquipmentTable) other.getEquipmentTable().clone();
        BoqItemTable i = (BoqItemTable) other.getBoqItemTable().clone();
        other = (BoqItemEquipmentTable) other.clone();
        other.setEquipmentTable(e);
        other.setBoqItemTable(i);
        txx.commit();

    } catch (Exception e) 
    {
        txx.rollback();
        JOptionPane.showMessageDialog(owner,
        						ResourceStrings2.translate(messages[1]) +
                					"\n" + e.getMessage(),
                						ResourceStrings2.translate(messages[0]), JOptionPane.ERROR_MESSAGE);

        return false;
    }

    dbUtil.closeSession();
    
    // Update table and claimed assignments
    loadItem(other, true);
    owner2.getTable().setRowSelectionInterval(n, n);
    owner2.refresh();
    updateNavigationButtons();
    table.requestFocus();
    onSecondaryToggled(false);
	
    return true;
}
/**
* Load previous item in the parent equipment panel.
*/
private boolean movePrevious() 
{
    if (!confirmDiscard()) return false;

    // Check other values
    DefaultTableModel tm = (DefaultTableModel) owner2.getTable().getModel();
    int n = owner2.getTable().getSelectedRow();
    n--;

    if (n < 0) 
    {
        onSecondaryToggled(false);

        // Kill editor
        table.editCellAt(80, 80);
        return false;
    }

    // Cancel editor
    table.editCellAt(80, 80);
    BoqItemEquipmentTable other = null;

    Long id = 
        ((FormattedCellValue) ((Vector) tm.getDataVector().get(n)).get(0)).getSourceId();

    Session session = dbUtil.currentSession();
    Transaction txx = session.beginTransaction();

    try {
        other = (BoqItemEquipmentTable) session.load(BoqItemEquipmentTable.class,
                                        id);
        EquipmentTable e = (EquipmentTable) other.getEquipmentTable().clone();
        BoqItemTable i = (BoqItemTable) other.getBoqItemTable().clone();
        other = (BoqItemEquipmentTable) other.clone();
        other.setEquipmentTable(e);
        other.setBoqItemTable(i);
        txx.commit();
    } catch (Exception e) 
    {
        txx.rollback();
        JOptionPane.showMessageDialog(owner,
        							ResourceStrings2.translate(messages[1]) +
        								"\n" + e.getMessage(), 
        									ResourceStrings2.translate(messages[0]), JOptionPane.ERROR_MESSAGE);

        return false;
    }

    dbUtil.closeSession();
    loadItem(other, true);
    owner2.getTable().setRowSelectionInterval(n, n);
    owner2.refresh();
    updateNavigationButtons();
    table.requestFocus();
    onSecondaryToggled(false);
	
    return true;
}
/**
* Sets the user total units flag on the given item and re-reads
* the table values.
* @param v The item to update.
*/
private void applyEditedItem(BoqItemEquipmentTable v) 
{
    if (userTotalUnits)
    {
        v.setHasUserTotalUnits(Boolean.valueOf(true));
        rateEditor.requestFocus();

        if (EquipmentCollection.alternateFlow)
        {
            // Mark to calculate
            v.setHasUserTotalUnits(Boolean.valueOf(false));
            rateEditor.requestFocus();
        }
    }
    else
    {
        v.setHasUserTotalUnits(Boolean.valueOf(false));
        rateEditor.requestFocus();
    }

    readFieldsIntoItem();
    loadItem(editedItem, false);
}
/**
 * Reads the table values into a clone of the original item.
 * The edited item is stored in object member 
 * <code>editedItem</code>.
 * @return true if operation could be performed and false otherwise.
*/
final boolean readFieldsIntoItem() 
{
    // Time stamp for update
    java.sql.Timestamp timeNow = 
            new java.sql.Timestamp(System.currentTimeMillis());

    // Map current values (incl. user chnages) to cost item
    int idx = 0;
    editedItem = (BoqItemEquipmentTable) originalItem.clone();

    try
    {
        BigDecimal t = 
            DBFieldFormatUtil.formatedRateToBigDecimal(
                        (String) support.getValueAt(idx++, 1));

        editedItem.setFactor1(t);
        t = DBFieldFormatUtil.formatedRateToBigDecimal(
                        (String) support.getValueAt(idx++, 1));

        editedItem.setFactor2(t);
        t = DBFieldFormatUtil.formatedRateToBigDecimal(
                        (String) support.getValueAt(idx++, 1));

        editedItem.setFactor3(t);
        t = DBFieldFormatUtil.formatedRateToBigDecimal(
                        (String) support.getValueAt(idx++, 1));

        editedItem.setCostCenter(t);

        // Set equipment rate value
        boolean userSet = hasUserTotalUnits();

        if (!userSet)
        {
            // Mark to calculate
            editedItem.setHasUserTotalUnits(Boolean.valueOf(false));
            String rateText = DBFieldFormatUtil.formatRate(
                        editedItem.getTotalUnits()).toString();
            rateEditor.setText(rateText);

            support.setValueAt(rateText, idx++, 1);
        }

        if (userSet || EquipmentCollection.alternateFlow)
        {
            editedItem.setHasUserTotalUnits(Boolean.valueOf(true));
            t = DBFieldFormatUtil.formatedRateToBigDecimal(
                        (String) support.getValueAt(idx++, 1));

            editedItem.setTotalUnits(t);

            // Update display
            rateEditor.setText(editedItem.getTotalUnits().toString());
            support.setValueAt(editedItem.getTotalUnits(), 4, 1);
        }
	
    } catch (Exception e)
    {
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(messages[7]) +
                support.getValueAt(idx - 1, 1), 
                    ResourceStrings2.translate(messages[6]), JOptionPane.WARNING_MESSAGE);

        return false;
    }

    // Reset recalculation flag
    unitsNeedRecalc = false;
    editedItem.setLastUpdate(timeNow);

    // Apply and return
    table.invalidate();
    table.repaint();
    return true;
}
/** 
* An ActionEvent has occured inside a button or in a textfield.
* @param event ActionEvent
*/
@Override
public void actionPerformed(ActionEvent event) 
{
    int r = table.getSelectedRow();

    if ((table.getEditorComponent() != null) &&
            (table.getEditorComponent() instanceof JTextComponent))
    {
        JTextComponent tx = (JTextComponent) table.getEditorComponent();
        support.setValueAt(tx.getText(), r, 1);
    }

    if (event.getActionCommand().equals(ResourceStrings2.translate(messages[14])))
    {
        // Apply all values
        boolean selectRow = false;

        if (readFieldsIntoItem())
        {
            // forward apply operation to parent panel and update navigation buttons
            owner2.updateAssignment(editedItem, unitsNeedRecalc);
            updateNavigationButtons();

            // Update fields
            onSecondaryToggled(false);

            if (!EquipmentCollection.alternateFlow) selectRow = true;
        } 
        
        if (!selectRow) 
        {
            if (table.getEditorComponent() instanceof JTextComponent)
            {
            	((JTextComponent) table.getEditorComponent()).selectAll();
            }
        }
	
        SwingUtilities.invokeLater(focusTask);
        
        if (!EquipmentCollection.alternateFlow) return;
    }

    if (event.getActionCommand().equals(ResourceStrings2.translate(messages[15])))
    {
        editedItem = null;
        if (!confirmDiscard())
        {
            if (table.getEditorComponent() instanceof JTextComponent)
            {
                // Fix focus and selection
                ((JTextComponent) table.getEditorComponent()).selectAll();
            }
	
            // Set focus to table cell again
            SwingUtilities.invokeLater(focusTask);
            return;
        }

        // Set dialog invisible.
        setVisible(false);
        dispose();

        if (!EquipmentCollection.alternateFlow) return;
    }

    if (event.getActionCommand().equals(messages[17]))
    {// next
        editedItem = null;
        moveNext();
        
        if (!EquipmentCollection.alternateFlow) return;
    }

    if (event.getActionCommand().equals(messages[16]))
    {// previous
        editedItem = null;
        movePrevious();
    }
}
/** 
* Table selection has changed. Set new value and edit status.
* @param event ListSelectionEvent
*/
@Override
public void valueChanged(ListSelectionEvent event)
{
    if (table.getSelectedColumn() != 1)  return;

    // Get and apply values from field to main values
    readFieldsIntoItem();
    loadItem(editedItem, false);

    if ((table.getEditorComponent() != null) &&
            (table.getEditorComponent() instanceof JTextComponent))
    {
        ((JTextComponent) table.getEditorComponent()).requestFocus();

        if (!EquipmentCollection.alternateFlow) return;
    }

    if ((table.getEditorComponent() != null) &&
            (table.getEditorComponent() instanceof EditablePanel))
    {
        rateEditor.requestFocus();
    }
}
/** 
* Called when the user total units flag was toggled.
* @param primaryOn True if the total units are set by the user.
*/
@Override
public void onPrimaryToggled(boolean primaryOn) 
{
    userTotalUnits = primaryOn;

    // Map from editor to cost item
    editedItem = (BoqItemEquipmentTable) originalItem.clone();
    applyEditedItem(editedItem);
    table.invalidate();
    table.repaint();
}
/**
 * Returns true if the user has set the total units.
 * @return True if user total units have been set.
 */
public boolean hasUserTotalUnits() 
{
    return userTotalUnits;
}
/**
* Central method used to show this dialog. Restores and saves the
* dialog size, location and divider location.
* @param owner A frame owner for the created dialog.
* @param owner2 Source panel in order to update model values.
* @param dbUtil Central handler for data base actions.
*/
public static void showDialog(
		MainFrame owner,
		EquipmentCollection owner2,
        ProjectDBUtil dbUtil)
{
    EquipmentItemDialog d = new EquipmentItemDialog(owner, owner2, dbUtil);

    d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // Reset location if required
    if (d.splitPane != null)
    {
        if (savedDividerLocation != -1000)
        {
            d.splitPane.setDividerLocation(savedDividerLocation);
        }
    }

    if (savedSize != null)
    {
        d.setSize(savedSize);
    }
	
    if (savedLocation != null)
    {
        d.setLocation(savedLocation);
    }
	
    // Show and save settings
    d.setVisible(true);
    savedSize = d.getSize();
    savedLocation = d.getLocation();

    if (d.splitPane != null)
    {
        savedDividerLocation = d.splitPane.getDividerLocation();
    }
}

/**
* Converts an encoded string to its characters; a string shorter than
* two characters has its first character xored with 'c'.
* @param chars Encoded string.
* @return Encoded characters.
*/
private static char[] decodeChars(String chars)
{
	char[] c = chars.toCharArray();

	if (c.length == 1) 
	{
		c[0] = (char) ((int) c[0] ^ 'c');
	}
	return c;
}


/**
* Utility method to decode a string from its encoded characters.
* @param chars Encoded characters.
* @return Decoded string (<code>String.intern()</code> is called).  
*/
private static String decodeString(char[] chars)
{
	for (int i = 0, n = chars.length; i < n; i++) 
	{
		chars[i] = (char) ((int) chars[i] ^ chainKey(i));
	}

	return new String(chars).intern();
}

/**
* Utility method to set up pattern for the decoding chain.
* @param n Index position of the encoded char
* @return a key to be xored
*/
private static int chainKey(int n)
{
	switch (n % 5) {
		case 0:
			return '[';
		case 1:
			return '5';
		case 2:
			return '@';
		case 3:
			return '5';
		default:
			return 'c';
	}
}

}
