/*
 * Runs a modal two-step wizard that edits the depreciation inputs of an EquipmentTable record and
 * returns the edited record, or null when cancelled. A static showDialog builds the dialog. Its
 * constructor loads the record's values into the fields, builds the frame and shows step 1, which
 * has six numeric inputs. Next validates those inputs into the record and shows step 2, where one
 * of four radio buttons either opens a hand-typed rate or computes a rate from the stored inputs.
 * Every button reports to actionPerformed, which dispatches on the action command text and checks
 * the step field. OK validates again, stores the rate, disposes the dialog, and showDialog then
 * returns the equipment field.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * The dialog listens to its own buttons and radio buttons. Because it is constructed as modal,
 * setVisible in showDialog blocks until dispose or window close.
 */
public class EquipmentDepreciationDialog extends JDialog implements ActionListener {
	/**
	 * Loaded once in the static block below, after encodedStrings has been initialised.
	 */
	private static final Icon icon;

	/**
	 * Working record that the fields read from and write to. It is set to null by Cancel or by
	 * closing the window, and showDialog returns whatever it holds when the dialog ends.
	 */
	private EquipmentTable equipment = null;

	private JButton backButton;
	private JButton nextButton;
	private JButton cancelButton;
	private JButton okButton;

	/**
	 * These fields share the decimal format from DBFieldFormatUtil. The years field below is a
	 * plain JTextField because its text is truncated to a BigInteger when stored.
	 */
	private JFormattedTextField acquisitionPriceField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	private JFormattedTextField salvageValueField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	private JFormattedTextField interestRateField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	private JTextField depreciationYearsField = new JTextField();
	private JFormattedTextField occupationHoursField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	private JFormattedTextField occupationalFactorField = new JFormattedTextField(DBFieldFormatUtil.getDecimalFormat());
	private ButtonGroup methodGroup;
	/**
	 * All four radio buttons start selected. When populateFields adds them to methodGroup,
	 * ButtonGroup.add clears each later button because the group already has a selection, so
	 * userDefinedButton stays selected until the stored method is applied.
	 */
	private JRadioButton userDefinedButton = new JRadioButton(ResourceStrings2.translate(encodedStrings[2]),
			true);
	private JRadioButton caterpillarButton = new JRadioButton(ResourceStrings2.translate(encodedStrings[5]),
			true);
	private JRadioButton bglButton = new JRadioButton(ResourceStrings2.translate(encodedStrings[1]),
			true);
	private JRadioButton precizeButton = new JRadioButton(ResourceStrings2.translate(encodedStrings[4]),
			true);
	/**
	 * Shows either a typed rate or a computed one. It is made editable only when the user-defined
	 * method is chosen, and it is written into the record only on OK.
	 */
	private JFormattedTextField depreciationRateField = new JFormattedTextField(DBFieldFormatUtil
			.getDecimalFormat());

	private LabeledPanel stepPanel;
	private JPanel buttonPanel;

	// 1 = input values form, 2 = calculation method form
	private int step = 0;

	/**
	 * Labels, layout specs and default numbers are looked up by index throughout the class, so
	 * entries must keep their positions. For example, entries 32 to 36 feed the field defaults,
	 * entry 6 sets the year limit and entry 0 feeds every formula.
	 */
	private static final String[] encodedStrings = new String[] { decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")) };
	static {
		// Built with decode directly rather than through the encodedStrings table.
		icon = AppUtil.loadIcon(decode(toXorChars("")));
	}

	/**
	 * Fixes the size at 522 by 400 and centres the dialog by subtracting half of each dimension.
	 * On a 1920x1080 screen the location is (699, 340). populateFields must run before buildLayout
	 * and showInputForm, because the input form places fields that it fills, and the form itself
	 * needs the stepPanel and buttons that buildLayout creates.
	 */
	private EquipmentDepreciationDialog(JDialog parent, EquipmentTable eq) {
		super(parent, ResourceStrings2.translate(encodedStrings[3]), true);
		setSize(522, 400);
		setResizable(false);
		equipment = eq;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - 261, screenSize.height / 2 - 200);
		populateFields();
		buildLayout();
		showInputForm();
	}

