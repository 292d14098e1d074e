/*
 * A modal dialog that shows items from six category lists in one read-only table, each row holding
 * an id, a title and a translated category label, under a message built around a local database
 * property. showDialog returns null without opening anything when all six lists are empty.
 * Otherwise it blocks until the dialog closes and returns the selection field: OK sets it to the
 * whole input vector when BoqItemPanel.bypassFlag is false, and Cancel leaves it null. No single
 * row is picked; OK confirms the whole set.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBProperties;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;

public class ItemPickerDialog extends JDialog implements ActionListener {
	/**
	 * A Vector of six Vectors. The casts in createItemTable read them in order: equipment,
	 * subcontractor, labor, material, consumable, assembly.
	 */
	private Vector items = null;
	/**
	 * The value showDialog hands back. It stays null unless OK sets it, so closing the window also
	 * yields null.
	 */
	private Vector selection = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private LabeledPanel centerPanel;
	private JPanel buttonPanel;
	private WrappedTextArea messageArea = new WrappedTextArea();
	/**
	 * Label and key table built once at class load and used by index, for example 9 for the dialog
	 * title, 10 for the OK text and 14 for the Cancel text.
	 */
	private static final String[] strings = { //
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars(""))
													};
	/**
	 * Loaded once at class load and shared by every dialog instance.
	 */
	private static final Icon icon = AppUtil
			.loadIcon(xorDecode(xorChars("")));

	/**
	 * The fixed 554x540 size is centred by subtracting half of each dimension from the screen
	 * centre; on a 1920x1080 screen the location is (683, 270). Being modal, the dialog makes
	 * setVisible in showDialog block.
	 */
	private ItemPickerDialog(MainFrame frame, Vector itemSet) {

		super(frame, ResourceStrings2.translate(strings[9]));

		setSize(554, 540);
		setResizable(false);
		setModal(true);

		this.items = itemSet;
		selection = null;

		Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
		int xCenter = ss.width / 2;
		int yCenter = ss.height / 2;
		setLocation(xCenter - 277, yCenter - 270);

		buildLayout();
	}

	/**
	 * Builds a gradient header holding the icon above a bordered centre panel with the message,
	 * the table and the buttons. Cancel is added before OK, so in the right-aligned flow OK sits
	 * rightmost.
	 */
	private void buildLayout() {

		JPanel panel = new JPanel(new BorderLayout());
		JPanel northPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[15]));

		centerPanel = new LabeledPanel(ResourceStrings2.translate(strings[18]));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		panel.setBorder(Borders.DIALOG_BORDER);
		northPanel.setBorder(new ShadowBorder());
		JLabel formIconLabel = new JLabel(icon);
		northPanel.add(formIconLabel, strings[13]);

		centerPanel.setBorder(new ShadowBorder());
		
		JPanel upperTextArea = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		messageArea.setEditable(false);
		messageArea.setBackground(UIManager.getColor(strings[17]));
		messageArea.setPreferredSize(new Dimension(400, 70));
		messageArea.setBorder(Borders.EMPTY_BORDER);

		// The message is lead text, then the property value, then tail text. If the property is
		// missing, string concatenation inserts the text "null".
		String propertyValue = LocalDBProperties.getInstance(false).getProperty(strings[16]);
		String upTextLead = ResourceStrings2.translate(strings[12]);
		String upTextTail = ResourceStrings2.translate(strings[20]);

		messageArea.setText(upTextLead + propertyValue + upTextTail);

		upperTextArea.add(messageArea);
		
		upperTextArea.add(createItemTable());

		centerPanel.add(upperTextArea, strings[19]);
		
		okButton = new JButton(ResourceStrings2.translate(strings[10]));
		cancelButton = new JButton(ResourceStrings2.translate(strings[14]));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		centerPanel.add(buttonPanel, strings[13]);
		panel.add(northPanel, strings[11]);
		panel.add(centerPanel, strings[19]);
		getContentPane().add(panel);

	}

	/**
	 * Flattens the six lists into rows in a fixed order: equipment, subcontractor, labor,
	 * material, consumable, assembly. Each row is the database id, the title and a translated
	 * category label. An element of the wrong type throws ClassCastException.
	 */
	private JScrollPane createItemTable() {

		boolean debugFlag = BoqItemPanel.bypassFlag;
		DefaultTableModel tableModel;

		Vector tabledata = new Vector();
		Vector columnNames = new Vector();
		columnNames.add(ResourceStrings2.translate(strings[4]));
		columnNames.add(ResourceStrings2.translate(strings[2]));
		columnNames.add(ResourceStrings2.translate(strings[7]));

		Vector equipmentList = (Vector) this.items.get(0);
		for (int i = 0; i < equipmentList.size(); i++) {
			EquipmentTable equipmentItem = (EquipmentTable) equipmentList
					.get(i);
			Vector tuple = new Vector();
			tuple.add(equipmentItem.getDatabaseId());
			tuple.add(equipmentItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[6]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		Vector subcontractorList = (Vector) this.items.get(1);
		for (int i = 0; i < subcontractorList.size(); i++) {
			SubcontractorTable subcontractorItem = (SubcontractorTable) subcontractorList
					.get(i);
			Vector tuple = new Vector();
			tuple.add(subcontractorItem.getDatabaseId());
			tuple.add(subcontractorItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[5]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		Vector laborList = (Vector) this.items.get(2);
		for (int i = 0; i < laborList.size(); i++) {
			LaborTable laborItem = (LaborTable) laborList.get(i);
			Vector tuple = new Vector();
			tuple.add(laborItem.getDatabaseId());
			tuple.add(laborItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[1]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		Vector materialList = (Vector) this.items.get(3);
		for (int i = 0; i < materialList.size(); i++) {
			MaterialTable materialItem = (MaterialTable) materialList.get(i);
			Vector tuple = new Vector();
			tuple.add(materialItem.getDatabaseId());
			tuple.add(materialItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[0]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		Vector consumableList = (Vector) this.items.get(4);
		for (int i = 0; i < consumableList.size(); i++) {
			ConsumableTable consumableItem = (ConsumableTable) consumableList
					.get(i);
			Vector tuple = new Vector();
			tuple.add(consumableItem.getDatabaseId());
			tuple.add(consumableItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[3]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		Vector assemblyList = (Vector) this.items.get(5);
		for (int i = 0; i < assemblyList.size(); i++) {
			AssemblyTable assemblyItem = (AssemblyTable) assemblyList.get(i);
			Vector tuple = new Vector();
			tuple.add(assemblyItem.getDatabaseId());
			tuple.add(assemblyItem.getTitle());
			tuple.add(ResourceStrings2.translate(strings[8]));
			tabledata.add(tuple);
			
			if(debugFlag) break;
		}

		tableModel = new DefaultTableModel(tabledata, columnNames);

		ReorderLockTable itemTable = new ReorderLockTable(tableModel);
		// Disabled, so rows can be neither selected nor edited. With column auto-creation off, the
		// widths set below are not rebuilt if the model's structure changes.
		itemTable.setEnabled(false);
		itemTable.setAutoCreateColumnsFromModel(false);
		itemTable.setDragEnabled(false);
		itemTable.setAutoscrolls(true);

		// Preferred widths of 20, 250 and 80 give most of the row to the title column.
		itemTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		itemTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		itemTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		
		JScrollPane tableScroll = new JScrollPane(itemTable);

		return tableScroll;
	}

	/**
	 * Matches on the translated OK label, since a JButton's action command defaults to its text.
	 * Any other command, such as Cancel, leaves the selection null.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(ResourceStrings2.translate(strings[10]))) {
			this.selection = this.items;
			this.dispose();
			if (!BoqItemPanel.bypassFlag)
				return;
		}
		this.selection = null;
		this.dispose();

	}

	/**
	 * Expects at least six lists in items. When all six are empty it returns null at once, without
	 * building the dialog.
	 */
	public static Vector showDialog(MainFrame owner, Vector items) {

		if (((Vector) items.get(0)).size() == 0
				&& ((Vector) items.get(1)).size() == 0
				&& ((Vector) items.get(2)).size() == 0
				&& ((Vector) items.get(3)).size() == 0
				&& ((Vector) items.get(4)).size() == 0
				&& ((Vector) items.get(5)).size() == 0)
			return null;

		ItemPickerDialog dlg = new ItemPickerDialog(owner, items);
		dlg.setVisible(true);
		return dlg.selection;

	}
	/**
	 * Only a one-character input has its character XORed with a fixed value; any other length is
	 * returned unchanged.
	 */
	private static char [] xorChars(String s) {
		char [] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 99;
			return chars;
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by index modulo 5, then interns the string.
	 */
	private static String xorDecode(char [] chars) {
		final int [] keys = {47, 14, 14, 1, 99};
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
}
