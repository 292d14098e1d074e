/*
 * Menu actions for the labour catalogue panel. Each method first fetches the panel registered
 * under code 52 and keeps it in dialog. Add, open, show, filter and clear return at once while the
 * panel is dirty; delete, removeRow and fillColumn do not check. Loading, filtering and filling
 * are handed to an ActionWorker with codes 48, 49 and 50.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class LaborOperations {
   protected MainFrame context;
   LaborTablePanel dialog = null;

   /**
    * Built once at class load through toXorChars and decodeString; showLabors uses all six as the
    * count query, the settings key and the translated message parts.
    */
   private static final String[] strings = { 
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), 
      decodeString(toXorChars("")) };

   protected LaborOperations(MainFrame c) {
      context = c;
   }

   protected void addLabor() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (dialog.isDirty()) {
         return;
      }

      LaborTable labor = galdavex.costos.LaborTableDialog.showLaborDialog(context);
      if (labor != null) {
         dialog.addLabor(labor);
      }
   }

   public void openSelected() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (dialog.isDirty()) {
         return;
      }

      if (dialog.getSelectedLabor() != null) {
         LaborEditor.open(context, dialog);
      }
   }

   protected void deleteLabor() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      dialog.deleteLabor();
   }

   protected synchronized void showLabors() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (dialog.isDirty()) {
         return;
      }

      Session session = LocalDBUtil.currentSession();
      Transaction tr = session.beginTransaction();
      // The query's single result is cast to Integer and gives the number of labours to compare
      // with the configured limit.
      int count = ((Integer) session.createQuery(strings[5]).iterate().next()).intValue();
      int limit = AppSettings.getInstance().getInt(strings[0]);
      tr.commit();
      LocalDBUtil.closeSession();
      // Only a count strictly above the limit asks first: with a limit of 1000, a count of 1200
      // prompts, while exactly 1000 loads directly.
      if (count > limit) {
         String title = ResourceStrings2.translate(strings[3]);
         String message = ResourceStrings2.translate(strings[1]) + count + ResourceStrings2.translate(strings[2]) + "\n" + ResourceStrings2.translate(strings[4]);
         // Option type 0 is YES_NO_OPTION and message type 1 is INFORMATION_MESSAGE; a response of
         // 0 is YES, which switches to the filtered load.
         int response = JOptionPane.showConfirmDialog(context, message, title, 0, 1);
         if (response == 0) {
            filterLabors();
         }
      }
      else {
         try {
            new ActionWorker(this, (byte) 48);
         }
         catch (Exception e) {
            // A failure to start the worker is only printed; the user sees nothing.
            e.printStackTrace();
         }
      }
   }

   protected synchronized void filterLabors() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (dialog.isDirty()) {
         return;
      }

      try {
         new ActionWorker(this, (byte) 49);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected void removeRow() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      dialog.removeRow();
   }

   protected void clearRows() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (dialog.isDirty()) {
         return;
      }

      dialog.clearTable();
   }

   protected void fillColumn() {
      dialog = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      try {
         new ActionWorker(this, (byte) 50);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Only a one-character input is XORed with 80 before decoding.
    */
   private static char[] toXorChars(String str) {
      char[] binBuff = str.toCharArray();
      if (binBuff.length == 1) {
         binBuff[0] = (char) (binBuff[0] ^ 80);
      }
      return binBuff;
   }

   /**
    * Works in place on the given array: each character is XORed with one of five masks chosen by
    * its index modulo 5, and the result is interned.
    */
   private static String decodeString(char[] encBuffer) {
      char[] decBuffer = encBuffer;
      for (int i = 0, len = decBuffer.length; i < len; i++) {
         int mask = 0;

         switch (i % 5) {
         case 0:
            mask = 70;
            break;
         case 1:
            mask = 90;
            break;
         case 2:
            mask = 88;
            break;
         case 3:
            mask = 10;
            break;
         default:
            mask = 80;
         }

         decBuffer[i] = (char) (decBuffer[i] ^ mask);
      }

      return new String(decBuffer).intern();
   }

}
