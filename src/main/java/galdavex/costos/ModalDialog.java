/*
 * Base class for dialogs owned by a MainFrame; passing true to the JDialog constructor makes every
 * instance modal. Subclasses share four labels that are decoded and translated at class load, and
 * controller stays null until a subclass assigns it.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class ModalDialog extends JDialog
{
    protected MainFrame owner = null;
    protected DelegatingTableModel2 controller = null;

    /**
     * Translated once when the class initialises, not each time a dialog opens.
     */
    protected final static String[] labels =
    {
        ResourceStrings2.translate(xorDecode(toXorChars(""))),         // 0
        ResourceStrings2.translate(xorDecode(toXorChars(""))),         // 1
        ResourceStrings2.translate(xorDecode(toXorChars(""))),         // 2
        ResourceStrings2.translate(xorDecode(toXorChars(""))),         // 3
    };

    public ModalDialog(MainFrame owner, String title)
    {
        super(owner, title, true);
        this.owner = owner;
    }

		
    /**
     * A one-character string has its char XORed with 0x70; other lengths are returned unchanged as
     * a char array.
     */
    private static char[] toXorChars(final String str) 
		{
			char[] result = str.toCharArray();
			if (result.length == 1) 
			{
				result[0] = (char) (result[0] ^ 0x70);
			}
			return result;
		}

		/**
		 * XORs each char in place with a five-char key cycled by index modulo 5 and interns the
		 * result.
		 */
		private static String xorDecode(final char[] chars) 
		{
			final int keyLength = 5;
			final char[] keyArray = new char[keyLength];
			keyArray[0] = (char) 0x47;
			keyArray[1] = (char) 0x15;
			keyArray[2] = (char) 0x33;
			keyArray[3] = (char) 0x53;
			keyArray[4] = (char) 0x70;

			final int len = chars.length;
			char[] result = chars;
			for (int i = 0; i < len; i++) 
			{
				result[i] = (char) (result[i] ^ keyArray[i % keyLength]);
			}
			return new String(result).intern();
		}
}
