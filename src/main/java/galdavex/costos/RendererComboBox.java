/*
 * A combo box that installs a PreferredSizeComboRenderer built around itself. The given Dimension
 * is stored in a package-visible field before the renderer is created.
 */
package galdavex.costos;

import java.awt.Dimension;

import javax.swing.JComboBox;

public class RendererComboBox extends JComboBox
{
    private PreferredSizeComboRenderer renderer;
    Dimension preferredSize;
    
    public RendererComboBox(final Dimension preferredSize) {
        this.renderer = null;
        this.preferredSize = null;
        this.preferredSize = preferredSize;
        this.renderer = new PreferredSizeComboRenderer(this);
        this.setRenderer(this.renderer);
    }
}
