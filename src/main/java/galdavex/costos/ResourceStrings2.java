/*
 * A lazily created singleton wraps a properties resource bundle: it translates keys to text, finds
 * keys by value, and lists the sorted values of keys that share a prefix. Creating it also passes
 * four looked-up values to BothDBPreferences and a decimal separator to DBFieldFormatUtil, so the
 * first static call has those side effects.
 */
package galdavex.costos;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

public class ResourceStrings2 {
	private static ResourceStrings2 instance = null;
	private ResourceBundle bundle = null;
	private StringComparator keyComparator = null;

	private ResourceStrings2() throws Exception {
		// Reads the bundle from the resource named by strings[4]; an exception thrown here leaves
		// the singleton unset.
		InputStream stringsIS = AppUtil.openResourceStream(strings[4]);
		bundle = new PropertyResourceBundle(stringsIS);
		keyComparator = new StringComparator();
		String chassisNo, engineNo, owner, registered;
		chassisNo = lookup(strings[1]);
		engineNo = lookup(strings[2]);
		owner = lookup(strings[3]);
		registered = lookup(strings[0]);
		BothDBPreferences.getInstance().setFuelPriceKeys(chassisNo, engineNo, registered, owner);
		String decimalSeparator = lookup(strings[5]);
		DBFieldFormatUtil.setLocale(decimalSeparator);
	}

	/**
	 * A missing key prints a stack trace and returns the key itself, so callers get the key as
	 * fallback text.
	 */
	private String lookup(String key) {
		try {
			return bundle.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			return key;
		}
	}
	
	/**
	 * Returns the first key, in the bundle's unspecified enumeration order, whose value matches
	 * and which starts with the prefix; it returns null when no key matches.
	 */
	private String findKeyByValue(String value, String prefix) {
		Enumeration keyEnum = bundle.getKeys();
		String key = null;
		while (keyEnum.hasMoreElements()) {
			key = (String)keyEnum.nextElement();
			if (lookup(key).equals(value) && key.startsWith(prefix)) { 
				return key;
			}
		}
		return null;
	}
	
	private static final ResourceStrings2 getInstance() {
		if (instance == null) {
			try	{
				// If construction fails, the error is printed, null is returned and the next call
				// tries again.
				instance = new ResourceStrings2();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public List valuesWithPrefix(String keyword) {
		int flag = loopFlag;
		Enumeration theKeys = bundle.getKeys();
		Vector keys = new Vector(10);
		while (theKeys.hasMoreElements()) {
			String key = (String)theKeys.nextElement();
			if (key.startsWith(keyword)) {
				keys.add(lookup(key));
			}
			if (flag != 0) {
				break;
			}
		}
		Object[] sortedValues = keys.toArray();
		// Values, not keys, are sorted with StringComparator before being copied out.
		Arrays.sort(sortedValues, keyComparator);
		Vector hierarchy1 = new Vector(sortedValues.length);
		int i = 0;
		while (i < sortedValues.length) {
			hierarchy1.add(sortedValues[i]);
			i++;
			if (flag != 0) {
				break;
			}
		}
		return hierarchy1;
	}
    
    public static List listValues(String keyword) {
		return ResourceStrings2.getInstance().valuesWithPrefix(keyword);
    }
    
    public static String translate(String key) {
    	String value = ResourceStrings2.getInstance().lookup(key);
    	return (value == null ? key : value);
    }

    public static String getString(String key) {
    	return ResourceStrings2.getInstance().lookup(key);
    }

    public static String findKey(String value, String prefix) {
    	return ResourceStrings2.getInstance().findKeyByValue(value, prefix);
    }

	private static char[] scrambleChars(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 0xf;
		}
		return ca;
	}

	private static String unscrambleChars(char[] ca) {
		for (int ix = 0, len = ca.length; ix < len; ix++) {
			switch (ix % 5) {
			case 0:
				ca[ix] ^= 0x76;
				break;
			case 1:
				ca[ix] ^= 0xd;
				break;
			case 2:
				ca[ix] ^= 0x4c;
				break;
			case 3:
				ca[ix] ^= 0x37;
				break;
			default:
				ca[ix] ^= 0xf;
				break;
			}
		}
		return (new String(ca)).intern();
	}

	/**
	 * When it is nonzero, the loops in valuesWithPrefix stop after their first element.
	 */
	public static int loopFlag = 0;
	private static final String[] strings = 
		{
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars(""))
		};
}
