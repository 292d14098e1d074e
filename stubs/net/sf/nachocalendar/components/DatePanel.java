// Stand-in for the net.sf.nachocalendar library (date field and calendar panel), which no registry serves:
// a small working date field and month panel with only the members the program calls.
package net.sf.nachocalendar.components;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/** One month as a grid of day buttons, with buttons to the previous and next month; holds the chosen date. */
public class DatePanel extends JPanel {
    private final Calendar calendar = Calendar.getInstance();
    private final JLabel month = new JLabel("", SwingConstants.CENTER);
    private final JPanel days = new JPanel(new GridLayout(0, 7));
    private final boolean showWeekdays;

    public DatePanel(boolean showWeekdays) {
        super(new BorderLayout());
        this.showWeekdays = showWeekdays;
        JPanel head = new JPanel(new BorderLayout());
        head.add(monthButton("<", -1), BorderLayout.WEST);
        head.add(month, BorderLayout.CENTER);
        head.add(monthButton(">", 1), BorderLayout.EAST);
        add(head, BorderLayout.NORTH);
        add(days, BorderLayout.CENTER);
        fill();
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public void setValue(Date date) {
        calendar.setTime(date);
        fill();
    }

    private JButton monthButton(String text, int step) {
        JButton button = new JButton(text);
        button.addActionListener(e -> {
            calendar.add(Calendar.MONTH, step);
            fill();
        });
        return button;
    }

    private void fill() {
        days.removeAll();
        month.setText(new SimpleDateFormat("MMMM yyyy").format(calendar.getTime()));
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int first = calendar.getFirstDayOfWeek();
        for (int i = 0; showWeekdays && i < 7; i++) {
            days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = (start.get(Calendar.DAY_OF_WEEK) - first + 7) % 7; i > 0; i--) {
            days.add(new JLabel());
        }
        ButtonGroup group = new ButtonGroup();
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            JToggleButton button = new JToggleButton(String.valueOf(day), day == calendar.get(Calendar.DAY_OF_MONTH));
            int chosen = day;
            button.addActionListener(e -> calendar.set(Calendar.DAY_OF_MONTH, chosen));
            group.add(button);
            days.add(button);
        }
        days.revalidate();
        days.repaint();
    }
}
