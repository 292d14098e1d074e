/*
 * Handles links in the about dialog's editor pane. The cursor becomes a hand over a link and
 * returns to the default when it leaves. Clicking a link opens its URL through
 * AppUtil.openInBrowser, with the dialog's owner as parent, and then closes the dialog.
 */
package galdavex.costos;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkOpenListener implements HyperlinkListener {

  final AboutDialog owner;
  
  public void hyperlinkUpdate(HyperlinkEvent e) {
    
    boolean           nameFlag  = MainFrame.devMode;
    
    JEditorPane pane              = ((JEditorPane)e.getSource());
    HyperlinkEvent.EventType
                type              = e.getEventType();
    
    if  (type == HyperlinkEvent.EventType.ENTERED)  {
      
      pane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      
      // When MainFrame.devMode is set, control falls through to the later checks, which cannot
      // match because an event has only one type.
      if (!nameFlag) {
        
        return;
      }
      
    }
    
    if (type == HyperlinkEvent.EventType.EXITED) {
      
      pane.setCursor(Cursor.getDefaultCursor());
      
      if (!nameFlag) {
        
        return;
      }
      
    }
    
    if (type == HyperlinkEvent.EventType.ACTIVATED) {
      
      String url  = e.getURL().toString();
      AppUtil.openInBrowser(url, owner.owner);
      owner.dispose();
    }

    
  }
  
  private HyperlinkOpenListener(AboutDialog aboutDialog_) {
    
    owner     = aboutDialog_;
    
  }

  /**
   * The NoOpHolder argument is unused; this only delegates to the private constructor.
   */
  HyperlinkOpenListener(AboutDialog aboutDialog_, NoOpHolder noOpHolder_) {

    this(aboutDialog_);
    
  }
  
}
