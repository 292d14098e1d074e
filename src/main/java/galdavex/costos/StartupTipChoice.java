/*
 * Lets the tip-of-the-day dialog read and store whether it appears at startup. The flag lives in
 * the shared application settings under a key that is decoded once when the class loads.
 */
package galdavex.costos;

import com.l2fprod.common.swing.JTipOfTheDay;

class StartupTipChoice implements JTipOfTheDay.ShowOnStartupChoice {

  public boolean isShowingOnStartup() {
    // Reads the setting on every call, so a change saved elsewhere is seen here.
    return AppSettings.getInstance().getBoolean(startupKey);
  }

  public void setShowingOnStartup(boolean b) {
    AppSettings.getInstance().setBoolean(startupKey, b);
  }

  final TipDialog owner;

  private StartupTipChoice (TipDialog xthis) {
    owner = xthis;
  }

  /**
   * The extra argument is ignored; this constructor only delegates to the private one.
   */
  StartupTipChoice (TipDialog xthis, PlaceholderStub placeholderstub) {
    this(xthis);
  }

    private static final String startupKey;
  static {
      startupKey = decodeString(decodeChars(""));
  }

  private static char[] decodeChars(String s) {
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] ^= 0x21;
    return ac;
  }

  /**
   * XORs each char with a key chosen by its position modulo 5, then interns the result.
   */
  private static String decodeString(char ac[]) {
    for(int i = 0; i < ac.length; i++)
      switch(i % 5) {
      case 0: // '\0'
        ac[i] ^= 116;
        break;

      case 1: // '\001'
        ac[i] ^= 43;
        break;

      case 2: // '\002'
        ac[i] ^= 82;
        break;

      case 3: // '\003'
        ac[i] ^= 72;
        break;

      default:
        ac[i] ^= 0x21;
        break;
    }

    return (new String(ac)).intern();
  }
}
