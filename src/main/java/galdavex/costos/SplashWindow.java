package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Splash window shown while the application starts.
 *
 */
public class SplashWindow extends JWindow {
  private JProgressBar progressBar;
  private JLabel iconLabel;
  private JPanel progressPanel;
  private JLabel messageLabel;
  private int step = 0;
  private long remainingSeconds = 30;
  
  private static final String[] encodedStrings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
  };
  
  public SplashWindow(MainFrame owner, String[] args, GraphicsConfiguration gc ) {
    super(owner, gc);
    
    try {
      remainingSeconds = AppUtil.getRemainingTrialDays();
    } catch (Exception e) {
      remainingSeconds = 0;
    }
    ButtonBinder2.getInstance(owner).handleArguments(args);
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new ShadowBorder());

    // Get the icon
    ImageIcon icon = AppUtil.loadIcon(encodedStrings[7]);
    iconLabel =  new JLabel(icon);
    
    // Create the progress bar
    progressBar = new JProgressBar(0, 100);
    
    // Create the MessageLabel.
    messageLabel = new JLabel("");
    setMessage(ResourceStrings2.translate(encodedStrings[6]));
    progressBar.setIndeterminate(true);
    
    progressPanel = new JPanel(new BorderLayout());
    progressPanel.setBackground(Color.white);
    progressPanel.setBorder(Borders.DLU2_BORDER);
    progressPanel.add(progressBar, encodedStrings[5]);

    // Stuff the components in a frame
    setSize(icon.getIconWidth(), icon.getIconHeight());
    mainPanel.add(iconLabel,encodedStrings[5]);
    getContentPane().add(mainPanel);

    // Center the frame on screen
    Rectangle ssize = gc.getBounds();
    setLocation(new Point((int) ssize.getWidth() / 2 - icon.getIconWidth()/ 2,
                          (int) ssize.getHeight() / 2 - icon.getIconHeight() / 2));

    // Make sure we're the front most window
    toFront();
  }
  
  /**
   * Method to change the message
   *
   * @param message The message to show
   */
  public void setMessage(String message) {
    messageLabel.setText(message);
    repaint();
  }
  public void paint (Graphics g) {
    boolean originalMode = MainFrame.devMode;
    
    super.paint(g);
    String version = encodedStrings[1] + AppSettings.getInstance().getBundledValue(encodedStrings[0]);
    g.setFont(new Font(encodedStrings[3], Font.PLAIN, 10));

    FontMetrics fontMetrics = g.getFontMetrics(new Font(encodedStrings[3], Font.PLAIN, 10));
    int width = fontMetrics.stringWidth(version);

    g.drawString(version, iconLabel.getWidth() - width - 3, 72);
    
    g.setColor(new Color(2,13,144));
    g.setFont(new Font(encodedStrings[4], Font.BOLD, 14));
    
    g.drawString(messageLabel.getText(), 5, iconLabel.getHeight() - 7);
    g.setColor(new Color(232, 232, 52));
    g.drawString(messageLabel.getText(), 4, iconLabel.getHeight() - 6);

    String text = "";
    g.setColor(new Color(232, 232, 52));
    text = remainingSeconds + encodedStrings[2];
    
    g.setColor(Color.red);
    g.setFont(new Font(encodedStrings[4], Font.BOLD, 14));

    FontMetrics m = g.getFontMetrics(new Font(encodedStrings[4], Font.BOLD, 14));
    width = m.stringWidth(text);

    g.drawString(text, iconLabel.getWidth() - width - 10, iconLabel.getHeight() - 6);
    
    if (LabeledPanel.inverted) {
      MainFrame.devMode = !originalMode;
    }
  }
  
  static private char[] toChars(String str) { 
    char[] chars = str.toCharArray(); 
    if (chars.length == 1) 
      chars[0] ^= '\u001e';
    return chars; 
  }

  static private String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
          case 0: chars[i] ^= '\u000f'; break;
          case 1: chars[i] ^= '\u001b'; break;
          case 2: chars[i] ^= 'l'; break;
          case 3: chars[i] ^= 'I'; break;
          default: chars[i] ^= '\u001e'; break;
      }
    }
    return new String(chars).intern();
  }
}
