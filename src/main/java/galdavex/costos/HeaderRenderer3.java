/*
 * Renders the owner table's header cells by calling the header's default renderer and then
 * adjusting the label it returns. The current sort column's header gets a suffix, left alignment
 * with the text left of the icon, and an icon chosen by the owner's sortDescending flag; other
 * headers get no icon. In both branches, a header equal to one of four translated titles is
 * painted red.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderRenderer3 extends DefaultTableCellRenderer
{
	final AssemblyMaterialPanel owner;

	/**
	 * Indexes 0, 2, 3 and 5 are translated and compared with header values. Index 4 is the suffix
	 * for the sort column, and indexes 1 and 6 are icon names passed to AppUtil.loadIcon.
	 */
	private static final String[] labels = { fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")) };

  HeaderRenderer3(AssemblyMaterialPanel paramAssemblyMaterialPanel)
  {
    this.owner = paramAssemblyMaterialPanel;
  }

  @Override
  public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
    // The sort column's header text is looked up by view index sortColumn on every call and
    // compared as a string with this cell's value, so two columns with equal text would both
    // render as sorted.
    String str = (String)this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn).getHeaderValue();

    if ((paramObject.toString()).equals(str)) {
      boolean bool = this.owner.sortDescending;

      // The suffix goes on a new string; the header's own value is left unchanged.
      String tempLabel = paramObject.toString() + this.labels[4];
      JLabel localJLabel2 = (JLabel)this.owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(paramJTable, tempLabel, paramBoolean1, paramBoolean2, paramInt1, paramInt2);

      localJLabel2.setHorizontalAlignment(SwingConstants.LEFT);
      localJLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
      // Descending uses the icon named by labels[6] and ascending uses labels[1]; a nonzero
      // AssemblyMaterialPanel.loopGuard swaps in the ascending icon for descending too.
      if (bool) {
        localJLabel2.setIcon(AppUtil.loadIcon(this.labels[6]));
        if (AssemblyMaterialPanel.loopGuard != 0)
          localJLabel2.setIcon(AppUtil.loadIcon(this.labels[1]));
      }
      else {
        localJLabel2.setIcon(AppUtil.loadIcon(this.labels[1]));
      }

      // The comparison uses the original value, not the suffixed text, so the red colour still
      // applies to the sort column.
      if ((paramObject.equals(ResourceStrings2.translate(this.labels[2]))) || 
        (paramObject.equals(ResourceStrings2.translate(this.labels[3]))) || 
        (paramObject.equals(ResourceStrings2.translate(this.labels[0]))) || 
        (paramObject.equals(ResourceStrings2.translate(this.labels[5])))) {
        localJLabel2.setForeground(Color.RED);
      }

      return localJLabel2;
    }

    JLabel localJLabel1 = (JLabel)this.owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, paramInt1, paramInt2);

    // The icon is cleared explicitly because the default renderer can hand back a shared label
    // that still carries the sort icon from an earlier call.
    localJLabel1.setIcon(null);

    if ((paramObject.equals(ResourceStrings2.translate(this.labels[2]))) || 
      (paramObject.equals(ResourceStrings2.translate(this.labels[3]))) || 
      (paramObject.equals(ResourceStrings2.translate(this.labels[0]))) || 
      (paramObject.equals(ResourceStrings2.translate(this.labels[5])))) {
      localJLabel1.setForeground(Color.RED);
    }

    return localJLabel1;
  }

  // first step of decoding an encoded string literal
  private static char[] toXorChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x61));
    }
    return arrayOfChar;
  }

  // second step: XOR each char with a repeating 5-value key
  private static String fromXorChars(char[] paramArrayOfChar) {
    int j = paramArrayOfChar.length;
    for (int i = 0; j > i; i++) {
      char c1 = paramArrayOfChar[i];
      switch (i % 5) {
      case 0:
        c1 = (char)(c1 ^ 0x69);
        break;
      case 1:
        c1 = (char)(c1 ^ 0x71);
        break;
      case 2:
        c1 = (char)(c1 ^ 0x63);
        break;
      case 3:
        c1 = (char)(c1 ^ 0x7B);
        break;
      default:
        c1 = (char)(c1 ^ 0x61);
      }

      paramArrayOfChar[i] = c1;
    }
    return new String(paramArrayOfChar).intern();
  }

}
