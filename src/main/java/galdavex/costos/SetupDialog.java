/*
 * Runs a modal six-page setup wizard that gathers settings into a Properties object for the
 * caller. The constructor fills the long-lived input widgets from resource lists and AppSettings,
 * builds the side image, the content area and the button bar, and then shows the first page. Each
 * show...Page method lays out a fresh panel around those same widgets and records its page number
 * in step, which actionPerformed reads to decide where Next and Back lead. Save is disabled until
 * the first field on the intro page holds text; pressing it runs collectProperties, which fills
 * result, and disposes the dialog so showDialog can return it, while Cancel or closing the window
 * leaves result null.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DateField;

import galdavex.common.util.DBFieldFormatUtil;

/**
 * Acts as the listener for the Back, Next, Cancel, Save and browse buttons and for the country
 * combo; actionPerformed tells these sources apart only by their action command strings.
 */
public class SetupDialog extends JDialog implements ActionListener {

	/**
	 * Loaded once in the static block and shown in the gradient side panel built by buildButtons.
	 */
	private static final Icon icon;
	
	/**
	 * Items for separatorCombo, filled in the static block; populateFields copies them into the
	 * combo in array order.
	 */
	private static final String[] units;
	
	/**
	 * Items for languageCombo, filled in the static block and copied in array order by
	 * populateFields.
	 */
	private static final String[] options;
	
	/**
	 * Kept so the image file chooser opened from actionPerformed is parented to the main frame
	 * rather than to this dialog.
	 */
	private MainFrame owner;
	
	private JButton backButton;
		
	private JButton nextButton;
	
	private JButton cancelButton;
	
	/**
	 * Starts disabled in buildButtons; only ButtonEnablingKeyListener turns it on, once
	 * searchField holds at least one character.
	 */
	JButton saveButton;
	
	/**
	 * Its text length gates the Save button, and its text is the first value collectProperties
	 * stores.
	 */
	JTextField searchField = new JTextField();
	
	private WrappedTextArea descriptionArea = new WrappedTextArea();
		
	/**
	 * A single instance, attached to searchField once in populateFields, so each key release runs
	 * the enabling check exactly once.
	 */
	private ButtonEnablingKeyListener keyHandler = new ButtonEnablingKeyListener();

	private JComboBox countryCombo = new JComboBox();
	
	/**
	 * Not final: updateCityCombo swaps in a new JComboBox when the country changes, so the
	 * currency page must be rebuilt afterwards to place the new instance on screen.
	 */
	private JComboBox cityCombo = new JComboBox();
	
	/**
	 * Like the other decimal fields, it is read back through its text by
	 * DBFieldFormatUtil.formatedRateToBigDecimal in collectProperties, not through getValue.
	 */
	private JFormattedTextField amountField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JFormattedTextField rateField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JCheckBox enabledCheck = new JCheckBox();
	
	private JTextField nameField = new JTextField();
			
	private JTextField codeField = new JTextField();
	
	/**
	 * Initialised from AppSettings and made read-only on the image page, so after setup only the
	 * browse action changes it.
	 */
	private JTextField imagePathField = new JTextField();
	
	/**
	 * Replaced by a fresh label each time showImagePage runs; the browse handler sets the icon on
	 * whichever instance is current.
	 */
	private JLabel imageLabel = new JLabel();
	
	/**
	 * Stays null until the image page is first built; each rebuild creates a new button with its
	 * own listener registration.
	 */
	private JButton browseButton = null;
	
	private JTextField titleField = new JTextField();
	
	private JFormattedTextField taxField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JTextField addressField = new JTextField();
	
	private JTextField phoneField = new JTextField();
	
	private JFormattedTextField discountField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	/**
	 * Starts at the current time in populateFields and is saved through
	 * DBFieldFormatUtil.formatTimeStamp.
	 */
	private DateField dateField = CalendarFactory.createDateField();
	
	private JFormattedTextField priceField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JFormattedTextField costField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JFormattedTextField minField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JFormattedTextField maxField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JFormattedTextField limitField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	
	private JCheckBox activeCheck = new JCheckBox();
	
	private JComboBox formatCombo = new JComboBox();
	
	private JComboBox separatorCombo = new JComboBox();
		
	private JComboBox languageCombo = new JComboBox();
	
	private JComboBox localeCombo = new JComboBox();
		
	/**
	 * Holds the page title, the current page body and the shared button bar; each page replaces
	 * its content and re-adds buttonPanel.
	 */
	private LabeledPanel contentPanel;
	
	/**
	 * One shared bar holding all four wizard buttons; pages only toggle Back and Next, never
	 * rebuild it.
	 */
	private JPanel buttonPanel;
	
	/**
	 * Number of the page on screen, from 1 (intro) to 6 (options); 0 only until the constructor
	 * shows the intro page. Next and Back branch on it.
	 */
	private int step = 0;
	
	/**
	 * Remains null unless Save runs collectProperties; Cancel resets it to null, and showDialog
	 * returns whatever it holds after the modal dialog closes.
	 */
	private Properties result = null;
	
	/**
	 * Six suffixes that updateCityCombo appends to the labels[1], labels[0] and labels[2] prefixes
	 * to find a country's display name, city list and default city. Reading the static labels here
	 * is fine because static fields are initialised before any instance exists.
	 */
	private final String[] countryKeys = { labels[50], labels[48], labels[47], labels[46], labels[44], labels[45] };
	
