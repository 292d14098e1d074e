/*
 * Table cell editor that picks its editing component by cell position: a type combo, a project
 * combo, two text components owned by the BaseDialog, or a plain text field for all other cells.
 * Type choices come from ResourceStrings2. Project entries are loaded from the local Hibernate
 * database at construction. Before handing out a component, it records that component's previous
 * value in a saved field, which other code reads through the getters to detect changes.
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

public class ProjectCellEditor
   extends DefaultCellEditor
   {

   private JComboBox typeCombo = new JComboBox();
   private JComboBox projectCombo = new JComboBox();

   /**
    * Each saved field holds the value its component had just before its last edit began. It stays
    * null until that cell is first edited.
    */
   private Object savedType = null;
   private Object savedProject = null;
   private Object savedTextA = null;
   private Object savedTextB = null;

   /**
    * When true, loadProjects selects the entry at BaseDialog.counter after filling the project
    * combo.
    */
   private boolean selectFirst = false;
   final BaseDialog owner;

   /**
    * Built once when the class loads. Index 0 names the ResourceStrings2 list for the type combo,
    * 1 is the default type, 2 separates project code from title, and 3 is the query that lists
    * projects.
    */
   private static final String[] strings = {
      decodeString( toXorChars("") ), 
      decodeString( toXorChars("") ), 
      decodeString( toXorChars("") ), 
      decodeString( toXorChars("") )
      };
      
   public ProjectCellEditor( BaseDialog dialog, boolean selectFirst ) {
      // This text field is the editor for every cell that getTableCellEditorComponent does not
      // match.
      super(new JTextField());
      int flag = AssemblyPanel.altFlow;
      owner = dialog;
      this.selectFirst = selectFirst;

      Iterator iter = ResourceStrings2.listValues(strings[0]).iterator();
      while( iter.hasNext() ) {
         typeCombo.addItem( iter.next() );
         if (flag != 0) break;
         }
      String defValue = strings[1];
      // The default is translated twice before selection. A non-editable combo keeps its current
      // selection unless the result equals one of the listed items.
      typeCombo.setSelectedItem( ResourceStrings2.translate( ResourceStrings2.translate( defValue ) ) );
      loadProjects();
      }

   private void loadProjects() {
      int flag = AssemblyPanel.altFlow;
      projectCombo.removeAllItems();
      Session sess = LocalDBUtil.currentSession();
      Transaction tr = sess.beginTransaction();
      // The blank first entry lets a row have no project. It sits at index 0, so a
      // BaseDialog.counter of 0 selects it.
      projectCombo.addItem( "" );
      try {
         // Results are read inside a transaction. Any exception rolls it back, keeping only the
         // entries added so far, and the session is closed in both cases.
         Iterator iter = sess.createQuery( strings[3] ).iterate();
         while(iter.hasNext()) {
           ProjectInfoTable projInfo = (ProjectInfoTable) iter.next();
           // Each entry joins the project code, the separator constant and the title in that
           // order.
           projectCombo.addItem( projInfo.getCode() + strings[2] + projInfo.getTitle() );
           if (flag != 0) break;
           }
         tr.commit();
       }
       catch( Exception ex ) {
         tr.rollback();
       }

       LocalDBUtil.closeSession();

       if( selectFirst ) {
       // setSelectedIndex throws if counter is below -1 or not less than the item count.
       projectCombo.setSelectedIndex( BaseDialog.counter );
       }
      }

    public JComboBox getProjectCombo() { return projectCombo; }
    public JComboBox getTypeCombo() { return typeCombo; }
    public Object getSavedType() { return savedType; }
    public Object getSavedProject() { return savedProject; }
    public Object getSavedTextA() { return savedTextA; }
    public Object getSavedTextB() { return savedTextB; }

   /**
    * getTableCellEditorComponent(JTable,Object,boolean,int int)
    *
    * @param table JTable
    * @param value Object
    * @param isSelected boolean - row selected if true
    * @param rowIndex int
    * @param vColIndex int
    * @return Component - The selected editor
    */
   public Component getTableCellEditorComponent( JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int rowIndex,
                                                 int vColIndex) {
   // Only column 1 of rows 1, 3, 4 and 5 gets a special editor. In each case the component's
   // current value is saved first, then the cell value is loaded into it.
   if( rowIndex == 1 && vColIndex == 1 ) {
         savedType = typeCombo.getSelectedItem();
         typeCombo.setSelectedItem( value );
         return typeCombo;
         }
      else if( rowIndex == 3 && vColIndex == 1 ) {
         // Rows 3 and 4 hand out components owned by the dialog itself, and value must be non-null
         // because toString is called on it.
         savedTextA = owner.listener.getText();
         owner.listener.setText( value.toString() );
         return owner.listener;
         }
      else if( rowIndex == 5 && vColIndex == 1 ) {
         savedProject = projectCombo.getSelectedItem();
         projectCombo.setSelectedItem( value );
         return projectCombo;
         }
      else if( rowIndex == 4 && vColIndex == 1 ) {
         savedTextB = owner.handler.getFieldText();
         owner.handler.setFieldText( value.toString() );
         return owner.handler;
         }
   // Any other cell, such as row 2 or column 0, uses the shared text field from the constructor.
   return super.getTableCellEditorComponent( table,
                                         value,
                                         isSelected,
                                         rowIndex,
                                                  vColIndex);
   }
   
   private static char[] toXorChars( String str ) {
      char[] binBuff = str.toCharArray();
      if (binBuff.length == 1) binBuff[0] = (char) (binBuff[0] ^ (int) 80);
      return binBuff;
      }
      
   private static String decodeString( char[] encBuffer ) {
      char[] decBuffer;
      
      decBuffer = encBuffer;
      for (int i = 0, len = decBuffer.length; i < len; i++) {
         int mask = 0;
         
         switch (i % 5) {
            case 0: mask = (int) 124;
             break;
            case 1: mask = (int) 14;
             break;
            case 2: mask = (int) 36;
             break;
            case 3: mask = (int) 58;
             break;
            default: mask = (int) 80;
            }
         
         decBuffer[i] = (char) (decBuffer[i] ^ mask);
         }
      
      return new String(decBuffer).intern();
      }
      
   }
