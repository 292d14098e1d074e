/*
 * A 20-by-20 grip that resizes the frame of its CollapsiblePanel while the mouse is dragged over
 * it. During a drag, a java.awt.Robot releases the first mouse button, moves the pointer to match
 * the frame's bottom-right corner and presses the button again. Painting happens only while
 * panel.busy is set. Then panel.mode chooses between diagonal ridges and a dot pattern, both drawn
 * with two UIManager colours.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// Referenced classes of package galdavex.costos:
//            CollapsiblePanel, ReorderLockTable

class SizeGrip extends BevelPanel implements MouseMotionListener {

    /**
     * Stays null when the Robot cannot be created, for example in a headless environment;
     * mouseDragged then does nothing.
     */
    private Robot robot = null;
    final CollapsiblePanel panel;
    
    private static final String[] colorKeys = {
        decode(toChars("")),decode(toChars(""))
    };
    
    public SizeGrip(CollapsiblePanel collapsiblepanel) {
        super();        
        panel = collapsiblepanel;
        super.setAutoscrolls(true);
        try {
            robot = new Robot();
        }
        catch(Exception e) { }
        super.addMouseMotionListener(this);
        super.setCursor(collapsiblepanel.resizeCursor);
    }

    @Override
    public Dimension getMinimumSize() {
        // A fixed size keeps layouts from stretching or shrinking the grip, and the preferred size
        // reuses it.
        return new Dimension(20, 20);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    @Override
    public void paintComponent(Graphics g) {
        Dimension dimension = getSize();
        super.paintComponent(g);
        if(panel.busy) {
            Color color = UIManager.getColor(colorKeys[0]);
            Color color1 = UIManager.getColor(colorKeys[1]);
            // Mode 0 draws ridge lines and returns when ReorderLockTable.renderFlag is 0;
            // otherwise it falls through and also draws the dots. Any other mode draws only the
            // dots.
            switch(panel.mode) {
                case 0:
                    int i1 = dimension.width;
                    int k1 = dimension.height;
                    g.setColor(color.brighter());
                    // Each light line runs from the bottom edge to the right edge, and its dark
                    // partner is shifted one pixel, for example 7 then 8, which gives a raised
                    // ridge.
                    g.drawLine(7, k1, i1, 7);
                    g.drawLine(11, k1, i1, 11);
                    g.drawLine(15, k1, i1, 15);
                    g.setColor(color1.darker());
                    g.drawLine(8, k1, i1, 8);
                    g.drawLine(12, k1, i1, 12);
                    g.drawLine(16, k1, i1, 16);
                    if(ReorderLockTable.renderFlag == 0)
                        return;
                    // fall through

                default:
                    // Dots sit on a 4-pixel grid measured from 3 pixels inside the bottom-right
                    // corner: three on the bottom row, two above and one at the top. Each dot is a
                    // 3-pixel square in the first colour under a 2-pixel square in the second. At
                    // 20x20, l and j1 are 17, so the bottom row starts at x 8, 12 and 16.
                    int l = dimension.width - 3;
                    int j1 = dimension.height - 3;
                    g.setColor(color);
                    g.fillRect(l - 9, j1 - 1, 3, 3);
                    g.fillRect(l - 5, j1 - 1, 3, 3);
                    g.fillRect(l - 1, j1 - 1, 3, 3);
                    g.fillRect(l - 5, j1 - 5, 3, 3);
                    g.fillRect(l - 1, j1 - 5, 3, 3);
                    g.fillRect(l - 1, j1 - 9, 3, 3);
                    g.setColor(color1);
                    g.fillRect(l - 9, j1 - 1, 2, 2);
                    g.fillRect(l - 5, j1 - 1, 2, 2);
                    g.fillRect(l - 1, j1 - 1, 2, 2);
                    g.fillRect(l - 5, j1 - 5, 2, 2);
                    g.fillRect(l - 1, j1 - 5, 2, 2);
                    g.fillRect(l - 1, j1 - 9, 2, 2);
                    return;
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent mouseevent) {
        if(robot != null) {
            Dimension dimension = panel.frame.getSize();
            Point point = mouseevent.getPoint();
            Point point1 = SwingUtilities.convertPoint(this, point, panel.frame);
            int i = (dimension.width - point1.x) - 2;
            int j = (dimension.height - point1.y) - 2;
            // Changes point in place to screen coordinates. This happens after the frame
            // conversion has already used the component coordinates.
            SwingUtilities.convertPointToScreen(point, this);
            // 16 is the value of InputEvent.BUTTON1_MASK. The button is released before the move
            // and pressed after it, so the drag resumes at the new pointer position.
            robot.mouseRelease(16);
            robot.mouseMove(point.x + i, point.y + j);
            robot.mousePress(16);
        }
    }

    @Override
    public void mouseMoved(MouseEvent mouseevent) {
    }   

    /**
     * Copies the string into a char array, XORing the character only when the array has exactly
     * one.
     */
    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length == 1) {
            ac[0] = (char)(ac[0] ^ 0x57);
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys chosen by position modulo 5, and returns
     * the interned string.
     */
    private static String decode(char ac[]) {
        int j = ac.length;
        for(int k = 0; k < j; k++) {
            int l;
            switch(k % 5) {
                default:
                    l = 87;
                    break;
                case 0:
                    l = 43;
                    break;
                case 1:
                    l = 59;
                    break;
                case 2:
                    l = 89;
                    break;
                case 3:
                    l = 28;
                    break;
            }
            ac[k] = (char)(ac[k] ^ l);
        }
        return (new String(ac)).intern();
    }
}
