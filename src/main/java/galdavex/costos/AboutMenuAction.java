/*
 * Adapts the report preview's About action so that choosing it shows the application's own About
 * window over the preview frame instead.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;

import org.jfree.report.modules.gui.base.AboutAction;

class AboutMenuAction extends AboutAction {
   final PreviewProxy owner;

   public AboutMenuAction(PreviewProxy owner) {
      super(owner.getResources());
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      ButtonActionBinder2.getInstance(this.owner.reportHost).showAbout(this.owner.previewFrame);
   }
}
