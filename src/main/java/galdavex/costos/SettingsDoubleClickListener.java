/*
 * Lets a double click on the report panel's fees table edit one of two settings stored in the
 * parent project node's database properties: row 0 holds a text value and row 1 a rate. Each edit
 * prompts with the current value, warns about blank or invalid input, stores the result, marks the
 * node as database-backed, and has the panel refresh its title and content.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;

import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

class SettingsDoubleClickListener extends MouseAdapter
{
    final ReportPanel owner;
    
    private static final String[] dialogTexts = {
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars("")),
        xorDecode(decodeChars(""))
    };
    
    SettingsDoubleClickListener(ReportPanel f)
    {
        super();

        owner = f;
    }

    public void mouseClicked(MouseEvent e)
    {
        // suppressEvents is read once; when it is set, a warning does not stop the edit and the
        // entered value is stored anyway.
        boolean suppressEvents = ReportPanel.suppressEvents;
        // Edits are refused while the panel has unsaved changes; other rows and an empty selection
        // do nothing.
        if((e.getClickCount() == 2 ) && (!owner.isDirty()))
        {
            // The panel's node must have a ProjectTreeNode parent, or the cast throws.
            ProjectTreeNode node = (ProjectTreeNode)owner.getNode().getParent();
            
            int row = owner.feesTable.getSelectedRow();

            if(row == 0){
                    
                String title = ResourceStrings2.translate(dialogTexts[0]);
                String text = ResourceStrings2.translate(dialogTexts[3]);
                // The stored value prefills the prompt.
                String message = node.getDbProperties().getProperty(dialogTexts[6]);

                String value = (String)JOptionPane.showInputDialog(owner.owner, text, title, JOptionPane.PLAIN_MESSAGE, null, null, message);
                    
                // Cancelling the prompt leaves the property untouched.
                if(value == null)  return;

                if(!AppUtil.hasNonSpace(value)){
                    String title2 = ResourceStrings2.translate(dialogTexts[2]);
                    String text2 = ResourceStrings2.translate(dialogTexts[5]);
                    JOptionPane.showMessageDialog(owner.owner, text2, title2, JOptionPane.WARNING_MESSAGE);
                    if(!suppressEvents) return;
                }
                    
                // After storing, the node is flagged as database-backed and the panel rebuilds its
                // title and content.
                node.getDbProperties().setProperty(dialogTexts[6], value);
                node.setDbBacked(true);
                owner.updateTitle();
                owner.buildContent();
                if(!suppressEvents) return;
                }
                if(row == 1){
                    
                    String title = ResourceStrings2.translate(dialogTexts[4]);
                    String text = ResourceStrings2.translate(dialogTexts[1]);
                    // The stored rate must parse as a BigDecimal; a missing or malformed property
                    // makes this line throw.
                    String message = DBFieldFormatUtil.formatRate(new BigDecimal(node.getDbProperties().getProperty(dialogTexts[7]))).toString();

                    String value = (String)JOptionPane.showInputDialog(owner.owner, text, title, JOptionPane.PLAIN_MESSAGE, null, null, message);
                    
                    // Cancelling leaves the stored rate untouched.
                    if(value == null)  return;
                    
                    if(!AppUtil.isValidRate(value)){
                        
                        String title2 = ResourceStrings2.translate(dialogTexts[2]);
                        String text2 = ResourceStrings2.translate(dialogTexts[5]);
                        JOptionPane.showMessageDialog(owner.owner, text2, title2, JOptionPane.WARNING_MESSAGE);
                        if(!suppressEvents) return;
                    }
                    
                    // The input is converted back to a BigDecimal and stored as its string form,
                    // which the BigDecimal constructor above can read again.
                    node.getDbProperties().setProperty(dialogTexts[7], (DBFieldFormatUtil.formatedRateToBigDecimal(value)).toString());
                    
                    node.setDbBacked(true);
                    owner.updateTitle();
                    owner.buildContent();
                }
            }
    }

    /**
     * Returns the characters of s, XORing a lone character with 0x61; longer input is unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= 0x61;
        return result;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 0x65; break;
                case 1: c ^= 0x54; break;
                case 2: c ^= 0x6f; break;
                case 3: c ^= 0x38; break;
                default: c ^= 0x61; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
