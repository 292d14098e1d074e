/*
 * Creates split panes through BorderlessSplitPane.createBorderless and sets their resize weight:
 * the share of extra space, from 0 to 1, given to the left or top component.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JSplitPane;

public final class SplitPaneFactory
{
    private static final Insets defaultInsets;
    
    public static JSplitPane createSplitPane(final int orientation, final Component component, final Component component2, final double resizeWeight) {
        final JSplitPane borderless = BorderlessSplitPane.createBorderless(orientation, component, component2);
        borderless.setResizeWeight(resizeWeight);
        return borderless;
    }
    
    static {
        defaultInsets = new Insets(1, 1, 1, 1);
    }
}
