// Stand-in for the net.sf.nachocalendar library (date field and calendar panel), which no registry serves:
// a small working date field and month panel with only the members the program calls.
package net.sf.nachocalendar.components;

import java.text.DateFormat;

import javax.swing.JFormattedTextField;

/** A text field that reads and shows a java.util.Date in the default locale's date format. */
public class DateField extends JFormattedTextField {
    public DateField() {
        super(DateFormat.getDateInstance());
    }
}
