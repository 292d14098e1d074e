/*
 * Edits the value column of a property table, handing out a dedicated component for six fixed rows
 * and a plain text field for every other cell. The constructor fills four combo boxes with
 * translated choices from ResourceStrings2 and picks a default in each.
 * getTableCellEditorComponent matches the row and column, records the component's current value in
 * the matching saved field, loads the cell value into it and returns it. Rows 7 and 8 use the
 * owner's dialogHandler and dialogActions instead of a combo, and the getters expose both the
 * components and the saved values.
 */
package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ItemEditorPanel extends DefaultCellEditor  {
  
  private JComboBox typeCombo = new JComboBox();
  /**
   * Selection of typeCombo just before its latest use as the row 2 editor.
   */
  private Object savedType = null;

  private JComboBox statusCombo = new JComboBox(); 
  /**
   * Selection of statusCombo just before its latest use as the row 3 editor.
   */
  private Object savedStatus = null;
  
  private JComboBox unitCombo = new JComboBox();
  /**
   * Selection of unitCombo just before its latest use as the row 12 editor.
   */
  private Object savedUnit = null;
  
  private JComboBox levelCombo = new JComboBox();
  /**
   * Selection of levelCombo just before its latest use as the row 13 editor.
   */
  private Object savedLevel= null;
  
  /**
   * Text of owner.dialogHandler just before its latest use as the row 7 editor.
   */
  private Object savedWidgetValue = null;
  
  /**
   * Field text of owner.dialogActions just before its latest use as the row 8 editor.
   */
  private Object savedEditorValue = null;


  /**
   * Supplies the dialogHandler and dialogActions components used for rows 7 and 8.
   */
  final AbstractCostDialog3 owner;

  public JComboBox getTypeCombo() {
    return typeCombo;
  }

  public Object getSavedType() {
    return savedType;
  }

  public JComboBox getStatusCombo() {
    return statusCombo;
  }

  public Object getSavedStatus() {
    return savedStatus;
  }

  public JComboBox getUnitCombo() {
    return unitCombo;

  }

  public Object getSavedUnit() {
    return savedUnit;
  }

  public JComboBox getLevelCombo() {
    return levelCombo;
  }

  public Object getSavedLevel() {
    return savedLevel;
  }

  public Object getSavedWidgetValue() {
    return savedWidgetValue;
  }
  
  public Object getSavedEditorValue() {
    return savedEditorValue;
  } 
  
  /**
   * Built once at class load through splitChars and xorDecode; entries serve as resource keys for
   * the combo choices and their defaults.
   */
  private static final String[] s; static {s = new String[] {xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))

, xorDecode(splitChars(""))
};}

  public ItemEditorPanel(AbstractCostDialog3 owner) {
    // The text field is the editor returned for every cell not matched below.
    super(new JTextField());

    this.owner = owner;

    boolean bypassFlag = BoqItemPanel.bypassFlag;
    // Type choices come from the value list ResourceStrings2 holds for key s[6].
    Iterator it = ResourceStrings2.listValues(s[6]).iterator();
    for( ; it.hasNext();) {
      typeCombo.addItem(it.next());
      if( bypassFlag ) break;
    }  
    final String translatedKey1 = ResourceStrings2.translate(s[11]);
    typeCombo.setSelectedItem(ResourceStrings2.translate(translatedKey1));
    
    statusCombo.addItem(ResourceStrings2.translate(s[4]));
    statusCombo.addItem(ResourceStrings2.translate(s[9]));
  
    final String translatedKey2 = ResourceStrings2.translate(s[1]);
    statusCombo.setSelectedItem(ResourceStrings2.translate(translatedKey2));

    unitCombo.addItem(ResourceStrings2.translate(s[3]));
    unitCombo.addItem(ResourceStrings2.translate(s[2]));

    final String translatedKey3 = ResourceStrings2.translate(s[0]);
    unitCombo.setSelectedItem(ResourceStrings2.translate(translatedKey3));
    
    levelCombo.addItem(ResourceStrings2.translate(s[8]));
    levelCombo.addItem(ResourceStrings2.translate(s[5]));
    levelCombo.addItem(ResourceStrings2.translate(s[10]));
    levelCombo.addItem(ResourceStrings2.translate(s[12]));
  
    final String translatedKey4 = ResourceStrings2.translate(s[7]);
    levelCombo.setSelectedItem(ResourceStrings2.translate(translatedKey4));

  }

  /**
   * This operator handles the special cell editors for certain properties.
   */
  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
  // Only column 1 is special; for example row 12, column 1 returns unitCombo, while row 12, column
  // 0 falls through to the text field.
  if( row == 2 && column == 1 ) {
    // The previous selection is saved before setSelectedItem overwrites it.
    savedType = typeCombo.getSelectedItem();
    typeCombo.setSelectedItem(value);
    return typeCombo;
  } else if( row == 3 && column == 1 ) {
    savedStatus = statusCombo.getSelectedItem();
    statusCombo.setSelectedItem(value);
    return statusCombo;
  } else if( row == 7 && column == 1 ) {
    // value.toString() is called here and for row 8, so those cells must not hold null.
    savedWidgetValue = owner.dialogHandler.getText();
    owner.dialogHandler.setText(value.toString());
    return owner.dialogHandler;
  } else if( row == 8 && column == 1 ) {
    savedEditorValue = owner.dialogActions.getFieldText();
    owner.dialogActions.setFieldText(value.toString());
    return owner.dialogActions;
  } else if( row == 12 && column == 1 ) {
    savedUnit = unitCombo.getSelectedItem();
    unitCombo.setSelectedItem(value);
    return unitCombo;
  } else if( row == 13 && column == 1 ) {
    savedLevel = levelCombo.getSelectedItem();
    levelCombo.setSelectedItem(value);
    return levelCombo;
  } else {
    return super.getTableCellEditorComponent(table, value, isSelected, row, column); // return the editor for the cell at row, column
    }
  }

  /**
   * A single-character input gets an extra XOR with '}' before xorDecode applies its positional
   * key.
   */
  private static char[] splitChars(String s) {
    char[] cc = s.toCharArray();
    if(cc.length == 1) {
      cc[0] ^= '}';
    }
    return cc;
  }

  /**
   * XORs each character in place with one of five keys chosen by position modulo 5 and returns the
   * interned result.
   */
  private static String xorDecode(char[] a) {
    for (int i = 0, n = a.length; i < n; i++) {
      char c = a[i];
      char k = 0;
      switch (i % 5) {
      case 0:
        k = '^';
        break;
      case 1:
        k = 'Z';
        break;
      case 2:
        k = 'G';
        break;
      case 3:
        k = 0x1e;
        break;
      default:
        k = '}'; // 125
        break;
      }
      a[i] = (char) (c ^ k);
    }
    return (new String(a)).intern();
  }

}
