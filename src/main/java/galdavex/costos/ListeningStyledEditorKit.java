package galdavex.costos;

import java.awt.event.MouseListener;

import javax.swing.JEditorPane;
import javax.swing.text.StyledEditorKit;

/**
 * Styled editor kit that installs mouse listeners on its editor pane.
 *
 */
public class ListeningStyledEditorKit extends StyledEditorKit {
  public static final Object marker;

  static {
    marker = new StringBuffer(xorCharsToString(stringToXorChars("")));
  }

   private MouseListener clickListener = new HyperlinkMouseHandler(this);
   private HyperlinkHoverListener dragListener = new HyperlinkHoverListener(this, null);

   /**
    * Install editor listeners
    * @param div editor pane the listeners are added to
    */
   public void install(JEditorPane div)
   {
        super.install(div);
        div.addMouseListener(clickListener);
        div.addMouseMotionListener(dragListener);
   }

   /**
    * Detach listeners
    * @param div editor pane the listeners are removed from
    */
   public void deinstall(JEditorPane div)
   {
        div.removeMouseListener(clickListener);
        div.removeMouseMotionListener(dragListener);
        super.deinstall(div);
   }

    private static char[] stringToXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x61;
        return ac;
    }

    private static String xorCharsToString(char ac[])
    {
        char ac1[] = ac;
        for(int i = 0; i < ac1.length; i++)
        {
            ac1[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 97 : 41 : 99 : 38 : 25);
        }

        return (new String(ac1)).intern();
    }
}
