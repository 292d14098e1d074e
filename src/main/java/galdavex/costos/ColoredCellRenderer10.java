/*
 * Renders table cells with blue text on a background colour fixed when the renderer is built, and
 * keeps the assembly subcontractor panel it was built for.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

// Referenced classes of package galdavex.costos:
//            AssemblySubcontractorPanel

class ColoredCellRenderer10 extends DefaultTableCellRenderer
{

    public ColoredCellRenderer10(AssemblySubcontractorPanel assemblysubcontractorpanel, Color color)
    {
        super();
        super.setBackground(color);
        super.setForeground(Color.BLUE);
        panel = assemblysubcontractorpanel;
    }

    final AssemblySubcontractorPanel panel;
}
