package galdavex.costos;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class CollapsiblePanel extends BevelPanel implements MouseListener {
    protected JLabel descriptionLabel;
    private String title;
    private GridBagLayout layout;
    private SizeGrip resizeHandle;
    JFrame frame;
    int mode;
    Cursor resizeCursor;
    private Cursor defaultCursor;
    boolean busy;
    private static final String[] messages = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public CollapsiblePanel(JFrame frame, String title, int initialMode) {
        int state = ControlFlags.state;
        this.frame = null;
        this.mode = -1;
        this.resizeCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
        this.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        this.busy = true;
        this.frame = frame;
        this.title = title;
        this.descriptionLabel = new JLabel(title);
        this.layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(this.layout);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0d;
        BevelPanel labelpan = new BevelPanel(new GridLayout(1, 1, 8, 8), this.descriptionLabel);
        this.layout.setConstraints(labelpan, constraints);
        add(labelpan);
        this.resizeHandle = new SizeGrip(this);
        constraints.weightx = 0.0d;
        this.layout.setConstraints(this.resizeHandle, constraints);
        add(this.resizeHandle);
        setMode(initialMode);
        setBorder(createPanelBorder());
        this.frame.addWindowStateListener(new WindowMaximizeListener(this));
        if (state != 0) {
            LabeledPanel.inverted = !LabeledPanel.inverted;
        }
    }

    public void addPanel(BevelPanel pan, GridBagConstraints constraints) {
        this.layout.setConstraints(pan, constraints);
        pan.setBorder(createModeBorder());
        add(pan, getComponentCount() - getInsertIndex());
    }

    private final int getInsertIndex() {
        int i = 1;
        if (getMode() == 1) {
            i = 2;
        }
        return i;
    }

    protected Border createPanelBorder() {
        switch (this.mode) {
            case 0:
                return BorderFactory.createEmptyBorder(0, 5, 0, 0);
            case 1:
                return BorderFactory.createEmptyBorder(0, 5, 0, 0);
            default:
                return BorderFactory.createEmptyBorder(0, 5, 0, 0);
        }
    }

    protected Border createModeBorder() {
        Border modeBorder = null;
        switch (this.mode) {
            case 0:
                modeBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(1), BorderFactory.createEmptyBorder(0, 3, 0, 3));
                break;
            case 1:
                modeBorder = BorderFactory.createCompoundBorder(new SideLineBorder(2, 2), BorderFactory.createEmptyBorder(0, 3, 0, 3));
                break;
        }
        return modeBorder;
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        Component source = event.getComponent();
        String label = null;
        if (source instanceof AbstractButton) {
            Action action = ((AbstractButton) source).getAction();
            if (action != null) {
                label = (String) action.getValue(messages[1]);
            }
        }
        if (label == null) {
            label = source.getAccessibleContext().getAccessibleDescription();
        }
        if (label != null) {
            setLabelText(label);
        }
        if (source instanceof SizeGrip) {
            System.out.println(messages[0]);
        }
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        setLabelText(this.title);
        if (event.getComponent() instanceof SizeGrip) {
            System.out.println(messages[2]);
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    public void setLabelText(String text) {
        this.descriptionLabel.setText(text);
    }

    public void setMode(int newMode) {
        int state = ControlFlags.state;
        if (newMode < 0 || newMode > 1) {
            newMode = 0;
        }
        int newMode2 = newMode;
        if (this.mode == newMode2) {
            return;
        }
        Component[] siblings = getComponents();
        int componentCount = siblings.length;
        if (this.resizeHandle != null) {
            componentCount--;
        }
        // borders are built for the new mode, then the old mode is restored until the change is fired
        int previousMode = this.mode;
        this.mode = newMode2;
        int ii = 1;
        while (true) {
            if (ii >= componentCount) {
                break;
            }
            ((JComponent) siblings[ii]).setBorder(createModeBorder());
            ii++;
            if (state != 0) {
                break;
            }
        }
        this.mode = previousMode;
        switch (newMode2) {
            case 0:
                if (this.mode != 1) {
                    break;
                }
                remove(componentCount - 1);
                if (state == 0) {
                    break;
                }
                // fall through
            case 1:
                GridBagConstraints sbc = new GridBagConstraints();
                sbc.fill = GridBagConstraints.BOTH;
                sbc.weightx = 0.0d;
                BevelPanel headerBand = new BevelPanel();
                this.layout.setConstraints(headerBand, sbc);
                add(headerBand, componentCount);
                break;
        }
        int oldMode = this.mode;
        this.mode = newMode2;
        firePropertyChange(messages[3], oldMode, newMode2);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        this.resizeHandle.setCursor(busy ? this.resizeCursor : this.defaultCursor);
        this.resizeHandle.repaint();
    }

    // Prepares an encoded string table entry for decoding.
    private static final char[] toChars(String str) {
        char[] ca = str.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 7;
        }
        return ca;
    }

    // XOR-decodes a string table entry with a five-character key.
    private static final String decode(char[] ca) {
        int cal = ca.length;
        for (int i = 0; cal > i; i++) {
            ca[i] = (char) (ca[i] ^ "S(by\u0007".charAt(i % 5));
        }
        return new String(ca).intern();
    }
}
