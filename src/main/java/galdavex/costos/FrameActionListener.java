package galdavex.costos;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that attaches the binder to its target frame.
 */
final class FrameActionListener implements ActionListener
{
   final ButtonActionBinder2 binder;   
   
   FrameActionListener(ButtonActionBinder2 binder)
   {
      super();
      this.binder = binder;
   }

   /**
    * Attaches the binder to its target frame.
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      binder.showAbout((Frame)binder.mainWindow);
   }
}
