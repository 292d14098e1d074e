/*
 * Menu entry bound to one file: choosing it passes that file to the main frame's file opener for
 * import.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;

class FileMenuItem extends JMenuItem implements ActionListener {
	private File file = null;
    final MainMenuBar menuBar;

    public FileMenuItem(MainMenuBar menuBar, String text, File file)
      {
        super(text);
        this.menuBar = menuBar;
        this.file = file;
        // The item is its own listener, so detachListener can remove exactly this registration.
        super.addActionListener(this);
      }

      public void detachListener()
      {
        super.removeActionListener(this);
      }

      public void actionPerformed(ActionEvent event)
      {
        try
        {
          // Imports a one-element array with the flag set to true; any exception is only printed.
          this.menuBar.frame.getFileOpener().importFiles(new File[] { this.file }, true);
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
}
