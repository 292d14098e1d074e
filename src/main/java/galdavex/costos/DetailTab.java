/*
 * Tree node for the material list. The constructor gives it a translated label, the byte 54 and an
 * icon, and creates one MaterialListPanel bound to the main frame and to this node, which getOwner
 * returns on every call. Both strings are decoded once at class load by the XOR helpers.
 */
package galdavex.costos;

public class DetailTab extends UserTreeNode {
    
    private MaterialListPanel tableView = null;
    private MainFrame dataSource = null;
    private static final String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    public DetailTab(MainFrame ds, boolean enabledFlag) {
        super(ResourceStrings2.translate(encodedStrings[0]), (byte) 54, false, enabledFlag);
        this.dataSource = ds;
        tableView = new MaterialListPanel(dataSource, this);
        this.icon = AppUtil.loadIcon(encodedStrings[1]);
    }
    
    @Override
    public NodePanel getOwner() {
        return tableView;
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'S';
        }
        return chars;
    }
    
    /**
     * Each character is XORed in place with a key chosen by its position modulo 5, and the result
     * is interned.
     */
    private static String xorDecode(char[] data) {
        char[] temp = data;
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    temp[i] ^= '4';
                    break;
                case 1:
                    temp[i] ^= 'E';
                    break;
                case 2:
                    temp[i] ^= 'g';
                    break;
                case 3:
                    temp[i] ^= 'F';
                    break;
                default:
                    temp[i] ^= 'S';
                    break;
            }
        }
        return new String(temp).intern();
    }
}
