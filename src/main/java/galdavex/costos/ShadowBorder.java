/*
 * Paints a one-pixel outline in the look-and-feel color named by encodedColorKey, or gray when
 * that key is unset. Along the right and bottom edges it adds a two-pixel soft shadow made of
 * alpha 170 and alpha 70 copies of that color. The fixed insets reserve one pixel on top and left
 * and three on right and bottom to make room for the shadow.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class ShadowBorder extends AbstractBorder
{
    private static final Insets borderInsets;
    public static boolean toggled;
    private static final String encodedColorKey;
    
    public Insets getBorderInsets(final Component component) {
        return ShadowBorder.borderInsets;
    }
    
    public void paintBorder(final Component component, final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        final boolean toggled = ShadowBorder.toggled;
        Color color = UIManager.getColor(ShadowBorder.encodedColorKey);
        if (color == null) {
            color = Color.GRAY;
        }
        // Same RGB as the outline, at alpha 170 for the inner shadow strip and 70 for the outer
        // one.
        final Color color2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 170);
        final Color color3 = new Color(color.getRed(), color.getGreen(), color.getBlue(), 70);
        // Drawing below is relative to the border origin, and the translate is undone at the end.
        // Example for width 10: outline right edge at x 7, inner shade at x 8, outer shade at x 9.
        graphics.translate(n, n2);
        graphics.setColor(color);
        graphics.fillRect(0, 0, n3 - 3, 1);
        graphics.fillRect(0, 0, 1, n4 - 3);
        graphics.fillRect(n3 - 3, 1, 1, n4 - 3);
        graphics.fillRect(1, n4 - 3, n3 - 3, 1);
        graphics.setColor(color2);
        graphics.fillRect(n3 - 3, 0, 1, 1);
        graphics.fillRect(0, n4 - 3, 1, 1);
        graphics.fillRect(n3 - 2, 1, 1, n4 - 3);
        graphics.fillRect(1, n4 - 2, n3 - 3, 1);
        graphics.setColor(color3);
        graphics.fillRect(n3 - 2, 0, 1, 1);
        graphics.fillRect(0, n4 - 2, 1, 1);
        graphics.fillRect(n3 - 2, n4 - 2, 1, 1);
        graphics.fillRect(n3 - 1, 1, 1, n4 - 2);
        graphics.fillRect(1, n4 - 1, n3 - 2, 1);
        graphics.translate(-n, -n2);
        // When toggled is set, every paint flips LabeledPanel.inverted, so its value depends on
        // how many times borders have painted.
        if (toggled) {
            LabeledPanel.inverted = !LabeledPanel.inverted;
        }
    }
    
    private static char[] encodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '#';
        }
        return charArray;
    }
    
    // Reverses the XOR scrambling of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 35;
                    break;
            }
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) key;
        }
        return new String(array).intern();
    }
    
    static {
        borderInsets = new Insets(1, 1, 3, 3);
        encodedColorKey = decodeString(encodeChars(""));
    }
}
