/*
 * Represents one project in the user tree, tied to its ProjectDBUtil and, when opened from disk,
 * to its file. The node's label comes from a property in the project's database properties, and
 * its code is fixed at 66. Child panels are found by their type code through findChildByType,
 * which returns the first matching child. A dbBacked flag records whether the project is tied only
 * to the database (true) or to a file (false), and ExpenseTableModel sets it to true after each
 * accepted edit.
 */
package galdavex.costos;

import java.io.File;
import java.util.Enumeration;

import javax.swing.ImageIcon;

import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;

public class ProjectTreeNode extends UserTreeNode {
    static int flag;
    private ChartReportPanel owner = null;
    private File file = null;
    private ProjectDBUtil dbUtil = null;
    private boolean dbBacked = false;
    private ImageIcon icon2 = null;

    public static int skipFlag;
    private final static String[] lookupStrings;

    static {
		lookupStrings = new String[] {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
		};

	}
    /**
     * The label is read from the database properties and the node code is 66. The node starts as
     * database-backed with no file.
     */
    public ProjectTreeNode(MainFrame frame, ChartReportPanel detailPanel,
			   ProjectDBUtil dbUtil, boolean editable) {
        super(
	    dbUtil.getProperties().getProperty(lookupStrings[0]), 
            (byte) 66,
            false,
            editable);
        owner = detailPanel;
	icon = AppUtil.loadIcon(lookupStrings[1]);
        this.dbUtil=dbUtil;
        dbBacked=true;
    }

    /**
     * Runs the other constructor as editable and then attaches the file, which marks the node as
     * not database-backed.
     */
    public ProjectTreeNode(MainFrame frame, ChartReportPanel detailPanel,
			   ProjectDBUtil dbUtil, File file) {
        this(frame, detailPanel, dbUtil, true);
        this.file = file;
        this.dbBacked = false;
    }

    /**
     * The icon is cached after the first load, and passing refresh reloads it. If the path in the
     * project properties does not exist as a file, the path from AppSettings is used instead.
     */
    public ImageIcon getIcon(boolean refresh) {
        if (icon2 == null || refresh) {
            String path = getDbProperties().getProperty(lookupStrings[3]);
            if (!(new File(path)).exists()) {
                path = AppSettings.getInstance().getProperty(lookupStrings[2]);
            }
            icon2 = new ImageIcon(path);
        }
        return icon2;
    }

    public ProjectDBUtil getDbUtil() {
        return dbUtil;
    }

    public ProjectDBProperties getDbProperties() {
        return dbUtil.getProperties();
    }

    @Override
    public NodePanel getOwner() {
        return this.owner;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isDbBacked() {
        return dbBacked;
    }

    public void setDbBacked(boolean b) {
        this.dbBacked = b;
    }

    /**
     * Expects a child with code 68 to exist, since it calls saveProperties on the result with no
     * null check.
     */
    public void refreshChildView() {
        BoqItemTablePanel detailView = (BoqItemTablePanel) findChildByType(
            (byte) 68);

        // save detail view node
        detailView.saveProperties();
    }

    public BoqItemTablePanel getDetailNode() {
        return (BoqItemTablePanel) findChildByType(
            (byte) 68);
    }

    public UndoableEditorPanel getSummaryNode() {
        return (UndoableEditorPanel) findChildByType(
            (byte) 67);
        
    }

    public ProjectAction getSettingsNode() {
        return (ProjectAction) findChildByType(
            (byte) 71);
        
    }

    /**
     * Walks the children in order and returns the first whose code matches, or null if none does.
     * When skipFlag is non-zero, the walk stops at the first child that does not match.
     */
    private UserTreeNode findChildByType(byte code) {
		int guard = skipFlag;
        for (Enumeration e = children(); e.hasMoreElements(); ) {
            UserTreeNode childNode = (UserTreeNode)e.nextElement();
            if (childNode.getCode() == code) {
                return childNode;
            } else if (guard != 0) {
                break;
            }
        }
        return null;
    }


	/**
	 * Only a one-character string changes, by XOR with 10; longer or empty strings are returned
	 * unchanged.
	 */
	private static char[] toXorChars(String origS) {
		char []c = origS.toCharArray();
        if (c.length == 1) {
            c[0] ^=10;
        }
        return c;
	}

	/**
	 * Each character is XOR-ed in place with a key chosen by its position modulo 5. The string is
	 * interned, so equal results share one instance.
	 */
	private static String xorDecode(char[] c) {
		for(int i=0, n=c.length; i<n; i++) {
			// the key cycles through five values
			int key;
			switch (i % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 10;
				break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
}
