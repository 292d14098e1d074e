/*
 * Action listener tied to a ReportPanel that ignores every event. Its package-visible constructor
 * takes a TabChangeListener it never uses and delegates to the private one.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

   final ReportPanel owner;

   private NoOpActionListener(ReportPanel panel) {
      owner = panel;
      }

   public void actionPerformed(ActionEvent event) {
      }
      NoOpActionListener( ReportPanel panel, TabChangeListener listener) {
         this(panel);
      }
   }
