/*
 * Cell editor that swaps in a dedicated editor for four cells of column 1: a combo of 0 to 10 at
 * row 5, the dialog's eventHandler at row 3, its keyHandler at row 4, and a combo of resource keys
 * at row 12. Before each swap, the editor's previous value is saved and exposed through a getter.
 * Every other cell uses the inherited text field editor.
 */
package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class MultiEditorCellEditor
  extends DefaultCellEditor
{
  private JComboBox digitComboBox = new JComboBox();
  private JComboBox listComboBox = new JComboBox();
  /**
   * Each saved value is the editor's content just before it was loaded with the cell value, and
   * each is read through its matching getter.
   */
  private Object savedDigitValue = null;
  private Object savedListValue = null;
  private Object savedFirstValue = null;
  private Object savedSecondValue = null;
  final BaseDialog3 dialog;
  
  public JComboBox getListComboBox()
  {
    return this.listComboBox;
  }
  
  public Object getSavedListValue()
  {
    return this.savedListValue;
  }
  
  public MultiEditorCellEditor(BaseDialog3 paramDialog, boolean paramBoolean)
  {
    super(new JTextField());
    // Both loops stop after their first pass when unusedFlag is nonzero.
    int i = SupplierPanel.unusedFlag;
    this.dialog = paramDialog;
    for (int j = 0; 
        j <= 10; j++)
    {
      this.digitComboBox.addItem(j + "");
      if (i != 0) {
        break;
      }
    }
    this.digitComboBox.setSelectedItem("8");
    Iterator localIterator = ResourceStrings.getKeys().iterator();
    while (localIterator.hasNext())
    {
      this.listComboBox.addItem(localIterator.next());
      if (i != 0) {
        break;
      }
    }
    // When true, the list combo starts on BaseDialog3.title; a non-editable combo selects that
    // value only if it is one of the resource keys.
    if (paramBoolean) {
      this.listComboBox.setSelectedItem(BaseDialog3.title);
    }
  }
  
  public JComboBox getDigitComboBox()
  {
    return this.digitComboBox;
  }
  
  public Object getSavedDigitValue()
  {
    return this.savedDigitValue;
  }
  
  public Object getSavedFirstValue()
  {
    return this.savedFirstValue;
  }
  
  public Object getSavedSecondValue()
  {
    return this.savedSecondValue;
  }
  
  public Component getTableCellEditorComponent(JTable paramJTable, Object paramObject, boolean paramBoolean, int paramInt1, int paramInt2)
  {
    // Row and column are the indices JTable passes in. Rows 3 and 4 call toString on the value, so
    // those cells must not be null.
    if ((paramInt1 == 5) && (paramInt2 == 1))
    {
      this.savedDigitValue = this.digitComboBox.getSelectedItem();
      this.digitComboBox.setSelectedItem(paramObject);
      return this.digitComboBox;
    }
    if ((paramInt1 == 3) && (paramInt2 == 1))
    {
      this.savedFirstValue = this.dialog.eventHandler.getText();
      this.dialog.eventHandler.setText(paramObject.toString());
      return this.dialog.eventHandler;
    }
    if ((paramInt1 == 4) && (paramInt2 == 1))
    {
      this.savedSecondValue = this.dialog.keyHandler.getFieldText();
      this.dialog.keyHandler.setFieldText(paramObject.toString());
      return this.dialog.keyHandler;
    }
    if ((paramInt1 == 12) && (paramInt2 == 1))
    {
      this.savedListValue = this.listComboBox.getSelectedItem();
      this.listComboBox.setSelectedItem(paramObject);
      return this.listComboBox;
    }
    return super.getTableCellEditorComponent(paramJTable, paramObject, paramBoolean, paramInt1, paramInt2);
  }
}
