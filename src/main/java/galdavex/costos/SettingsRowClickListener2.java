/*
 * Lets the user edit local settings by double-clicking rows of a CostStatsPanel's table. Each
 * editable row edits the LocalDBProperties.FIELDS entry with the same index. Rows 0 and 1 take
 * free text, rows 6 and 7 choose from CostStatsPanel.spacers and defaultValues, and row 8 chooses
 * a label key that is converted before storing. Every accepted value is written through
 * LocalDBProperties.getInstance(false), and then the panel rebuilds its content. Nothing happens
 * while the panel is dirty or when a dialog is cancelled.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBProperties;

class SettingsRowClickListener2 extends MouseAdapter {
    final CostStatsPanel panel;
    /**
     * Dialog titles and messages read by index below. Indices 5 and 1 are the shared blank-value
     * warning for rows 0 and 1.
     */
    private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    private SettingsRowClickListener2(CostStatsPanel panel) {
        super();
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent aMouseEvent) {
        // loopFlag sets how a blank value is handled in rows 0 and 1. At 0 it is rejected after
        // the warning, otherwise it is saved anyway.
        int flag = LocalizedMenuNode.loopFlag;
        if (aMouseEvent.getClickCount() == 2) {
            boolean busy = panel.isDirty();
            if (!busy) {
                int r = panel.table.getSelectedRow();
                // Rows 2 to 5 are read-only. Other rows without a branch below, such as 9 or -1
                // when nothing is selected, pass this test but match nothing.
                if ((r != 2) && (r != 3) && (r != 4) && (r != 5)) {
                    // Row 1 requires the panel's node to be selected. Otherwise an information
                    // message is shown and nothing is edited.
                    if ((!panel.getNode().isSelected()) && (r == 1)) {
                        JOptionPane.showMessageDialog(panel.owner, ResourceStrings2.translate(strings[9]), ResourceStrings2.translate(strings[0]), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    String value;
                    // Stays null for rows 0 and 1 so showInputDialog gives a free-text field. Row
                    // 8 fills it with label keys to get a choice list.
                    Object[] options = null;
                    String label;
                    String msg;
                    String ret;
                    if (r == 0) {
                        label = ResourceStrings2.translate(strings[10]);
                        msg = ResourceStrings2.translate(strings[4]);

                        // The stored value is the dialog's initial text, so the user edits rather
                        // than retypes.
                        value = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[0]);

                        // A null result means the dialog was cancelled and the handler ends with
                        // no change.
                        ret = (String) JOptionPane.showInputDialog(panel.owner, msg, label, JOptionPane.PLAIN_MESSAGE, null, options, value);
                        if (ret == null) {
                            return;
                        }
                        // The labelled block lets a rejected blank value break past the save and
                        // refresh while the warning stays shown.
                        save: {
                            if (!AppUtil.hasNonSpace(ret.toString())) {
                                label = ResourceStrings2.translate(strings[5]);
                                msg = ResourceStrings2.translate(strings[1]);
                                JOptionPane.showMessageDialog(panel.owner, msg, label, JOptionPane.WARNING_MESSAGE);
                                if (flag == 0) {
                                    break save;
                                }
                            }
                            // Besides the property, row 0's value becomes the secondary tree
                            // child's user object and the owner's title, and that child is passed
                            // to the progress dialog.
                            LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[0], ret.toString());

                            panel.owner.getDesktop().getSecondaryTree().getChildNode().setUserObject(ret.toString());
                            panel.owner.updateTitle(ret.toString());

                            // updateUI makes the tree redraw so the changed user object is
                            // displayed.
                            panel.owner.getDesktop().getSecondaryTree().updateUI();

                            ProgressDialog.getInstance(panel.owner).showNode(panel.owner.getDesktop().getSecondaryTree().getChildNode());
                            // Runs only when the save above ran, so the table shows the stored
                            // value.
                            panel.buildContent();
                        }
                    }
                    if (r == 1) {
                        label = ResourceStrings2.translate(strings[13]);
                        msg = ResourceStrings2.translate(strings[6]);

                        value = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[1]);

                        ret = (String) JOptionPane.showInputDialog(panel.owner, msg, label, JOptionPane.PLAIN_MESSAGE, null, options, value);
                        if (ret == null) {
                            return;
                        }
                        // Unlike row 0, row 1 changes only the property and the panel content,
                        // with no tree or title update.
                        if (!AppUtil.hasNonSpace(ret.toString())) {
                            label = ResourceStrings2.translate(strings[5]);
                            msg = ResourceStrings2.translate(strings[1]);
                            JOptionPane.showMessageDialog(panel.owner, msg, label, JOptionPane.WARNING_MESSAGE);
                            if (flag != 0) {
                                LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[1], ret.toString());

                                // With a nonzero loopFlag the blank value is still stored and
                                // shown.
                                panel.buildContent();
                            }
                        } else {
                            LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[1], ret.toString());

                            panel.buildContent();
                        }
                    }
                    if (r == 6) {
                        label = ResourceStrings2.translate(strings[7]);
                        msg = ResourceStrings2.translate(strings[3]);
                        // The stored value is offered as the initial selection among the fixed
                        // choices.
                        ret = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[6]);

                        ret = (String) JOptionPane.showInputDialog(panel.owner, msg, label, JOptionPane.PLAIN_MESSAGE, null, CostStatsPanel.spacers, ret);
                        if (ret == null) {
                            return;
                        }
                        // There is no blank check for choice rows. Any offered value is stored as
                        // given.
                        LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[6], ret.toString());

                        panel.buildContent();
                    }
                    if (r == 7) {
                        label = ResourceStrings2.translate(strings[8]);
                        msg = ResourceStrings2.translate(strings[11]);
                        ret = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[7]);

                        ret = (String) JOptionPane.showInputDialog(panel.owner, msg, label, JOptionPane.PLAIN_MESSAGE, null, CostStatsPanel.defaultValues, ret);
                        if (ret == null) {
                            return;
                        }
                        LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[7], ret.toString());

                        panel.buildContent();
                    }
                    if (r == 8) {
                        label = ResourceStrings2.translate(strings[12]);
                        msg = ResourceStrings2.translate(strings[2]);

                        ret = LocalDBProperties.getInstance(false).getProperty(LocalDBProperties.FIELDS[8]);

                        // The stored row-8 value goes through findLabelKey before being offered.
                        // The chosen option goes through lookupLabel before it is stored.
                        ret = AppUtil.findLabelKey(ret);
                        options = AppUtil.getLabelKeys();

                        ret = (String) JOptionPane.showInputDialog(panel.owner, msg, label, JOptionPane.PLAIN_MESSAGE, null, options, ret);
                        if (ret == null) {
                            return;
                        }
                        String localeLabel = AppUtil.lookupLabel(ret);
                        LocalDBProperties.getInstance(false).setProperty(LocalDBProperties.FIELDS[8], localeLabel.toString());
                        panel.buildContent();
                    }
                }
            }
        }
    }

    /**
     * Package-visible constructor. The holder argument is ignored.
     */
    SettingsRowClickListener2(CostStatsPanel costStatsPanel, EmptyHolder holder) {
        this(costStatsPanel);
    }

    /**
     * A one-character input is XORed with 0x17. Other input passes through unchanged.
     */
    private static char[] toXorChars(String s){
        char[] cs=s.toCharArray();
        if(cs.length == 1)
            cs[0] ^= 0x17;
        return cs;
    }

    // Undoes the XOR encoding of the string table.
    private static String xorDecode(char[] cs){
        // Each char is XORed with a key chosen by its index modulo 5, so index 3 uses 24. The
        // result is interned so equal strings share one instance.
        for(int i = 0, n=cs.length;i<n;i++){
            int key;
            switch(i % 5){
                case 0: key = 120; break;
                case 1: key = 127; break;
                case 2: key = 112; break;
                case 3: key = 24; break;
                default: key = 23; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
