/*
 * Tree node for a settings tab that owns a SubcontractorPanel built against the MainFrame, and
 * returns that panel from getOwner. Its label and icon come from a two-entry string table filled
 * in the static block.
 */
package galdavex.costos;

public class SettingsTab extends UserTreeNode {
	private SubcontractorPanel panel = null;
	private MainFrame owner = null;
	private static final String[] strings;
	public SettingsTab(MainFrame owner, boolean insertAfter) {
		// Node type byte 55 and insertAfter go to UserTreeNode. strings is already filled because
		// the static block runs at class initialization.
		super(ResourceStrings2.translate(strings[1]), (byte)55, false, insertAfter);
		
		this.owner = owner;
		this.panel = new SubcontractorPanel(this.owner, this);
		this.icon = AppUtil.loadIcon(SettingsTab.strings[0]);
		
		return;
	}
	@Override
	public NodePanel getOwner() {
		return this.panel;
	}
	static {
		String[] array = new String[2];
		array[0] = xorDecode(toXorChars(""));
		array[1] = xorDecode(toXorChars(""));
		strings = array;	
	}
	private static char[] toXorChars(String s){
		char[] cs=s.toCharArray();
		if(cs.length == 1)
			cs[0] ^= 0x1a;
		return cs;
    }
    
	// Undoes the XOR encoding of the string table.
	private static String xorDecode(char[] cs){
		// Each char is XORed with a key picked by its index modulo 5, so index 6 uses 33.
		for(int i = 0, n=cs.length;i<n;i++){
			int key;
			switch(i % 5){
				case 0: key = 27; break;
				case 1: key = 33; break;
				case 2: key = 67; break;
				case 3: key = 58; break;
				default: key = 26; break;
			}
			cs[i] ^= key;
		}
		return new String(cs).intern();
	}

}
