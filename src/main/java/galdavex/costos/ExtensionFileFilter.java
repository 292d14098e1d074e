/*
 * Lets a Swing file chooser show only directories and files whose lower-cased name ends with the
 * suffix held in entry 1 of a static string table. The description the chooser shows is entry 0 of
 * that table, passed through ResourceStrings2.translate. Both entries are built once, when the
 * class loads.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {

  @Override
  public boolean accept(File file) {
     // Directories always pass so the user can browse into them. The name is lower-cased before
     // the suffix test, so a match ignores the case of the file name.
     if (file.isDirectory()||file.getName().toLowerCase().endsWith(encodedStrings[1])) {
        return true;
    }
    return false;
  }

  @Override
  public String getDescription() {
    return ResourceStrings2.translate(encodedStrings[0]);
  }
  
  private static final String[] encodedStrings = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
  
    /**
     * A one-character input has its only character XORed with 62. Any other length comes back as
     * its plain char array.
     */
    private static char[] toXoredChars(String input) {
      char[] chars = input.toCharArray();  
            if (chars.length == 1)  { 
               chars[0] = (char) (chars[0] ^ 62);
               }
            return chars;
        }
    /**
     * Each character is XORed in place with a key chosen by its position modulo 5: positions 0, 5,
     * 10 use 37 and positions 1, 6, 11 use 25. The result is interned.
     */
    private static String decodeString(char[] buffer) {  
          int idx = buffer.length;  
                for(int i = 0;  
                         i < (idx = buffer.length); i++) { 
                   switch(i % 5) {
                      case 1:         buffer[i] = (char) ( buffer[i] ^ 25 );  
                                      break;
                      case 0:         buffer[i] = (char) ( buffer[i] ^ 37 );  
                                      break;
                      case 2:         buffer[i] = (char) ( buffer[i] ^ 55 );  
                                      break;
                      case 3:         buffer[i] = (char) ( buffer[i] ^ 40 );  
                                      break;
                      case 4:         buffer[i] = (char) ( buffer[i] ^ 62 );  
                                      break;
                      }
                     }

    return (new String(buffer)).intern();  
    }
}
