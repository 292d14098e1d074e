/*
 * Shows one of two icons with a tooltip to report a state, and is shared through one lazily
 * created instance. setActive chooses the icon and tooltip. For a true state it builds the tooltip
 * from a property and from an encrypted value read from AppSettings. The constructor applies the
 * true state, so the label starts with the icon and tooltip built from the settings.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class StatusLabel extends JLabel implements ActionListener {

  /**
   * Created on the first getInstance call. On later calls the frame argument is not used.
   */
  private static StatusLabel instance = null;

  /**
   * Both icons are loaded once, when the class initialises, and are shared by every use of the
   * label.
   */
  private static ImageIcon activeIcon = AppUtil.loadIcon(decodeString(toXoredChars("")));

  private static ImageIcon inactiveIcon = AppUtil.loadIcon(decodeString(toXoredChars("")));

  private boolean active = true;

  private StatusLabel(MainFrame frame) {

    this.setBorder(Borders.EMPTY_BORDER);
    this.setBackground(Color.white);
    setActive(true);

  }

  public void setActive(boolean active) {
    this.active = active;
    // For false, the label shows activeIcon with a fixed tooltip and stops there unless
    // MainFrame.flowFlag is set. When the flag is set, execution continues and replaces both with
    // the values used for true.
    if (!this.active) {
      this.setIcon(activeIcon);
      this.setToolTipText(encodedStrings[4]);
      if (!MainFrame.flowFlag)
        return;
    }
    this.setIcon(inactiveIcon);
    // The server name is read through getEncrypted and the name through a plain property lookup.
    // The tooltip joins them with two fixed fragments, so either value showing as null is possible
    // if its setting is absent.
    String serverName = AppSettings.getInstance().getEncrypted(encodedStrings[3]);
    String name = AppSettings.getInstance().getProperty(encodedStrings[0]);
    this.setToolTipText(encodedStrings[2] + name + encodedStrings[1] + serverName);
  }

  /**
   * The frame is passed only to the first constructor call. The constructor shown does not read
   * it.
   */
  public static StatusLabel getInstance(MainFrame frame) {
    if (instance == null) {
      instance = new StatusLabel(frame);
    }
    return instance;
  }

  @Override
  public void actionPerformed(ActionEvent event) {

  }
  
  private static final String[] encodedStrings = {
     decodeString(toXoredChars("")),
     decodeString(toXoredChars("")),
     decodeString(toXoredChars("")),
     decodeString(toXoredChars("")),
     decodeString(toXoredChars(""))
  };
  
  /**
   * A one-character input has its character XORed with 121. Other lengths pass through unchanged.
   */
  private static char[] toXoredChars(String input) {
    char[] chars = input.toCharArray();  
          if (chars.length == 1)  { 
             chars[0] = (char) (chars[0] ^ 121);
             }
          return chars;
      }
  /**
   * Each character is XORed in place with a key chosen by its position modulo 5 (for example,
   * positions 0 and 5 use 110). The result is interned.
   */
  private static String decodeString(char[] buffer) {  
        int idx = buffer.length;  
              for(int i = 0;  
                       i < (idx = buffer.length); i++) { 
                 switch(i % 5) {
                    case 0:         buffer[i] = (char) ( buffer[i] ^ 110 );  
                                    break;
                    case 3:         buffer[i] = (char) ( buffer[i] ^ 102 );  
                                    break;
                    case 2:         buffer[i] = (char) ( buffer[i] ^ 84 );  
                                    break;
                    case 1:         buffer[i] = (char) ( buffer[i] ^ 115 );  
                                    break;
                    case 4:         buffer[i] = (char) ( buffer[i] ^ 121 );  
                                    break;
                    }
                   }

  return (new String(buffer)).intern();  
  }
}