	private static final String[] labels = { xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")) };
		
	/**
	 * Builds the dialog in a fixed order: widget values first, then the frame and buttons, and
	 * only then the intro page, which needs contentPanel, buttonPanel and the buttons to exist.
	 */
	public SetupDialog(MainFrame owner) {
		// The true argument makes the dialog modal, so setVisible in showDialog blocks until
		// dispose is called.
		super(owner, ResourceStrings2.translate(labels[49]), true);
			
		setSize(488, 364);
		
		setResizable(false);
		
		Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();		
	
		// Centres the fixed 488 by 364 window using half of each size; on a 1920 by 1080 screen
		// the corner lands at 960 minus 244 equals 716 and 540 minus 182 equals 358.
		setLocation(ss.width/2 - 244, ss.height/2 - 182);
		
		this.owner = owner;
		
		// Runs before buildButtons, which is safe because the key listener it attaches reads
		// saveButton only on a key release, by which time the button exists.
		populateFields();
						
		buildButtons();
		
		showIntroPage();
	}
	
	/**
	 * Enables Save only while searchField is non-empty, so the wizard cannot be saved without that
	 * first value.
	 */
	private class ButtonEnablingKeyListener implements KeyListener {

		public void keyTyped(KeyEvent e) {
			
		}

		public void keyPressed(KeyEvent e) {
			
		}

		public void keyReleased(KeyEvent e) {
			// keyReleased is used because by then the typed character is already in the field:
			// typing one letter gives length 1 and enables Save, deleting it gives 0 and disables
			// it again.
			saveButton.setEnabled(searchField.getText().length() > 0);
		}
	}
	
	/**
	 * Sets every widget's starting value and fills every combo before any page is shown, so values
	 * the user enters survive moving between pages; the pages only place these widgets.
	 */
	private void populateFields() {
		
		// Each fill loop below checks this flag after adding an item: when it is zero the whole
		// list is added, otherwise the loop stops after the first item.
		int showUsaItem = RuntimeFlags.SHOW_USA_ITEM;
		
		searchField.setText("");
		
		descriptionArea.setText("");
		
		// The constructor is the only caller, so this listener is registered once.
		searchField.addKeyListener(keyHandler);
		
		// The country choices are the values that ResourceStrings2 lists under labels[1];
		// collectProperties later maps the chosen display text back to its key with the same
		// group.
		Iterator i = ResourceStrings2.listValues(labels[1]).iterator();
		
		while (i.hasNext()) {
			
			countryCombo.addItem(i.next());
			
			if (showUsaItem != 0) break;
		}
				
		// Translation happens twice: the first call yields the configured default country key, and
		// translating that key gives the display text that matches one of the combo items.
		String countryKey = ResourceStrings2.translate(labels[8]);
		
		// On a non-editable JComboBox, setSelectedItem ignores a value that is not in the list, so
		// an unmatched default leaves the first added item selected.
		countryCombo.setSelectedItem(ResourceStrings2.translate(countryKey));
		
		// City choices come from the labels[5] group at start-up; after a country change
		// updateCityCombo rebuilds them from a country-specific group instead.
		i = ResourceStrings2.listValues(labels[5]).iterator();
		
		while (i.hasNext()) {
			
			cityCombo.addItem(i.next());
			
			if (showUsaItem != 0) break;
		}
		
		// Same double translation as for the country: setting key to default city key, then to its
		// display text.
		String cityKey = ResourceStrings2.translate(labels[10]);
		
		cityCombo.setSelectedItem(ResourceStrings2.translate(cityKey));
				
		amountField.setValue(new BigDecimal(""));
		
		rateField.setValue(new BigDecimal(""));
				
		// The three text fields start from saved settings.
		nameField.setText(AppSettings.getInstance().getProperty(labels[11]));
			
		codeField.setText(AppSettings.getInstance().getProperty(labels[9]));
		
		imagePathField.setText(AppSettings.getInstance().getProperty(labels[16]));
		
		titleField.setText("");
					
		taxField.setValue(new BigDecimal(labels[15]));
						
		addressField.setText("");
						
		phoneField.setText("");
		
		discountField.setValue(new BigDecimal(labels[15]));
		
		dateField.setValue(new Date());
				
		// The numeric defaults are saved setting strings parsed into BigDecimal, then shown
		// through the shared decimal format.
		priceField.setValue(new BigDecimal(AppSettings.getInstance().getProperty(labels[13])));
		
		costField.setValue(new BigDecimal(AppSettings.getInstance().getProperty(labels[14])));
					
		minField.setValue(new BigDecimal(AppSettings.getInstance().getProperty(labels[19])));
		
		maxField.setValue(new BigDecimal(AppSettings.getInstance().getProperty(labels[7])));
		
		limitField.setValue(new BigDecimal(AppSettings.getInstance().getProperty(labels[6])));

		// The format combo shows keys from AppUtil.getOtherKeys; findOtherKey turns the stored
		// setting back into one of those keys so it can be preselected, and collectProperties maps
		// the choice back with getOtherValue.
		String[] ff = AppUtil.getOtherKeys();
		
		for (int j = 0 ; j < ff.length ; j++) {
			
			formatCombo.addItem(ff[j]);
			
			if (showUsaItem != 0) break;
		}
		
		formatCombo.setSelectedItem(AppUtil.findOtherKey(AppSettings.getInstance().getProperty(labels[18])));
		
		for (int j = 0 ; j < units.length ; j++) {
			
			separatorCombo.addItem(units[j]);
			
			if (showUsaItem != 0) break;
		}
		
		for (int j = 0 ; j < options.length ; j++) {
			
			languageCombo.addItem(options[j]);
			
			if (showUsaItem != 0) break;
		}
		
		// The separator and language settings are stored as the displayed item itself, so they are
		// selected directly without a key lookup.
		separatorCombo.setSelectedItem(AppSettings.getInstance().getProperty(labels[17]));
		
		languageCombo.setSelectedItem(AppSettings.getInstance().getProperty(labels[12]));
		
		// The locale combo follows the same key and value pattern as the format combo, using
		// getLabelKeys, findLabelKey and, on save, lookupLabel.
		ff = AppUtil.getLabelKeys();
		
		for (int j = 0 ; j < ff.length ; j++) {
			
			localeCombo.addItem(ff[j]);
			
			if (showUsaItem != 0) break;
		}
		
		localeCombo.setSelectedItem(AppUtil.findLabelKey(AppSettings.getInstance().getProperty(labels[4])));
	}
	
	/**
	 * Builds the frame shared by all pages: a bordered BorderLayout panel with the gradient side
	 * panel holding the icon and the titled content panel holding the button bar, then wires all
	 * four buttons to this dialog.
	 */
	private void buildButtons() {
		
		JPanel finalPanel = new JPanel(new BorderLayout());
		
		// The side panel's colour comes from AppSettings under labels[24]; its layout constraint
		// strings, like the others here, are taken from the labels table.
		JPanel sidePanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(labels[24]));
		
		contentPanel = new LabeledPanel("");
		
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		finalPanel.setBorder(Borders.DIALOG_BORDER);
		
		sidePanel.setBorder(new ShadowBorder());
		
		sidePanel.add(new JLabel(icon), labels[23]);
		
		contentPanel.setBorder(new ShadowBorder());
		
		// Button texts are translated once here; since no action command is set, each button's
		// command is its text, which is what actionPerformed compares against.
		nextButton = new JButton(ResourceStrings2.translate(labels[26]));
		
		cancelButton = new JButton(ResourceStrings2.translate(labels[25]));
		
		saveButton = new JButton(ResourceStrings2.translate(labels[21]));
		
		// Disabled so the wizard cannot be saved before searchField has text;
		// ButtonEnablingKeyListener is the only code that enables it.
		saveButton.setEnabled(false);
				
		backButton = new JButton(ResourceStrings2.translate(labels[22]));
		
		// Buttons are added in Back, Next, Cancel, Save order into a right-aligned flow layout.
		buttonPanel.add(backButton);
		
		buttonPanel.add(nextButton);
		
		buttonPanel.add(cancelButton);
		
		buttonPanel.add(saveButton);
		
		contentPanel.add(buttonPanel, labels[23]);
		
		finalPanel.add(sidePanel, labels[27]);
		
		finalPanel.add(contentPanel, labels[20]);
		
		getContentPane().add(finalPanel);
		
		// Every button reports to the same actionPerformed, which must therefore keep its command
		// checks in step with these translated texts.
		nextButton.addActionListener(this);
		
		cancelButton.addActionListener(this);
		
		saveButton.addActionListener(this);
		
		backButton.addActionListener(this);
	}
	
