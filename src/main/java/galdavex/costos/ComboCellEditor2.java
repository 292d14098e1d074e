/*
 * A table cell editor that gives five cells of column 1 their own editing components and leaves
 * every other cell to the plain text field passed to the superclass. Two of those components are
 * combo boxes, filled once in the constructor from resource value lists and given translated
 * default selections. The other three belong to the EditorDialog passed in. Before a component
 * takes the cell's value, its previous selection or text is stored in a saved field, which callers
 * read through the getters.
 */
package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ComboCellEditor2 extends DefaultCellEditor {
    /**
     * Editor for row 3 and column 1. Its items come from the resource list named by STRINGS[1].
     */
    private JComboBox comboA = new JComboBox();
    /**
     * Editor for row 6 and column 1. Its items come from the resource list named by STRINGS[2].
     */
    private JComboBox comboB = new JComboBox();
    /**
     * Each saved field holds the selection or text its component showed just before the last edit
     * of its cell began. It stays null until that cell is first edited.
     */
    private Object savedA = null;
    private Object savedB = null;
    private Object savedD = null;
    private Object savedE = null;
    private Object savedF = null;
    final EditorDialog dialog;

    private static final String[] STRINGS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public ComboCellEditor2(EditorDialog context) {
        super(new JTextField());

        // Read once here. When true, each fill loop below stops after adding a single item.
        boolean loopFlag = EditorDialog.loopFlag;
        dialog = context;

        Iterator iter = ResourceStrings2.listValues(STRINGS[1]).iterator();

        while (iter.hasNext()) {
            comboA.addItem(iter.next());
            if (loopFlag) break;
        }

        String firstDefault = ResourceStrings2.translate(STRINGS[0]);
        // The default is translated twice: first STRINGS[0], then the result of that. A
        // non-editable JComboBox ignores a selection that is not in its list.
        comboA.setSelectedItem(ResourceStrings2.translate(firstDefault));

        iter = ResourceStrings2.listValues(STRINGS[2]).iterator();
        while (iter.hasNext()) {
            comboB.addItem(iter.next());
            if (loopFlag) break;
        }

        String secondDefault = ResourceStrings2.translate(STRINGS[3]);

        comboB.setSelectedItem(ResourceStrings2.translate(secondDefault));
    }

    public JComboBox getComboA() {
        return comboA;
    }

    public JComboBox getComboB() {
        return comboB;
    }

    public Object getSavedA() {
        return savedA;
    }

    public Object getSavedB() {
        return savedB;
    }

    public Object getSavedD() {
        return savedD;
    }

    public Object getSavedE() {
        return savedE;
    }

    public Object getSavedF() {
        return savedF;
    }

    @Override
    public Component getTableCellEditorComponent(JTable jTable, Object value, boolean isSelected, int row, int column) {

        // Rows map to components as 3 to comboA, 6 to comboB, 8 to eventHandler, 4 to state and 5
        // to toolbar. Each branch saves the current content before it loads the value.
        if ((row == 3) && (column == 1)) {
            savedA = comboA.getSelectedItem();
            comboA.setSelectedItem(value);
            return comboA;
        }
        else if ((row == 6) && (column == 1)) {
            savedB = comboB.getSelectedItem();
            comboB.setSelectedItem(value);
            return comboB;
        }
        else if ((row == 8) && (column == 1)) {
            savedD = dialog.eventHandler.getText();
            // For rows 8, 4 and 5 the cell value must be non-null, because toString is called on
            // it.
            dialog.eventHandler.setText(value.toString());
            return dialog.eventHandler;
        }
        else if ((row == 4) && (column == 1)) {
            savedE = dialog.state.getText();
            dialog.state.setText(value.toString());
            return dialog.state;
        }
        else if ((row == 5) && (column == 1)) {
            savedF = dialog.toolbar.getFieldText();
            dialog.toolbar.setFieldText(value.toString());
            return dialog.toolbar;
        }
        // Every other cell gets the text field editor, including column 1 rows that are not listed
        // above.
        return super.getTableCellEditorComponent(jTable, value, isSelected, row, column);
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed value. Empty or longer input
     * comes back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x59);
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5. The result
     * is interned.
     */
    private static String xorDecode(char[] chars) {
        // reverses the xor encoding with a cycle of five keys and interns the result
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }

}
