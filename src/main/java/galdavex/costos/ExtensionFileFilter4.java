/*
 * Filters a Swing file chooser to show only directories and files whose names end with a given
 * suffix. The suffix and the description are stored as encoded strings, decoded once when the
 * class loads; the description is translated on each call.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter4 extends FileFilter {

  private static final String[] strings = {
    decodeString(toCharArray("")),
    decodeString(toCharArray(""))};
  
  
  public boolean accept(File f) {
    // Directories are always accepted, so the user can still navigate into folders.
    if (f.isDirectory())
      return true;

    // Lower-casing the whole file name makes the suffix test ignore the case of the name on disk.
    String extension = f.getName().toLowerCase();
    if (!extension.endsWith(strings[0]))
      return false;
    return true;
  }
  
  public String getDescription() {
    // The description is translated on every call rather than cached.
    return ResourceStrings2.translate(strings[1]);
  }
  
  private static char[] toCharArray(String param) {
    char[] array = param.toCharArray();
    if (array.length == 1)
      array[0] = (char) (array[0] ^ (char) 64);
    return array;
  }
  
  private static String decodeString(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      x[i] = (char) (x[i] ^
          (char) (i % 5 == 0 ? 59 : i % 5 == 1 ? 72 : i % 5 == 2 ? 124 : i % 5 == 3 ? 18 : 64));
    }
    return new String(x).intern();
  }
  
}