	/**
	 * Shows page 1: a label and searchField on row 1, and a read-only wrapped help text beside the
	 * scrollable descriptionArea on row 3.
	 */
	private void showIntroPage() {
				
		contentPanel.setTitle(ResourceStrings2.translate(labels[34]));
		
		JPanel centralPanel = new JPanel();
		
		centralPanel.setBorder(Borders.DIALOG_BORDER);
		
		// Column and row specifications come from labels[32] and labels[28]; labels sit in column
		// 1 and inputs in column 2, on rows 1 and 3.
		FormLayout layout = new FormLayout(labels[32], labels[28]);
		
		CellConstraints cc = new CellConstraints();
		
		centralPanel.setLayout(layout);
		
		JLabel presentationLabel = new JLabel();
		
		presentationLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		presentationLabel.setText(ResourceStrings2.translate(labels[33]));
		
		centralPanel.add(presentationLabel, cc.xy(1, 1));
		
		searchField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(searchField, cc.xy(2, 1));
		
		// This area only displays translated help text: it is made non-editable and non-focusable
		// and given the panel background so it reads as a label that wraps.
		WrappedTextArea spacer = new WrappedTextArea();
		
		spacer.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		spacer.setEditable(false);
	
		spacer.setFocusable(false);
		
		spacer.setBackground(UIManager.getColor(labels[30]));
		
		spacer.setBorder(Borders.EMPTY_BORDER);
		
		spacer.setRows(12);
		
		spacer.setText(ResourceStrings2.translate(labels[29]));
			
		centralPanel.add(spacer, cc.xy(1, 3));
		
		descriptionArea.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		descriptionArea.setRows(10);
						
		JScrollPane scrollPane = new JScrollPane(descriptionArea);
						
		centralPanel.add(scrollPane, cc.xy(2, 3));
		
		// Back is disabled because this is the first page; Next is re-enabled in case the user
		// came back from a later page.
		backButton.setEnabled(false);
		
		nextButton.setEnabled(true);
		
		contentPanel.setContent(centralPanel);
		
		// The shared button bar is added again after the content is replaced so it stays below
		// whichever page is showing.
		contentPanel.add(buttonPanel, labels[23]);
				
		// Set last so actionPerformed sees the page number that is now on screen.
		step = 1;
	}
	
	/**
	 * Shows page 2: country and city combos, the two decimal fields and the enabled checkbox, on
	 * rows 1, 3, 5, 7 and 9.
	 */
	private void showCurrencyPage() {
		
		contentPanel.setTitle(ResourceStrings2.translate(labels[186]));
		
		JPanel centralPanel = new JPanel();
		
		centralPanel.setBorder(Borders.DIALOG_BORDER);
		
		FormLayout layout = new FormLayout(labels[189], labels[191]);
		
		CellConstraints cc = new CellConstraints();
		
		centralPanel.setLayout(layout);
		
		JLabel labelCountry = new JLabel();	
		
		labelCountry.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		labelCountry.setText(ResourceStrings2.translate(labels[184]));
		
		centralPanel.add(labelCountry, cc.xy(1, 1));
			
		countryCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		// Gives combo events a fixed untranslated command so actionPerformed can recognise a
		// country change apart from the button commands.
		countryCombo.setActionCommand(labels[188]);
		
		// the page is rebuilt many times, register the listener only once
		countryCombo.removeActionListener(this);
		
		countryCombo.addActionListener(this);
						
		centralPanel.add(countryCombo, cc.xy(2, 1));		
		
		JLabel labelCity = new JLabel();
		
		labelCity.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		labelCity.setText(ResourceStrings2.translate(labels[190]));
		
		centralPanel.add(labelCity, cc.xy(1, 3));
			
		cityCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
					
		centralPanel.add(cityCombo, cc.xy(2, 3));	
		
		JLabel labelAmount = new JLabel();
		
		labelAmount.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		labelAmount.setText(ResourceStrings2.translate(labels[187]));
		
		centralPanel.add(labelAmount, cc.xy(1, 5));
		
		amountField.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		centralPanel.add(amountField, cc.xy(2, 5));
		
		JLabel labelChange = new JLabel();
		
		labelChange.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		labelChange.setText(ResourceStrings2.translate(labels[185]));
		
		centralPanel.add(labelChange, cc.xy(1, 7));
		
		rateField.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		centralPanel.add(rateField, cc.xy(2, 7));
		
		JLabel labelEnabled = new JLabel(ResourceStrings2.translate(labels[183]));
		
		labelEnabled.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(labelEnabled, cc.xy(1, 9));
		
		centralPanel.add(enabledCheck, cc.xy(2, 9));
		
		JPanel spacePanel = new JPanel(new BorderLayout());
		
		spacePanel.setBorder(Borders.EMPTY_BORDER);
		
		// The form is wrapped in the centre of a BorderLayout panel before it becomes the page
		// content.
		spacePanel.add(centralPanel, labels[20]);
				
		backButton.setEnabled(true);
		
		nextButton.setEnabled(true);
		
		contentPanel.setContent(spacePanel);
		
		contentPanel.add(buttonPanel, labels[23]);
				
		// Also reached when a country change rebuilds this page, which keeps step at 2.
		step = 2;
	}
	
