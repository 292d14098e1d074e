/*
 * Tree node that ties a ReportPanel to an UndoManager for edits. The constructor gives
 * UserTreeNode a translated label with fixed flags, loads the node's icon, and takes the
 * ProjectDBUtil from the context node.
 */
package galdavex.costos;

import javax.swing.undo.UndoManager;

import galdavex.common.ProjectDBUtil;

public class UndoableEditorPanel extends UserTreeNode
{
   private ReportPanel workspace = null;
   private ProjectDBUtil dbUtil = null;
   private ProjectTreeNode context = null;
   private UndoManager undoManager = null;

   public UndoableEditorPanel(MainFrame mainWindow, ProjectTreeNode context, ReportPanel localPanel)
   {
      super(ResourceStrings2.translate(labels[0x1]), (byte) 67,
            false, false);
      workspace = localPanel;
      this.context = context;
      // The icon is loaded with the untranslated labels[0], while the node title uses the
      // translated labels[1].
      icon = AppUtil.loadIcon(labels[0x00]);
      dbUtil = this.context.getDbUtil();
      undoManager = new UndoManager();
      // Once more than 1500 edits are held, UndoManager discards the oldest ones, so undo history
      // stops at that depth.
      undoManager.setLimit(1500);
   }

   // access the undo manager
   public UndoManager getUndoManager()
   {
      return undoManager;
   }

   /**
    * Reports the ReportPanel given to the constructor as the panel that owns this node.
    */
   @Override
   public NodePanel getOwner()
   {
      return workspace;
   }

   private static char[] unmask(String input)
   {
      char[] chars = input.toCharArray();
      if (chars.length == 0x1)
         chars[0x0] = (char) (chars[0x0] ^ 0x16);
      return chars;
   }

   private static String unmaskChars(char[] cs)
   {
      for (int j = 0, len = cs.length; j < len; j++)
         cs[j] ^= (j % 5 == 0)
               ? 92
               : (j % 5 == 1)
                     ? 106
                     : (j % 5 == 2)
                           ? 77
                           : (j % 5 == 3)
                                 ? 117
                                 : 22;
      return new String(cs).intern();
   }

   private static final String[] labels =
   {
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")) };
}// end class
