/*
 * A tree node that carries a ConsumableTablePanel: the constructor builds the panel for the given
 * main frame and this node, takes the node's label from strings[1] and its icon from strings[0],
 * and getOwner hands the panel out.
 */
package galdavex.costos;

public class DetailEditorTab extends UserTreeNode 
{  
    private ConsumableTablePanel editorPanel = null;
    private MainFrame owner = null;

    private static final String[] strings = {
            xorDecode(decodeChars("")),
            xorDecode(decodeChars(""))
    };

    public DetailEditorTab(MainFrame owner, boolean enabled)
    {
        super(ResourceStrings2.translate(strings[1]),
                (byte) 65, 
                false, 
                 enabled);
        
        this.owner = owner;
        
        // The panel receives the frame and this node, so owner is assigned first.
        editorPanel = new ConsumableTablePanel(this.owner, this);
        
        icon = AppUtil.loadIcon(strings[0]);
    }
    
    /**
     * Returns the panel built in the constructor, not the MainFrame kept in owner.
     */
    public NodePanel getOwner()
    {
        return editorPanel;
    }

    /**
     * Returns the characters of s, XORing a lone character with 0x3b; longer input is unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= 0x3b;
        return result;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 0x15; break;
                case 1: c ^= 0x53; break;
                case 2: c ^= 0x73; break;
                case 3: c ^= 0x72; break;
                default: c ^= 0x3b; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
