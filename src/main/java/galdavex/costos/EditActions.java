package galdavex.costos;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemTable;

/**
 * Methods used to edit the selected boq item and its materials, labor,
 * equipment, subcontractors, consumables and assemblies.
 */
public class EditActions
{
   protected MainFrame frame; 
   BoqItemPanel boqPanel = null;
    
    protected EditActions(MainFrame owner)
    {
       frame = owner; 
    }
    
   /**
    * Adds a new boq item chosen in the item dialog.
    */
    protected void addBoqItem()
    {
       boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
       if ( boqPanel.isDirty() ) return;
       
       BoqItemTable newItem = BoqItemDialog.showItemDialog(frame);
       if ( newItem != null )
       {
          boqPanel.addItem(newItem);
       }
    }   
    
   /**
    * Opens the edit dialog for the selected boq item.
    */
    public void editItem()
    {
       boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
       
       //  make sure that the items are not locked.
       if ( boqPanel.isDirty() ) return;
       
       if ( boqPanel.getSelectedItem(false) != null )
       {
          ItemAdder.showDialog(frame,
                 boqPanel, boqPanel.getProjectDBUtil());
       }
    }
     
   /**
    * Deletes the currently selected boq item.
    */
   protected void deleteItem()
   {
      boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      boqPanel.deleteSelectedItem();
   }   
   
