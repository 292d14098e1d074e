package galdavex.costos;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DatabaseUpgrader {
   protected MainFrame context;
   LaborTablePanel state = null;

   private static final String[] strings = { 
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), 
      decodeString(toXorChars("")) };

   protected DatabaseUpgrader(MainFrame c) {
      context = c;
   }

   protected void loadLabor() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (state.isDirty()) {
         return;
      }

      LaborTable labor = galdavex.costos.LaborTableDialog.showLaborDialog(context);
      if (labor != null) {
         state.addLabor(labor);
      }
   }

   public void applyState() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (state.isDirty()) {
         return;
      }

      if (state.getSelectedLabor() != null) {
         LaborEditor.open(context, state);
      }
   }

   protected void resetState() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      state.deleteLabor();
   }

   protected synchronized void checkVersion() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (state.isDirty()) {
         return;
      }

      Session session = LocalDBUtil.currentSession();
      Transaction tr = session.beginTransaction();
      int dbVersion = ((Integer) session.createQuery(strings[5]).iterate().next()).intValue();
      int progVersion = AppSettings.getInstance().getInt(strings[0]);
      tr.commit();
      LocalDBUtil.closeSession();
      if (dbVersion > progVersion) {
         String title = ResourceStrings2.translate(strings[3]);
         String message = ResourceStrings2.translate(strings[1]) + dbVersion + ResourceStrings2.translate(strings[2]) + "\n" + ResourceStrings2.translate(strings[4]);
         int response = JOptionPane.showConfirmDialog(context, message, title, 0, 1);
         if (response == 0) {
            runUpgrade();
         }
      }
      else {
         try {
            new ActionWorker(this, (byte) 48);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   protected synchronized void runUpgrade() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (state.isDirty()) {
         return;
      }

      try {
         new ActionWorker(this, (byte) 49);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   protected void closeState() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      state.removeRow();
   }

   protected void refreshState() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      if (state.isDirty()) {
         return;
      }

      state.clearTable();
   }

   protected void migrate() {
      state = (galdavex.costos.LaborTablePanel) context.getDesktop().getPanel((byte) 52);
      try {
         new ActionWorker(this, (byte) 50);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static char[] toXorChars(String str) {
      char[] binBuff = str.toCharArray();
      if (binBuff.length == 1) {
         binBuff[0] = (char) (binBuff[0] ^ 80);
      }
      return binBuff;
   }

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
