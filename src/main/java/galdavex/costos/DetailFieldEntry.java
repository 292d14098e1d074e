/*
 * Defines a tree node whose panel is an AssemblyPanel built for the node itself, and getOwner
 * returns that panel. The node's label and icon name come from a static table that is filled when
 * the class loads, by passing each entry through encodeChars and then decodeChars.
 */
package galdavex.costos;

public class DetailFieldEntry extends UserTreeNode {

    private AssemblyPanel panel = null;
    private MainFrame frame = null;
    private static final String[] encodedStrings = {
        decodeChars( encodeChars( "" ) ),
        decodeChars( encodeChars( "" ) )
    };

    public DetailFieldEntry(MainFrame mainFrame, boolean flag) {
        super(
            ResourceStrings2.translate( encodedStrings[ 1 ] ),
            (byte) 57, false, flag );
        // frame must be assigned before the AssemblyPanel is created, because the panel receives
        // it. The icon is set last, after the superclass has stored the label, the type code and
        // the flag.
        frame = mainFrame;
        panel = new AssemblyPanel( frame, this );
        icon = AppUtil.loadIcon( encodedStrings[ 0 ] );
    }

    @Override
    public NodePanel getOwner() {
        return panel;
    }

    // Obfuscator-generated methods for string decryption
    private static char[] encodeChars(final String s) {
        final char[] charArray;
        final char[] data = charArray = s.toCharArray();
        // Only a one-char string is changed here, by XOR with a fixed char; any other length is
        // returned as its plain char array.
        if (data.length == 1) {
            charArray[0] = (char)(charArray[0] ^ '[');
        }
        return data;
    }

    private static String decodeChars(final char[] array) {
        // Each char is XORed in place with a key chosen by its position modulo 5, so positions 0,
        // 5 and 10 share one key. The array passed in is overwritten, and the result is interned
        // so that equal strings share one instance.
        for (int i = 0; i < array.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 91;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
