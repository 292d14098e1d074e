/*
 * A JSplitPane subclass that clears the divider's border each time a look and feel is installed.
 * It also offers a factory that removes the pane's own border and the one-touch arrows. Its label
 * keys are built once at class load by decodeChars and then decodeString.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public final class BorderlessSplitPane extends JSplitPane
{
	/**
	 * Only ever set to false in this class, so updateUI always clears the divider border.
	 */
	private boolean borderless;
	private static final String labels[] = {
		decodeString(decodeChars("")), decodeString(decodeChars(""))
	};

	public BorderlessSplitPane()
	{
		// Orientation 1 is JSplitPane.HORIZONTAL_SPLIT. The left button's text comes from
		// UIManager under labels[1] and the right button's under labels[0].
		this(1, false, new JButton(UIManager.getString(labels[1])), new JButton(UIManager.getString(labels[0])));
	}

	public BorderlessSplitPane(int orientation, Component left, Component right)
	{
		this(orientation, false, left, right);
	}

	public BorderlessSplitPane(int orientation, boolean continuousLayout, Component left, Component right)
	{
		super(orientation, continuousLayout, left, right);
		borderless = false;
	}

	public static BorderlessSplitPane createBorderless(int orientation, Component left, Component right)
	{
		BorderlessSplitPane pane = new BorderlessSplitPane(orientation, left, right);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setOneTouchExpandable(false);
		return pane;
	}

	public boolean isBorderless()
	{
		return borderless;
	}

	/**
	 * Installing a UI gives the divider a fresh border, so the border is cleared again after every
	 * super.updateUI().
	 */
	public void updateUI()
	{
		super.updateUI();
		if (!isBorderless())
			clearDividerBorder();
	}

	/**
	 * Only BasicSplitPaneUI exposes getDivider(), so the divider is left untouched under any other
	 * UI.
	 */
	private void clearDividerBorder()
	{
		SplitPaneUI splitUI = getUI();
		if (splitUI instanceof BasicSplitPaneUI)
		{
			BasicSplitPaneUI basicUI = (BasicSplitPaneUI)splitUI;
			basicUI.getDivider().setBorder(BorderFactory.createEmptyBorder());
		}
	}

	/**
	 * Only a one-character input is changed, by XOR with a fixed char. Longer inputs come back as
	 * their plain char array.
	 */
	private static char[] decodeChars(String arg)
	{
		int len;
		char b[] = arg.toCharArray();
				if((len=b.length) == 1)
        b[0] = (char)(b[0] ^ 'A');
				return b;
	}

	/**
	 * XORs the array in place with a five-char key picked by i % 5, then interns the result so
	 * equal labels share one String.
	 */
	private static String decodeString(char b[])
	{
		int len;
		char c[] = b;
				for(int i = 0; (len = b.length) > i; i++)
        c[i] = (char)(c[i] ^ 
        	(i % 5 == 0 ? '\026' : 
        	(i % 5 == 1 ? 'P' : 
        	(i % 5 == 2 ? '?' : 
        	(i % 5 == 3 ? '\006' : 
        	(i % 5 == 4 ? 'A' : '\006'))))));
				return (new String(c)).intern();
	}
}
