/*
 * Tree node that owns a single EquipmentListPanel, created in the constructor with this node as
 * its second argument and returned by getOwner on every call.
 */
package galdavex.costos;

public class SettingsPanel
  extends UserTreeNode
{
  private EquipmentListPanel panel = null;
  private MainFrame frame = null;
  
  public SettingsPanel(MainFrame frame, boolean selected)
  {
    // The node label is the translated second string constant; the icon comes from the first.
    super(ResourceStrings2.translate(strings[1]), (byte)53, false, selected);
    this.frame = frame;
    this.panel = new EquipmentListPanel(this.frame, this);
    this.icon = AppUtil.loadIcon(strings[0]);
  }
  
  @Override
  public NodePanel getOwner()
  {
    return this.panel;
  }
  
  /**
   * Both constants are decoded once when the class is initialised.
   */
  private static final String[] strings = { decode(toChars("")), decode(toChars("")) };
  
  // Prepares an encoded constant for decode().
  private static char[] toChars(String str)
  {
    char[] cs = str.toCharArray();
    if (cs.length == 1)
    {
      // A one-character constant gets this extra XOR before decode; longer ones pass through
      // unchanged.
      cs[0] = ((char)(cs[0] ^ 0x2A));
    }
    return cs;
  }
  
  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decode(char[] cs)
  {
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 89;
        break;
      case 1:
        key = 117;
        break;
      case 2:
        key = 99;
        break;
      case 3:
        key = 126;
        break;
      default:
        key = 42;
        break;
      }
      cs[i] = ((char)(cs[i] ^ key));
    }
    return new String(cs).intern();
  }
}
