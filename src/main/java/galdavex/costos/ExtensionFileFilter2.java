/*
 * A Swing file-chooser filter that always accepts directories, so the user can keep browsing, and
 * otherwise accepts a file only if its lower-cased name ends with the suffix held in strings[1];
 * the chooser shows strings[0], passed through ResourceStrings2.translate, as the description.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter2 extends FileFilter {

	private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		// The name is lower-cased before the suffix test, so the case of the file's name does not
		// affect the match.
		String path = file.getName().toLowerCase();
		return (path.endsWith(strings[1]));
	}

	@Override
	public String getDescription() {
		return ResourceStrings2.translate(strings[0]);
	}

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) chars[0] ^= 'd';
		return chars;
	}

	/**
	 * Each char is XORed in place with one of five key chars picked by its index mod 5; index 4
	 * uses the default key.
	 */
	private static String xorDecode(char[] chars) {
		int i = 0;
		int charLength = chars.length;
		while (i < charLength) {
			switch (i % 5) {
			default:
				chars[i] ^= 'd';
				break;
			case 1:
				chars[i] ^= 'o';
				break;
			case 2:
				chars[i] ^= ' ';
				break;
			case 3:
				chars[i] ^= 'E';
				break;
			case 0:
				chars[i] ^= 'G';
				break;
			}

			i ++;
		}
		return new String(chars).intern();
	} 

}