	/**
	 * Shows page 3: a three-row panel with the name and code fields on top, an image preview in
	 * the middle, and the read-only path field plus browse button at the bottom.
	 */
	private void showImagePage() {
		
		contentPanel.setTitle(ResourceStrings2.translate(labels[204]));
		
		// top panel
		
		JPanel topPanel = new JPanel();
		
		topPanel.setLayout(new FormLayout(labels[202], labels[205]));
		
		// title panel
		
		JPanel titlePanel = new JPanel();
		
		titlePanel.setBorder(Borders.DIALOG_BORDER);
		
		FormLayout layout = new FormLayout(labels[32], labels[28]);
				
		CellConstraints cc = new CellConstraints();
		
		titlePanel.setLayout(layout);
		
		JLabel titleLabel = new JLabel();
		
		titleLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		titleLabel.setText(ResourceStrings2.translate(labels[206]));
		
		titlePanel.add(titleLabel, cc.xy(1, 1));
		
		nameField.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		titlePanel.add(nameField, cc.xy(2, 1));
		
		JLabel codeLabel = new JLabel();
		
		codeLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		codeLabel.setText(ResourceStrings2.translate(labels[203]));
		
		titlePanel.add(codeLabel, cc.xy(1, 3));
		
		codeField.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		titlePanel.add(codeField, cc.xy(2, 3));
		
		topPanel.add(titlePanel, cc.xy(1, 1));
		
		// image preview
				
		JPanel imagePanel = new JPanel();
		
		imagePanel.setBorder(Borders.EMPTY_BORDER);
		
		// A new label is created on every rebuild, so the field now points at the one on screen
		// and the browse handler updates the visible preview.
		imageLabel = new JLabel();
		
		// The preview is loaded from whatever path the field holds, so returning to this page
		// shows the last chosen image.
		ImageIcon imgIcon = new ImageIcon(imagePathField.getText());
					
		imageLabel.setIcon(imgIcon);
		
		imagePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));	
		
		imagePanel.add(imageLabel, labels[20]);
		
		topPanel.add(imagePanel, cc.xy(1, 2));
		
		// bottom panel
		
		JPanel bottomPanel = new JPanel();
		
		FormLayout bottomLayout = new FormLayout(labels[207], labels[208]);
		
		CellConstraints bcc = new CellConstraints();
		
		bottomPanel.setLayout(bottomLayout);
		
		// A fresh browse button is made on every rebuild; the listener goes on the new instance
		// only, so each click fires once.
		browseButton = new JButton(ResourceStrings2.translate(labels[193]));
		
		browseButton.addActionListener(this);
		
		JPanel browsePanel = new JPanel(new BorderLayout());
		
		browsePanel.add(browseButton, labels[20]);
		
		// The browse button gets a left gap of 7 dialog units, the path field a left gap of 4.
		browsePanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO, Sizes.DLUX7, Sizes.ZERO, Sizes.ZERO));
		
		bottomPanel.add(browsePanel, bcc.xy(2, 1));
		
		JPanel filePanel = new JPanel(new BorderLayout());
		
		filePanel.add(imagePathField, labels[20]);
		
		imagePathField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		filePanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO, Sizes.DLUX4, Sizes.ZERO, Sizes.ZERO));
		
		bottomPanel.add(filePanel, bcc.xy(1, 1));
		
		// Read-only, so the only way to change the path is the browse dialog, which also keeps the
		// preview in step with the stored path.
		imagePathField.setEditable(false);
		
		topPanel.add(bottomPanel, cc.xy(1, 3));
				
		backButton.setEnabled(true);
		
		nextButton.setEnabled(true);
		
		contentPanel.setContent(topPanel);
		
		contentPanel.add(buttonPanel, labels[23]);
		
		step = 3;
	}
	
	/**
	 * Shows page 4: title, tax, address, phone, discount and date on rows 1 to 11. It leaves Back
	 * and Next as they are, and both are already enabled by page 3 or 5, the only pages that lead
	 * here.
	 */
	private void showAmountPage() {
		
		contentPanel.setTitle(ResourceStrings2.translate(labels[40]));
		
		JPanel centralPanel = new JPanel();
		
		centralPanel.setBorder(Borders.DIALOG_BORDER);
		
		FormLayout layout = new FormLayout(labels[37], labels[38]);
		
		CellConstraints cc = new CellConstraints();
		
		centralPanel.setLayout(layout);
		
		JLabel titleLabel = new JLabel();
		
		titleLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		titleLabel.setText(ResourceStrings2.translate(labels[43]));
		
		centralPanel.add(titleLabel, cc.xy(1, 1));
		
		titleField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(titleField, cc.xy(2, 1));
		
		JLabel taxLabel = new JLabel();
		
		taxLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		taxLabel.setText(ResourceStrings2.translate(labels[36]));
		
		centralPanel.add(taxLabel, cc.xy(1, 3));
		
		taxField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(taxField, cc.xy(2, 3));
		
		JLabel addressLabel = new JLabel();
		
		addressLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		addressLabel.setText(ResourceStrings2.translate(labels[42]));
		
		centralPanel.add(addressLabel, cc.xy(1, 5));
		
		addressField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(addressField, cc.xy(2, 5));
		
		JLabel phoneLabel = new JLabel();
		
		phoneLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		phoneLabel.setText(ResourceStrings2.translate(labels[39]));
		
		centralPanel.add(phoneLabel, cc.xy(1, 7));
		
		phoneField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(phoneField, cc.xy(2, 7));
		
		JLabel discountLabel = new JLabel();
		
		discountLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		discountLabel.setText(ResourceStrings2.translate(labels[35]));
		
		centralPanel.add(discountLabel, cc.xy(1, 9));
		
		discountField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(discountField, cc.xy(2, 9));
		
		JLabel dateLabel = new JLabel();
		
		dateLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		dateLabel.setText(ResourceStrings2.translate(labels[41]));
		
		centralPanel.add(dateLabel, cc.xy(1, 11));
		
		dateField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(dateField, cc.xy(2, 11));
		
		// Same content-then-buttons order as the other pages, so the shared bar stays at the
		// bottom.
		contentPanel.setContent(centralPanel);
		
		contentPanel.add(buttonPanel, labels[23]);
		
		step = 4;
	}
	
	/**
	 * Shows page 5: five decimal fields on rows 1 to 9 and the active checkbox on row 11, where
	 * the checkbox sits in column 1 and its label in column 2, the reverse of the rows above.
	 */
	private void showRatesPage() {
		
		contentPanel.setTitle(ResourceStrings2.translate(labels[211]));
		
		JPanel centralPanel = new JPanel();
		
		centralPanel.setBorder(Borders.DIALOG_BORDER);
		
		FormLayout layout = new FormLayout(labels[32], labels[210]);
		
		CellConstraints cc = new CellConstraints();
		
		centralPanel.setLayout(layout);
		
		JLabel priceLabel = new JLabel();
		
		priceLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		priceLabel.setText(ResourceStrings2.translate(labels[209]));
		
		centralPanel.add(priceLabel, cc.xy(1, 1));
		
		priceField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(priceField, cc.xy(2, 1));
		
		JLabel costLabel = new JLabel();
		
		costLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		costLabel.setText(ResourceStrings2.translate(labels[213]));
		
		centralPanel.add(costLabel, cc.xy(1, 3));
		
		costField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(costField, cc.xy(2, 3));
		
		JLabel minLabel = new JLabel();
		
		minLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		minLabel.setText(ResourceStrings2.translate(labels[215]));
		
		centralPanel.add(minLabel, cc.xy(1, 5));
		
		minField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(minField, cc.xy(2, 5));
		
		JLabel maxLabel = new JLabel();
		
		maxLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		maxLabel.setText(ResourceStrings2.translate(labels[216]));
		
		centralPanel.add(maxLabel, cc.xy(1, 7));
		
		maxField.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		centralPanel.add(maxField, cc.xy(2, 7));
		
		JLabel limitLabel = new JLabel();
		
		limitLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		limitLabel.setText(ResourceStrings2.translate(labels[212]));
		
		centralPanel.add(limitLabel, cc.xy(1, 9));
		
		limitField.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(limitField, cc.xy(2, 9));
		
		centralPanel.add(activeCheck, cc.xy(1, 11));
	
		centralPanel.add(new JLabel(ResourceStrings2.translate(labels[214])), cc.xy(2, 11));
		
		backButton.setEnabled(true);
		
		nextButton.setEnabled(true);
		
		contentPanel.setContent(centralPanel);
		
		contentPanel.add(buttonPanel, labels[23]);
				
		step = 5;
	}
	
	/**
	 * Shows page 6, the last page: four combos on rows 1 to 7. Next is disabled here, leaving
	 * Save, Back and Cancel.
	 */
	private void showOptionsPage() {
		
		contentPanel.setTitle(ResourceStrings2.translate(labels[199]));
		
		JPanel centralPanel = new JPanel();
		
		centralPanel.setBorder(Borders.DIALOG_BORDER);
		
		FormLayout layout = new FormLayout(labels[32], labels[198]);
		
		CellConstraints cc = new CellConstraints();
		
		centralPanel.setLayout(layout);
		
		JLabel formatLabel = new JLabel();
		
		formatLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
				
		formatLabel.setText(ResourceStrings2.translate(labels[201]));
		
		centralPanel.add(formatLabel, cc.xy(1, 1));
		
		formatCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(formatCombo, cc.xy(2, 1));
		
		JLabel separatorLabel = new JLabel();
		
		separatorLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		separatorLabel.setText(ResourceStrings2.translate(labels[200]));
		
		centralPanel.add(separatorLabel, cc.xy(1, 3));
		
		separatorCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(separatorCombo, cc.xy(2, 3));
		
		JLabel languageLabel = new JLabel();
		
		languageLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		languageLabel.setText(ResourceStrings2.translate(labels[197]));
		
		centralPanel.add(languageLabel, cc.xy(1, 5));
		
		languageCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(languageCombo, cc.xy(2, 5));
		
		JLabel localeLabel = new JLabel();
		
		localeLabel.setFont(new Font(labels[31], Font.PLAIN, 11));
		
		localeLabel.setText(ResourceStrings2.translate(labels[196]));
		
		centralPanel.add(localeLabel, cc.xy(1, 7));
		
		localeCombo.setFont(new Font(labels[31], Font.PLAIN, 11));
			
		centralPanel.add(localeCombo, cc.xy(2, 7));
		
		backButton.setEnabled(true);
		
		nextButton.setEnabled(false);
		
		contentPanel.setContent(centralPanel);
		
		contentPanel.add(buttonPanel, labels[23]);
		
		step = 6;
	}
			
	/**
	 * Builds a new result from scratch on each Save: user input from every page, then settings
	 * copied unchanged from AppSettings, then fixed defaults. Each combo must have a selected
	 * item, because its getSelectedItem result is dereferenced with toString.
	 */
	private void collectProperties() {
		
		result = new Properties();
		
		// Only the Save handler calls this, and Save cannot be enabled while this text is empty.
		result.setProperty(labels[152], searchField.getText());
				
		result.setProperty(labels[88], descriptionArea.getText());
		
		// key of the selected country
		
		result.setProperty(labels[97], ResourceStrings2.findKey(countryCombo.getSelectedItem().toString(), labels[1]));
		
		// key of the selected city
		
		result.setProperty(labels[112], ResourceStrings2.findKey(cityCombo.getSelectedItem().toString(), labels[0]));
				
		// Decimal values are parsed from the field text rather than from getValue, so text still
		// being edited is saved as shown and stored as BigDecimal.toString output.
		result.setProperty(labels[62], DBFieldFormatUtil.formatedRateToBigDecimal(amountField.getText()).toString());
		
		result.setProperty(labels[141], DBFieldFormatUtil.formatedRateToBigDecimal(rateField.getText()).toString());
		
		// collect enabled flag
		
		if (enabledCheck.isSelected()) {
		
			result.setProperty(labels[108], labels[57]);
			
			if (RuntimeFlags.SHOW_USA_ITEM != 0) {
				
				result.setProperty(labels[108], labels[177]);
			}
			
		} else {
			
			result.setProperty(labels[108], labels[177]);
		}
		
		result.setProperty(labels[72], nameField.getText());
			
		result.setProperty(labels[160], codeField.getText());
		
		result.setProperty(labels[174], imagePathField.getText());
		
		result.setProperty(labels[157], titleField.getText());
					
		result.setProperty(labels[105], DBFieldFormatUtil.formatedRateToBigDecimal(taxField.getText()).toString());
						
		result.setProperty(labels[115], addressField.getText());
						
		result.setProperty(labels[101], phoneField.getText());
		
		result.setProperty(labels[95], DBFieldFormatUtil.formatedRateToBigDecimal(discountField.getText()).toString());
		
		// The date widget's value is cast to Date and written as a timestamp string.
		result.setProperty(labels[80], DBFieldFormatUtil.formatTimeStamp((Date)dateField.getValue()));
				
		result.setProperty(labels[98], DBFieldFormatUtil.formatedRateToBigDecimal(priceField.getText()).toString());
		
		result.setProperty(labels[140], DBFieldFormatUtil.formatedRateToBigDecimal(costField.getText()).toString());
					
		result.setProperty(labels[173], DBFieldFormatUtil.formatedRateToBigDecimal(minField.getText()).toString());
		
		result.setProperty(labels[93], DBFieldFormatUtil.formatedRateToBigDecimal(maxField.getText()).toString());
		
		result.setProperty(labels[90], DBFieldFormatUtil.formatedRateToBigDecimal(limitField.getText()).toString());
		
		// String concatenation turns the checkbox state into the text true or false.
		result.setProperty(labels[67], "" + activeCheck.isSelected());
				
		// The format combo shows keys, so its choice is mapped back to the stored value; the
		// locale choice below is mapped the same way through lookupLabel.
		result.setProperty(labels[154], AppUtil.getOtherValue(formatCombo.getSelectedItem().toString()));
		
		result.setProperty(labels[85], separatorCombo.getSelectedItem().toString());
		
		result.setProperty(labels[64], languageCombo.getSelectedItem().toString());
		
		result.setProperty(labels[106], AppUtil.lookupLabel(localeCombo.getSelectedItem().toString()));
		
		// Falls back to labels[119] when the setting is absent, because Properties, being a
		// Hashtable, throws NullPointerException on a null value.
		String validUserRole = AppSettings.getInstance().getProperty(labels[150]);
		
		if (validUserRole == null) validUserRole = labels[119];
		
		result.setProperty(labels[55], validUserRole);
			
		// From here each setting is copied under its own key, so these entries keep whatever
		// AppSettings holds; each must be present for the same null-value reason given above.
		result.setProperty(labels[134], AppSettings.getInstance().getProperty(labels[134]));
		
		result.setProperty(labels[77], AppSettings.getInstance().getProperty(labels[77]));
		
		result.setProperty(labels[131], AppSettings.getInstance().getProperty(labels[131]));
		
		result.setProperty(labels[102], AppSettings.getInstance().getProperty(labels[102]));
		
		result.setProperty(labels[146], AppSettings.getInstance().getProperty(labels[146]));
		
		result.setProperty(labels[82], AppSettings.getInstance().getProperty(labels[82]));
		
		result.setProperty(labels[126], AppSettings.getInstance().getProperty(labels[126]));
		
		result.setProperty(labels[79], AppSettings.getInstance().getProperty(labels[79]));
		
		result.setProperty(labels[60], AppSettings.getInstance().getProperty(labels[60]));
		
		result.setProperty(labels[159], AppSettings.getInstance().getProperty(labels[159]));
		
		result.setProperty(labels[133], AppSettings.getInstance().getProperty(labels[133]));
		
		result.setProperty(labels[135], AppSettings.getInstance().getProperty(labels[135]));
		
		result.setProperty(labels[122], AppSettings.getInstance().getProperty(labels[122]));
		
		result.setProperty(labels[59], AppSettings.getInstance().getProperty(labels[59]));
		
		result.setProperty(labels[69], AppSettings.getInstance().getProperty(labels[69]));
		
		result.setProperty(labels[180], AppSettings.getInstance().getProperty(labels[180]));
		
		result.setProperty(labels[179], AppSettings.getInstance().getProperty(labels[179]));
		
		result.setProperty(labels[124], AppSettings.getInstance().getProperty(labels[124]));
		
		result.setProperty(labels[114], AppSettings.getInstance().getProperty(labels[114]));
		
		result.setProperty(labels[151], AppSettings.getInstance().getProperty(labels[151]));
		
		result.setProperty(labels[116], AppSettings.getInstance().getProperty(labels[116]));
		
		result.setProperty(labels[164], AppSettings.getInstance().getProperty(labels[164]));
		
		result.setProperty(labels[165], AppSettings.getInstance().getProperty(labels[165]));
		
		result.setProperty(labels[156], AppSettings.getInstance().getProperty(labels[156]));
		
		result.setProperty(labels[111], AppSettings.getInstance().getProperty(labels[111]));
		
		result.setProperty(labels[182], AppSettings.getInstance().getProperty(labels[182]));
		
		result.setProperty(labels[169], AppSettings.getInstance().getProperty(labels[169]));
		
		result.setProperty(labels[155], AppSettings.getInstance().getProperty(labels[155]));
		
		result.setProperty(labels[129], AppSettings.getInstance().getProperty(labels[129]));
		
		result.setProperty(labels[91], AppSettings.getInstance().getProperty(labels[91]));
		
		result.setProperty(labels[92], AppSettings.getInstance().getProperty(labels[92]));
		
		result.setProperty(labels[163], AppSettings.getInstance().getProperty(labels[163]));
		
		result.setProperty(labels[176], AppSettings.getInstance().getProperty(labels[176]));
		
		result.setProperty(labels[53], AppSettings.getInstance().getProperty(labels[53]));
		
		result.setProperty(labels[54], AppSettings.getInstance().getProperty(labels[54]));
		
		result.setProperty(labels[113], AppSettings.getInstance().getProperty(labels[113]));
		
		result.setProperty(labels[84], AppSettings.getInstance().getProperty(labels[84]));
		
		result.setProperty(labels[127], AppSettings.getInstance().getProperty(labels[127]));
		
		result.setProperty(labels[81], AppSettings.getInstance().getProperty(labels[81]));
		
		result.setProperty(labels[170], AppSettings.getInstance().getProperty(labels[170]));
		
		result.setProperty(labels[99], AppSettings.getInstance().getProperty(labels[99]));
		
		result.setProperty(labels[125], AppSettings.getInstance().getProperty(labels[125]));
		
		// The remaining numeric entries are fixed defaults, passed through BigDecimal so the
		// stored text is its canonical string form of labels[15].
		result.setProperty(labels[172], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[168], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[153], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[63], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[51], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[148], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[76], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[117], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[103], new BigDecimal(labels[15]).toString());
		
		// A fixed flag value, the same constant the enabled checkbox stores when unticked.
		result.setProperty(labels[56], labels[177]);
										
		result.setProperty(labels[136], "");
		
		result.setProperty(labels[75], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[121], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[66], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[178], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[78], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[104], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[68], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[138], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[118], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[71], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[162], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[107], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[139], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[65], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[143], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[73], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[86], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[58], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[87], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[166], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[128], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[130], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[161], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[144], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[52], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[70], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[171], new BigDecimal(labels[15]).toString());
		
		// Stores the current AppSettings boolean flag as the text true or false.
		result.setProperty(labels[167], "" + AppSettings.getInstance().getBooleanFlag());
		
		result.setProperty(labels[83], new BigDecimal(labels[15]).toString());
		
		// These three entries use their own constants instead of the labels[15] default.
		result.setProperty(labels[149], new BigDecimal(labels[137]).toString());
		
		result.setProperty(labels[181], new BigDecimal(labels[132]).toString());
		
		result.setProperty(labels[110], new BigDecimal(labels[123]).toString());
		
		result.setProperty(labels[158], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[175], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[147], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[109], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[74], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[100], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[142], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[61], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[145], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[96], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[94], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[120], new BigDecimal(labels[15]).toString());
		
		result.setProperty(labels[89], new BigDecimal(labels[15]).toString());							
	}
	
	/**
	 * Dispatches on the action command: the button commands match their translated captions, and
	 * the country combo uses labels[188]. Navigation branches read step, which each page method
	 * has already updated.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		int showUsaItem = RuntimeFlags.SHOW_USA_ITEM;
		
		// Compared with a fresh translation of the label the Next button was created with, so
		// caption and check come from one source.
		if (ae.getActionCommand().equals(ResourceStrings2.translate(labels[26]))) { // next
			
			if (step == 1) {
			
				// The page method has already moved step to 2, so without this return the step ==
				// 2 branch below would also match and skip ahead; each return keeps one click to
				// one page.
				showCurrencyPage(); if (showUsaItem == 0) return;
			}
			
			if (step == 2) { 
			
				showImagePage(); if (showUsaItem == 0) return;
			}
			
			if (step == 3) { 
			
				showAmountPage(); if (showUsaItem == 0) return;
			}
			
			if (step == 4) { 
			
				showRatesPage(); if (showUsaItem == 0) return;
			}
			
			// Only page 5 is left for Next to handle; on page 6 Next is disabled, and any other
			// step ends here.
			if (step != 5) return;
			
			showOptionsPage(); if (showUsaItem == 0) return;
		}
		
		// Back walks the same chain in reverse, from step 2 to the intro page up to step 6 to the
		// rates page, with the same returns preventing a cascade.
		if (ae.getActionCommand().equals(ResourceStrings2.translate(labels[22]))) { // back
			
			if (step == 2) {
			
				showIntroPage(); if (showUsaItem == 0) return;
			}
			
			if (step == 3) {
			
				showCurrencyPage(); if (showUsaItem == 0) return;
			}
			
			if (step == 4) { 
			
				showImagePage(); if (showUsaItem == 0) return;
			}
			
			if (step == 5) { 
			
				showAmountPage(); if (showUsaItem == 0) return;
			}
			
			// Step 1 has Back disabled, so only page 6 remains to handle here.
			if (step != 6) return;
			
			showRatesPage(); if (showUsaItem == 0) return;
		}
		
		// Opens a file chooser starting in the folder of the current image path and, if the user
		// approves, stores the chosen absolute path and refreshes the preview.
		if (ae.getActionCommand().equals(ResourceStrings2.translate(labels[193]))) { // browse image
			
			// Turning the path into an absolute file first means a relative path still yields a
			// parent folder.
			File directory = new File(imagePathField.getText()).getAbsoluteFile().getParentFile();
			
			// If that folder does not exist, the chooser starts in the folder stored in
			// AppSettings under labels[194].
			if (!directory.exists()) {
				
				String modelsDir = AppSettings.getInstance().getProperty(labels[194]);
				
				directory = new File(modelsDir);
			}						
			
			// The chooser comes from AppUtil and is set to single selection with the filter from
			// getReportFilter before it is shown.
			JFileChooser fileChooser = AppUtil.getFileChooser();
						
			fileChooser.setMultiSelectionEnabled(false);
			
			fileChooser.setCurrentDirectory(directory);
			
			FileFilter filter = AppUtil.getReportFilter();
			
			fileChooser.addChoosableFileFilter(filter);
			
			fileChooser.setDialogTitle(ResourceStrings2.translate(labels[195]));
			
			// Shown over the main frame with a translated title and approve caption; only
			// APPROVE_OPTION changes anything.
			int option = fileChooser.showDialog(owner, ResourceStrings2.translate(labels[192]));
						
			if (option == JFileChooser.APPROVE_OPTION) {
				
				String modelPath = fileChooser.getSelectedFile().getAbsolutePath();
				
				imagePathField.setText(modelPath);
				
				// Updates the label created by the latest showImagePage, which is the one on
				// screen.
				imageLabel.setIcon(new ImageIcon(modelPath));
			}
			
			if (showUsaItem == 0) return;
		}
		
		if (ae.getActionCommand().equals(ResourceStrings2.translate(labels[25]))) { // cancel
			
			// Clearing result before dispose makes showDialog return null even if an earlier Save
			// had filled it.
			result = null;
			
			dispose();
			
			if (showUsaItem == 0) return;
		}				
						
		if (ae.getActionCommand().equals(ResourceStrings2.translate(labels[21]))) { // save
		
			// Collects before disposing so result is complete when the blocked setVisible in
			// showDialog returns.
			collectProperties();
			
			dispose();
			
			if (showUsaItem == 0) return;
		}
		
		// Fired by the country combo through its labels[188] command; the city list is rebuilt for
		// the new country and the currency page is redrawn to show the new city combo.
		if (ae.getActionCommand().equals(labels[188])) { // country selection changed
			
			updateCityCombo(countryCombo.getSelectedItem().toString());
			
			showCurrencyPage();
		}
	}
	
	/**
	 * Finds the countryKeys entry whose translated name equals the chosen country text, then
	 * replaces cityCombo with a new combo filled from that country's city group and preselects its
	 * default city if one is configured.
	 */
	private void updateCityCombo(String country) {
		
		int showUsaItem = RuntimeFlags.SHOW_USA_ITEM;
		
		for (int i = 0 ; i < countryKeys.length ; i++) {						
			
			// The country's display name is found by translating the labels[1] prefix joined to
			// the key suffix, the same group that filled countryCombo.
			if (country.equals(ResourceStrings2.translate(labels[1] + countryKeys[i]))) {
								
				// A new instance rather than clearing the old one, so the currency page must be
				// rebuilt to show it, as the caller does.
				cityCombo = new JComboBox();
				
				Iterator j = ResourceStrings2.listValues(labels[0] + countryKeys[i] + "").iterator();
				
				while (j.hasNext()) {
					
					cityCombo.addItem(j.next());
					
					if (showUsaItem != 0) break;
				}
				
				String cityKey = null;
				
				// A country without a default city entry raises MissingResourceException; it is
				// reported on standard output and the city combo keeps its first item selected.
				try {
					
					cityKey = ResourceStrings2.translate(labels[2] + countryKeys[i]);
					
				} catch (MissingResourceException e) {
					
					System.out.println(labels[3] + countryKeys[i]);
				}
				
				// Selection happens only for a non-null, non-empty default key, translated again
				// to the display text that matches the combo items.
				if (cityKey != null && !cityKey.equals("")) {
					
					cityCombo.setSelectedItem(ResourceStrings2.translate(cityKey));
				}
								
				// Stops at the first matching country; if none matches, cityCombo is left
				// unchanged.
				break;
			}
			
			if (showUsaItem != 0) return;
		}
	}
	
	/**
	 * Entry point for callers: builds the wizard, blocks in setVisible because the dialog is
	 * modal, then returns the collected Properties, or null after Cancel or a window close.
	 */
	public static Properties showDialog(MainFrame owner) {
		
		SetupDialog dialog = new SetupDialog(owner);
		
		dialog.setVisible(true);
		
		return dialog.result;
	}
	
	// first decoding step of the string constants
	private static char[] xorToChars(String value) {
		// Copies the input into a new array, and only a one-character input has that character
		// XORed with 0x56; longer inputs pass through unchanged to xorToString.
		char[] cc = value.toCharArray();
		if (cc.length == 1) cc[0] ^= 0x56;
		return cc;
	}
	
	// second decoding step: xor with a repeating five-value key
	private static String xorToString(char[] cc) {
		// Each character is XORed with a key value chosen by its position modulo 5: 29, 88, 87,
		// 44, 86, so positions 0 and 5 both use 29.
		for (int i = 0, cw = 0 ; i < cc.length ; i++) {
			cc[i] = (char) (cc[i] ^ ((cw = i % 5) == 0 ? 29 : cw == 1 ? 88 : cw == 2 ? 87 : cw == 3 ? 44 : 86));
		}
		// Interning makes equal results share one String instance across the tables built at class
		// initialisation.
		return new String(cc).intern();
	}

	static {
		
		// Runs after the labels table is initialised, since static initialisers run in source
		// order; it loads the side icon and fills units and options, which populateFields reads
		// later when filling the combos.
		icon = AppUtil.loadIcon(xorToString(xorToChars("")));
		
		units = new String[] { "", "", "", "", "" };
		
		options = new String[] {
			"", "", "", "", "", "",
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
			xorToString(xorToChars("")), xorToString(xorToChars(""))
			};
	}
}
