/*
 * Base class for modal dialogs owned by a MainFrame. The constructor makes the dialog modal, keeps
 * the owner and builds a CellEditorPanel and a ValueEntryPanel, each bound to this dialog. It also
 * gives subclasses a shared table of labels that are decoded and translated once at class load.
 * Subclasses work with these protected fields.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class BaseDialog extends JDialog
{
    /**
     * Translated through ResourceStrings2 when the class is first initialised, so the language in
     * use at that moment applies to every later dialog.
     */
    protected static final String[] labels =
    {
        ResourceStrings2.translate(xorDecode(toXorChars(""))),         // 0
        ResourceStrings2.translate(xorDecode(toXorChars(""))),     // 1
        ResourceStrings2.translate(xorDecode(toXorChars(""))), // 2
        ResourceStrings2.translate(xorDecode(toXorChars(""))),             // 3
        ResourceStrings2.translate(xorDecode(toXorChars(""))),    // 4
        ResourceStrings2.translate(xorDecode(toXorChars(""))),             // 5
        ResourceStrings2.translate(xorDecode(toXorChars(""))),   // 6
        ResourceStrings2.translate(xorDecode(toXorChars(""))), // 7
        ResourceStrings2.translate(xorDecode(toXorChars(""))),     // 8
    };

    protected static int counter = 0;

    protected MainFrame owner = null;
    protected LockedFirstColumnTableModel formPanel = null;

    protected CellEditorPanel listener = null;
    protected ValueEntryPanel handler = null;


    public BaseDialog(MainFrame owner, String title)
    {
        super(owner, title);
        setModal(true);

        this.owner = owner;
        // Both panels receive this dialog while the base constructor runs, before the body of any
        // subclass constructor has executed.
        listener = new CellEditorPanel(this);
        handler = new ValueEntryPanel(this);
    }

		
    /**
     * Converts the string to a char array; a one-character string has its single char XORed with
     * 0x51, and other lengths are left as they are.
     */
    private static char[] toXorChars(final String str) 
		{
			char[] result = str.toCharArray();
			if (result.length == 1) 
			{
				result[0] = (char) (result[0] ^ 0x51);
			}
			return result;
		}

		/**
		 * XORs each char in place with a five-char key cycled by index modulo 5, then interns the
		 * resulting string.
		 */
		private static String xorDecode(final char[] chars) 
		{
			final int keyLength = 5;
			final char[] keyArray = new char[keyLength];
			keyArray[0] = (char) 0x47;
			keyArray[1] = (char) 0x66;
			keyArray[2] = (char) 0x36;
			keyArray[3] = (char) 0x22;
			keyArray[4] = (char) 0x51;

			final int len = chars.length;
			char[] result = chars;
			for (int i = 0; i < len; i++) 
			{
				result[i] = (char) (result[i] ^ keyArray[i % keyLength]);
			}
			return new String(result).intern();
		}
}
