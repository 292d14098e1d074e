/*
 * Holds one shared SyncTaskBase built around the MainFrame and offers a method per action kind
 * that attaches a new listener, bound back to this registry, to a given button.
 */
package galdavex.costos;

import javax.swing.AbstractButton;

public class ListenerRegistry extends SyncTaskBase {
   private static ListenerRegistry instance = null;

   private ListenerRegistry(MainFrame frame) {
      super(frame);
   }

   /**
    * Each call adds another listener, so binding the same button twice makes that action run twice
    * per click.
    */
   public void bindFirstAction(AbstractButton button) {
      button.addActionListener(new ExecuteActionListener2(this));
   }

   public void bindSecondAction(AbstractButton button) {
      button.addActionListener(new BoundActionListener(this));
   }

   public void bindThirdAction(AbstractButton button) {
      button.addActionListener(new DelegateActionListener2(this));
   }

   public void bindFourthAction(AbstractButton button) {
      button.addActionListener(new ActionDelegateD(this));
   }

   public void bindFifthAction(AbstractButton button) {
      button.addActionListener(new ActionDelegate(this));
   }

   public void bindSixthAction(AbstractButton button) {
      button.addActionListener(new AuRefreshListener(this));
   }

   public void bindSeventhAction(AbstractButton button) {
      button.addActionListener(new ListenerRegistryAction(this));
   }

   public void bindEighthAction(AbstractButton button) {
      button.addActionListener(new InvokeHListener(this));
   }

   /**
    * Lazily creates the single instance; the frame from the first call is kept and frames passed
    * on later calls are ignored.
    */
   public static ListenerRegistry getInstance(MainFrame frame) {
      if(instance == null) {
         instance = new ListenerRegistry(frame);
      }

      return instance;
   }
}
