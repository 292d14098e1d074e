/*
 * Paints a two-pixel etched line along one side of a component, a darker line followed by a
 * lighter line offset by one pixel. The line is inset by the thickness value at both ends. The
 * constructor fixes the side and reserves two pixels of inset on it, and paintBorder computes the
 * line's end points from the side. When no colours are given, they are derived from the component
 * background at paint time.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class SideLineBorder implements Border, SwingConstants {
  
  private int side;
  private int thickness;
  private Color lightColor;
  private Color shadowColor;
  private Insets insets;

  /** Creates a side line border.
   *
   * @param side One of the <b>LEFT</b>, <b>RIGHT</b>, <b>TOP</b>
   *				or <b>BOTTOM</b> fields in <b>SwingConstants</b>
   * @param thickness Gap in pixels left at both ends of the line
   */
  public SideLineBorder(int side, int thickness) {
    this(side, thickness, null, null);
  }
  
  public SideLineBorder(int side, int thickness,
            Color lightColor, Color shadowColor) {
    // SwingConstants gives TOP 1, LEFT 2, BOTTOM 3 and RIGHT 4, so any value outside 1 to 4, for
    // example 0 or 7, falls back to BOTTOM.
    if (side < TOP || side > RIGHT) side = BOTTOM;
    this.side = side;
    this.thickness = thickness;
    this.lightColor = lightColor;
    this.shadowColor = shadowColor;
    // Only the chosen side gets 2 pixels, matching the two lines drawn one pixel apart.
    insets = new Insets(0, 0 ,0 ,0);
    switch(side) {
      case LEFT: insets.left = 2;
        break;
      case RIGHT: insets.right = 2;
        break;
      case BOTTOM: insets.bottom = 2;
        break;
      case TOP: insets.top = 2;
        break;
    }
  }
  
  public Insets getBorderInsets(Component c) {
     // The same Insets object is returned to every caller, so a caller that changes it changes
     // this border for all components using it.
     return insets;
  }
  
  public boolean isBorderOpaque() {
     return true;
  }
  
  public void paintBorder(Component c, Graphics g,
                int x, int y, int width, int height) {
    // Only the width is checked, even for vertical sides; with thickness 5, any width of 10 or
    // less paints nothing.
    if (width <= (2 * thickness)) return;
    int x1, y1, x2, y2;
    int dx = 1, dy = 0;
    switch (side) {
      case LEFT:
        // vertical line
        x1 = x; y1 = y + thickness;
        x2 = x; y2 = y + height - thickness - 2;
        dx = 1; dy = 0;
        break;
      case RIGHT:
        // vertical line
        x1 = x + width - 2; y1 = y + thickness;
        x2 = x1; y2 = y + height - thickness - 2;
        dx = 1; dy = 0;
        break;
      case TOP:
        // horizontal line
        x1 = x + thickness; y1 = y;
        x2 = x + width - thickness - 2; y2 = y;
        dx = 0; dy = 1;
        break;
      default:
        // horizontal line
        x1 = x + thickness; y1 = y + height - 2;
        x2 = x + width - thickness - 2; y2 = y1;
        dx = 0; dy = 1;
    }
    // The darker colour is drawn first and the lighter one is offset by dx or dy, which is right
    // of a vertical line or below a horizontal one, giving an etched look.
    g.setColor((shadowColor == null)?c.getBackground().darker():shadowColor);
    g.drawLine(x1, y1, x2, y2);
    g.setColor((lightColor == null)?c.getBackground().brighter():lightColor);
    g.drawLine(x1 + dx, y1 + dy, x2 + dx, y2 + dy);
  }
  
}
