/*
 * A modal dialog base bound to the main frame: the constructor makes the dialog modal, keeps the
 * owner, and builds a CellEditorPanel and a ValueEntryPanel that each receive this dialog.
 * Subclasses inherit the owner, an empty cost table model slot, and a shared static label array
 * built once when the class loads. Each label is decoded by xorToChars then xorToString, and the
 * result goes through ResourceStrings2.translate.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class AbstractCostDialog3 extends JDialog
{
    /**
     * Filled during static initialisation, so both decoding methods run before any instance
     * exists; all subclasses share this one array.
     */
    protected static final String[] labels = {ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars(""))), ResourceStrings2.translate(xorToString(xorToChars("")))};
    protected MainFrame owner = null;
    /**
     * Nothing in this class assigns it, so it stays null until a subclass sets it.
     */
    protected EditLockTableModel costModel = null;
    protected CellEditorPanel dialogHandler = null;
    protected ValueEntryPanel dialogActions = null;
    
    public AbstractCostDialog3(MainFrame owner, String title) 
    {
        super(owner , title);
        this.setModal(true);
        this.owner = owner;
        // Both panels receive this dialog while the superclass constructor is still running, so
        // subclass fields are not yet initialised when they get it.
        dialogHandler = new CellEditorPanel(this);
        dialogActions = new ValueEntryPanel(this);
    }
    
    
    /**
     * Only one-character input gets the extra XOR with 0x41; longer or empty input comes back
     * unchanged, and xorToString does the rest.
     */
    private static char[] xorToChars(String s)
    {
        char[] result = s.toCharArray();
        if(result.length == 1) result[0] ^= 0x41;
        return result;
    }
    
    // Decodes an encoded string constant with a rotating five-value XOR key
    private static String xorToString(char[] c)
    {
        // Works in place on the given array; position i uses the key for i % 5, so for example
        // positions 0 and 5 share a key.
        int l = c.length;
        for (int i = 0; i < l; i++)
        {
            int key;
            switch(i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 65;
                    break;
            }
            c[i] ^= key;
        }
        // Interning makes equal results share one String instance.
        return new String(c).intern();
    }
}
