/*
 * Checks the remaining trial period. checkLicense returns false when the day count can't be read
 * or is zero, after showing a warning and opening a browser page; otherwise it returns true.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class LicenseDialog extends JDialog implements ActionListener {
	public static boolean checkLicense(MainFrame f) {
		// -1 is only a starting value: it is replaced, or the catch returns.
		long remainingDays = -1;
		try {
			remainingDays = AppUtil.getRemainingTrialDays();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(
				f,
				ResourceStrings2.translate(strings[1]),
				ResourceStrings2.translate(strings[2]),
				JOptionPane.WARNING_MESSAGE);
			AppUtil.openInBrowser(strings[0],f);
			return false;
		}
		// Only exactly zero blocks. Any negative or positive count passes, so -3 returns true.
		if (remainingDays == 0) {
			JOptionPane.showMessageDialog(
				f,
				ResourceStrings2.translate(strings[1]),
				ResourceStrings2.translate(strings[2]),
				JOptionPane.WARNING_MESSAGE);
			AppUtil.openInBrowser(strings[0],f);
			return false;
		} 
		return true;
	}
	
	private final static String translated;
	
	/**
	 * Built at class load. Index 0 is the page opened in the browser; indexes 1 and 2 are the
	 * translated message and title keys.
	 */
	private static final String[] strings = {
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray(""))	
	};

	static {
		translated = ResourceStrings2.
			translate(decodeXor2(toCharArray("")));
	}

    private static char[] toCharArray(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x23;
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with a key cycling on index mod 5, then interns the result.
     */
    private static String decodeXor2(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 98; break;
	    	case 1: c[i] ^= 102; break;
	    	case 2: c[i] ^= 125; break;
	    	case 3: c[i] ^= 5; break;
	    	case 4: c[i] ^= 35; break;
	    	}
    	}
    	return new String(c).intern();
    }    

public void actionPerformed(ActionEvent e) {
}	

}