	/**
	 * Same sequence as the JDialog-parent constructor. Both must be kept in step.
	 */
	private EquipmentDepreciationDialog(JFrame parent, EquipmentTable eq) {
		super(parent, ResourceStrings2.translate(encodedStrings[3]), true);
		setSize(522, 400);
		setResizable(false);
		equipment = eq;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - 261, screenSize.height / 2 - 200);
		populateFields();
		buildLayout();
		showInputForm();
	}

	/**
	 * Copies the record's values into the widgets, using a default from encodedStrings for each
	 * value that is null. It then wires the radio buttons and selects the one matching the stored
	 * calculation method.
	 */
	private void populateFields() {
		boolean flag = ControlFlags.flag;
		// A null argument gets a fresh EquipmentTable. Otherwise the dialog works on the result of
		// clone() rather than on the caller's object.
		if (equipment == null) {
			equipment = new EquipmentTable();
			if ( flag )
				equipment = (EquipmentTable)equipment.clone();
		} else
			equipment = (EquipmentTable)equipment.clone();

		// When ControlFlags.flag is true, the default from entry 33 replaces the stored price. The
		// same pattern applies to each of the following fields.
		if (equipment.getInitAquasitionPrice() != null) {
			acquisitionPriceField.setValue(equipment.getInitAquasitionPrice());
			if (flag)
				acquisitionPriceField.setValue(new BigDecimal(encodedStrings[33]));
		} else
			acquisitionPriceField.setValue(new BigDecimal(encodedStrings[33]));

		if (equipment.getSalvageValue() != null) {
			salvageValueField.setValue(equipment.getSalvageValue());
			if (flag)
				salvageValueField.setValue(new BigDecimal(encodedStrings[33]));
		} else
			salvageValueField.setValue(new BigDecimal(encodedStrings[33]));

		if (equipment.getInterestRate() != null) {
			interestRateField.setValue(equipment.getInterestRate());
			if (flag)
				interestRateField.setValue(new BigDecimal(encodedStrings[32]));
		} else
			interestRateField.setValue(new BigDecimal(encodedStrings[32]));

		// The years field defaults to empty text, not to a number from the table.
		if (equipment.getDepreciationYears() != null) {
			depreciationYearsField.setText(equipment.getDepreciationYears().toString());
			if (flag)
				depreciationYearsField.setText("");
		} else
			depreciationYearsField.setText("");

		if (equipment.getOccupationHoursPerMonth() != null) {
			occupationHoursField.setValue(equipment.getOccupationHoursPerMonth());
			if (flag)
				occupationHoursField.setValue(new BigDecimal(encodedStrings[36]));
		} else
			occupationHoursField.setValue(new BigDecimal(encodedStrings[36]));

		if (equipment.getOccupationalFactor() != null) {
			occupationalFactorField.setValue(equipment.getOccupationalFactor());
			if (flag)
				occupationalFactorField.setValue(new BigDecimal(encodedStrings[34]));
		} else
			occupationalFactorField.setValue(new BigDecimal(encodedStrings[34]));

		// The group is built here rather than in showMethodForm. That way the selection exists
		// before step 2 is shown, and it survives moving back and forth between steps.
		methodGroup = new ButtonGroup();
		methodGroup.add(userDefinedButton);
		methodGroup.add(caterpillarButton);
		methodGroup.add(bglButton);
		methodGroup.add(precizeButton);

		// A radio button's action command defaults to its text, which is the translated label.
		// actionPerformed matches on that label.
		userDefinedButton.addActionListener(this);
		caterpillarButton.addActionListener(this);
		bglButton.addActionListener(this);
		precizeButton.addActionListener(this);

		// Selects the button for the stored method. Editing of the rate field is allowed only for
		// the user-defined method. With ControlFlags.flag false, the labelled break ends at the
		// first match. If nothing matches, userDefinedButton stays selected from the group setup.
		methodSelection: {
			if (equipment.getDepreciationCalculationMethod().equals(EquipmentTable.USER_DEFINED_METHOD)) {
				methodGroup.setSelected(userDefinedButton.getModel(), true);

				userDefinedButton.setSelected(true);
				depreciationRateField.setEditable(true);
				if (!flag)
					break methodSelection;
			}
			if (equipment.getDepreciationCalculationMethod().equals(EquipmentTable.BGL_1991_METHOD)) {
				methodGroup.setSelected(bglButton.getModel(), true);

				bglButton.setSelected(true);
				depreciationRateField.setEditable(false);
				if (!flag)
					break methodSelection;
			}
			if (equipment.getDepreciationCalculationMethod().equals(EquipmentTable.CATERPILLAR_METHOD)) {
				methodGroup.setSelected(caterpillarButton.getModel(), true);

				caterpillarButton.setSelected(true);
				depreciationRateField.setEditable(false);
				if (!flag)
					break methodSelection;
			}

			if (equipment.getDepreciationCalculationMethod().equals(EquipmentTable.PRECIZE_METHOD)) {
				methodGroup.setSelected(precizeButton.getModel(), true);

				precizeButton.setSelected(true);
				depreciationRateField.setEditable(false);
			}
		}
		// The stored rate is shown if present. Otherwise, or whenever ControlFlags.flag is true,
		// the text from entry 35 is used.
		if (equipment.getDepreciationRate() != null) {
			depreciationRateField.setText(equipment.getDepreciationRate().toString());
			if (!flag)
				return;
		}
		depreciationRateField.setText(encodedStrings[35]);
	}

	/**
	 * Builds the fixed frame: a gradient logo panel and the stepPanel, whose content is swapped by
	 * showInputForm and showMethodForm. The same four buttons serve both steps, and they are
	 * enabled or disabled per step.
	 */
	private void buildLayout() {

		JPanel panel = new JPanel(new BorderLayout());
		JPanel logoPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(
				encodedStrings[18]));

		stepPanel = new LabeledPanel("");
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		panel.setBorder(Borders.DIALOG_BORDER);
		logoPanel.setBorder(new ShadowBorder());
		logoPanel.add(new JLabel(icon), encodedStrings[13]);

		stepPanel.setBorder(new ShadowBorder());

		nextButton = new JButton(ResourceStrings2.translate(encodedStrings[15]));
		cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[11]));
		okButton = new JButton(ResourceStrings2.translate(encodedStrings[14]));
		// OK is enabled only by showMethodForm, so a rate cannot be accepted from step 1.
		okButton.setEnabled(false);
		backButton = new JButton(ResourceStrings2.translate(encodedStrings[17]));

		buttonPanel.add(backButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		// One buttonPanel instance is shared. Each form method adds it back after replacing the
		// step content.
		stepPanel.add(buttonPanel, encodedStrings[13]);

		panel.add(logoPanel, encodedStrings[12]);
		panel.add(stepPanel, encodedStrings[16]);
		getContentPane().add(panel);

		// The buttons' action commands are their translated labels, which actionPerformed compares
		// against.
		nextButton.addActionListener(this);
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		backButton.addActionListener(this);
		// closing the window is the same as Cancel
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				// A null record makes showDialog return null. The default close operation hides
				// the dialog, which releases the blocking setVisible call.
				equipment = null;
			}
		});
	}

	/**
	 * Lays out the six inputs on step 1. Labels go in column 1 and fields in column 2, on rows 1,
	 * 3, 5, 7, 9 and 11. The field objects persist, so typed values survive going Back.
	 */
	private void showInputForm() {
		stepPanel.setTitle(ResourceStrings2.translate(encodedStrings[28]));
		JPanel panel = new JPanel();
		panel.setBorder(Borders.DIALOG_BORDER);
		FormLayout layout = new FormLayout(encodedStrings[31], encodedStrings[27]);
		CellConstraints cc = new CellConstraints();
		panel.setLayout(layout);

		JLabel acquisitionPriceLabel = new JLabel();
		acquisitionPriceLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		acquisitionPriceLabel.setText(ResourceStrings2.translate(encodedStrings[25]));
		panel.add(acquisitionPriceLabel, cc.xy(1, 1));
		acquisitionPriceField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(acquisitionPriceField, cc.xy(2, 1));

		JLabel salvageValueLabel = new JLabel();
		salvageValueLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		salvageValueLabel.setText(ResourceStrings2.translate(encodedStrings[30]));
		panel.add(salvageValueLabel, cc.xy(1, 3));
		salvageValueField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(salvageValueField, cc.xy(2, 3));

		JLabel interestRateLabel = new JLabel();
		interestRateLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		interestRateLabel.setText(ResourceStrings2.translate(encodedStrings[24]));
		panel.add(interestRateLabel, cc.xy(1, 5));
		interestRateField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(interestRateField, cc.xy(2, 5));

		JLabel depreciationYearsLabel = new JLabel();
		depreciationYearsLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		depreciationYearsLabel.setText(ResourceStrings2.translate(encodedStrings[26]));
		panel.add(depreciationYearsLabel, cc.xy(1, 7));
		depreciationYearsField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(depreciationYearsField, cc.xy(2, 7));

		JLabel occupationHoursLabel = new JLabel();
		occupationHoursLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		occupationHoursLabel.setText(ResourceStrings2.translate(encodedStrings[29]));
		panel.add(occupationHoursLabel, cc.xy(1, 9));
		occupationHoursField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(occupationHoursField, cc.xy(2, 9));

		JLabel occupationalFactorLabel = new JLabel();
		occupationalFactorLabel.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		occupationalFactorLabel.setText(ResourceStrings2.translate(encodedStrings[23]));
		panel.add(occupationalFactorLabel, cc.xy(1, 11));
		occupationalFactorField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(occupationalFactorField, cc.xy(2, 11));

		// On step 1 only Next is usable. Back and OK are disabled.
		backButton.setEnabled(false);
		nextButton.setEnabled(true);
		okButton.setEnabled(false);
		stepPanel.setContent(panel);
		stepPanel.add(buttonPanel, encodedStrings[13]);
		// actionPerformed uses step to ignore Next outside step 1 and Back outside step 2.
		step = 1;
	}

	/**
	 * Lays out step 2: the four method buttons on rows 1, 3, 5 and 7 and the rate field on row 9,
	 * all in column 1.
	 */
	private void showMethodForm() {
		stepPanel.setTitle(ResourceStrings2.translate(encodedStrings[19]));
		FormLayout layout = new FormLayout(encodedStrings[21], encodedStrings[20]);
		JPanel panel = new JPanel(layout);
		panel.setBorder(Borders.DLU7_BORDER);
		CellConstraints cc = new CellConstraints();

		userDefinedButton.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(userDefinedButton, cc.xy(1, 1));

		caterpillarButton.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(caterpillarButton, cc.xy(1, 3));

		bglButton.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(bglButton, cc.xy(1, 5));

		precizeButton.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(precizeButton, cc.xy(1, 7));

		depreciationRateField.setFont(new Font(encodedStrings[22], Font.PLAIN, 11));
		panel.add(depreciationRateField, cc.xy(1, 9));

		// On step 2 Back and OK are usable, and Next is disabled.
		backButton.setEnabled(true);
		nextButton.setEnabled(false);
		okButton.setEnabled(true);
		stepPanel.setContent(panel);
		stepPanel.add(buttonPanel, encodedStrings[13]);
		step = 2;
	}

	/**
	 * Checks each of the six inputs with AppUtil.isValidRate and stops at the first failure,
	 * showing a warning that includes the offending text. It then checks the year limit. Only when
	 * every check passes are all six values written into the record, so a failed call leaves the
	 * record unchanged.
	 */
	private boolean validateInputs() {
		if (!AppUtil.isValidRate(acquisitionPriceField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ acquisitionPriceField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!AppUtil.isValidRate(interestRateField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ interestRateField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!AppUtil.isValidRate(depreciationYearsField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ depreciationYearsField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!AppUtil.isValidRate(occupationHoursField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ occupationHoursField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!AppUtil.isValidRate(salvageValueField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ salvageValueField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		if (!AppUtil.isValidRate(occupationalFactorField.getText())) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
					+ occupationalFactorField.getText(), ResourceStrings2.translate(encodedStrings[8]),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// Compares the truncated year count with the limit from entry 6. Truncation happens first,
		// so for example 7.9 is compared as 7.
		if (DBFieldFormatUtil.formatedRateToBigDecimal(depreciationYearsField.getText()).toBigInteger()
				.compareTo(new BigInteger(encodedStrings[6])) > 0) {
			JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[10])
					+ depreciationYearsField.getText() + ResourceStrings2.translate(encodedStrings[7]),
					ResourceStrings2.translate(encodedStrings[8]), JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// The calculate methods call this too, so choosing a method also stores whatever inputs
		// are currently in the fields.
		equipment.setInitAquasitionPrice(DBFieldFormatUtil.formatedRateToBigDecimal(acquisitionPriceField
				.getText()));

		equipment.setInterestRate(DBFieldFormatUtil.formatedRateToBigDecimal(interestRateField.getText()));

		// Stored as a BigInteger via toBigInteger, which drops any fraction. For example, 12.5 is
		// stored as 12.
		equipment.setDepreciationYears(DBFieldFormatUtil.formatedRateToBigDecimal(
				depreciationYearsField.getText()).toBigInteger());

		equipment
				.setOccupationHoursPerMonth(DBFieldFormatUtil.formatedRateToBigDecimal(occupationHoursField
						.getText()));

		equipment.setSalvageValue(DBFieldFormatUtil.formatedRateToBigDecimal(salvageValueField.getText()));

		equipment.setOccupationalFactor(DBFieldFormatUtil.formatedRateToBigDecimal(occupationalFactorField
				.getText()));

		return true;
	}

	/**
	 * Records the method on the record before validating, so the method is kept even if validation
	 * fails and the calculation is skipped.
	 */
	private void calculateCaterpillar() {
		depreciationRateField.setEditable(false);
		equipment.setDepreciationCalculationMethod(EquipmentTable.CATERPILLAR_METHOD);
		if (!validateInputs())
			return;
		// Depreciable amount. For example, a price of 1000 and a salvage value of 200 give 800.
		BigDecimal numerator = equipment.getInitAquasitionPrice().subtract(equipment.getSalvageValue());
		BigDecimal phi = equipment.getInterestRate().multiply(
				new BigDecimal(equipment.getDepreciationYears().add(new BigInteger(""))))
				.divide(new BigDecimal(""),
						BothDBPreferences.getInstance().getBigDecimalDividerScale(),
						BothDBPreferences.getInstance().getBigDecimalRoundingMode())
				.add(new BigDecimal(""));

		// Product of the entry 0 constant, the monthly hours, the years and the occupational
		// factor. A zero in any of these makes the division below throw ArithmeticException.
		BigDecimal denominator = (new BigDecimal(encodedStrings[0])).multiply(
				equipment.getOccupationHoursPerMonth()).multiply(
				new BigDecimal(equipment.getDepreciationYears())).multiply(
				equipment.getOccupationalFactor());

		// The division uses the scale and rounding mode from BothDBPreferences. The formatted
		// result only fills the rate field, and OK stores it.
		BigDecimal result = (phi.multiply(numerator)).divide(denominator,
				BothDBPreferences.getInstance().getBigDecimalDividerScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode());

		depreciationRateField.setText(DBFieldFormatUtil.formatRate(result).toString());
	}

	/**
	 * Same structure as calculateCaterpillar. The difference is in phi, which multiplies the
	 * interest rate by the years themselves instead of by the years plus a constant.
	 */
	private void calculateBgl1991() {
		depreciationRateField.setEditable(false);
		equipment.setDepreciationCalculationMethod(EquipmentTable.BGL_1991_METHOD);
		if (!validateInputs())
			return;

		// Depreciable amount, computed as price minus salvage value.
		BigDecimal numerator = equipment.getInitAquasitionPrice().subtract(equipment.getSalvageValue());
		BigDecimal phi = equipment.getInterestRate().multiply(new BigDecimal(equipment.getDepreciationYears()))
				.divide(new BigDecimal(""),
						BothDBPreferences.getInstance().getBigDecimalDividerScale(),
						BothDBPreferences.getInstance().getBigDecimalRoundingMode()).add(
						new BigDecimal(""));

		// Same denominator as the Caterpillar formula. Zero hours, years or factor make the
		// division throw ArithmeticException.
		BigDecimal denominator = (new BigDecimal(encodedStrings[0])).multiply(
				equipment.getOccupationHoursPerMonth()).multiply(
				new BigDecimal(equipment.getDepreciationYears())).multiply(
				equipment.getOccupationalFactor());

		BigDecimal result = (phi.multiply(numerator)).divide(denominator,
				BothDBPreferences.getInstance().getBigDecimalDividerScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		depreciationRateField.setText(DBFieldFormatUtil.formatRate(result).toString());
	}

	/**
	 * Uses a compound form. A base made of a constant plus the interest rate is raised to the
	 * whole number of years. The amount times that power times the rate is divided by the power
	 * minus a constant. The result is then divided by the entry 0 constant times hours times
	 * factor.
	 */
	private void calculatePrecize() {
		depreciationRateField.setEditable(false);
		equipment.setDepreciationCalculationMethod(EquipmentTable.PRECIZE_METHOD);
		if (!validateInputs())
			return;

		BigDecimal numerator = equipment.getInitAquasitionPrice().subtract(equipment.getSalvageValue());
		// pow takes an int, so years come through intValue. The exponent is the truncated whole
		// year count from validateInputs.
		BigDecimal phi = (new BigDecimal("").add(equipment.getInterestRate())).pow(
				equipment.getDepreciationYears().intValue()).multiply(equipment.getInterestRate());

		BigDecimal denominator = (new BigDecimal("").add(equipment.getInterestRate())).pow(
				equipment.getDepreciationYears().intValue()).subtract(new BigDecimal(""));

		BigDecimal phi2 = ((new BigDecimal(encodedStrings[0])).multiply(
				equipment.getOccupationHoursPerMonth())).multiply(equipment.getOccupationalFactor());

		// Two separate divisions, each rounded with the scale and mode from BothDBPreferences. The
		// final value can therefore differ slightly from a single exact division.
		BigDecimal result = ((numerator.multiply(phi)).divide(denominator,
				BothDBPreferences.getInstance().getBigDecimalDividerScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode())).divide(phi2,
				BothDBPreferences.getInstance().getBigDecimalDividerScale(),
				BothDBPreferences.getInstance().getBigDecimalRoundingMode());

		depreciationRateField.setText(DBFieldFormatUtil.formatRate(result).toString());
	}

	/**
	 * Switches to a typed rate and skips validation entirely. It focuses the rate field and fills
	 * it with the stored rate, or with the entry 35 default when the record has none or when
	 * ControlFlags.flag is true.
	 */
	private void enterUserDefinedRate() {
		depreciationRateField.setEditable(true);
		equipment.setDepreciationCalculationMethod(EquipmentTable.USER_DEFINED_METHOD);
		depreciationRateField.requestFocus();
		if (equipment.getDepreciationRate() != null) {
			depreciationRateField.setText(DBFieldFormatUtil.formatRate(equipment.getDepreciationRate())
					.toString());
			if (!ControlFlags.flag)
				return;
		}
		depreciationRateField.setText(DBFieldFormatUtil.formatRate(new BigDecimal(encodedStrings[35]))
				.toString());
	}

	/**
	 * Dispatches by comparing the action command with each translated label in turn. With
	 * ControlFlags.flag false, each branch returns after handling its match. With it true, later
	 * labels are also checked.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = ControlFlags.flag;
		// Next validates and moves to step 2, then runs the handler for the currently selected
		// method, so the rate field is already filled when the step appears.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[15]))) {
			if (step != 1)
				return;
			if (!validateInputs())
				return;
			showMethodForm();
			if (methodGroup.isSelected(userDefinedButton.getModel())) {
				enterUserDefinedRate();
				if (!flag)
					return;
			}
			if (methodGroup.isSelected(caterpillarButton.getModel())) {
				calculateCaterpillar();
				if (!flag)
					return;
			}
			if (methodGroup.isSelected(bglButton.getModel())) {
				calculateBgl1991();
				if (!flag)
					return;
			}
			// If no method button is selected, nothing more is done after the form switch.
			if (!methodGroup.isSelected(precizeButton.getModel()))
				return;
			calculatePrecize();
			if (!flag)
				return;
		}
		// Back only goes from step 2 to step 1. The inputs keep their text because the field
		// objects are reused.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[17]))) {
			if (step != 2)
				return;
			showInputForm();
			if (!flag)
				return;
		}
		// Radio button clicks arrive here through their label commands. Each click recalculates,
		// or reopens the typed rate.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
			enterUserDefinedRate();
			if (!flag)
				return;
		}
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[5]))) {
			calculateCaterpillar();
			if (!flag)
				return;
		}
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
			calculateBgl1991();
			if (!flag)
				return;
		}
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[4]))) {
			calculatePrecize();
			if (!flag)
				return;
		}
		// Cancel discards the working record, so showDialog returns null.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[11]))) {
			equipment = null;
			dispose();
			if (!flag)
				return;
		}
		// OK re-runs validateInputs so the record reflects the current fields, then checks the
		// rate text. Only after both pass is the rate stored and the dialog closed. On any failure
		// the dialog stays open.
		if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[14]))) {
			if (!validateInputs())
				return;
			if (!AppUtil.isValidRate(depreciationRateField.getText())) {
				JOptionPane.showMessageDialog(this, ResourceStrings2.translate(encodedStrings[9])
						+ depreciationRateField.getText(), ResourceStrings2.translate(encodedStrings[8]),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			BigDecimal ebd = DBFieldFormatUtil.formatedRateToBigDecimal(depreciationRateField.getText());
			equipment.setDepreciationRate(ebd);
			dispose();
		}
	}

	/**
	 * Blocks in setVisible until the modal dialog is disposed or closed. It returns the edited
	 * record, or null after Cancel or window close.
	 */
	public static EquipmentTable showDialog(JDialog parent, EquipmentTable eq) {
		EquipmentDepreciationDialog dialog = new EquipmentDepreciationDialog(parent, eq);
		dialog.setVisible(true);
		return dialog.equipment;
	}

	/**
	 * Same as the JDialog-parent overload.
	 */
	public static EquipmentTable showDialog(JFrame parent, EquipmentTable eq) {
		EquipmentDepreciationDialog dialog = new EquipmentDepreciationDialog(parent, eq);
		dialog.setVisible(true);
		return dialog.equipment;
	}

	/**
	 * Alters only a one-character array, XOR-ing its single character with 82. Longer or empty
	 * input is returned unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 82;
		}
		return chars;
	}

	// XOR with a repeating five-character key
	private static String decode(char[] chars) {
		// Rewrites the passed array in place. The key for position i is chosen by i % 5, so
		// positions 0, 5 and 10 share the first key. Interning lets equal results share one String
		// instance.
		int i = 0;
		int j = chars.length;
		for (char[] decodeStrings = chars; j > i; i++) {
			int k = i;
			char c = decodeStrings[k];
			int key;
			switch (i % 5) {
			case 0:
				key = '\002';
				break;
			case 1:
				key = '\037';
				break;
			case 2:
				key = '\f';
				break;
			case 3:
				key = '}';
				break;
			default:
				key = 'R';
				break;
			}
			decodeStrings[k] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

}
