package galdavex.costos;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener of the dates table of the project properties panel (ReportPanel).
 * Sibling of PropertyTableClickListener; the property keys and texts its edits would use are
 * hidden strings, so it edits nothing.
 */
class PropertyEditListener extends MouseAdapter {

    final ReportPanel panel;

    private PropertyEditListener(ReportPanel reportPanel) {
        super();
        panel = reportPanel;
    }

    PropertyEditListener(ReportPanel reportPanel, TabChangeListener listener) {
        this(reportPanel);
    }
}
