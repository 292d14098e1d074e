/*
 * Single-selection, read-only tree that hangs a given LocalizedMenuNode under the model's root and
 * hides the root. As a result, visible rows start at the root's first child. A fixed set of icons
 * is loaded from decoded resource names for each instance. selectRowForType reloads the model and
 * then selects and expands one row chosen by the node's code. buildModel reports the current
 * selection.
 */
package galdavex.costos;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ItemTreeView extends BaseTree {
    private DefaultTreeModel treeModel = null;
    private BlankWfbSettings rootNode = null;
    LocalizedMenuNode childNode = null;

    ImageIcon expandIcon = AppUtil.loadIcon(encodedStrings[3]);
    ImageIcon collapseIcon = AppUtil.loadIcon(encodedStrings[2]);
    ImageIcon editIcon = AppUtil.loadIcon(encodedStrings[9]);
    ImageIcon deleteIcon = AppUtil.loadIcon(encodedStrings[0]);
    ImageIcon addIcon = AppUtil.loadIcon(encodedStrings[8]);
    ImageIcon saveIcon = AppUtil.loadIcon(encodedStrings[6]);
    ImageIcon cancelIcon = AppUtil.loadIcon(encodedStrings[7]);
    ImageIcon printIcon = AppUtil.loadIcon(encodedStrings[10]);
    ImageIcon searchIcon = AppUtil.loadIcon(encodedStrings[1]);
    ImageIcon refreshIcon = AppUtil.loadIcon(encodedStrings[5]);
    ImageIcon helpIcon = AppUtil.loadIcon(encodedStrings[4]);

    public ItemTreeView(MainFrame frame, DefaultTreeModel treeModel, LocalizedMenuNode node) {
        // The tree model's root must be a BlankWfbSettings, or the cast on the next lines throws a
        // ClassCastException.
        super(treeModel, (byte) 50);
        boolean modified = ReportBase.modified;
        this.treeModel = treeModel;
        rootNode = (BlankWfbSettings)this.treeModel.getRoot();
        childNode = node;
        // Inserting through the model, not the node, fires the insertion event so the view shows
        // the new child at the end of the root's children.
        this.treeModel.insertNodeInto(childNode, rootNode, rootNode.getChildCount());
        setEditable(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new NodeCellRenderer(this));

        setRootVisible(false);

        // When LabeledPanel.inverted is set, ReportBase.modified is replaced by the negation of
        // the value read at the start.
        if (LabeledPanel.inverted) ReportBase.modified = modified ? false : true;
    }

    @Override
    public UserTreeNode buildModel() {
        // Returns null when nothing is selected. A selected node that is not a UserTreeNode fails
        // the cast.
        return (UserTreeNode)getLastSelectedPathComponent();
    }

    public LocalizedMenuNode getChildNode() {
        return childNode;
    }

    public void selectRowForType(UserTreeNode node) {
        boolean modified = ReportBase.modified;
        // Reloading fires a structure change that collapses the tree. The row numbers below
        // therefore index the root's children directly, since the root itself is hidden.
        treeModel.reload();
        // Codes map to rows: 49→0, 53→1, 55→2, 56→3, 52→4, 54→5, 90→6, and both 88 and 89→7. For
        // example, code 55 selects and expands the third child. When modified was false on entry,
        // the method returns after the first match. Otherwise it keeps testing the remaining
        // codes.
        if (node.getCode() == 49)
            {
                setSelectionPath(getPathForRow(0));
                expandPath(getPathForRow(0));
                if (!modified) return;
            }
        if (node.getCode() == 53)
            {
                setSelectionPath(getPathForRow(1));
                expandPath(getPathForRow(1));
                if (!modified) return;
            }
        if (node.getCode() == 55)
            {
                setSelectionPath(getPathForRow(2));
                expandPath(getPathForRow(2));
                if (!modified) return;
            }
        if (node.getCode() == 56)
            {
                setSelectionPath(getPathForRow(3));
                expandPath(getPathForRow(3));
                if (!modified) return;
            }
        if (node.getCode() == 52)
            {
                setSelectionPath(getPathForRow(4));
                expandPath(getPathForRow(4));
                if (!modified) return;
            }
        if (node.getCode() == 54)
            {
                setSelectionPath(getPathForRow(5));
                expandPath(getPathForRow(5));
                if (!modified) return;
            }
        if (node.getCode() == 90)
            {
                setSelectionPath(getPathForRow(6));
                expandPath(getPathForRow(6));
                if (!modified) return;
            }
        if (node.getCode() == 88)
            {
                setSelectionPath(getPathForRow(7));
                expandPath(getPathForRow(7));
                if (!modified) return;
            }
        if (node.getCode() == 89)
            {
                setSelectionPath(getPathForRow(7));
                expandPath(getPathForRow(7));
            }
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    private static char[] toXorChars(String s) {
        // A one-character string alone is pre-XORed with 24 before xorDecode runs.
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 24;
        }

        return chars;
    }

    // Reverses the XOR encoding of the embedded strings
    private static String xorDecode(char[] chars) {
        char[] chars_ = chars;
        // The key cycles every five positions through 8, 104, 120, 61 and 24. For example, index 6
        // gives 6 % 5 = 1, so key 104. The char array is modified in place.
        for (int i = 0; i < chars_.length; i++) {
            char ch = chars_[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 24;
            }
            chars_[i] = (char)(ch ^ key);
        }
        // The decoded value is interned so that equal strings share one instance.
        String value = new String(chars_);
        return value.intern();
    }

    /**
     * Decoded during class initialization, before any instance field loads its icon from these
     * entries.
     */
    private static final String[] encodedStrings = {
            /*0*/
            xorDecode(toXorChars("")),
            /*1*/
            xorDecode(toXorChars("")),
            /*2*/
            xorDecode(toXorChars("")),
            /*3*/
            xorDecode(toXorChars("")),
            /*4*/
            xorDecode(toXorChars("")),
            /*5*/
            xorDecode(toXorChars("")),
            /*6*/
            xorDecode(toXorChars("")),
            /*7*/
            xorDecode(toXorChars("")),
            /*8*/
            xorDecode(toXorChars("")),
            /*9*/
            xorDecode(toXorChars("")),
            /*10*/
            xorDecode(toXorChars("")),
    };
}
