package galdavex.costos;

import javax.swing.JDialog;

/**
 * Base class for modal dialogs owned by the main frame.
 */
public abstract class BaseDialog3 extends JDialog {

    /**
     * Translated labels, decoded from encoded keys when the class is loaded.
     */
    protected static final String[] keys = {
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$ 
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$
            ResourceStrings2.translate(decodeString(toCharArray(""))), //$NON-NLS-1$ 
            ResourceStrings2.translate(decodeString(toCharArray("")))}; //$NON-NLS-1$ 

    /** Default country text */
    protected static String title = ResourceStrings.getDefaultCountryText();
   
    protected MainFrame owner = null;
   
    /** DelegatingTable model */
    protected DelegatingTableModel4 content = null;
  
    protected CellEditorPanel eventHandler = null;
  
    protected ValueEntryPanel keyHandler = null;

    /**
     * Creates a modal dialog with the given owner and title.
     */
    public BaseDialog3(MainFrame owner, String title) {
        super(owner, title, true);
        this.owner = owner;
        this.eventHandler = new CellEditorPanel(this);
        this.keyHandler = new ValueEntryPanel(this);
    }

	private static char[] toCharArray(String s) {
		char dat[] = s.toCharArray();
		if(dat.length == 1) dat[0] ^= 0x6c;
		return dat;
	}

	private static String decodeString(char dat[]) {
		for(int i = 0, n = dat.length; n > i; i++) {
			switch(i % 5) {
				case 0:
					dat[i] ^= 0x6d;
					break;

				case 1:
					dat[i] ^= 0xe;
					break;

				case 2:
					dat[i] ^= 0x15;
					break;

				case 3:
					dat[i] ^= 0x34;
					break;

				default:
					dat[i] ^= 0x6c;
					break;
			}
		}
		return new String(dat).intern();
	}
}
