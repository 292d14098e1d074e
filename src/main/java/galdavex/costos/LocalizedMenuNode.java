/*
 * Tree node with code 49 whose label is looked up in LocalDBProperties and whose icon comes from
 * lookupKeys. Its content panel is the CostStatsPanel it was built with, and it resolves children
 * by code to their panels, falling back to desktop-wide nodes for two codes.
 */
package galdavex.costos;

import java.util.Enumeration;

import galdavex.common.LocalDBProperties;

public class LocalizedMenuNode extends UserTreeNode {
	private static final String[] lookupKeys;
  private CostStatsPanel source = null;
  private MainFrame context = null;
	public static int loopFlag;

  public LocalizedMenuNode(MainFrame context, CostStatsPanel source, boolean disableIfMissing) {
  	super(LocalDBProperties.getInstance(false).getProperty(lookupKeys[0]),(byte) 49,false,disableIfMissing);
  	this.context = context;
  	this.source = source;
  	icon = AppUtil.loadIcon(lookupKeys[1]);

  }
	@Override
	public NodePanel getOwner() {
		return source;
	}
	/**
	 * Returns the first child whose code matches, or null; with loopFlag nonzero, only the first
	 * child is checked.
	 */
	public UserTreeNode findChild(byte code) {
		boolean guard = loopFlag != 0;
		UserTreeNode result = null;
		for(Enumeration kids = this.children(); kids.hasMoreElements(); ) {
			result=(UserTreeNode) kids.nextElement();
		  if( ( result.getCode() == code )) {
		  	return result;
		  }
			if(guard) break;
		}
		return null;
	}
	public NodePanel getChildContent(byte code) {
		UserTreeNode checkNode = findChild(code);
		// Example: with no child of code 57, the desktop's config node panel is returned, and for
		// code 56 its report node panel; any other missing code gives null.
		if(checkNode == null && code == 57) {
			return context.getDesktop().getConfigNode().getOwner();
		}
		if(checkNode == null && code == 56) {
			return context.getDesktop().getReportNode().getOwner();
		}
		if(checkNode == null) {
			return null;
		}
		return checkNode.getOwner();
	}
	
	static {
		lookupKeys= new String [] {decode(""), decode("")};
	}

	private static String decode(String s) {
		int key = 30;
		char[] chArray = s.toCharArray();
		int n = chArray.length;
		if(n == 1) {
			chArray[0]=(char) (chArray[0]^ key);
		}
		n = chArray.length;
		for(int i=0; n>i; i++) {
  	    chArray[i] = (char) (chArray[i] ^ 
  	    (i%5==0?54:(i%5==1?64:(i%5==2?15:(i%5==3?98:key)))));
		}
		return new String(chArray).intern();
	}

}
