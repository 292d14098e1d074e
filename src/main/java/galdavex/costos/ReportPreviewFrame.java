/*
 * Shows a JFreeReport in a preview window sized to the first screen, and keeps a static list of
 * the preview windows that are open. show is the entry point: it builds the frame, sets it to
 * dispose on close and makes it visible, which adds it to openWindows; dispose removes it again.
 * closeAll works on an array snapshot of that list, so the removals made by dispose during its
 * loop do not disturb the iteration. Failures while building or showing a frame are printed and
 * reported to the user in an error dialog.
 */
package galdavex.costos;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.report.JFreeReport;
import org.jfree.report.ReportProcessingException;
import org.jfree.report.modules.gui.base.PreviewFrame;
import org.jfree.report.modules.gui.base.PreviewProxyBase;

  public class ReportPreviewFrame extends PreviewFrame {

    /**
     * Vector keeps duplicates, so each setVisible(true) call adds one entry and each dispose
     * removes one.
     */
    private static Vector<ReportPreviewFrame> openWindows = new Vector<ReportPreviewFrame>();
    /**
     * Main window handed to PreviewProxy when the proxy base is created.
     */
    private MainFrame reportSource = null;
    public static int instanceCount = 0;

    /**
     * Private, so frames are made only through show. The width is the full bounds width of the
     * first screen device and the height is that bounds height less 30 pixels; the progress dialog
     * of the preview base is turned off.
     */
    private ReportPreviewFrame(JFreeReport r, MainFrame parent) throws ReportProcessingException {
      super(r);
      reportSource = parent;
      GraphicsDevice[] d = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
      setSize((int)d[0].getDefaultConfiguration().getBounds().getWidth(),
          (int)d[0].getDefaultConfiguration().getBounds().getHeight() - 30);
      super.setIconImage(AppUtil.loadIcon(encodedStrings[1]).getImage());
      super.getBase().setProgressDialogEnabled(false);
      addWindowListener(new WindowCloseListener(this));
    }

    public Action createDefaultCloseAction() {
      return new CloseAction(this);
    }

    protected PreviewProxyBase createPreviewProxyBase() {
      return new PreviewProxy(reportSource, this);
    }

    @Override
    public void dispose() {
      super.dispose();
      // Drops this frame from openWindows, so closeAll no longer reaches it.
      openWindows.remove(this);
    }

    @Override
    public void setVisible(boolean b) {
      super.setVisible(b);
      // Only showing registers the frame; setVisible(false) leaves it listed until dispose.
      if (b) {
        openWindows.add(this);
      }
    }

    /**
     * With instanceCount at 0, every frame in the snapshot is closed and disposed; with any other
     * value, only the first one is, and the method then returns.
     */
    public static void closeAll() {
      int count = instanceCount;
      ReportPreviewFrame[] frames = (ReportPreviewFrame[])openWindows.toArray(new ReportPreviewFrame[0]);
      for (ReportPreviewFrame f : frames) {
        f.close();
        f.dispose();
        if (count != 0) {
          return;
        }
      }
    }

    public static void show(MainFrame parent, JFreeReport report) {
      try {
        ReportPreviewFrame f = new ReportPreviewFrame(report, parent);
        // Disposing rather than hiding on close routes the window through the overridden dispose,
        // which removes it from openWindows.
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
      }
      catch(Exception e) {
        e.printStackTrace();
        // The error dialog takes its title from encodedStrings[0] and its message from the
        // exception.
        JOptionPane.showMessageDialog(parent, e.getMessage(), encodedStrings[0], JOptionPane.ERROR_MESSAGE);
      }
      // A garbage collection is requested after every attempt, whether or not it succeeded.
      System.gc();
    }
    
    /**
     * Index 0 is the error dialog title and index 1 is the frame icon name.
     */
    private static final String[] encodedStrings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),    
    };

    // Reverses the XOR encoding of the string table.
    private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      // A one-character input is first XORed with 0x14 here, and decodeString then XORs it again
      // with its position-0 key.
      if (chars.length == 1) {
        chars[0] ^= 0x14;
      }
      return chars;
    }

    /**
     * XORs each character in place with one of five keys, cycling by position modulo 5; index 3
     * uses key 54, and index 8 also uses key 54.
     */
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 111;
            break;
          case 1:
            key = 13;
            break;
          case 2:
            key = 33;
            break;
          case 3:
            key = 54;
            break;
          default:
            key = 20;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

  }
