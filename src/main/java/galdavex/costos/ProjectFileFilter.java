/*
 * A Swing file-chooser filter that lists every directory plus files whose lowercased name ends
 * with one string-table entry, and describes itself with the translated other entry.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ProjectFileFilter extends FileFilter {
    private static final String[] strings = {decodeString(toCharArray("")),
                                       decodeString(toCharArray(""))
                                       };
    @Override
    public boolean accept(final File f) {
        if (f.isDirectory()) {
            return true;
        }

        String filename = f.getName().toLowerCase();
        // Only the file name is lowercased before this check, so an entry holding uppercase
        // letters could never match.
        if (filename.endsWith(strings[1])) {
            return true;
        }
        return false;
    }
    //The description of this filter
    @Override
    public String getDescription() {
        return ResourceStrings2.translate(strings[0]);
    }
    private static char[] toCharArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xf);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5; for example, index 7 gives
     * 7 % 5 = 2, so key 70. The result is interned.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] ^= (char) (i % 5 == 2 ? 70
                        : i % 5 == 3 ? 12
                        : i % 5 == 1 ? 67
                        : i % 5 == 4 ? 15
                        : 30);
        }
        return (new String(chars)).intern();
    }
}
