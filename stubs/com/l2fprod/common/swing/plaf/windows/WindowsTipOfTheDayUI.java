// Stand-in for the com.l2fprod.common.swing library (tip-of-the-day component), which no registry serves:
// a small working tip-of-the-day component and dialog with only the members the program calls.
package com.l2fprod.common.swing.plaf.windows;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.plaf.ComponentUI;

import com.l2fprod.common.swing.JTipOfTheDay;
import com.l2fprod.common.swing.TipModel;

/** Lays out a JTipOfTheDay: a heading over the text of the current tip, kept up to date as the tip changes. */
public class WindowsTipOfTheDayUI extends ComponentUI {
    private final JEditorPane pane = new JEditorPane();
    private final PropertyChangeListener listener = e -> showTip((JTipOfTheDay) e.getSource());

    public static ComponentUI createUI(JComponent c) {
        return new WindowsTipOfTheDayUI();
    }

    @Override
    public void installUI(JComponent c) {
        JTipOfTheDay tips = (JTipOfTheDay) c;
        pane.setEditable(false);
        JLabel heading = new JLabel(JTipOfTheDay.text("TipOfTheDay.didYouKnowText", "Did you know...?"));
        heading.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        tips.setLayout(new BorderLayout());
        tips.add(heading, BorderLayout.NORTH);
        tips.add(new JScrollPane(pane), BorderLayout.CENTER);
        tips.addPropertyChangeListener(listener);
        showTip(tips);
    }

    @Override
    public void uninstallUI(JComponent c) {
        c.removePropertyChangeListener(listener);
        c.removeAll();
    }

    private void showTip(JTipOfTheDay tips) {
        TipModel model = tips.getModel();
        if (model == null || tips.getCurrentTip() < 0 || tips.getCurrentTip() >= model.getTipCount()) {
            pane.setText("");
            return;
        }
        String text = String.valueOf(model.getTipAt(tips.getCurrentTip()).getTip());
        pane.setContentType(text.regionMatches(true, 0, "<html", 0, 5) ? "text/html" : "text/plain");
        pane.setText(text);
        pane.setCaretPosition(0);
    }
}
