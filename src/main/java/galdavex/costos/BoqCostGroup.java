/*
 * Groups bill-of-quantities items under one code split out of a combined gek code string, and
 * keeps a running cost total. The constructor derives code, description, parent and subtotal
 * codes. addItem keeps copies of matching items but adds every item's cost. Equality and ordering
 * both use code alone.
 */
package galdavex.costos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

import galdavex.common.db.project.BoqItemTable;

class BoqCostGroup implements Serializable, Comparable
{
    private BigDecimal totalCost   = null;
    private String description     = null;
    private String code            = null;
    private String parentCode      = null;
    private String subtotalCode    = null;
    private boolean isParent       = false;
    private boolean isSubtotal     = false;
    private Vector items           = null;
    private String gekCode         = null;
    
    final BoqReport boqReport;

    /**
     * If lookupStrings[0] does not occur in gekCode, the substring call for code throws. code also
     * needs at least three characters for the charAt calls below.
     */
    public BoqCostGroup(BoqReport boqReport, String gekCode)
    {
        totalCost = null;
        description = null;
        code = null;
        parentCode = null;
        subtotalCode = null;
        isParent = false;
        isSubtotal = false;
        this.gekCode = null;
    
        this.boqReport = boqReport;
        isParent = false;
        isSubtotal = false;
        items = new Vector();
	this.gekCode = null;
	this.gekCode = gekCode;
        description = gekCode.substring(gekCode.indexOf(lookupStrings[2]) + 2, gekCode.length());
        code = gekCode.substring(0, gekCode.indexOf(lookupStrings[0]));
        totalCost = new BigDecimal(0);
        // parentCode is code's first two characters plus a fixed suffix, and subtotalCode is its
        // first three plus "0". So code "1234" gives subtotalCode "1230" and is not a subtotal,
        // while "1230" matches itself and is.
        parentCode = "" + code.charAt(0) + code.charAt(1) + lookupStrings[1];
        subtotalCode = "" + code.charAt(0) + code.charAt(1) + code.charAt(2) + "0";

        if(parentCode.equals(code))
            isParent = true;
        if(subtotalCode.equals(code))
            isSubtotal = true;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public BigDecimal getTotal()
    {
        return totalCost;
    }

    /**
     * Only items whose gek code equals this group's are kept, as clones whose quantity is set to
     * the item's total cost. Every item passed in adds to totalCost, so getTotal can exceed the
     * sum of getItems.
     */
    public void addItem(BoqItemTable itm)
    {
        if(itm.getGekCode().equals(gekCode))
        {
            BigDecimal orgQuantity = itm.getTotalCost();
            BoqItemTable copy = (BoqItemTable)itm.clone();
            copy.setQuantity(orgQuantity);
            items.add(copy);
        }
        totalCost = totalCost.add(itm.getTotalCost());
    }

    public boolean isParentGroup()
    {
        return isParent;
    }

    public boolean isSubtotalGroup()
    {
        return isSubtotal;
    }

    public Vector getItems()
    {
        return items;
    }
    
    /**
     * Equality depends on code alone, not on description, items or total.
     */
    public boolean equals(Object o)
    {
        if((o instanceof BoqCostGroup))
        {
            BoqCostGroup targetgrp = (BoqCostGroup)o;
            return code.equals(targetgrp.getCode());
        } else
        {
            return false;
        }
    }
    
    /**
     * Uses the natural string order of code; any other type yields -1.
     */
    public int compareTo(Object o)
    {
        if((o instanceof BoqCostGroup))
        {
            BoqCostGroup sourcegrp = (BoqCostGroup)o;
            return code.compareTo(sourcegrp.getCode());
        } else
        {
            return -1;
        }
    }
    
    private static final String lookupStrings[] = 
    {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };    

    /**
     * Only a one-character input is XORed here, before decodeString applies its per-position keys;
     * other lengths pass through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x5a;
        return chars;
    }

    // reverses the position-dependent XOR of the embedded strings
    private static String decodeString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 90;
                    break;
            }
            // The keys repeat with period five, so positions i and i+5 share one; interning makes
            // equal results the same String object.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
