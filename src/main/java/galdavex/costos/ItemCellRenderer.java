/*
 * List cell renderer that draws each entry as an opaque label with the icon and report name of the
 * matching ReportDefinition from the owning ReportChooserDialog's reportItems. For each cell it
 * finds that item by the value's string form. It then applies UIManager selection colours, or
 * white and black when the cell is not selected, plus a UIManager font. The UIManager keys are
 * decoded once, when the class loads.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ItemCellRenderer extends JLabel implements ListCellRenderer
{
   final ReportChooserDialog owner;
   private static final String encodedStrings[] =
         {decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};

   public ItemCellRenderer(ReportChooserDialog owner)
   {
      super();
      this.owner = owner;
      // Opacity is required for the background colour set in getListCellRendererComponent to be
      // painted at all.
      super.setOpaque(true);
   }

   /**
    * Searches by exact report name and falls back to the first item when nothing matches, so
    * reportItems must hold at least one entry or the final access throws.
    */
   private ReportDefinition findItem(String name)
   {
      boolean atEnd = ReportChooserDialog.bypassFlag;

      for (int i = 0; i < owner.reportItems.length; i++)
      {
         if (owner.reportItems[i].getReportName().equals(name))
            return owner.reportItems[i];
         if (atEnd)
            break;
      }

      return owner.reportItems[0];
   }

   public Component getListCellRendererComponent(JList list, Object value,
         int index, boolean isSelected, boolean cellHasFocus)
   {
      boolean atEnd = ReportChooserDialog.bypassFlag;

      // findItem runs twice per cell, so every repaint makes two scans of reportItems for the same
      // name.
      setIcon( findItem(value.toString()).getIcon());
      setText( findItem(value.toString()).getReportName());
      // Selected cells take the look-and-feel selection colours, so they follow the installed
      // theme, while unselected cells stay fixed at white and black.
      Color background =
            isSelected ? UIManager.getColor(encodedStrings[1]) : Color.white;
      Color foreground =
            isSelected ? UIManager.getColor(encodedStrings[0]) : Color.black;
      super.setBackground(background);
      super.setForeground(foreground);
      super.setFont(UIManager.getFont(encodedStrings[2]));

      if (atEnd)
         LabeledPanel.inverted = !LabeledPanel.inverted;
      return this;
   }

  private static char[] toChars(String encoded) {
    char[] result = encoded.toCharArray();
    if (result.length == 1) {
      result[0] ^= 74;
    }
    return result;
  }

  private static String decodeString(char[] encoded) {
    int max = encoded.length;
    for (int i = 0; i < max; i++) {
      switch (i % 5) {
        case 0:
          encoded[i] ^= 93;
          break;
        case 1:
          encoded[i] ^=  32;
          break;
        case 2:
          encoded[i] ^=  127;
          break;
        case 3:
          encoded[i] ^=  67;
          break;
        default:
          encoded[i] ^=  74;
      }
    }
    return (new String(encoded)).intern();
  }

}
