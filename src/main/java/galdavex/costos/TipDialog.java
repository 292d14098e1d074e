/*
 * Shows a tip-of-the-day window. The private constructor installs a properties-based tip model,
 * resumes at the stored tip index and advances one tip. showDialog puts translated labels into
 * UIManager, reinstalls the UI so they take effect, and opens a fixed-size centred dialog.
 * openTips is the entry point: it makes sure the show-on-startup setting exists, then builds and
 * shows the dialog, printing any exception instead of throwing it.
 */
package galdavex.costos;

import com.l2fprod.common.swing.JTipOfTheDay;
import com.l2fprod.common.swing.plaf.windows.WindowsTipOfTheDayUI;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.UIManager;

public class TipDialog extends JTipOfTheDay {
	private TipDialog(MainFrame mainFrame) throws Exception {
		super();
		owner = mainFrame;		
		setModel(new PropertiesTipModel(this));
		int tipNumber = AppSettings.getInstance().getInt(strings[13]);
		// A stored -1 is treated as a first run, so 0 is stored and used.
		if (tipNumber == -1) {
			AppSettings.getInstance().setInt(strings[13],0);
			tipNumber = 0;
		}
		setCurrentTip(tipNumber);
		super.setUI(WindowsTipOfTheDayUI.createUI(this));
		// Moves one past the stored index, so a stored 3 starts at the tip after 3.
		nextTip();	
	}
	
	private static final String[] strings = {
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),		
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray(""))		
	};
	
	private MainFrame owner = null;
	
	private boolean showDialog(boolean alwaysShow) {		
		StartupTipChoice o = null;
		o = new StartupTipChoice(this, null);
		// These keys must be set before the UI is reinstalled below, or the old texts stay.
		UIManager.put(strings[12], 
			ResourceStrings2.translate(strings[3]));
		UIManager.put(strings[11], 
			ResourceStrings2.translate(strings[5]));
		UIManager.put(strings[1], 
			ResourceStrings2.translate(strings[8]));
		UIManager.put(strings[4], 
			ResourceStrings2.translate(strings[6]));
		UIManager.put(strings[7], 
			ResourceStrings2.translate(strings[2]));
		UIManager.put(strings[9], 
			ResourceStrings2.translate(strings[10]));

		// Uninstalling and reinstalling makes the UI read the UIManager values just put, which it
		// takes at install time.
		super.getUI().uninstallUI(this);
		super.getUI().installUI(this);		
		if (o == null) {
			JDialog dlg = createDialog(owner, o);
			dlg.setSize(448,292);
			Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
			dlg.setLocation(di.width/2 - 224, di.height / 2 - 146);			
			dlg.setResizable(false);
			dlg.setVisible(true);
			dlg.dispose();
			return true;
		}
		// Shows the dialog when alwaysShow is set or the startup choice says so. The result is
		// that choice as left after closing, and false when nothing is shown.
		if (alwaysShow ||  o.isShowingOnStartup()) {
			JDialog dlg = createDialog(owner, o);
			Dimension di = Toolkit.getDefaultToolkit().getScreenSize();
			// Centred for a 448x292 size; on 1920x1080 the location is 960-224=736, 540-146=394.
			dlg.setLocation(di.width/2 - 224, di.height / 2 - 146);			
			dlg.setSize(448,292);
			dlg.setResizable(false);
			dlg.setVisible(true);
			dlg.dispose();
			return o.isShowingOnStartup();
		}
		return false;
	}
	
	public static void openTips(MainFrame f, boolean alwaysShow) {
		// Only a missing setting gets true; an existing false is kept.
		if (AppSettings.getInstance().getProperty(strings[0])
			== null) {
			AppSettings.getInstance().setBoolean(strings[0], true);
		}		
		TipDialog d;
		
		// Constructor and display errors are printed and swallowed, and showDialog's result is
		// unused.
		try {
			d = new TipDialog(f);
			d.showDialog(alwaysShow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
    private static char[] toCharArray(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x58;
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with a key cycling on index mod 5, then interns the result.
     */
    private static String decodeXor2(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 30; break;
	    	case 1: c[i] ^= 18; break;
	    	case 2: c[i] ^= 22; break;
	    	case 3: c[i] ^= 77; break;
	    	case 4: c[i] ^= 88; break;
	    	}
    	}
    	return new String(c).intern();
    }	
}
