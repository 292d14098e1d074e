/*
 * Modal dialog that lets the user pick a date from a nachocalendar DatePanel and returns it
 * through the static showDialog call. showDialog builds the dialog, optionally preloads a date,
 * and blocks in setVisible until actionPerformed records the chosen date (OK) or null (cancel) and
 * disposes the dialog. Captions and layout constraints come from a static labels array built by
 * toChars and decode.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.sf.nachocalendar.CalendarFactory;
import net.sf.nachocalendar.components.DatePanel;

public class DatePickerDialog extends JDialog implements ActionListener {

    private JButton okButton = null;
    private JButton cancelButton = null;
    private Date selectedDate = null;
    private DatePanel datePanel = null;

    private static final String[] labels = {
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars("")),
	decode(toChars(""))
    };

    /**
     * Private so callers go through showDialog; the 385x290 window is centered by subtracting
     * roughly half of each size, so a 1920x1080 screen puts its corner at (768, 395).
     */
    private DatePickerDialog(MainFrame owner, String title) {
	super(owner, title, true);
	setSize(385, 290);
	Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
	setLocation((int) dm.getWidth() / 2 - 192, (int) dm.getHeight() / 2 - 145);
	buildLayout();
    }

    public void buildLayout() {

	JPanel mainPanel = new JPanel(new BorderLayout());
	JPanel calendarPanel = new JPanel(new BorderLayout());
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	datePanel = CalendarFactory.createDatePanel(true);
	cancelButton = new JButton(ResourceStrings2.translate(labels[3]));
	okButton = new JButton(ResourceStrings2.translate(labels[0]));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	buttonPanel.add(cancelButton);
	buttonPanel.add(okButton);

	datePanel.setBorder(Borders.DLU2_BORDER);
	calendarPanel.add(datePanel, labels[1]);
	calendarPanel.add(new TitledBorderBottom(), labels[2]);

	mainPanel.add(calendarPanel, labels[1]);
	mainPanel.add(buttonPanel, labels[2]);

	getContentPane().add(mainPanel);

	if (LabeledPanel.inverted) {
	    ReorderLockTable.renderFlag++;
	}
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
	// The buttons are told apart by their action command, which for a JButton defaults to its
	// text, compared against the same translated captions used to create them.
	if (evt.getActionCommand().equals(ResourceStrings2.translate(labels[3]))) {
	    selectedDate = null;
	    dispose();
	    if (ReorderLockTable.renderFlag == 0) {
		return;
	    }
	}
	if (evt.getActionCommand().equals(ResourceStrings2.translate(labels[0]))) {
	    selectedDate = datePanel.getDate();
	    dispose();
	}
    }

    /**
     * Returns null on cancel or when the window is closed another way, since selectedDate starts
     * null; a null title falls back to the translated labels[4].
     */
    public static Date showDialog(MainFrame owner, String title, Date initialDate) {
	if (title == null) {
	    title = ResourceStrings2.translate(labels[4]);
	}
	DatePickerDialog dlg = new DatePickerDialog(owner, title);
	if (initialDate != null) {
	    dlg.datePanel.setValue(initialDate);
	}
	dlg.setVisible(true);
	return dlg.selectedDate;
    }

    /**
     * A one-character literal has that character XORed with 0x37 before decode.
     */
    private static char[] toChars(String string) {
	char[] chars = string.toCharArray();
	    if (chars.length == 1) {
	    chars[0] = (char) (chars[0] ^ 0x37);
	}

	return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
	for (int i = 0, leng = chars.length; i < leng; i++) {
	    switch (i % 5) {
		case 0:
		    chars[i] = (char) (chars[i] ^ 0xF);
		    break;
		case 1:
		    chars[i] = (char) (chars[i] ^ 0x26);
		    break;
		case 2:
		    chars[i] = (char) (chars[i] ^ 0x4);
		    break;
		case 3:
		    chars[i] = (char) (chars[i] ^ 0x67);
		    break;
		default:
		    chars[i] = (char) (chars[i] ^ 0x37);
		    break;
	    }
	}

	// Interning makes equal results share one String instance.
	return new String(chars).intern();
    }
}
