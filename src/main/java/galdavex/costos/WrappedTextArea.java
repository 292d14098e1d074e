package galdavex.costos;

import java.awt.Font;

import javax.swing.JTextArea;

public class WrappedTextArea extends JTextArea
{
	private static final String stringTable = decodeString(decodeChars(""));


	public WrappedTextArea()
	{
		configure();
	}

	private void configure()
	{
		Font font = new Font(stringTable, Font.PLAIN, 10);

		super.setLineWrap(true);
		super.setWrapStyleWord(true);
		super.setFont(font);
	}

	// Decodes the obfuscated string constant of this class
	private static char[] decodeChars(String str) {
		final char[] cs = str.toCharArray();
		if (cs.length == 1) {
			final int n = 0;
			cs[n] ^= 0x3c;
		}
		return cs;
	}

	private static String decodeString(char[] decoded) {
		for (int length = decoded.length, i = 0; length > i; ++i) {
			final int n = i;
			final char[] array = decoded;
			final int n2 = i;
			char c2 = 0;
			switch (i % 5) {
				case 0: {
					c2 = '\u0018';
					break;
				}
				case 1: {
					c2 = '?';
					break;
				}
				case 2: {
					c2 = 's';
					break;
				}
				case 3: {
					c2 = '\u0001';
					break;
				}
				default: {
					c2 = '<';
					break;
				}
			}
			array[n2] = (char)(array[n] ^ c2);
		}
		return new String(decoded).intern();
	}

}
