// Stand-in for the net.sf.nachocalendar library (date field and calendar panel), which no registry serves:
// a small working date field and month panel with only the members the program calls.
package net.sf.nachocalendar;

import net.sf.nachocalendar.components.DateField;
import net.sf.nachocalendar.components.DatePanel;

public class CalendarFactory {
    public static DateField createDateField() {
        return new DateField();
    }

    public static DatePanel createDatePanel(boolean showWeekdays) {
        return new DatePanel(showWeekdays);
    }
}
