/*
 * Holds one cost group. The constructor splits a group label into a code and a description, and
 * flags the group as major or minor from the code's leading characters. addItem collects matching
 * items and sums costs, and instances compare and sort by code.
 */
package galdavex.costos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

import galdavex.common.db.project.BoqItemTable;

class CostGroup implements Serializable, Comparable {
	public CostGroup(Config3 builder, String groupCode) {
		super();
		this.report = builder;
		major = false;
		minor = false;
		items = new Vector();
		this.groupCode = null;
		this.groupCode = groupCode;
		// The description starts two characters past the first separator. The code ends at the
		// other separator, which must be present or substring throws.
		description = groupCode.
			substring(groupCode.indexOf(strings[1])+2, groupCode.length());
		code = groupCode.substring(0,groupCode.indexOf(strings[2]));
		total = new BigDecimal(0);
		// The group is major when the code equals its first two chars plus a fixed suffix, and
		// minor when it equals its first three plus "0". Code "1230" gives minorCode "1230", so it
		// is minor. The code needs at least three chars.
		majorCode = ""+code.charAt(0)+code.charAt(1)+strings[0];
		minorCode = ""+code.charAt(0)+code.charAt(1)+code.charAt(2)+"0";
		if (majorCode.equals(code)) {
			major = true;
		}
		if (minorCode.equals(code)) {
			minor = true;
		}
	}
	public String getCode() {
		return code;
	}
	public String getDescription() {
		return description;
	}
	public BigDecimal getTotal() {
		return total;
	}
	/**
	 * Only items whose group code equals this group's are stored, each as a clone whose quantity
	 * is replaced by the item's total cost. total adds every passed item's cost, matching or not.
	 */
	public void addItem(BoqItemTable item) {
		if (item.getGroupCode().equals(groupCode)) {
			BigDecimal itemTotalCost = item.getTotalCost();
			BoqItemTable i = (BoqItemTable)item.clone();
			i.setQuantity(itemTotalCost);
			items.add(i);
		}
		total = total.add(item.getTotalCost());
	}
	public boolean isMajor() {
		return major;
	}
	public boolean isMinor() {
		return minor;
	}
	public Vector getItems() {
		return items;
	}
	private BigDecimal total;
	private String description;
	private String code;
	private String majorCode;
	private String minorCode;
	private boolean major;
	private boolean minor;
	private Vector items;
	private String groupCode = null;
	public boolean equals(Object o) {
		if (o instanceof CostGroup) {
			CostGroup g = (CostGroup)o;
			return code.equals(g.getCode());
		}
		return false;
	}
	/**
	 * Orders by code string; any argument that isn't a CostGroup gives -1.
	 */
	public int compareTo(Object o) {
		if (o instanceof CostGroup) {
			CostGroup g = (CostGroup)o;
			return code.compareTo(g.getCode());
		}
		return -1;
	}
	/**
	 * Built once at class load via toCharArray and decodeXor2; used as the separators and code
	 * suffix in the constructor.
	 */
	private static final String[] strings = {
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray("")),
		decodeXor2(toCharArray(""))	
	};
	final Config3 report;
    private static char[] toCharArray(String s) {
    	char[] c = s.toCharArray();
    	if (c.length == 1) {
    		c[0] ^= 0x36;
    	}
    	return c;
    }
    
    /**
     * XORs each char in place with a key cycling on index mod 5, then interns the result.
     */
    private static String decodeXor2(char[] c) {
    	for (int i = 0, l = c.length; i < l; i++) {
	    	switch (i%5) {    	
	    	case 0: c[i] ^= 101; break;
	    	case 1: c[i] ^= 53; break;
	    	case 2: c[i] ^= 36; break;
	    	case 3: c[i] ^= 6; break;
	    	case 4: c[i] ^= 54; break;
	    	}
    	}
    	return new String(c).intern();
    }        
}
