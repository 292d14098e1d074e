/*
 * Builds a base modal settings dialog that keeps its owner frame and two panels created with the
 * dialog as their parent. A class-wide labels table is filled once at class load by passing each
 * stored string through toChars, then decode, then ResourceStrings2.translate. Static fields such
 * as counter, total and configValue are shared by all instances.
 */
package galdavex.costos;

import javax.swing.JDialog;

public abstract class Settings extends JDialog
{
	static int stateFlag;
	protected static final String s1    = "", s2  = "", s3  = "",
						   		  s4    = "", s5  = "", s6  = "",
						   		  s7    = "", s8  = "", s9  = "",
						   		  s10   = "", s11 = "", s12 = "",
						   		  s13   = "", s14 = "", s15 = "",
						   		  s16   = "", s17 = "", s18 = "";
	/**
	 * Built during class initialization. The s fields are compile-time constants, so they are
	 * ready before this runs.
	 */
	protected static final String labels[] = { ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s1))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s2))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s3))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s4))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s5))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s6))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s7))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s8))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s9))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s10))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s11))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s12))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s13))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s14))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s15))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s16))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s17))),
											   ResourceStrings2.translate(Settings.decode(Settings.toChars(Settings.s18))),
											 };
	protected static int counter  = 0;
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	protected static String configValue = ResourceStrings.getDefaultCountryText();
	protected MainFrame owner = null;
	protected DelegatingTableModel6 controller = null;
	protected CellEditorPanel handler     = null;
	protected ValueEntryPanel helper     = null;
	public    static int total = 0;
	
	public Settings (MainFrame owner,String title)
	{		
		// Modal, so while shown it blocks input to the owner frame.
		super(owner,title,true /* modal true */);
		this.owner      = owner;
		handler         = new CellEditorPanel(this);
		helper          = new ValueEntryPanel(this);
	}
	// First step of decoding a stored string: single characters are pre-XORed with 'A'.
	private static char[] toChars(String str)
	{		
		char[] retval = str.toCharArray ();		
		// Only one-character strings get this extra step. Decode then XORs index 0 with 0x02 as
		// well, so a single character ends up XORed with 0x41^0x02 = 0x43.
		if (retval.length == 1)
			retval[0] = (char)(retval[0]^'A');
		return retval;
	}
	// Decodes the characters in place with a repeating five-value XOR key.
	private static String decode(char[] sc)
	{		
		// retval aliases sc, so the array changes in place. toChars passes in a fresh array from
		// toCharArray.
		char[] retval = sc;
		for (int i = 0,flag = 0,len = sc.length;i < len;i++)
		{
			flag = 0;
			
			// The key is chosen by position: index 7 gives 7%5 = 2 and key 0x12, while indexes 4
			// and 9 fall to the default 0x41.
			switch(i%5)
			  	 {
				 	 case 0  : flag = 0x02; break;
				 	 case 1  : flag = 0x29; break;
					 case 2  : flag = 0x12; break;
					 case 3  : flag = 0x0b; break;
					 default : flag = 0x41;
				 } 
			 retval[i] = (char)((retval[i])^flag);
		}
		// Interning returns one shared instance for each distinct value.
		return new String(retval).intern();
    }
}
