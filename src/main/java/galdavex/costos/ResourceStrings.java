/*
 * Lazily loaded singleton that wraps a property resource bundle read from an application resource
 * and offers static lookups in both directions. translate maps a key to its text, reverseLookup
 * scans for the key of a given text, and getKeys returns all texts sorted. Every static lookup
 * goes through getInstance, which builds the bundle on first use.
 */
package galdavex.costos;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class ResourceStrings
{
	static int loopFlag;
	private ResourceBundle bundle;
	private static ResourceStrings instance = null;
	private static final String[] strings = new String[] { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };

	private ResourceStrings()
		throws Exception
	{
		bundle = null;
		InputStream s = AppUtil.openResourceStream(strings[0]);
		bundle = new PropertyResourceBundle(s);
	}

	private String getString(String key)
	{
		try
		{
			// A missing key makes ResourceBundle.getString throw. The trace is printed and the key
			// itself is returned, so translate falls back to the key.
			return bundle.getString(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return key;
		}
	}

	private String findKey(String value)
	{
		String name = null;
		Enumeration keys = bundle.getKeys();
		// Scans linearly in the bundle's key order. The first key whose text equals value wins,
		// and null is returned when none matches.
		do
		{
			if(!keys.hasMoreElements())
				break;
			String key = (String)keys.nextElement();
			String v = getString(key);
			if(!v.equals(value))
				continue;
			name = key;
			break;
		} while(true);
		return name;
	}

	private List loadKeys()
	{
		boolean debug = false;
		Enumeration keys = bundle.getKeys();
		Vector v = new Vector(100);
		int i = 0;
		do
		{
			if(!keys.hasMoreElements())
				break;
			v.add(getString(keys.nextElement().toString()));
			if(debug)
				break;
		} while(true);
		// Despite the method's name, the list holds the bundle's values, sorted: a bundle with
		// b=Zeta and a=Alpha yields Alpha, Zeta.
		String array[] = (String[])(String[])v.toArray(new String[0]);
		Arrays.sort(array);
		v.clear();
		i = 0;
		do
		{
			if(i >= array.length)
				break;
			v.add(array[i]);
			i++;
			if(debug)
				break;
		} while(true);
		return v;
	}

	private static final ResourceStrings getInstance()
	{
		// If loading fails, the error is printed and instance stays null, so the next call tries
		// again.
		if(instance == null)
			try
			{
				instance = new ResourceStrings();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		return instance;
	}

	public static String translate(String key)
	{
		String name = getInstance().getString(key);
		if(name == null)
			name = key;
		return name;
	}

	public static String reverseLookup(String value)
	{
		String name = getInstance().findKey(value);
		// When no key has this text, the default locale's country code is returned instead.
		if(name == null)
			name = getCountry2();
		return name;
	}

	public static List getKeys()
	{
		return getInstance().loadKeys();
	}

	public static String getDefaultCountryText()
	{
		String country = Locale.getDefault().getCountry();
		// Uses the translation of strings[2] when either the ResourceStrings2 translation of
		// strings[1] or the system property named by strings[4] equals strings[3]. Otherwise it
		// translates the default locale's country code.
		return !ResourceStrings2.translate(strings[1]).equals(strings[3]) && !System.getProperty(strings[4]).equals(strings[3]) ? translate(country) : translate(strings[2]);
	}

	public static String getCountry2()
	{
		return Locale.getDefault().getCountry();
	}

	private static char[] toXorChars(String s)
	{
		// Changes the character only when the string has exactly one; longer strings pass through
		// unchanged.
		char chars[] = s.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x54);
		return chars;
	}

	private static String decodeXor(char b[])
	{
		int n = b.length;
		int i = 0;
		do
		{
			if(i >= n)
				break;
			switch(i % 5)
			{
			case 0: // '\0'
				b[i] = (char)(b[i] ^ 0x75);
				break;

			case 1: // '\001'
				b[i] = (char)(b[i] ^ 0x6a);
				break;

			case 2: // '\002'
				b[i] = (char)(b[i] ^ 0x38);
				break;

			case 3: // '\003'
				b[i] = (char)(b[i] ^ 0x2f);
				break;

			default:
				b[i] = (char)(b[i] ^ 0x54);
				break;
			}
			i++;
		} while(true);
		return (new String(b)).intern();
	}
}
