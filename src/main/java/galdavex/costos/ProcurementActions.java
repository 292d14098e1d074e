/*
 * Carries out the supplier screen's commands for the main frame. Each method looks up desktop
 * panel 56 as a SupplierPanel and, in most cases, does nothing while that panel is dirty. Work is
 * done on the panel directly, through dialogs, or handed to an OperationThread with an operation
 * code, and a record-count check picks which code the main action uses.
 */
package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class ProcurementActions {
  protected MainFrame context;

  public ProcurementActions(MainFrame context) {
    this.context=context;
  }

 /**
  * Asks the panel to delete its selected supplier, with no dirty check.
  */
 protected void prepareState(){
   session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
   session.deleteSelectedSupplier();
 }

 /**
  * Synchronized on this instance, so it and runTask never run concurrently on one object; the
  * nested call to runTask re-enters the same lock.
  */
 protected synchronized void checkLimitAndRun(){
   session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
   if(session.isDirty())
       return;
   Session  session = LocalDBUtil.currentSession();
     Transaction t = session.beginTransaction();
     Iterator rows = session.createQuery(strings[3]).iterate();
     // The local Hibernate session shadows the panel field; the query's first result must be an
     // Integer count, and the transaction is committed and the session closed before any dialog
     // appears.
     Integer result=(Integer)rows.next();
     int count = result.intValue();
     int limit = AppSettings.getInstance().getInt(strings[2]);
     t.commit();
     LocalDBUtil.closeSession();
     // The comparison is strict: with a limit of 100, a count of 100 starts operation 0x30 at
     // once, while 101 asks the user first, and only a Yes leads to runTask and operation 0x31.
     if(count >limit){

       String title = ResourceStrings2.translate(strings[0]);
       String message= ResourceStrings2.translate(strings[4])+count+
                                                  ResourceStrings2.translate(strings[1])+"\n"+
                                                  ResourceStrings2.translate(strings[5]);
       int option= JOptionPane.showConfirmDialog(context,message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
       if(option == JOptionPane.YES_OPTION){
          runTask();
       }
     }else{ //no limit exceded
        try{
         new OperationThread(this,(byte)0x30);
        }catch(Exception ex){
           ex.printStackTrace();
        }
     }
 }

 /**
  * Re-fetches the panel and re-checks the dirty flag because it can be called directly, not only
  * after the limit dialog.
  */
 protected synchronized void runTask() {
   session =	(SupplierPanel) context.getDesktop().getPanel((byte)56);
   if(session.isDirty())
       return;
   try{
     new OperationThread(this,(byte)0x31);
   }catch(Exception ex){
      ex.printStackTrace();
   }
 }

   protected void refreshState(){

     session =              (SupplierPanel) context.getDesktop().getPanel((byte)56);
     session.removeSelectedRow();
  }

  protected void clearData(){
	 session =              (SupplierPanel) context.getDesktop().getPanel((byte)56);
      if(session.isDirty())
           return;
	 session.clearTable();
  }

  protected void runExport(){
      session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
      try{
         new OperationThread(this,(byte)0x32);
      }catch(Exception ex){
          ex.printStackTrace();
      }

  }

 protected void syncSupplierTable() {

   session =	(SupplierPanel) context.getDesktop().getPanel((byte)56);

   if(session.isDirty())
       return;
   SupplierTable table =SupplierTableDialog.showSupplierDialog(context);
   if(table!=null)
     session.insertSupplier(table);
 }

 public void editSupplier() {
   session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
   if(session.isDirty())
       return;
   if(session.copySelectedSupplier()!=null)
     SupplierDialog.show(context, session);
 }

  protected void addMaterials() {

    session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
    if(session.isDirty())
       return;

     // A null pick ends the command; each picked material is linked to the selected supplier in
     // the panel's detail tab, and an empty array links nothing.
     MaterialTable[] materialTables=TableSelectionDialog.pickTablesAlt(context);
     if(materialTables ==null)
        return;
     else{
       ColumnManagerPanel costosPanel=session.getDetailPanel().getSupplierTabModel();
       for(int i=0;i<materialTables.length;i++){
          costosPanel.linkMaterial(session.copySelectedSupplier(),materialTables[i]);
       }
    }
  }

public void saveDetails() {
    session =(SupplierPanel) context.getDesktop().getPanel((byte)56);
    if(session.isDirty())
       return;
    ColumnManagerPanel costPanel = session.getDetailPanel().getSupplierTabModel();

    if (costPanel.getSelectedMaterial() != null)
      MaterialDialog.show(context, costPanel);

  }

  /**
   * Deletes the detail tab's selected material, doing nothing when none is selected or the panel
   * is dirty.
   */
  protected void clearSelection() {
    session =(SupplierPanel) context.getDesktop().getPanel((byte)56);

   if(session.isDirty())
       return;

    ColumnManagerPanel costosPanel = session.getDetailPanel().getSupplierTabModel();
    if (costosPanel.getSelectedMaterial() != null) {
      costosPanel.deleteSelected();
    }
  }

  /**
   * Holds the supplier panel last fetched; every method reassigns it from desktop panel 56 before
   * use.
   */
  SupplierPanel session = null;
    // declared before strings so it is initialized when the strings are decoded
    private static final int pattern[] = {111,61,101,57,107};
  /**
   * Entries are literals passed through toXorChars and decrypt and then interned, and the code
   * above picks them by index.
   */
  private static final String strings[]= {
          intern(decrypt(toXorChars(""))) ,
          intern(decrypt(toXorChars(""))),
          intern(decrypt(toXorChars(""))) ,
          intern(decrypt(toXorChars(""))) ,
          intern(decrypt(toXorChars(""))) ,
          intern(decrypt(toXorChars("")))};
            private static char[] toXorChars(String str){
    char[] chars = str.toCharArray();
    if(chars.length== 1)
      chars[0]^='k';
    return chars;
  }
  private static String intern(String str){
    return str.intern();
  }
  /**
   * XORs character i with pattern[i % 5], cycling through the five values, then interns the
   * resulting string.
   */
  private static String decrypt(char[] chars){
    for(int i=0,length=chars.length;i<length;i++)
      chars[i]^=pattern[i%pattern.length];
    return intern(new String(chars));
  }
}
