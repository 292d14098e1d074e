/*
 * When the main window first opens, runs the license check and calls exitApplication(true) if the
 * check fails, then opens the tips dialog without forcing it. Any Error thrown during these steps
 * is printed and also leads to exitApplication(true).
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LicenseCheckListener extends WindowAdapter {
   final MainMenuBar menuBar;
   final MainFrame mainFrame;

   LicenseCheckListener( MainMenuBar menuBar, MainFrame mainFrame) {
      this.menuBar = menuBar;
      this.mainFrame = mainFrame;
   }

   public void windowOpened( WindowEvent e) {
      try {
	 if ( !LicenseDialog.checkLicense(mainFrame) ){
	    ButtonActionBinder2.getInstance(mainFrame).exitApplication( true );
	 }
	    
	 TipDialog.openTips( mainFrame, false );
      } catch( Error error ) {
	 error.printStackTrace();
	 ButtonActionBinder2.getInstance(mainFrame).exitApplication( true );
      }
   }
}
