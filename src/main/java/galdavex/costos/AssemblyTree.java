/*
 * Single-selection, non-editable tree over a DefaultTreeModel whose root is a CostItemListModel,
 * with rows drawn by TreeNodeRenderer. selectNode reloads the model and then selects a node by row
 * number, using findRow to count rows from the root, top-level nodes and their children.
 */
package galdavex.costos;

import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class AssemblyTree extends BaseTree {
    private DefaultTreeModel treeModel = null;
    CostItemListModel rootNode = null;
    ImageIcon rootIcon = AppUtil.loadIcon(encodedStrings[5]);
    ImageIcon categoryIcon = AppUtil.loadIcon(encodedStrings[6]);
    ImageIcon itemIcon = AppUtil.loadIcon(encodedStrings[2]);
    ImageIcon openIcon = AppUtil.loadIcon(encodedStrings[4]);
    ImageIcon closedIcon = AppUtil.loadIcon(encodedStrings[7]);
    ImageIcon emptyIcon = AppUtil.loadIcon(encodedStrings[3]);

    public AssemblyTree(MainFrame app, DefaultTreeModel model, CostItemListModel root) {
        super(model, (byte) 49);
        treeModel = model;
        rootNode = root;
        this.setEditable(false);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setCellRenderer(new TreeNodeRenderer(this));
        this.setRootVisible(true);
    }

    @Override
    public UserTreeNode buildModel() {
        // Returns the node of the current selection, or null when nothing is selected.
        UserTreeNode returnNode = (UserTreeNode) this.getLastSelectedPathComponent();
        return returnNode;
    }

    public CostItemListModel getRootNode() {
        return rootNode;
    }

    /**
     * Counts rows as if only the root is expanded, which is why selectNode reloads the model
     * first. With skipFlag 0, top-level nodes A, B, C sit at rows 1 to 3; finding B's second child
     * (i = 1) expands row 2 and returns 3 + 1 = 4, its row once B is open.
     */
    private int findRow(UserTreeNode child) {
     int flag= ProjectTreeNode.skipFlag;
        // Code 51 marks the root, always at row 0.
        if (child.getCode() == 51) return 0;

        int retVal = 1;
        Enumeration rootEnum = rootNode.children();

        while (rootEnum.hasMoreElements()) {
            UserTreeNode node = (UserTreeNode) rootEnum.nextElement();
            if (node.equals(child)) return retVal;

            retVal++;
            Enumeration childrenEnum = node.children();
            int i = 0;

            while (childrenEnum.hasMoreElements()) {
                if (((UserTreeNode) childrenEnum.nextElement()).equals(child)) {
                    expandRow(retVal - 1);
                    return retVal + i;
                }
                i++;
                if (flag != 0) break;
            }
            if (flag != 0) break;
        }
        // An unmatched node is reported and row 0 is returned, so the root gets selected.
        System.err.println(encodedStrings[1] + child.toString() + encodedStrings[0]);
        return 0;
    }

    public void selectNode(UserTreeNode node) {
      int flag = ProjectTreeNode.skipFlag;
        treeModel.reload();

        // When skipFlag is 0, code 51 selects the root, code 66 selects the node itself, and any
        // other code selects its parent.
        if (node.getCode() == 51) {
            setSelectionPath(getPathForRow(0));
            expandPath(getPathForRow(0));
            if (flag == 0) return;
        }

        if (node.getCode() == 66) {
            int row = findRow(node);
            setSelectionPath(getPathForRow(row));
            expandPath(getPathForRow(row));
            if (flag == 0) return;
        }

        int row = findRow((UserTreeNode) node.getParent());
        setSelectionPath(getPathForRow(row));
        expandPath(getPathForRow(row));
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

   /**
    * Must stay above encodedStrings, because decodeString reads it during static initialization.
    */
   private static final int[] DECODE_MASK = new int[] {'\r', '6', 's', ' ', '0'};

 private static final String[] encodedStrings = new String[] {
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars("")),
         decodeString(encodeChars(""))};

   private static char[]
   encodeChars(String theString) 
   {
      char[] retArray = theString.toCharArray();
      if(retArray.length == 1) {
         retArray[0] = (char)(retArray[0] ^ '0');
      }

      return retArray;
   }

   /**
    * XORs each character with DECODE_MASK at its index modulo five and interns the result;
    * single-character inputs were already XORed with '0' in encodeChars.
    */
   private static String decodeString(char[] theChars)
   {
      int len = theChars.length;

      for(int i = 0; len > i; ++i) {
         theChars[i] = (char)(theChars[i] ^ DECODE_MASK[i % DECODE_MASK.length]);
    len = theChars.length;
      }
      return new String(theChars).intern();
   }

}