   /**
    * Starts background action 48 unless the items are locked.
    */
   protected synchronized void startTask48()
   {
      boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      if ( boqPanel.isDirty() ) return;
            
      try
      {
         new BackgroundActionThread(this,(byte)48);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
   }   
     
   /**
    * Starts background action 49 unless the items are locked.
    */
   protected synchronized void startTask49()
   {
      boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      if ( boqPanel.isDirty() ) return;
      
      try
      {
         new BackgroundActionThread(this,(byte)49);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
   }   
   
    /**
     * Removes the selected row.
     */
    protected void removeRow()
    {
       boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
       boqPanel.removeSelectedRow();
    }
    
    /**
     * Clears the rows unless the items are locked.
     */
    protected void clearRows()
    {
       boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
       
       if ( boqPanel.isDirty() ) return;
              
       boqPanel.clearRows();
    }
    
   /**
    * Starts background action 50 unless the items are locked.
    */
   protected void startTask50()
   {
      boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      if ( boqPanel.isDirty() ) return;
      
      try
      {
         new BackgroundActionThread(this,(byte)50);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
   }   
   
   /**
    * Adds the materials picked in the selection dialog to the
    * selected boq item.
    */
   protected void addMaterials()
   {
      this.boqPanel =
         (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      if ( this.boqPanel.isDirty() )
         return;
               
      MaterialTable mat[] = TableSelectionDialog.pickTables(frame,true);
      if ( mat == null ) return;
      
      BoqMaterialsPanel bmaterials = this.boqPanel.getDetailPanel().getMaterialsPanel();      
      for(int i=0;i<mat.length;i++)
      {
         bmaterials.addMaterialToItem(this.boqPanel.getSelectedItem(false),mat[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
   }
   
   /**
    * Edits the selected material of the boq item.
    */
   public void editMaterial()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      BoqMaterialsPanel bmaterials = this.boqPanel.getDetailPanel().getMaterialsPanel();
      if ( bmaterials.getSelectedBoqItemMaterial() != null )
      {
         MaterialItemDialog.open(frame,bmaterials,boqPanel.getProjectDBUtil());
         
         //  update the selected boq item
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }      
   }
    
   /**
    * Removes the selected material from the boq item.
    */
   protected void removeMaterial()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) 
         return;
      
      BoqMaterialsPanel mat = this.boqPanel.getDetailPanel().getMaterialsPanel();
      if ( mat.getSelectedBoqItemMaterial() != null )
      {
         mat.deleteSelectedMaterial();
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }   
   
   /**
    * Adds the labor items chosen in the labor dialog to the
    * selected boq item.
    */
   protected void addLabors()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      if ( this.boqPanel.isDirty() )
         return;
      
      LaborTable[]_labor = LaborTableLoader.showDialog(this.frame);
      if ( _labor == null ) return;
      
      LaborCollection blabor = this.boqPanel.getDetailPanel().getLaborPanel();      
      for(int i=0;i<_labor.length;i++)
      {
         blabor.addLaborToBoqItem(this.boqPanel.getSelectedItem(false),_labor[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
   }
    
   /**
    * Edits the selected labor entry of the boq item.
    */
   public void editLabor()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      LaborCollection blabor = this.boqPanel.getDetailPanel().getLaborPanel();
      
      if( blabor.getSelectedBoqItemLabor() != null )
      {
         BoqLaborDialog.openDialog( this.frame,blabor,boqPanel.getProjectDBUtil() );
         
         //  update the selected boq item
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }
     
   /**
    * Removes the selected labor entry from the boq item.
    */
   protected void removeLabor()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) 
         return;
      
      LaborCollection blabor = this.boqPanel.getDetailPanel().getLaborPanel();      
      if ( blabor.getSelectedBoqItemLabor() != null )
      {
         blabor.deleteSelectedLabor();
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }
   
   /**
    * Adds the equipment chosen in the equipment dialog to the
    * selected boq item.
    */
   protected void addEquipment()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      if ( this.boqPanel.isDirty() ) return;
      
      // get user selected list ...
      EquipmentTable[] equipTab = EquipmentDialog.showEquipment(
         frame); 
      if ( equipTab == null ) return;

      //  get the panel
      EquipmentCollection equipP = this.boqPanel.getDetailPanel().getEquipmentPanel();      
      for(int i=0;i<equipTab.length;i++)
      {
         equipP.addEquipmentToItem(this.boqPanel.getSelectedItem(false),equipTab[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));      
   }
   
    
   /**
    * Edits the selected equipment of the boq item.
    */
   public void editEquipment()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      //  get the equipment ..
      EquipmentCollection equip = this.boqPanel.getDetailPanel().getEquipmentPanel();
      if( equip.getSelectedAssignment() == null )
      {
         return;
      }
      
      //  display the dialog for editing 
      EquipmentItemDialog.showDialog(frame,equip,
         boqPanel.getProjectDBUtil());
         
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
   }
    
   /**
    * Removes the selected equipment from the boq item.
    */
   protected void removeEquipment()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();

      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      //  get the equipment ..
      EquipmentCollection equip = this.boqPanel.getDetailPanel().getEquipmentPanel();
      if( equip.getSelectedAssignment() == null )
      {
         return;
      }
      
      //  remove the selected equipment
      equip.removeAssignment();
         
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
   }
   
   
   /**
    * Adds the subcontractors chosen in the subcontractor dialog to
    * the selected boq item.
    */
   protected void addSubcontractors()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      if ( this.boqPanel.isDirty() ) return;
      
      // get user selected list ...
      SubcontractorTable[] subconTab = SubcontractorDialog3.showDialog(frame); 
      if ( subconTab == null ) return;

      BoqSubcontractorPanel bSub = this.boqPanel.getDetailPanel().getSubcontractorPanel();

      //  add all subcontractors items
      for(int i=0;i<subconTab.length;i++)
      {
         bSub.addSubcontractor(this.boqPanel.getSelectedItem(false),subconTab[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
         
   }
   
   /**
    * Edits the selected subcontractor of the boq item.
    */
   public void editSubcontractor()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      BoqSubcontractorPanel bsub = this.boqPanel.getDetailPanel().getSubcontractorPanel();
      if( bsub.getSelectedBoqItemSubcontractor() != null )
      {
    	  SubcontractorItemAdder.openDialog( this.frame,bsub,boqPanel.getProjectDBUtil() );
         
         //  update the selected boq item
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }
    
   /**
    * Removes the selected subcontractor from the boq item.
    */
   protected void removeSubcontractor()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      BoqSubcontractorPanel sc = this.boqPanel.getDetailPanel().getSubcontractorPanel();
      if ( sc.getSelectedBoqItemSubcontractor() != null )
      {
         sc.removeSubcontractor();
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }   
   
   
   /**
    * Adds the consumables chosen in the consumable dialog to the
    * selected boq item.
    */
   protected void addConsumables()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      if ( this.boqPanel.isDirty() ) return;
      
      // get user selected list ...
      ConsumableTable[] selTables = ConsumableDialog3.show(frame);
      if ( selTables == null )
         return;
      
      //  get the panel of the consumables
      ConsumableCollection bCon = this.boqPanel.getDetailPanel().getConsumablePanel();      
      
      //  add all consumables items
      for(int i=0;i<selTables.length;i++)
      {
         bCon.linkConsumable(this.boqPanel.getSelectedItem(false),selTables[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));      
   }
    
   /**
    * Edits the selected consumable of the boq item.
    */
   public void editConsumable()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      ConsumableCollection consumable = this.boqPanel.getDetailPanel().getConsumablePanel();
      if( consumable.getSelectedBoqItemConsumable() != null )
      {
         BoqConsumableEditDialog.showDialog(frame,consumable,this.boqPanel.getProjectDBUtil());
         
         //  update the selected boq item
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }   
   }  
       
   /**
    * Removes the selected consumable from the boq item.
    */
   protected void removeConsumable()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      ConsumableCollection con = this.boqPanel.getDetailPanel().getConsumablePanel();
      if ( con.getSelectedBoqItemConsumable() != null )
      {
         con.removeSelectedLink();
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }      
      
   }
   
   
   /**
    * Adds the assemblies chosen in the assembly dialog to the
    * selected boq item.
    */
   protected void addAssemblies()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      if ( this.boqPanel.isDirty() ) return;
      
      // get user selected list ...
      AssemblyTable[] selTables = AssemblyDialog.showDialog(frame,true);
      if ( selTables == null )
         return;
      
      //  get the linked assemblies pane
      AssemblyCollection accordPan = this.boqPanel.getDetailPanel().getAssemblyPanel();      
      
      //  add all selected assemblies from the dialog to the boq assembly list
      for(int i=0;i<selTables.length;i++)
      {
         accordPan.linkAssembly(
            this.boqPanel.getSelectedItem(false),
            selTables[i]);
         
         if ( BoqItemPanel.bypassFlag )
            break;
      }
      
      //  update the selected boq item
      this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
   }
   
   /**
    * Edits the selected assembly link of the boq item.
    */
   public void editAssembly()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      AssemblyCollection accordPan = this.boqPanel.getDetailPanel().getAssemblyPanel();
      if ( accordPan.getSelectedLink() != null )
      {
         AssemblyItemEditor.show(this.frame,accordPan,this.boqPanel.getProjectDBUtil());         
         //  update the selected boq item
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }
   }  
    
   /**
    * Removes the selected assembly link from the boq item.
    */
   protected void removeAssembly()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      //  make sure that the items are not locked.
      if ( this.boqPanel.isDirty() ) return;
      
      AssemblyCollection accordPan = this.boqPanel.getDetailPanel().getAssemblyPanel();
      if ( accordPan.getSelectedLink() != null )
      {
         accordPan.removeSelectedLink();
         this.boqPanel.updateItem(this.boqPanel.getSelectedItem(false));
      }      
   }
   
   
   /**
    * Starts background action 51.
    */
   protected synchronized void startTask51()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      try
      {
         new BackgroundActionThread(this,(byte)51);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
   }
     
   /**
    * Starts background action 52.
    */
   protected synchronized void startTask52()
   {
      this.boqPanel = (BoqItemPanel)((BoqItemTablePanel )frame.getDesktop().getPrimaryTree().buildModel()).getOwner();
      
      try
      {
         new BackgroundActionThread(this,(byte)52);
      }
      catch(Exception e2)
      {
         e2.printStackTrace();
      }
   }
     
}
