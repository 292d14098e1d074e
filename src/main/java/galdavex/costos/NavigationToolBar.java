/*
 * Shared tool bar of twelve icon buttons grouped for editing, filtering, navigation, find/filter
 * and export. Each button gets a translated tool tip and an action listener attached through
 * ButtonBinder2 or ButtonActionBinder2. Icon names and tool tip keys are read from decodedStrings,
 * which xorChars and xorDecode fill at class load. Other classes reach the one bar through
 * getInstance and switch groups of buttons on and off with the set...Enabled methods or
 * disableAll.
 */
package galdavex.costos;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class NavigationToolBar extends JToolBar {
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static NavigationToolBar instance = null;

	/**
	 * Frame from the first getInstance call; every binder lookup in layoutButtons takes it to
	 * attach listeners.
	 */
	private MainFrame context = null;

	/**
	 * Button fields read decodedStrings while an instance is built; that static array is filled
	 * during class initialization, before any instance exists, so its place at the end of the
	 * class does no harm.
	 */
	private JButton newButton = new JButton (AppUtil.loadIcon(decodedStrings[4]));
	private JButton saveButton = new JButton(AppUtil.loadIcon(decodedStrings[8]));
	private JButton editButton = new JButton(AppUtil.loadIcon(decodedStrings[7]));
	private JButton cancelButton = new JButton(AppUtil.loadIcon(decodedStrings[9]));

	private JButton firstButton = new JButton(AppUtil.loadIcon(decodedStrings[5]));
	private JButton priorButton = new JButton(AppUtil.loadIcon(decodedStrings[6]));
	private JButton nextButton = new JButton(AppUtil.loadIcon(decodedStrings[10]));
	private JButton lastButton = new JButton(AppUtil.loadIcon(decodedStrings[0]));
	private JButton refreshButton = new JButton(AppUtil.loadIcon(decodedStrings[11]));

	private JButton findButton = new JButton(AppUtil.loadIcon(decodedStrings[3]));
	private JButton filterButton = new JButton(AppUtil.loadIcon(decodedStrings[1]));
	private JButton exportButton = new JButton(AppUtil.loadIcon(decodedStrings[2]));

	/**
	 * Private, so instances come only from getInstance; context is set before layoutButtons
	 * because each binder lookup there takes it.
	 */
	private NavigationToolBar(MainFrame frame) {
		super();
		context = frame;

		layoutButtons();
		this.setBorderPainted(true);
		this.setRollover(true);
	}

	/**
	 * Adds the buttons in display order with a separator between groups: new, then save, edit and
	 * cancel, then prior and first, then next, last and refresh, then find and filter, then
	 * export. Only newButton, saveButton and exportButton start enabled.
	 */
	private void layoutButtons() {
		// edit buttons
		newButton.setToolTipText(ResourceStrings2.translate(decodedStrings[14]));
				ButtonBinder2.getInstance(context).attachDefaultActionListener1(newButton);
		this.add(newButton);
		addSeparator();
		saveButton.setToolTipText(ResourceStrings2.translate(decodedStrings[22]));
				ButtonBinder2.getInstance(context).attachButtonActionListener(saveButton);
		this.add(saveButton);
		editButton.setToolTipText(ResourceStrings2.translate(decodedStrings[19]));
				editButton.setEnabled(false);
				ButtonBinder2.getInstance(context).attachBinderButtonListener(editButton);
		this.add(editButton);
		cancelButton.setToolTipText(ResourceStrings2.translate(decodedStrings[12]));
				cancelButton.setEnabled(false);
				ButtonBinder2.getInstance(context).attachBinderActionListener(cancelButton);
		this.add(cancelButton);
		addSeparator();

		// filter buttons
		priorButton.setToolTipText(ResourceStrings2.translate(decodedStrings[23]));
				priorButton.setEnabled(false);
				ButtonActionBinder2.getInstance(context).bindDenary(priorButton);
		this.add(priorButton);
		firstButton.setToolTipText(ResourceStrings2.translate(decodedStrings[17]));
				firstButton.setEnabled(false);
				ButtonActionBinder2.getInstance (context).bindOctonary(firstButton);
		this.add(firstButton);
		addSeparator();

		// navigation buttons
		nextButton.setToolTipText(ResourceStrings2.translate(decodedStrings[15]));
				nextButton.setEnabled(false);
				ButtonActionBinder2.getInstance(context).bindQuaternary(nextButton);
		this.add(nextButton);
		lastButton.setToolTipText(ResourceStrings2.translate(decodedStrings[16]));
				lastButton.setEnabled(false);
				ButtonActionBinder2.getInstance(context).bindSecondary(lastButton);
		this.add(lastButton);
		refreshButton.setToolTipText(ResourceStrings2.translate(decodedStrings[21]));
				refreshButton.setEnabled(false);
				ButtonActionBinder2.getInstance(context).bindTertiary(refreshButton);
		this.add(refreshButton);
		addSeparator();

		// find/export
		findButton.setToolTipText(ResourceStrings2.translate(decodedStrings[13]));
				ButtonActionBinder2.getInstance(context).bindQuinary(findButton);
				findButton.setEnabled(false);
		this.add(findButton);
		filterButton.setToolTipText(ResourceStrings2.translate(decodedStrings[18]));
				ButtonActionBinder2.getInstance(context).bindSenary(filterButton);
				filterButton.setEnabled(false);
		this.add(filterButton);
		addSeparator();

		exportButton.setToolTipText(ResourceStrings2.translate(decodedStrings[20]));
				ButtonActionBinder2.getInstance(context).bindDuodenary(exportButton);
		this.add(exportButton);
	}

	/**
	 * b1 to b5 set the find, filter, next, last and refresh buttons in that order; for example,
	 * CtrlSelectionKeyAdapter2 passes (false, false, false, true, false, false), which leaves only
	 * lastButton enabled among these.
	 */
	public void setNavigationEnabled(boolean b1, boolean b2,
		boolean b3, boolean b4, boolean b5, boolean b6) {
			findButton.setEnabled(b1);
			filterButton.setEnabled(b2);
			nextButton.setEnabled(b3);
			lastButton.setEnabled(b4);
			refreshButton.setEnabled(b5);
	}

	/**
	 * b1 to b4 set the new, save, edit and cancel buttons in that order.
	 */
	public void setEditEnabled(boolean b1, boolean b2,
		boolean b3, boolean b4) {
		newButton.setEnabled(b1);
		saveButton.setEnabled(b2);
		editButton.setEnabled(b3);
		cancelButton.setEnabled(b4);
	}

	/**
	 * b1 sets firstButton and b2 sets priorButton, the reverse of their order on the bar, where
	 * prior comes first.
	 */
	public void setFilterEnabled(boolean b1, boolean b2) {
		firstButton.setEnabled(b1);
		priorButton.setEnabled(b2);
	}

	/**
	 * Turns off every button the three setters reach; exportButton stays as it is, since none of
	 * them touches it.
	 */
	public void disableAll() {
		setNavigationEnabled(false, false, false, false, false, false);
		setFilterEnabled(false, false);
		setEditEnabled(false, false, false, false);
	}

	/**
	 * Later calls ignore their frame argument and return the first instance, so the bar stays
	 * bound to the frame it was built with.
	 */
	public static NavigationToolBar getInstance(MainFrame frame) {
		if (instance == null)
			instance = new NavigationToolBar(frame);

		return instance;
	}

	/**
	 * Indices 0 to 11 are icon names passed to AppUtil.loadIcon, one per button; indices 12 to 23
	 * are tool tip keys passed to ResourceStrings2.translate.
	 */
	private final static String[] decodedStrings = { // 24
		xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
		,xorDecode(xorChars(""))
	};

	/**
	 * Only a one-character input has its char XORed with 0x3a; any other length is returned
	 * unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (0x3a);
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index mod 5 (65, 76, 114, 84, 58), then
	 * interns the result; for example, index 3 uses 84.
	 */
	private static String xorDecode(char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			switch (i % 5) {
			case 0:
				chars[i] ^= (65);
				break;
			case 1:
				chars[i] ^= (76);
				break;
			case 2:
				chars[i] ^= (114);
				break;
			case 3:
				chars[i] ^= (84);
				break;
			default:
				chars[i] ^= (58);
			}
		}
		return new String(chars).intern();
	}
}
