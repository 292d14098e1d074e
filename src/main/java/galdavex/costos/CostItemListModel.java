package galdavex.costos;

import java.util.ArrayList;

/**
 * Action carrying a list of items and the panel that owns them.
 *
 */
public class CostItemListModel extends UserTreeNode {

	/** The list model data **/
	private ArrayList items = null;
	private ConfigTablesPanel owner = null;

	/**
	 * Create a new <code>CostItemListModel</code> with the
	 * specified data.
	 * 
	 * @param frame
	 *            the application window frame
	 * @param items
	 *            data used by this action
	 * @param owner
	 *            the owning panel
	 */
	public CostItemListModel(
		final MainFrame frame,
		final ArrayList items,
		final ConfigTablesPanel owner) {
		super(
			ResourceStrings2.translate(CostItemListModel.encodedStrings[0]),
			(byte) 51);

		// Set local data
		this.owner = owner;
		this.items = items;

		// Load the icon
		icon = AppUtil.loadIcon(CostItemListModel.encodedStrings[1]);
	}

	/**
	 * Return the list model data
	 */
	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public NodePanel getOwner()
	{
		return this.owner;
	}
	
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        
        // handle cases where there are 0 or 1-character strings
        if (c.length == 1) {
            c[0] = (char)(c[0]^125);
        }
        
        return c;
    }	


    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
                case 0  : cs[i] = (char)(cs[i]^6);
                    break;
                case 1  : cs[i] = (char)(cs[i]^51);
                    break;
                case 2  : cs[i] = (char)(cs[i]^16);
                    break;
                case 3  : cs[i] = (char)(cs[i]^20);
                    break;
                default : cs[i] = (char)(cs[i]^125);
            }
        }
        
        return new String(cs).intern();
    }

	
	private static final String[] encodedStrings = {
		/* [0] */decodeString(toXorChars("")),
		/* [1] */decodeString(toXorChars(""))
		};
}
