/*
 * Fills a panel with a horizontal gradient. The gradient runs from the panel's background colour
 * on the left edge to a colour looked up in UIManager on the right edge. The fill colour passed to
 * the constructor becomes that background, and so the gradient's starting colour. A second
 * UIManager key is tried when the first has no colour. Panels that are not opaque get only the
 * normal JPanel painting.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class GradientPanel extends JPanel {

  static public boolean gradientEnabled;

  public GradientPanel(LayoutManager layout, Color fillColor) {
    super(layout);

    setBackground(fillColor);
  }

  @Override
  public void paintComponent(Graphics g) {

    super.paintComponent(g);
    // A transparent panel must let its parent show through, so the gradient fill is skipped.
    if (!isOpaque())
      return;

    // Paint a horizontal gradient from the background color to a UI color

    Color finish = UIManager.getColor(encodedStrings[0]);
    // UIManager gives null for a key the current look and feel does not define, so the second key
    // is tried.
    if (finish == null) {
      finish = UIManager.getColor(encodedStrings[1]);
    }

    int width = getWidth();
    int height = getHeight();

    Graphics2D g2d = (Graphics2D) g;

    // The Graphics object goes on to paint the panel's children, so its current paint is saved
    // here and restored after the fill.
    Paint oldPaint = g2d.getPaint();

    // Both end points lie at y 0, so the colour changes only along x. In a 300-pixel-wide panel, x
    // 150 gets the midpoint colour and x 300 gets the finish colour.
    GradientPaint gradientpaint = new GradientPaint(0, 0, getBackground(), width, 0, finish);

    g2d.setPaint(gradientpaint);

    g2d.fillRect(0, 0, width, height);
    // Restore the old paint
    g2d.setPaint(oldPaint);
  }
  
  private static final String[] encodedStrings = {
      decodeString(toXoredChars("")),
      decodeString(toXoredChars(""))
    };
  
    /**
     * A one-character input has its character XORed with 15. Other lengths are returned unchanged.
     */
    private static char[] toXoredChars(String input) {
      char[] chars = input.toCharArray();  
            if (chars.length == 1)  { 
               chars[0] = (char) (chars[0] ^ 15);
               }
            return chars;
        }
    /**
     * Each character is XORed with a key chosen by its position modulo 5 (for example position 3
     * uses 125), and the interned string is returned.
     */
    private static String decodeString(char[] buffer) {  
          int idx = buffer.length;  
                for(int i = 0;  
                         i < (idx = buffer.length); i++) { 
                   switch(i % 5) {
                      case 3:         buffer[i] = (char) ( buffer[i] ^ 125 );  
                                      break;
                      case 2:         buffer[i] = (char) ( buffer[i] ^ 6 );  
                                      break;
                      case 0:         buffer[i] = (char) ( buffer[i] ^ 1 );  
                                      break;
                      case 1:         buffer[i] = (char) ( buffer[i] ^ 2 );  
                                      break;
                      case 4:         buffer[i] = (char) ( buffer[i] ^ 15 );  
                                      break;
                      }
                     }

    return (new String(buffer)).intern();  
    }
}
