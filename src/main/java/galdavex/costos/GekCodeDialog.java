/*
 * Shows a dialog in which the user fills in values for a list of labelled fields in a two-column
 * table, plus a free-text description, and returns them as a GekCodeTable record. open builds the
 * dialog, shows it and then reads the result field. The constructor fills rows from labels,
 * buildUi wraps rows in a DefaultTableModel held through controller with the shared cell editor,
 * and addListeners then attaches the mouse and key handlers. Accept pushes any cell text still
 * being edited into the model and builds the result; cancel clears it. The text for titles, labels
 * and layout positions comes from a table of strings decoded by XOR when the class loads.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.GekCodeTable;

public class GekCodeDialog extends ModalDialog implements ActionListener, ListSelectionListener {
  private Vector columnNames /*names of each column table*/ = new Vector(2);
  private Vector rows /*values in the table, which is a collection of row <Vector>, and each of column (values in the row) <String>*/ = new Vector(15);
  ReorderLockTable table /*table where all data is entered*/ = null;
  private WrappedTextArea notesArea /*long description of the GEK given by the user*/ = null;
  private JButton acceptButton /*button to accept the edited data*/ = null;
  private JButton cancelButton /*button to discard the edited data*/ = null;

  private CellTextEditor cellEditor = null;
  /**
   * Stays null until accept fills it, and cancel sets it back to null, so open returns null both
   * after cancel and when the window is closed without pressing a button.
   */
  private GekCodeTable result= null;

//==========BEGIN:language resource ======================
  private static final String[] encodedStrings = {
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
	};
//==========TERMINATE:language resource ==================

  private GekCodeDialog(MainFrame parent) {
	super(parent,ResourceStrings2.translate(encodedStrings[12])); //title is given here
	// Read once here; when it is nonzero the loop below stops after its first label.
	int skipFlag = ValueEntryPanel.skipFlag;
	int row = 0;
    setSize(554, 540);
    setResizable(true);
    //----position at the center of the screen---
	Toolkit kit = Toolkit.getDefaultToolkit();
	Dimension screenSize = kit.getScreenSize();
	int screenHeight = screenSize.height;
	int screenWidth = screenSize.width;
	// Centers the dialog on the screen. For example, on a 1920x1080 screen the 554x540 dialog goes
	// to x = 960 - 277 = 683 and y = 540 - 270 = 270.
	setLocation((int)(screenWidth/2)-(int)(getWidth()/2), (int)(screenHeight/2)-(int)(getHeight()/2));

	//---load data into the table---
	while (row < labels.length) {
		Vector dataRow = new Vector(2);
		dataRow.add(labels[row]);
		//--skip the label that matches this resource entry--
		if (!labels[row].equals(ResourceStrings2.translate(encodedStrings[11]))) {
			// Each kept row is [label, ""], and the user edits the empty second cell in column 1.
			dataRow.add(""); //value
			rows.add(dataRow);
		}
		row++;
		if (skipFlag != 0) break;
	}
	//-----
	buildUi();
	// Must follow buildUi, because the listeners are attached to table, which buildUi creates.
	addListeners();
	addWindowListener(new DialogEditOpenListener(this));
  }

  protected void buildUi() {
	JPanel base = new JPanel(new BorderLayout());
	base.setBorder(Borders.DIALOG_BORDER);
	//--header---
	JPanel heading = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(encodedStrings[0]));
	heading.setBorder(new ShadowBorder());
	JLabel headerIcon = new JLabel(AppUtil.loadIcon(encodedStrings[1]));
	JLabel header = headerIcon;
	heading.add(header, encodedStrings[5]);
	base.add(heading, encodedStrings[8]);
	//--center---
	JPanel center /*main panel in the center*/ = new JPanel(new BorderLayout());
	center.setBorder(Borders.EMPTY_BORDER);
	//--1. table data
	LabeledPanel bigPanel/*big panel which contains a table of data*/ = new LabeledPanel(ResourceStrings2.translate(encodedStrings[7]));
	bigPanel.setBorder(Borders.EMPTY_BORDER);
	center.add(bigPanel);
	//--build the table---
	columnNames.add(ResourceStrings2.translate(encodedStrings[6]));
	columnNames.add(ResourceStrings2.translate(encodedStrings[4]));
	cellEditor = new CellTextEditor(this);
	// rows supplies the row data and columnNames the two headers; rows must already be filled by
	// the constructor.
	DefaultTableModel model = new DefaultTableModel(rows, columnNames);
	controller = new ForwardingTableModel(this, model, cellEditor);
	table = new ReorderLockTable(controller);
	table.setRowHeight(21);
	table.setDragEnabled(false);
	table.setAutoscrolls(true);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	table.getTableHeader().setReorderingAllowed(false);//locks re-ordering
	// Column 1 is the value column; column 0 holds the labels.
	table.getColumnModel().getColumn(1).setPreferredWidth(220);//add preferredWidth
	table.setBorder(Borders.DIALOG_BORDER);
	table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
	table.setSelectionListener(this);
	//--add table to bigPanel---
	bigPanel.setContent(new JScrollPane(table));

	//--2. notes
	LabeledPanel notesPanel/*panel which contains 'description' (long note) */ = new LabeledPanel(ResourceStrings2.translate(encodedStrings[10]));
	notesPanel.setBorder(Borders.EMPTY_BORDER);
	notesArea = new WrappedTextArea();
	notesPanel.setContent(new JScrollPane(notesArea));

	//--one pane for table and notes
	JSplitPane splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT, bigPanel, notesPanel, (float) 0.2);
	splitPane.setDividerLocation(360);

	//--button panel (accept or cancel)--
	acceptButton = new JButton(ResourceStrings2.translate(encodedStrings[9]));
	acceptButton.setMnemonic('A');
	acceptButton.addActionListener(this);
	cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[2]));
	cancelButton.setMnemonic('C');
	cancelButton.addActionListener(this);
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.setBorder(Borders.EMPTY_BORDER);
	buttonPanel.add(cancelButton);
	buttonPanel.add(acceptButton);
	//--set in dialog panel--
	JPanel dialogPanel = new JPanel(new BorderLayout());
	dialogPanel.setBorder(new ShadowBorder());
	dialogPanel.add(splitPane, encodedStrings[3]);
	dialogPanel.add(buttonPanel, encodedStrings[5]);
	//---
	base.add(dialogPanel, encodedStrings[3]);
	getContentPane().add(base);
  }
