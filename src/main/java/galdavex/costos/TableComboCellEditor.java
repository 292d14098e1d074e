/*
 * A cell editor for a property table that hands out shared components for four cells in column 1.
 * The type combo is filled from ResourceStrings2, the project combo from the local database, and
 * the other two components belong to the owning OwnedDialogBase. Before one of these is returned,
 * its current content is kept in a saved field, readable through the getters, and then replaced by
 * the cell value. Every other cell gets the default text-field editor.
 */
package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ProjectInfoTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class TableComboCellEditor extends DefaultCellEditor {

  private JComboBox typeCombo = new JComboBox();
  private JComboBox projectCombo = new JComboBox();
  private Object savedTypeValue = null;
  private Object savedProjectValue = null;
  private Object savedValue3 = null;
  private Object savedValue4 = null;
  /**
   * When true, loadProjects selects the project at OwnedDialogBase.instanceCount after the list is
   * filled.
   */
  private boolean selectDefault = false;

  final OwnedDialogBase owner;

  public TableComboCellEditor(OwnedDialogBase parent, boolean isLocal) {
    super(new JTextField());
    owner = parent;
    selectDefault = isLocal;
    Iterator j = ResourceStrings2.listValues(strings[1]).iterator();
    while (j.hasNext()) {
      typeCombo.addItem(j.next());
      if (OwnedDialogBase.flag != 0) break;
    }

    // The translated key is translated again before it is selected; if the result is not an item,
    // the non-editable combo keeps its current selection, the first item added.
    String translated = ResourceStrings2.translate(strings[0]);
    typeCombo.setSelectedItem(ResourceStrings2.translate(translated));
    loadProjects();
  }

  private void loadProjects() {
    // The list always starts with an empty entry at index 0, followed by code, separator and title
    // for each project, so project positions are shifted by one.
    projectCombo.removeAllItems();
    Session session = LocalDBUtil.currentSession();
    Transaction t = session.beginTransaction();
    projectCombo.addItem("");
    try {
      Iterator j = session.createQuery(strings[3]).iterate();
      while (j.hasNext()) {
        ProjectInfoTable pit = (ProjectInfoTable) j.next();
        projectCombo.addItem(pit.getCode() + strings[2] + pit.getTitle());
        if (OwnedDialogBase.flag != 0) break;
      }
      t.commit();
    } catch (Exception ex) {
      // A failed query is rolled back without any message, and the combo keeps the entries added
      // so far.
      t.rollback();
    }
    LocalDBUtil.closeSession();
    if (selectDefault) {
      // setSelectedIndex throws IllegalArgumentException when instanceCount is outside the list;
      // e.g. with two projects the valid indexes are 0 to 2.
      projectCombo.setSelectedIndex(OwnedDialogBase.instanceCount);
    }
  }

  public JComboBox getProjectCombo() {
    return projectCombo;
  }

  public JComboBox getTypeCombo() {
    return typeCombo;
  }

  /**
   * These getters return what a component held before the last edit of its cell, or null while
   * that cell has not been edited.
   */
  public Object getSavedProjectValue() {
    return savedProjectValue;
  }

  public Object getSavedTypeValue() {
    return savedTypeValue;
  }

  public Object getSavedValue3() {
    return savedValue3;
  }

  public Object getSavedValue4() {
    return savedValue4;
  }

  @Override
  public Component getTableCellEditorComponent(
    JTable table,
    Object value,
    boolean isSelected,
    int row,
    int column) {
    // The same component instances serve every edit, so each branch saves the previous content
    // before the cell value replaces it.
    if (row == 1 && column == 1) {
      savedTypeValue = typeCombo.getSelectedItem();
      typeCombo.setSelectedItem(value);
      return typeCombo;
    } else if (row == 3 && column == 1) {
      savedValue3 = owner.actionHandler.getText();
      // value.toString() is called on the cell value, so a null value in rows 3 or 4 throws
      // NullPointerException.
      owner.actionHandler.setText(value.toString());
      return owner.actionHandler;
    } else if (row == 5 && column == 1) {
      savedProjectValue = projectCombo.getSelectedItem();
      projectCombo.setSelectedItem(value);
      return projectCombo;
    } else if (row == 4 && column == 1) {
      savedValue4 = owner.mouseHandler.getFieldText();
      owner.mouseHandler.setFieldText(value.toString());
      return owner.mouseHandler;
    }
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  /**
   * As used above, entries 0 and 1 are resource keys for the type combo, 2 separates code and
   * title in project items and 3 is the project query.
   */
  private static final String[] strings = {
    unscrambleChars(scrambleChars("")), //   0
    unscrambleChars(scrambleChars("")), //   1
    unscrambleChars(scrambleChars("")), //   2
    unscrambleChars(scrambleChars("")), //   3
  };

  /** XORs the only character of a one-character string with the key; longer strings pass through unchanged. */
  private static char[] scrambleChars(final String s) {
    char[] data = s.toCharArray();
    if (data.length == 1) {
      data[0] ^= 0x17;
    }

    return data;
  }

  /** XOR every character's encoding with the key */
  private static String unscrambleChars(char[] data) {
    // The key changes with the position modulo five, so characters 0, 5, 10 and so on share one
    // key entry.
    for (int i = 0, sz = data.length; i < sz; ++i) {
      data[i] ^= i % 5 == 0
        ? '\u0063'
        : i % 5 == 1
          ? '\u0067'
          : i % 5 == 2 ? '\u0042' : i % 5 == 3 ? '\u001f' : '\u0017';
    }
    return new String(data).intern();
  }
}
