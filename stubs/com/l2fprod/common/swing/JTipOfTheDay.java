// Stand-in for the com.l2fprod.common.swing library (tip-of-the-day component), which no registry serves:
// a small working tip-of-the-day component and dialog with only the members the program calls.
package com.l2fprod.common.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Shows the current tip of its model (through its UI) and moves to the next one. */
public class JTipOfTheDay extends JComponent {
    /** Where the "show tips on startup" choice is kept. */
    public interface ShowOnStartupChoice {
        boolean isShowingOnStartup();

        void setShowingOnStartup(boolean showing);
    }

    private TipModel model;
    private int currentTip;

    public TipModel getModel() {
        return model;
    }

    public void setModel(TipModel model) {
        this.model = model;
        firePropertyChange("model", null, model);
    }

    public int getCurrentTip() {
        return currentTip;
    }

    public void setCurrentTip(int index) {
        int old = currentTip;
        currentTip = index;
        firePropertyChange("currentTip", old, index);
    }

    public void nextTip() {
        if (model != null && model.getTipCount() > 0) {
            setCurrentTip((currentTip + 1) % model.getTipCount());
        }
    }

    /** A modal dialog holding this component, a "show on startup" box bound to the choice, and Next/Close buttons. */
    public JDialog createDialog(Component parent, ShowOnStartupChoice choice) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        if (parent instanceof Window) {
            owner = (Window) parent;
        }
        JDialog dialog = new JDialog(owner, text("TipOfTheDay.dialogTitle", "Tip of the Day"));
        dialog.setModal(true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton next = new JButton(text("TipOfTheDay.nextTipText", "Next Tip"));
        next.addActionListener(e -> nextTip());
        JButton close = new JButton(text("TipOfTheDay.closeText", "Close"));
        close.addActionListener(e -> dialog.setVisible(false));
        JPanel south = new JPanel(new BorderLayout());
        if (choice != null) {
            JCheckBox onStartup = new JCheckBox(text("TipOfTheDay.showOnStartupText", "Show tips on startup"),
                    choice.isShowingOnStartup());
            onStartup.addActionListener(e -> choice.setShowingOnStartup(onStartup.isSelected()));
            south.add(onStartup, BorderLayout.WEST);
        }
        buttons.add(next);
        buttons.add(close);
        south.add(buttons, BorderLayout.EAST);
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(close);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }

    /** The text the program put in UIManager under key, or the given default. */
    public static String text(String key, String fallback) {
        String value = UIManager.getString(key);
        return value == null || value.isEmpty() ? fallback : value;
    }
}
