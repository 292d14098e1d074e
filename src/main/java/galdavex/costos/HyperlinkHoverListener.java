/*
 * Watches mouse motion over a JEditorPane and fires hyperlink ENTERED and EXITED events on the
 * pane as the pointer moves onto or off text whose character attributes carry
 * ListeningStyledEditorKit.marker. The hovering flag makes each transition fire once. ENTERED
 * fires only while not hovering, and EXITED fires only while hovering and over unmarked text. The
 * marker value becomes the event URL when it is a URL, otherwise null.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyledDocument;

class HyperlinkHoverListener extends MouseMotionAdapter {
    private boolean hovering = false;
    final ListeningStyledEditorKit kit;

    private HyperlinkHoverListener(ListeningStyledEditorKit kit) {
        super();
        this.kit = kit;
    }

    private Element elementAt(MouseEvent aMouseEvent) {
        JEditorPane aPane = (JEditorPane) aMouseEvent.getComponent();

        Position.Bias[] aBias = new Position.Bias[1];

        // A Backward bias means the character before the returned position lies under the pointer,
        // so the position steps back, except at 0.
        int aPos = aPane.getUI().viewToModel(aPane, aMouseEvent.getPoint(), aBias);

        if ((aBias[0] == Position.Bias.Backward) && (aPos != 0)) {
            aPos--;
        }

        return ((StyledDocument)aPane.getDocument()).getCharacterElement(aPos);
    }

    public void mouseMoved(MouseEvent aMouseEvent) {
        JEditorPane aPane = (JEditorPane) aMouseEvent.getComponent();

        Element anElem = elementAt(aMouseEvent);

        boolean editable = aPane.isEditable();

        // An editable pane never starts a hover, but a hover already in progress can still end
        // below.
        if (editable ||
                (anElem.getAttributes().
                        getAttribute(ListeningStyledEditorKit.marker) == null) ||
                (hovering)) {
        } else {
            hovering = true;

            Object o = anElem.getAttributes().
                    getAttribute(ListeningStyledEditorKit.marker);

            aPane.fireHyperlinkUpdate(new HyperlinkEvent(aPane, HyperlinkEvent.EventType.ENTERED, (o instanceof URL) ? (URL) o : null, null, anElem));
        }

        if ((!hovering) ||
                (!(anElem.getAttributes().
                    getAttribute(ListeningStyledEditorKit.marker) == null))) {
        return;
        }
        hovering = false;

        Object o = anElem.getAttributes().
                getAttribute(ListeningStyledEditorKit.marker);

        // The element here has no marker, so o is null and the EXITED event always carries a null
        // URL.
        aPane.fireHyperlinkUpdate(new HyperlinkEvent(aPane, HyperlinkEvent.EventType.EXITED, (o instanceof URL) ? (URL) o : null, null, anElem));
    }

    /**
     * Package-visible constructor. The marker argument is ignored.
     */
    HyperlinkHoverListener(ListeningStyledEditorKit editorKit, ReservedMarkerB marker) {
        this(editorKit);
    }
}
