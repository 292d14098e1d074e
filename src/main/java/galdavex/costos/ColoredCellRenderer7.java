/*
 * Table cell renderer that draws blue text on a background colour chosen by whoever creates it.
 */
package galdavex.costos;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

class ColoredCellRenderer7 extends DefaultTableCellRenderer
{
    public ColoredCellRenderer7(AssemblyCollection owner, Color bgColor)
    {
        super();
        this.owner = owner;
		super.setBackground(bgColor);
        super.setForeground(Color.BLUE);
    }

    final AssemblyCollection owner;
}
