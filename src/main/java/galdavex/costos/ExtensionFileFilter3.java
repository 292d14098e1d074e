/*
 * Filters a Swing file chooser to directories plus files whose lower-cased name ends with keys[0],
 * labelled with the translated keys[1]; both keys are built once at class load through
 * prepareChars then xorDecode.
 */
package galdavex.costos;

final class ExtensionFileFilter3 extends  javax.swing.filechooser.FileFilter {
	private final static  String[] keys = {
		xorDecode(prepareChars("")), xorDecode(prepareChars(""))
    };
      /**
       * Directories always pass so the user can browse into them.
       */
      public boolean accept(java.io.File f) {
        return f.isDirectory() ||
               f.getName().toLowerCase().endsWith(keys[0]);
      }
      public String getDescription() {
        return ResourceStrings2.translate(keys[1]);
      }
        private static char[] prepareChars( String str ) {
        char[] charvals = str.toCharArray();
        // Only a one-character input gets this extra XOR with 37; longer inputs pass through
        // unchanged.
        if(charvals.length == 1) charvals[0] = (char)(charvals[0]^37);
        return charvals;
    }
    private static String xorDecode( char[] enc ) {
        char[] encoded = enc;
        char[] decoded = new char[encoded.length];
        // Each character is XORed with one of five values picked by its position modulo 5, so the
        // pattern repeats every five characters.
        for (int i = 0, j = encoded.length; i < j; i++) {
            char xorbyte = 0;
            switch (i % 5) {
            case 0:
                xorbyte = 0x0027;
                break;
            case 1:
                xorbyte = 0x0019;
                break;
            case 2:
                xorbyte = 0x002b;
                break;
            case 3:
                xorbyte = 0x002f;
                break;
            default:
                xorbyte = 0x0025;
                break;
            }
            decoded[i] = (char)(encoded[i] ^ xorbyte);
        }
        return (new String(decoded)).intern();
    }
}
