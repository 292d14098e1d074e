/*
 * Draws each row of a JTree as an opaque label. Colors and font come from UIManager keys held in a
 * static table, and the node's numeric code picks which of the owning ItemTreeView's icons goes
 * next to the node's user-object text. Each value must be a UserTreeNode, and for each recognised
 * code it is cast to a matching subtype. When ReportBase.modified is false, a recognised code
 * returns at once. Otherwise, and for any unrecognised code, the label ends with the text of the
 * view's childNode and the expand icon.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

class NodeCellRenderer extends JLabel implements TreeCellRenderer {
    /**
     * Tree view whose icon fields and childNode supply every icon and the fallback text used
     * below.
     */
    final ItemTreeView outer;
    /**
     * UIManager keys built once at class load by decodeString: index 2 gives the selected
     * background, 0 the selected foreground and 1 the font.
     */
    private static final String[] labels = {
         decodeString(xorChars("")),
         decodeString(xorChars("")),
         decodeString(xorChars("")),
    };

    /** Renders tree nodes with their user object text and a type-specific icon. */
    public NodeCellRenderer(ItemTreeView treeView) {
        super();
        outer = treeView;
        // A JLabel is transparent by default, so without this the per-cell background set below
        // would not be painted.
        super.setOpaque(true);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Read once per call; when true, a matching branch does not return and control falls
        // through to the later checks and the fallback at the end.
        boolean flag = ReportBase.modified;
        // Any value that is not a UserTreeNode fails here with a ClassCastException.
        UserTreeNode userTreeNode = (UserTreeNode) value;
        Color bg = selected ? UIManager.getColor(labels[2]) : Color.white;
        Color fg = selected ? UIManager.getColor(labels[0]) : Color.black;

        super.setBackground(bg);
        super.setForeground(fg);
        super.setFont(UIManager.getFont(labels[1]));
        // Code 49 gets the expand icon whether the node is expanded or collapsed.
        if (userTreeNode.getCode() == 49) {
            setText(((LocalizedMenuNode) userTreeNode).getUserObject().toString());
            if (expanded) {
                setIcon(outer.expandIcon);
                if ((flag))
                    setIcon(outer.expandIcon);
            } else {
                setIcon(outer.expandIcon);
            }
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 53) {
            setText(((SettingsPanel) userTreeNode).getUserObject().toString());
            setIcon(outer.editIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 52) {
            setText(((GroupNode) userTreeNode).getUserObject().toString());
            setIcon(outer.deleteIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 56) {
            setText(((DocumentEditorPanel) userTreeNode).getUserObject().toString());
            setIcon(outer.cancelIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 54) {
            setText(((DetailTab) userTreeNode).getUserObject().toString());
            setIcon(outer.addIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 55) {
            setText(((SettingsTab) userTreeNode).getUserObject().toString());
            setIcon(outer.saveIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 65) {
            setText(((DetailEditorTab) userTreeNode).getUserObject().toString());
            setIcon(outer.printIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 88) {
            setText(((CostTabPanel) userTreeNode).getUserObject().toString());
            setIcon(outer.searchIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 89) {
            setText(((TabbedPanel) userTreeNode).getUserObject().toString());
            setIcon(outer.refreshIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 90) {
            setText(((DetailTab2) userTreeNode).getUserObject().toString());
            setIcon(outer.helpIcon);
            if (!flag) {
                return this;
            }
        }

        if (userTreeNode.getCode() == 57) {
            setText(((DetailFieldEntry) userTreeNode).getUserObject().toString());
            setIcon(outer.collapseIcon);
            if (!flag) {
                return this;
            }
        }

        // Reached for codes with no branch, or after a match when flag is true; the text then
        // comes from the view's childNode, not from the value being rendered.
        setText(outer.childNode.getUserObject().toString());
        setIcon(outer.expandIcon);

        return this;
    }

    /**
     * Only a one-character string is changed, by flipping its character with 68; empty and longer
     * strings pass through unchanged.
     */
    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 68;
        }
        return cs;
    }

    /**
     * XORs each character in place with a key that repeats every five positions and returns the
     * interned result; for example, index 7 uses the third key because 7 % 5 == 2.
     */
    private static String decodeString(char[] cs) {
        char[] out = cs;
        int len = out.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = '5'; break;
                case 1: key = '#'; break;
                case 2: key = '/'; break;
                case 3: key = 'z'; break;
                default: key = 'D';
            }
            out[i] = (char) (out[i] ^ key);
        }
        return new String(out).intern();
    }

}
