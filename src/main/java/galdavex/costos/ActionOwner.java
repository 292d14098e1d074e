/*
 * Wires buttons to listeners that all act on one shared controller: each bindActionN method adds a
 * new listener of a different type to the given button, passing this object as that listener's
 * owner. getInstance builds the object on the first call and returns the same one afterwards.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ActionOwner extends CostController {
   /**
    * Shared instance; stays null until the first getInstance call creates it.
    */
   private static ActionOwner instance = null;

   private ActionOwner(MainFrame frame) {
      super(frame);
   }

   public void bindAction1(AbstractButton button) {
      button.addActionListener(new OperationActionListener(this));
   }

   public void bindAction2(AbstractButton button) {
      button.addActionListener(new ActionTargetListener(this));
   }

   public void bindAction3(AbstractButton button) {
      button.addActionListener(new DelegatingActionListener(this));
   }

   public void bindAction4(AbstractButton button) {
      button.addActionListener(new DialogActionListener(this));
   }

   public void bindAction5(AbstractButton button) {
      button.addActionListener(new DelegatingActionListener2(this));
   }

   public void bindAction6(AbstractButton button) {
      button.addActionListener(new OpActionForwarder(this));
   }

   public void bindAction7(AbstractButton button) {
      button.addActionListener(new OwnerActionListener(this));
   }

   public void bindAction8(AbstractButton button) {
      button.addActionListener(new HandleActionListener(this));
   }

   /**
    * Only the frame passed on the first call is used; once the instance exists, later frames are
    * ignored.
    */
   public static ActionOwner getInstance(MainFrame frame) {
      if (instance == null) {
         instance = new ActionOwner(frame);
      }

      return instance;
   }
}
