package galdavex.costos;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the charges table of the project properties panel (ReportPanel).
 * Sibling of RateEditListener; the property keys and texts its edits would use are
 * hidden strings, so it edits nothing.
 */
class RateEditMouseListener extends MouseAdapter {

    final ReportPanel panel;

    private RateEditMouseListener(ReportPanel reportPanel) {
        super();
        panel = reportPanel;
    }

    RateEditMouseListener(ReportPanel reportPanel, TabChangeListener listener) {
        this(reportPanel);
    }
}
