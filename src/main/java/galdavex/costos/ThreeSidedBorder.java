/*
 * Swing border that draws one-pixel lines on the top, left and bottom edges in two UIManager
 * colors, and reserves no space on the right.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class ThreeSidedBorder extends AbstractBorder
{
	/**
	 * Top, left and bottom get 1 pixel each and the right gets 0, which matches the three painted
	 * edges.
	 */
	private static final Insets insets = new Insets(1, 1, 1, 0);
	/**
	 * UIManager color keys, resolved once when the class loads. Index 1 colors the top and left
	 * lines, index 0 the bottom line.
	 */
	private static final String strings[] = {
		decodeChars(encodeChars("")), //$NON-NLS-1$
		decodeChars(encodeChars(""))};									 //$NON-NLS-1$
	
	@Override
	public Insets getBorderInsets(Component c)
	{
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
	{
		final boolean toggled = ShadowBorder.toggled;
		// Painting at the translated origin and translating back afterwards leaves the Graphics
		// origin as the caller set it.
		g.translate(x, y);
		
		g.setColor(UIManager.getColor(strings[1])); 
		g.fillRect(0, 0, w, 1);             
		g.fillRect(0, 1, 1, h - 1);
		
		g.setColor(UIManager.getColor(strings[0])); 
		// The bottom line is drawn last, so its color covers the bottom-left pixel. For w=10 and
		// h=5, the top row is y=0, the left column covers y=1..4, and the bottom row is y=4.
		g.fillRect(0, h-1, w, 1);
		
		g.translate(-x, -y);
		if (LabeledPanel.inverted) ShadowBorder.toggled = !toggled;
	}
	private static char[] encodeChars(String string) 
	{
		char[] stringArray = string.toCharArray();
		// Simple encryption
		if (stringArray.length == 1) stringArray[0] ^= 0x78;
		return stringArray;
	}
	private static String decodeChars(char[] stringArray) 
	{
		for (int i=0, n=stringArray.length;  i<n;  i++) 
		{
			switch (i % 5) 
			{
				case 0 : stringArray[i] ^= 0x55; break;
				case 1 : stringArray[i] ^= 0x12; break;
				case 2 : stringArray[i] ^= 0x29; break;
				case 3 : stringArray[i] ^= 0x69; break;
				default : stringArray[i] ^= 0x78; break;
			}
		}
		return new String(stringArray).intern();
	}
}
