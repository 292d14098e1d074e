/*
 * Panel that, after its normal painting, draws a shaded edge derived from its own background:
 * three lines along the top that darken toward the top edge and four lines along the bottom. Each
 * line color comes from shade, applied either to the background or to the line color before it, so
 * the edge follows any background change.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BevelPanel extends JPanel
{
    /**
     * Every constructor here starts this true, and paintComponent reads it through
     * getBevelEnabled.
     */
    private boolean bevelEnabled;

    public BevelPanel()
    {
        super();
        bevelEnabled = true;
    }

    public BevelPanel( LayoutManager layout )
    {
        super( layout );
        bevelEnabled = true;
    }

    public BevelPanel( LayoutManager layout, JLabel label )
    {
        super( layout );
        add( label );
        bevelEnabled = true;
    }

    public boolean getBevelEnabled()
    {
        return bevelEnabled;
    }

    public void paintComponent( Graphics g )
    {
        super.paintComponent( g );

        if ( getBevelEnabled() )
        {
            int width = getWidth();
            int height = getHeight();

            Color base = getBackground();

            // Offsets accumulate from row 2 up to row 0, so a background channel of 238 gives 223,
            // 199 and 159.
            Color gray1 = shade( base, 15 );
            g.setColor( gray1 );
            g.drawLine( 0, 2, width, 2 );

            Color gray2 = shade( gray1, 24 );
            g.setColor( gray2 );
            g.drawLine( 0, 1, width, 1 );

            Color gray3 = shade( gray2, 40 );
            g.setColor( gray3 );
            g.drawLine( 0, 0, width, 0 );

            // Bottom offsets are small and partly negative, so 238 gives 230, 226, 229 and 234 for
            // rows height-1 to height-4.
            Color gray7 = shade( base, 8 );
            g.setColor( gray7 );
            g.drawLine( 0, height-1, width, height-1 );

            Color gray6 = shade( gray7, 4 );
            g.setColor( gray6 );
            g.drawLine( 0, height-2, width, height-2 );

            Color gray5 = shade( gray6, -3 );
            g.setColor( gray5 );
            g.drawLine( 0, height-3, width, height-3 );
            
            Color gray4 = shade( gray5, -5 );
            g.setColor( gray4 );
            g.drawLine( 0, height-4, width, height-4 );
        }
    }

    /**
     * Subtracts offset from each channel and clamps the result to 0..255, so positive offsets
     * darken and negative ones lighten. The new Color is opaque. Because each step clamps, chained
     * shades of a dark background stop at 0.
     */
    private Color shade( Color c, int offset )
    {
        int r = c.getRed() - offset;
        int g = c.getGreen() - offset;
        int b = c.getBlue() - offset;

        if ( r < 0 )
            r = 0;
        if ( r > 255 )
            r = 255;
        if ( g < 0 )
            g = 0;
        if ( g > 255 )
            g = 255;
        if ( b < 0 )
            b = 0;
        if ( b > 255 )
            b = 255;
        
        return new Color( r, g, b );
    }
}
