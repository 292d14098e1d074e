/*
 * Builds a tree node that carries its own ProjectListPanel and returns that panel as its owner.
 * The constructor passes a translated label, the byte 90 and the movable flag to UserTreeNode,
 * then creates the panel with the frame and this node and loads the node icon. The label and icon
 * names come from a static table that two XOR helpers fill once, at class load.
 */
package galdavex.costos;

/** Tree node whose owner panel is a ProjectListPanel. */
public class DetailTab2 extends UserTreeNode {
	private ProjectListPanel detailPanel = null;
	private MainFrame model = null;
	private static final String[] labels = {
		  xorToString(xorToChars("")),
		  xorToString(xorToChars(""))
	 	};
	
	public DetailTab2(MainFrame control, boolean movable) {
		super(ResourceStrings2.translate(labels[1]),
				(byte) 90, false, movable);
		model = control;
		detailPanel = new ProjectListPanel(model, this);
		icon = AppUtil.loadIcon(labels[0]);
	}

	@Override
	public NodePanel getOwner() {
		return detailPanel;
	}

	   // decoding helpers for the obfuscated string table
	   private static char[] xorToChars(String str) {
	        char []key = str.toCharArray();
	        if (key.length == 1)
	            key[0] ^= 47;
	        return key;
	    }
	    /**
	     * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
	     * uses the key for remainder 2. The result is interned so that equal labels share one
	     * String.
	     */
	    private static String xorToString(char [] key) {
	        for (int i = 0,  n = key.length; i < n; ++i)
	            switch (i % 5) {
	                case 0:
	                    key[i] ^=  (char)92;
	                    break;
	                case 1:
	                    key[i] ^=  (char)5;
	                    break;
	                case 2:
	                    key[i] ^=  (char)110;
	                    break;
	                case 3:
	                    key[i] ^=  (char)74;
	                    break;
	                default:
	                    key[i] ^=  (char)47;
	            }
	        return new String(key).intern();
	    }
}