//--End buildUi---

  private void addListeners() {
	table.addMouseListener(new CellEditorFocusListener2(this));
	table.addKeyListener(new TabKeyListener2(this));
  }

  /**
   * Reads the value column by fixed position: row 0 becomes the group code, row 1 the title and
   * row 2 the notes. At least three rows must exist, or DefaultTableModel.getValueAt throws.
   */
  private boolean fillResult() {
	result = new GekCodeTable();
	result.setGroupCode((String)controller.getValueAt(0,1));
	result.setTitle((String)controller.getValueAt(1,1));
	result.setNotes((String)controller.getValueAt(2,1));
	result.setDescription(notesArea.getText());
	// Stamps the record with the moment the user pressed accept.
	result.setLastUpdate(new Timestamp(System.currentTimeMillis()));

	return true;
  }

  public void actionPerformed(ActionEvent ae) {
	JTextComponent theText;
	int row = table.getSelectedRow();
	// Copies the text still in the active editor into the model, so a value typed but never
	// confirmed is kept when a button is clicked.
	if (table.getEditorComponent() != null) {
		if (table.getEditorComponent() instanceof JTextComponent) {
			theText = (JTextComponent) table.getEditorComponent();
			controller.setValueAt(theText.getText(), row, 1);
	    }
	}
	// A JButton's action command defaults to its text, so comparing against the translated label
	// tells the two buttons apart.
	if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[9]))){
		if (!fillResult()) return;
		dispose();
		// Returns once accept has been handled; when the flag is nonzero, control goes on to the
		// cancel check.
		if (ValueEntryPanel.skipFlag == 0) return;
	}
	if (ae.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))){
		result = null;
		dispose();
	}
  }

  public void valueChanged(ListSelectionEvent e) {
	// Only a selection in the value column moves keyboard focus into an open editor.
	if (table.getSelectedColumn() !=1 ) return;
	if (table.getEditorComponent() == null) return;
    if (table.getEditorComponent() instanceof JTextComponent) {
      ((JTextComponent)table.getEditorComponent()).requestFocus();
	}
  }

  /**
   * Builds and shows the dialog, then returns whatever result holds after setVisible returns.
   */
  public static GekCodeTable open(MainFrame parent) {
	GekCodeDialog dialog = new GekCodeDialog(parent);
	dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	dialog.setVisible(true);
	return dialog.result;
  }
  
  /**
   * Flips the bits of the only character of a one-character string with the same value that
   * xorDecode uses at positions 4, 9 and so on. Longer or empty strings pass through unchanged.
   */
  private static char[] toXorChars(final String text) {
		final char[] value = text.toCharArray();
		if (value.length == 1)
			value[0] ^= 0x32;
		return value;
	}

	private static String xorDecode(char[] chars) {
		// The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2, so it is
		// XORed with 0x34, and index 5 uses 0x0e, the same mask as index 0. The chars array is
		// changed in place.
		for (int i = 0, j = chars.length, mask; i < j; i++) {
			switch (i % 5) {
			case 0:
				mask = 0x0e;
				break;
			case 1:
				mask = 0x51;
				break;
			case 2:
				mask = 0x34;
				break;
			case 3:
				mask = 0x21;
				break;
			default:
				mask = 0x32;
				break;
			}
			chars[i] ^= mask;
		}
		// intern returns the shared pooled instance for equal strings.
		return new String(chars).intern();
	}
}
//--End GekCodeDialog.java----
