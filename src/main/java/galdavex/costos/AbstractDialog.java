/*
 * Provides a modal base dialog that keeps a reference to its owning main frame and builds a
 * CellEditorPanel and a ValueEntryPanel tied to itself. It also holds static state shared by every
 * dialog in the hierarchy: two flags, an instance count, a session text and a key table. The key
 * table is built once at class load. Each literal passes first through toCharArray, then
 * decodeXor, then ResourceStrings2.translate.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class AbstractDialog extends JDialog
{
    /**
     * Static, so one value is shared by every dialog instance, not kept per window.
     */
    static boolean cancelled;
    /** Data members */
    protected static final String[] keys = {
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),
            ResourceStrings2.translate(decodeXor(toCharArray(""))),};
    /**
     * Static counter shared across all subclasses; it starts at zero when the class loads.
     */
    protected static int instanceCount = 0;
    protected static String sessionKey = ResourceStrings
            .getDefaultCountryText();

    protected MainFrame parentFrame = null;
    protected ItemTableModel controller = null;
    protected CellEditorPanel windowHelper = null;
    protected ValueEntryPanel keyHelper = null;

    public static boolean confirmed;

    public AbstractDialog(MainFrame mainframe, String s)
    {
        // The true argument makes the dialog modal, so setVisible(true) blocks the caller until
        // the dialog is disposed.
        super(mainframe, s, true);

        parentFrame = mainframe;
        // Both helpers take this dialog as their owner, so they are created only after super has
        // finished setting up the window.
        windowHelper = new CellEditorPanel(this);
        keyHelper = new ValueEntryPanel(this);
    }

    private static char[] toCharArray(String strKey)
    {
        char charArr[] = strKey.toCharArray();
        // Only a one-character input gets this extra XOR with 0x11 before decodeXor runs; longer
        // or empty inputs come back unchanged.
        if (charArr.length == 1)
            charArr[0] = (char) (charArr[0] ^ 0x11);
        return charArr;
    }

    // XORs each character with a key chosen by its position.
    private static String decodeXor(char charArr[])
    {
        for (int i = 0; i < charArr.length; i++)
            xorChar(charArr, i, i);
        // intern returns the pooled instance, so equal results share one String object.
        return new String(charArr).intern();
    }

    private static void xorChar(char charArr[], int i, int j)
    {
        // The key cycles with the position modulo 5; for example position 7 gives 7 % 5 = 2, which
        // selects key 84. XOR is its own inverse, so applying the same key twice restores the
        // character.
        int keyNo = j % 5;
        int xorKey = 0;
        switch (keyNo)
        {
        case 2:
            xorKey = 84;
            break;

        case 0:
            xorKey = 83;
            break;

        case 1:
            xorKey = 96;
            break;

        case 3:
            xorKey = 70;
            break;

        case 4:
            xorKey = 17;
            break;
        }
        charArr[i] = (char) (charArr[i] ^ xorKey);
    }
}
