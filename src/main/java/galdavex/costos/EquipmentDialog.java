/*
 * Shows one shared equipment picker: a header panel above an equipment list panel, with OK and
 * Cancel placed beside the list's toolbar. actionPerformed recognises OK and Cancel by action
 * command. It recognises toolbar buttons, registered through listenTo, by tooltip text, and drives
 * the list panel to filter, add, clear, delete or reload, then rebuild. showEquipment rebuilds the
 * list, shows the dialog and returns what was stored when it was hidden: the selection on OK, null
 * on Cancel. getInstance creates the instance once.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import galdavex.common.db.local.EquipmentTable;

public class EquipmentDialog extends EditorDialog implements ActionListener {
	EquipmentTable[] selectedTables = null;
	/**
	 * With names, the title is the translated base title plus a separator and the names; null
	 * gives the base title alone.
	 */
	public void updateTitle(String selectedNames) {
		if (selectedNames != null) {
			super.setTitle(ResourceStrings2.translate(strings[7])+strings[14]+
				selectedNames+""
			);
			if (!EditorDialog.fallThrough) {
				return;
			}
		}
		super.setTitle(ResourceStrings2.translate(strings[7]));
	}
	public void setAcceptEnabled(boolean enabled) {
		okButton.setEnabled(enabled);
	}
	public void setButtonsEnabled(boolean okEnabled, boolean cancelEnabled) {
		okButton.setEnabled(okEnabled);
		cancelButton.setEnabled(cancelEnabled);
	}
	public EquipmentListPanel2 getEquipmentPanel() {
		return equipmentPanel;
	}
	EquipmentListPanel2 equipmentPanel;
	
	/**
	 * The buttons are created before EquipmentListPanel2 receives this dialog, so okButton and
	 * cancelButton are non-null for any later layoutToolBar or setAcceptEnabled call.
	 */
	protected void buildContents() {
		okButton = new JButton(ResourceStrings2.translate(strings[4]));
		okButton.setToolTipText(ResourceStrings2.translate(strings[4]));	
		okButton.setMnemonic('A');
		// OK and Cancel are matched by action command, which for a JButton defaults to its label.
		// Their labels must therefore stay equal to the translated strings checked in
		// actionPerformed.
		okButton.addActionListener(this);
		cancelButton = new JButton(ResourceStrings2.translate(strings[2]));
		cancelButton.setToolTipText(ResourceStrings2.translate(strings[2]));
		cancelButton.setMnemonic('V');
		cancelButton.addActionListener(this);
		equipmentPanel = new EquipmentListPanel2(owner, this);
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(Borders.DIALOG_BORDER);
		JPanel dp = 
			new GradientPanel(
				new BorderLayout(),
				AppSettings.getInstance().
					getColor(strings[3]));
		dp.setBorder(new ShadowBorder());
		dp.add( 
			new JLabel(AppUtil.loadIcon(strings[5])), 
			strings[6]);
		content.add(dp, strings[1]);
		content.add(equipmentPanel,strings[0]);
		getContentPane().add(content);
		addWindowListener(new DialogCloseListener(this));
	}
	
	/**
	 * Replaces whatever p held with the toolbar and a right-aligned Cancel/OK row. OK starts
	 * disabled until setAcceptEnabled or setButtonsEnabled turns it on.
	 */
	public void layoutToolBar(JPanel p, JToolBar toolBar) {
		
		p.removeAll();
		p.setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		okButton.setEnabled(false);
		p.add(toolBar,strings[13]);
		p.add(buttonPanel,strings[6]);
	}
	
	public void actionPerformed(ActionEvent e) {
		// Read once so every branch uses the same value. False makes the method return after the
		// first matching branch; true lets the later checks run too.
		boolean flag = EditorDialog.fallThrough;
		if (e.getActionCommand().equals(ResourceStrings2.translate(strings[4]))) {
			selectedTables = equipmentPanel.getSelectedTables();
			setVisible(false);
			if (!flag) {
				return;
			}
		}
		// Toolbar buttons are matched on tooltip text, so each needs a tooltip equal to one of
		// these translated strings; the event source is cast to JButton.
		if (((JButton)e.getSource()).getToolTipText().
				equals(ResourceStrings2.translate(strings[12]))) {
			Object[] filterData = FilterEditorDialog4.showDialog(owner);
			String filter = (String)filterData[0];
			String sql = (String)filterData[1];
			// A null filter means the filter dialog was cancelled, and the list is left as it is.
			if (filter != null) {
				equipmentPanel.markDirty();
				equipmentPanel.runQuery(filter,sql);
				equipmentPanel.buildContent();
				equipmentPanel.clearDirty();
			}
			if (!flag) {
				return;
			}
		}
		if (((JButton)e.getSource()).getToolTipText().
				equals(ResourceStrings2.translate(strings[11]))) {
			EquipmentTable data = EquipmentDialog2.showDialog(owner);
			if (data != null) {
				equipmentPanel.addTable(data);
			}
			if (!flag) {
				return;
			}
		}
		if (((JButton)e.getSource()).getToolTipText().
				equals(ResourceStrings2.translate(strings[9]))) {
			equipmentPanel.clearRows();
			equipmentPanel.buildContent();
			if (!flag) {
				return;
			}
		}
		if (((JButton)e.getSource()).getToolTipText().
				equals(ResourceStrings2.translate(strings[10]))) {
			equipmentPanel.deleteRow();
			equipmentPanel.buildContent();
			if (!flag) {
				return;
			}
		}
		if (((JButton)e.getSource()).getToolTipText().
				equals(ResourceStrings2.translate(strings[8]))) {
			// markDirty and clearDirty bracket the reload and rebuild, the same pairing the filter
			// branch uses.
			equipmentPanel.markDirty();
			equipmentPanel.reloadAll();
			equipmentPanel.buildContent();
			equipmentPanel.clearDirty();
			if (!flag) {
				return;
			}
		}
		if (e.getActionCommand().equals(ResourceStrings2.translate(strings[2]))) {
			// Cancel discards any earlier selection, so showEquipment returns null.
			selectedTables = null;
			setVisible(false);
		}
	}
	
	public void listenTo(JButton b) {
		b.addActionListener(this);
	}	
	
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Default list settings written into AppSettings only while the instance is being constructed;
	 * see getInstance.
	 */
	private final static int[] defaultFields =
	{ 0, 1, 2, 3, 4, 16 };

	private final static int[] defaultEmpty = {};
	
	/**
	 * Hold the user's settings while the defaults are in place. The initial values are overwritten
	 * on the first getInstance.
	 */
	private static int[] savedFields = null;
	private static int[] savedEmpty = null;
	private static int savedCount = 0;
	private static boolean savedFlagA = true;
	private static boolean savedFlagB = true;
	private static int savedLimit = 21;
	
	public EquipmentDialog(MainFrame owner) {
		super(owner, ResourceStrings2.translate(strings[7]));
		setSize(600,540);
		setResizable(true);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The 600x540 dialog is centred; on a 1920x1080 screen its location is 960-300=660,
		// 540-270=270.
		setLocation(d.width/2 - 300, d.height / 2 - 270);
		buildContents();		
	}

	
	private static EquipmentDialog instance = null;
	// builds the single instance with default list settings, then restores the user's settings
	public static EquipmentDialog getInstance(MainFrame f) {
		// The order matters: saved values are read, defaults written, the dialog built, then saved
		// values written back. If the constructor throws, the defaults stay in the settings.
		if (instance == null) {
			savedFields = AppSettings.getInstance().getInts(strings[16]);
			savedEmpty = AppSettings.getInstance().getInts(strings[17]);
			savedFlagA = AppSettings.getInstance().getBoolean(strings[19]);
			savedFlagB = AppSettings.getInstance().getBoolean(strings[18]);
			savedCount = AppSettings.getInstance().getInt(strings[20]);
			savedLimit = AppSettings.getInstance().getInt(strings[15]);
			AppSettings.getInstance().setInts(strings[16], defaultFields);
			AppSettings.getInstance().setInts(strings[17],defaultEmpty);
			AppSettings.getInstance().setBoolean(strings[19], true);
			AppSettings.getInstance().setBoolean(strings[18], true);
			AppSettings.getInstance().setInt(strings[20], 0);
			AppSettings.getInstance().setInt(strings[15], 21);
			instance = new EquipmentDialog(f);
			// The window's close button does nothing by itself; closing is left to the listener
			// added in buildContents.
			instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			AppSettings.getInstance().setInts(strings[16], savedFields);
			AppSettings.getInstance().setInts(strings[17], savedEmpty);
			AppSettings.getInstance().setBoolean(strings[19], savedFlagA);
			AppSettings.getInstance().setBoolean(strings[18], savedFlagB);
			AppSettings.getInstance().setInt(strings[20], savedCount);
			AppSettings.getInstance().setInt(strings[15], savedLimit);
		}
		return instance;
	}	
	
	public static EquipmentTable[] showEquipment(MainFrame f) {
		// The list is rebuilt before showing so it reflects current data; selectedTables is read
		// only after setVisible returns.
		getInstance(f).equipmentPanel.buildContent();
		getInstance(f).setVisible(true);
		getInstance(f).equipmentPanel.createEditor().revalidate();
		getInstance(f).equipmentPanel.createEditor().repaint();
		return getInstance(f).selectedTables;
	}	
		
	/**
	 * Built once at class load via decodeChars and then decodeString; used as labels, layout
	 * constraints, icon names and settings keys.
	 */
	private final static String[] strings = {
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
	/**
	 * XORs each char in place with a key cycling on index mod 5, then interns the result.
	 */
	private static String decodeString(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 67; break;
	    	case 1: c[i] ^= 1; break;
	    	case 2: c[i] ^= 36; break;
	    	case 3: c[i] ^= 70; break;
	    	case 4: c[i] ^= 92; break;
	    	}
    	}
    	return new String(c).intern();

	}
	/**
	 * A one-character input gets an extra XOR before decodeString.
	 */
	private static char[] decodeChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 92;
		}
		return c;
	}
}
