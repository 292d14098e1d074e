/*
 * Program entry point that launches the main frame, with two restart paths guarded by a marker
 * file, the arguments and the waiting flag.
 */
package galdavex.costos;

import java.io.File;
import java.io.IOException;

public class Main {
	
    private final static String[] strings = {
    	decodeXor2(toCharArray("")),
    	decodeXor2(toCharArray("")),
    	decodeXor2(toCharArray(""))
    };
	
	public static void main(String[] args) {	
		boolean flag = MainFrame.devMode;
		// while set, both restart branches below are skipped
		boolean waiting = true;
		File f = new File(strings[1]);
		// With no arguments and the file present, runs an external command and exits with -100. On
		// IOException it prints the trace and, unless devMode is set, returns without launching.
		if (f.exists() && args.length == 0 && waiting == false) {
			try {
				Runtime.getRuntime().exec(strings[2]);
				System.exit(-100);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				if (!flag) {
					return;
				}
			}
		}		
		// When the first argument matches strings[0], deletes the marker file before launching.
		if (
			f.exists() && args.length != 0 && args[0].equals(strings[0])
			&& waiting == false
			) 
			{
			f.delete();
			MainFrame.launch(args);
			if (!flag) {
				return;
			}
		}
		MainFrame.launch(args);
	}
	
    private static char[] toCharArray(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x37;
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with a key cycling on index mod 5, then interns the result.
     */
    private static String decodeXor2(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 42; break;
	    	case 1: c[i] ^= 20; break;
	    	case 2: c[i] ^= 27; break;
	    	case 3: c[i] ^= 47; break;
	    	case 4: c[i] ^= 55; break;
	    	}
    	}
    	return new String(c).intern();
    }
}
