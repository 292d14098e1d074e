package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Actions of {@link MainFrame} on the assembly panel and on the materials, labor,
 * equipment, subcontractors and consumables of the selected assembly.
 */
public class CostItemActions 
{
    /** Reference back to the owning MainFrame. */
    protected MainFrame frame;
    /** Assembly panel looked up at the start of each action. */
    AssemblyPanel panel = null;
    
    /** Obfuscated string table, decoded when the class is loaded. */
    private static final String[] STRINGS = new String[]{
    		decodeStrings(xorChars("")),
    		decodeStrings(xorChars("")),
    		decodeStrings(xorChars("")),
    		decodeStrings(xorChars("")),
    		decodeStrings(xorChars("")),
    		decodeStrings(xorChars("")),
    };
    
    /**
     * Constructs a {@code CostItemActions} coordinator bound to the given main frame.
     *
     * @param frame the {@link MainFrame} that owns the assembly panel
     */
    protected CostItemActions(MainFrame frame)
    {
    	this.frame = frame;
    }
	
    /**
     * Shows the assembly dialog and adds the returned assembly to the panel.
     * Does nothing while the panel is busy.
     */
    protected void loadAssemblies()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyTable assembly = AssemblyTableDialog.showDialog(frame);
        if (assembly != null)
        	panel.addAssembly(assembly);
    }

    /**
     * Shows the assembly editor when an assembly is selected.
     * Does nothing while the panel is busy.
     */
    public void syncAssemblies()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyTable assembly = panel.getSelectedAssembly(false);
        if (assembly != null)
        	AssemblyEditorFrame.show(frame, panel);
    }
    
    /**
     * Deletes the current entry of the assembly panel.
     */
    protected void clearState()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        panel.deleteCurrent();
    }
    
    /**
     * Counts the local rows; above the configured limit the user is asked first and
     * the import only runs on confirmation, otherwise the background task starts directly.
     * Does nothing while the panel is busy.
     */
    protected synchronized void checkAndConfirmSync()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        Session session = LocalDBUtil.currentSession();
        Transaction t = session.beginTransaction();
        
        Query query = session.createQuery(STRINGS[4]);
        Iterator iterator = query.iterate();
        int rowCount = ((Integer)iterator.next()).intValue();
        int importCount = AppSettings.getInstance().getInt(STRINGS[0]);
        
        t.commit();
        LocalDBUtil.closeSession();
        
        if(rowCount > importCount)
        {
        	String title = ResourceStrings2.translate(STRINGS[1]);
        	String msg = ResourceStrings2.translate(STRINGS[3])+rowCount+ResourceStrings2.translate(STRINGS[5])+"\n"+ResourceStrings2.translate(STRINGS[2]);
        	int result = JOptionPane.showConfirmDialog(frame, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        	//check if they clicked yes
        	if(result == JOptionPane.YES_OPTION)
        	{
        		runImport();
        	}
        	return;
        }
        try  
        {
        	new DatabaseWorker(this, (byte) 0x30);
        }
        catch (Exception ex) 
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Starts the import background task.
     * Does nothing while the panel is busy.
     */
    protected synchronized  void runImport()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        try  
        {
        	new DatabaseWorker(this, (byte) 0x31);
        }
        catch (Exception ex) 
        {
        	ex.printStackTrace();
        }
    }
    
    /**
     * Removes the current row of the assembly panel.
     */
    protected void refreshState()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        panel.removeCurrentRow();
    }

    /**
     * Clears the rows of the assembly panel.
     * Does nothing while the panel is busy.
     */
    protected void finishState()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        panel.clearList();
    }
    
    /**
     * Shows the material dialog and adds the returned materials to the
     * selected assembly's material panel.
     * Does nothing while the panel is busy.
     */
    protected void loadMaterials()
    {
    	int branch = AssemblyPanel.altFlow;
    	panel = (AssemblyPanel) frame.getDesktop().getPanel((byte)0x39);
        if (panel.isBusy())
            return;

        MaterialTable[] materials = TableSelectionDialog.pickTables(frame);
        if(materials!=null)
        {
	        AssemblyMaterialPanel matPanel = panel.getDetailPanel().getMaterialPanel();
	        for(int i=0; i<materials.length; i++)
	        {
	        	matPanel.addMaterial(panel.getSelectedAssembly(false), materials[i]);
	        	// a non-zero flag stops after the first item
	    		if (branch != 0) break;
	        }
        }
    }
    
    /**
     * Shows the material dialog of the material panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    public void exportMaterials()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyMaterialPanel tab = panel.getDetailPanel().getMaterialPanel();
        AssemblyTable assembly = tab.getSelectedAssembly();
        if (assembly != null)
        	AssemblyMaterialDialog.show(frame, tab);
    }

    /**
     * Clears the material panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    protected void clearMaterials()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyMaterialPanel tab = panel.getDetailPanel().getMaterialPanel();
        AssemblyTable assembly = tab.getSelectedAssembly();
        if (assembly != null)
        	tab.deleteMaterial();
    }

    /**
     * Shows the labor dialog and adds the returned labor items to the
     * selected assembly's labor panel.
     * Does nothing while the panel is busy.
     */
    protected void loadLabor()
    {
    	int branch = AssemblyPanel.altFlow;
    	panel = (AssemblyPanel) frame.getDesktop().getPanel((byte)0x39);
        if (panel.isBusy())
            return;

        LaborTable[] labors = LaborTableLoader.showDialog(frame);
        if(labors!=null)
        {
	        AssemblyLaborPanel laborPanel = panel.getDetailPanel().getLaborPanel();
	        for(int i=0;i<labors.length;i++)
	        {
	        	laborPanel.addLabor(panel.getSelectedAssembly(false), labors[i]);
	    		if (branch != 0) break;
	        }
        }
    }

    /**
     * Shows the labor editor of the labor panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    public void exportLabor()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyLaborPanel tab = panel.getDetailPanel().getLaborPanel();
        AssemblyTable assembly = tab.getAssembly();
        if (assembly != null)
        	LaborEditorDialog.show(frame, tab);
    }

    /**
     * Clears the labor panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    protected void clearLabor()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyLaborPanel tab = panel.getDetailPanel().getLaborPanel();
        AssemblyTable assembly = tab.getAssembly();
        if (assembly != null)
        	tab.removeLabor();
    }
    
    /**
     * Shows the equipment dialog and adds the returned equipment items to
     * the selected assembly's equipment panel.
     * Does nothing while the panel is busy.
     */
    protected void loadEquipment()
    {
    	int branch = AssemblyPanel.altFlow;
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte)0x39);
        if (panel.isBusy())
            return;

        EquipmentTable[] equipment = EquipmentDialog.showEquipment(frame);
        if(equipment!=null)
        {
	        AssemblyEquipmentPanel equipmentPanel = panel.getDetailPanel().getEquipmentPanel();
	        for(int i=0;i<equipment.length;i++)
	        {
	        	equipmentPanel.addEquipment(panel.getSelectedAssembly(false), equipment[i]);
	    		if (branch != 0) break;
	        }
        }
    }

    /**
     * Shows the equipment dialog of the equipment panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    public void exportEquipment()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyEquipmentPanel tabpanel = panel.getDetailPanel().getEquipmentPanel();
        AssemblyTable assembly = tabpanel.getAssembly();
        if (assembly != null)
        	TablePanel.showDialog(frame, tabpanel);
    }

    /**
     * Clears the equipment panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    protected void clearEquipment()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblyEquipmentPanel tab = panel.getDetailPanel().getEquipmentPanel();
        AssemblyTable assembly = tab.getAssembly();
        if (assembly != null)
        	tab.deleteSelectedEquipment();
    }
    
    /**
     * Shows the subcontractor dialog and adds the returned subcontractors
     * to the selected assembly's subcontractor panel.
     * Does nothing while the panel is busy.
     */
    protected void loadSubcontractors()
    {
    	int branch = AssemblyPanel.altFlow;
    	panel = (AssemblyPanel) frame.getDesktop().getPanel((byte)0x39);
        if (panel.isBusy())
            return;

        SubcontractorTable[] subcons = SubcontractorDialog3.showDialog(frame);
        if(subcons!=null)
        {
	        AssemblySubcontractorPanel tabpanel = panel.getDetailPanel().getSubcontractorPanel();
	        for(int i=0;i<subcons.length;i++)
	        {
	        	tabpanel.addSubcontractor(panel.getSelectedAssembly(false), subcons[i]);
	    		if (branch != 0) break;
	        }
        }
    }

    /**
     * Shows the subcontractor editor of the subcontractor panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    public void exportSubcontractors()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblySubcontractorPanel tab = panel.getDetailPanel().getSubcontractorPanel();
        AssemblyTable assembly = tab.getCurrentAssembly();
        if (assembly != null)
        	SubcontractorEditDialog.show(frame, tab);
    }

    /**
     * Clears the subcontractor panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    protected void clearSubcontractors()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        AssemblySubcontractorPanel tab = panel.getDetailPanel().getSubcontractorPanel();
        AssemblyTable assembly = tab.getCurrentAssembly();
        if (assembly != null)
        	tab.removeSelected();
    }

    /**
     * Shows the consumable dialog and adds the returned consumables
     * to the selected assembly's consumable panel.
     * Does nothing while the panel is busy.
     */
    protected void loadConsumables()
    {
    	int branch = AssemblyPanel.altFlow;
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte)0x39);
        if (panel.isBusy())
            return;

        ConsumableTable[] consumables = ConsumableDialog3.show(frame);
        if(consumables!=null)
        {
	        ColorPanel tabpanel = panel.getDetailPanel().getConsumablePanel();
	        for(int i=0;i<consumables.length;i++)
	        {
	        	tabpanel.addConsumable(panel.getSelectedAssembly(false), consumables[i]);
	    		if (branch != 0) break;
	        }
        }
    }

    /**
     * Shows the consumable dialog of the consumable panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    public void exportConsumables()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        ColorPanel colorPanel = panel.getDetailPanel().getConsumablePanel();
        AssemblyTable assembly = colorPanel.getCurrentAssembly();
        if (assembly != null)
        	CellEditorCoordinator.showDialog(frame, colorPanel);
    }
    
    /**
     * Clears the consumable panel when it holds an assembly.
     * Does nothing while the panel is busy.
     */
    protected void clearConsumables()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);
        if (panel.isBusy())
            return;

        ColorPanel tab = panel.getDetailPanel().getConsumablePanel();
        AssemblyTable assembly = tab.getCurrentAssembly();
        if (assembly != null)
        	tab.removeSelectedConsumable();
    }
    
    /**
     * Starts the batch background task.
     */
    protected synchronized  void runBatchTask()
    {
        panel = (AssemblyPanel) frame.getDesktop().getPanel((byte) 0x39);

        try  
        {
        	new DatabaseWorker(this, (byte) 0x32);
        }
        catch (Exception ex) 
        {
        	ex.printStackTrace();
        }
    }
    // ── STRING DECODER ──
	private static char[] xorChars(String s)
	{
		char[] chars=s.toCharArray();
		if(chars.length== 1)chars[0]^=0x08;
		return chars;
	}

	private static String decodeStrings(char[] d)
	{
		int ctr=0;
		int len=d.length;
		while(ctr<len)
		{
			int key=0x8;
			int mod=ctr%5;
			if(mod==0)key=0x18;
			else if(mod==1)key=0x9;
			else if(mod==2)key=0x60;
			else if(mod==3)key=0x74;
			d[ctr]=(char)(d[ctr]^key);
			ctr++;
		}
		return new String(d).intern();
	}
}
