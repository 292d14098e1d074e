/*
 * Turns a left-button press and release on the same styled character element of a read-only
 * JEditorPane into an ACTIVATED HyperlinkEvent. mousePressed remembers the element only if it
 * carries the ListeningStyledEditorKit.marker attribute. mouseReleased fires the event only when
 * the release lands on that same element, and it passes the marker value as the URL when the value
 * is one.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

class HyperlinkMouseHandler extends MouseAdapter {
    
    final ListeningStyledEditorKit kit;
    HyperlinkMouseHandler(ListeningStyledEditorKit k)    {kit = k;}
    
    /**
     * Holds the element under the last left press that had a marker; it is cleared only when a
     * matching release fires the event.
     */
    private Element pressedElement;
    
    /**
     * Maps the mouse point to a document offset and returns the character element at that offset;
     * the source must be a JEditorPane with a StyledDocument.
     */
    private Element elementAt(MouseEvent event) {
        JEditorPane editor = (JEditorPane) event.getComponent();        
        Position.Bias[] biasRet = new Position.Bias[1];

        int pos = editor.getUI().viewToModel(editor,
                            event.getPoint(), biasRet);
        // use the character to the left when the position is biased backward
        if (biasRet[0] == Position.Bias.Backward && pos != 0)
            pos--;
        
        StyledDocument doc = (StyledDocument) editor.getDocument();
        Element  element = doc.getCharacterElement(pos);
        return element;
    }    

    public void mousePressed(MouseEvent event) {
        if (! SwingUtilities.isLeftMouseButton(event))
            return;        

        JEditorPane editor = (JEditorPane) event.getComponent();
        // Clicks in editable panes are ignored, so links are followed only in read-only panes.
        if (editor.isEditable())
            return;

        Element element = elementAt(event);
        if (element == null)
            return;
        
        Object tag = element.getAttributes().getAttribute(ListeningStyledEditorKit.marker);
        if (tag != null)
            pressedElement = element;
    }
    
    public void mouseReleased(MouseEvent event) {
        if (! SwingUtilities.isLeftMouseButton(event))
            return;        

        if (pressedElement == null)
            return;
        
        JEditorPane editor = (JEditorPane) event.getComponent();
        Element element = elementAt(event);
        // The elements are compared by identity, so a release over any other element cancels
        // activation, and pressedElement then stays set until the next qualifying release.
        if (editor.isEditable() || element != pressedElement)
            return;
        pressedElement = null;
        
        Object tag = element.getAttributes().getAttribute(ListeningStyledEditorKit.marker);
        // A marker that is not a URL still fires the event, but with a null URL; listeners can
        // still get the element from the event.
        URL url = tag instanceof URL ? (URL) tag : null;
        HyperlinkEvent extra = new HyperlinkEvent(editor, 
                                                  HyperlinkEvent.EventType.ACTIVATED, 
                                                  url, null, element);
        editor.fireHyperlinkUpdate(extra);
    }
    
}
