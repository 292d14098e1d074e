/*
 * Renders table cells with a caller-chosen background and blue text, for use by an assembly
 * material panel.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ShadedCellRenderer extends DefaultTableCellRenderer {
    final AssemblyMaterialPanel owner;

    public ShadedCellRenderer(AssemblyMaterialPanel owner, Color renderColor) {
        this.owner = owner;
        super.setBackground(renderColor);
        super.setForeground(Color.BLUE);
    }
}
