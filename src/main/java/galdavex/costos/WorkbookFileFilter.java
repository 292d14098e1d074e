/*
 * File-chooser filter that shows directories and files whose lower-cased name ends with any of
 * four suffixes. Its description is a translated resource string.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class WorkbookFileFilter extends FileFilter 
{
	/**
	 * Resolved once at class load. Indices 0 to 3 are file-name suffixes and index 4 is the
	 * description key.
	 */
	private static final String strings[] = {
		decodeChars(encodeChars("")), //$NON-NLS-1$
		decodeChars(encodeChars("")), //$NON-NLS-1$
		decodeChars(encodeChars("")), //$NON-NLS-1$
		decodeChars(encodeChars("")), //$NON-NLS-1$
		decodeChars(encodeChars(""))}; //$NON-NLS-1$
	
	@Override
	public boolean accept(File f) 
	{
		// endsWith is case-sensitive, so a suffix matches only if its own text is lower-case.
		final String fname = f.getName().toLowerCase();
		if (!f.isDirectory() && !fname.endsWith(strings[0]) && !fname.endsWith(strings[2]) && !fname.endsWith(strings[3])
			&& !fname.endsWith(strings[1]))
			return false;
		return true;
	}

	@Override
	public String getDescription() 
	{
		return ResourceStrings2.translate(strings[4]);
	}
	private static char[] encodeChars(String string) 
	{
		char[] stringArray = string.toCharArray();
		// Simple encryption
		if (stringArray.length == 1) stringArray[0] ^= 0x6E;
		return stringArray;
	}
	private static String decodeChars(char[] stringArray) 
	{
		for (int i=0, n=stringArray.length;  i<n;  i++) 
		{
			switch (i % 5) 
			{
				case 0 : stringArray[i] ^= 0x04; break;
				case 1 : stringArray[i] ^= 0x7A; break;
				case 2 : stringArray[i] ^= 0x7D; break;
				case 3 : stringArray[i] ^= 0x7B; break;
				default : stringArray[i] ^= 0x6E; break;
			}
		}
		return new String(stringArray).intern();
	}
}
