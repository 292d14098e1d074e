/*
 * Renders each JTree row by reconfiguring and returning this same label. Selection picks UIManager
 * colors, otherwise black on white, and the font comes from UIManager. The node's numeric code
 * chooses which class supplies the text and which icon of the owning AssemblyTree is shown. A row
 * whose code matches none of the handled values shows the root node's label with the category
 * icon.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer extends JLabel
  implements TreeCellRenderer
{
  /**
   * Supplies the icons and the root node. The JTree parameter of each render call shadows this
   * field and is not used.
   */
  final AssemblyTree tree;
  private static final String[] strings = { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };

  public TreeNodeRenderer(AssemblyTree tree) {
    this.tree = tree;
    // A JLabel is transparent by default, so it must be opaque for the selection background to be
    // painted.
    super.setOpaque(true);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    int flag = ProjectTreeNode.flag;
    // Every value must be a UserTreeNode. Each code branch casts it further to one specific class,
    // so a node whose code and class disagree throws ClassCastException.
    UserTreeNode node = (UserTreeNode)value;
    Color bg = null;
    Color fg = null;

    // The selected colors and the font are looked up by keys held in strings.
    bg = sel ? UIManager.getColor(strings[0]) : Color.white;
    fg = sel ? UIManager.getColor(strings[2]) : Color.black;

    super.setBackground(bg);
    super.setForeground(fg);

    super.setFont(UIManager.getFont(strings[1]));

    // Text and icon depend on the node type code
    if (node.getCode() == 51) {
      setText(((CostItemListModel)node).getUserObject().toString());
      if (expanded) {
        setIcon(this.tree.rootIcon);
        if (flag != 0)
          setIcon(this.tree.categoryIcon);
      } else {
        setIcon(this.tree.categoryIcon);
      }
      if (flag == 0)
        return this;
    }
    if (node.getCode() == 66) {
      setText(((ProjectTreeNode)node).getUserObject().toString());
      if (expanded) {
        setIcon(this.tree.itemIcon);
        if (flag != 0)
          setIcon(this.tree.itemIcon);
      } else {
        setIcon(this.tree.itemIcon);
      }
      if (flag == 0)
        return this;
    }
    if (node.getCode() == 67) {
      setText(((UndoableEditorPanel)node).getUserObject().toString());
      if (expanded) {
        setIcon(this.tree.openIcon);
        if (flag != 0)
          setIcon(this.tree.openIcon);
      } else {
        setIcon(this.tree.openIcon);
      }
      if (flag == 0)
        return this;
    }
    if (node.getCode() == 71) {
      setText(((ProjectAction)node).getUserObject().toString());
      if (expanded) {
        setIcon(this.tree.closedIcon);
        if (flag != 0)
          setIcon(this.tree.closedIcon);
      } else {
        setIcon(this.tree.closedIcon);
      }
      if (flag == 0)
        return this;
    }
    if (node.getCode() == 68) {
      setText(((BoqItemTablePanel)node).getUserObject().toString());
      if (expanded) {
        setIcon(this.tree.emptyIcon);
        if (flag != 0)
          setIcon(this.tree.emptyIcon);
      } else {
        setIcon(this.tree.emptyIcon);
      }
      if (flag == 0)
        return this;
    }

    // The fallback uses the root node's label rather than this node's own.
    setText(this.tree.rootNode.getUserObject().toString());
    setIcon(this.tree.categoryIcon);
    return this;
  }

  /**
   * Only a one-character array is changed, by XOR with a fixed value, and an array of any other
   * length is returned as it is.
   */
  private static char[] encodeChars(String input)
  {
    char[] chars = input.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0xF);
    }

    return chars;
  }

  // Decodes the characters in place with a rotating five-value XOR key
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; ) {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ 0x1F);
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x7D);
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x7);
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x48);
        break;
      default:
        chars[i] = (char)(chars[i] ^ 0xF);
      }

      i++;
    }

    return new String(chars).intern();
  }
}
