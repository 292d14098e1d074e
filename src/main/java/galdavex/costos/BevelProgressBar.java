/*
 * Paints a progress bar with the normal Swing painting, then draws three lines along the top edge
 * and four along the bottom, each tinted from the background colour, to give a bevelled look. Each
 * colour step is applied to the previous line's colour, not to the background, and every channel
 * is clamped to 0–255. Two static helpers build the message string once, when the class loads.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JProgressBar;

public class BevelProgressBar extends JProgressBar {
    
	private static final String nullPaintMessage = xorDecode(xorChars(""));
	
    public void paintComponent(Graphics g) {
	// With no graphics context there is nothing to paint onto, so the bevel is skipped too.
	if (g == null) {
	    return;
	}

	// If the superclass paint throws a NullPointerException, the stored message is printed and the
	// bevel is not drawn over a half-painted bar.
	try {
	    super.paintComponent(g);
	} catch (NullPointerException e) {
	    System.out.println(nullPaintMessage);
	    return;
	}

	int w = getWidth();
	int h = getHeight();
	Color bg = getBackground();
	Color c;

	// The top lines darken step by step from the outside in. For a grey background of 200, row 2
	// gets 185, row 1 gets 161 and row 0 gets 121, so the outermost line is darkest.
	c = shiftColor(bg, 15);
	g.setColor(c);
	g.drawLine(0, 2, w, 2);
	c = shiftColor(c, 24);
	g.setColor(c);
	g.drawLine(0, 1, w, 1);
	c = shiftColor(c, 40);
	g.setColor(c);
	g.drawLine(0, 0, w, 0);

	// The bottom steps are +8 and +4, then −3 and −5, which lighten again. From grey 200 that
	// gives 192 at h-1, 188 at h-2, 191 at h-3 and 196 at h-4.
	c = shiftColor(bg, 8);
	g.setColor(c);
	g.drawLine(0, h-1, w, h-1);
	c = shiftColor(c, 4);
	g.setColor(c);
	g.drawLine(0, h-2, w, h-2);
	c = shiftColor(c, -3);
	g.setColor(c);
	g.drawLine(0, h-3, w, h-3);
	c = shiftColor(c, -5);
	g.setColor(c);
	g.drawLine(0, h-4, w, h-4);
    }    

    /**
     * Subtracts the same amount from all three channels, so a negative amount lightens. Clamping
     * keeps the Color constructor in range; for example, red 10 shifted by 15 becomes 0.
     */
    private Color shiftColor(Color c, int pixels) {
	int r = c.getRed() - pixels;
	int g = c.getGreen() - pixels;
	int b = c.getBlue() - pixels;
	if (r < 0) r = 0;
	if (r > 255) r = 255;
	if (g < 0) g = 0;
	if (g > 255) g = 255;
	if (b < 0) b = 0;
	if (b > 255) b = 255;
	return new Color(r, g, b);
    }
    
	/**
	 * Only a one-character input has its character XORed with a fixed value; any other length is
	 * returned unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x30);
			return chars;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by index modulo 5, so the keys repeat every
	 * five characters, then interns the result.
	 */
	private static String xorDecode(char[] chars) {
		final int[] keys = { 0x1f, 0x36, 0x03, 0x74, 0x30 };
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
		}
		return new String(chars).intern();
	}
    
}
