package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GroupCodeTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Actions of {@link MainFrame} on the group-code panel.
 */
public class GroupCodeActions
{
    /** Reference back to the owning MainFrame. */
    protected MainFrame context;
    /** Group-code panel looked up at the start of each action. */
    GroupCodePanel groupCodePanel = null;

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
     * Constructs a {@code GroupCodeActions} coordinator bound to the given main frame.
     *
     * @param context the {@link MainFrame} that owns the group-code panel
     */
    protected GroupCodeActions(MainFrame context)
    {
    	this.context = context;
    }

    /**
     * Shows the group-code dialog and adds the returned group code to the panel.
     * Does nothing while the panel is busy.
     */
    protected void loadGroupCodes()
    {
		groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		if(groupCodePanel.isBusy()) return;
		
		GroupCodeTable t = GroupCodeDialog2.showDialog(context);
		
		if(t != null)
		{
			groupCodePanel.addTable(t);
		}
	}

    /**
     * Shows the group-code editor when a row is selected.
     * Does nothing while the panel is busy.
     */
    public void syncGroupCodes()
    {
		groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		if(groupCodePanel.isBusy()) return;
		
		GroupCodeTable grpTable  = groupCodePanel.getSelectedTable();
		
		if(grpTable!=null)
		{
			GroupCodeFrame.showGroupCodeEditor(context, groupCodePanel);
		}
	}
    
    /**
     * Deletes the current entry of the group-code panel.
     */
    protected void clearState()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
    	groupCodePanel.deleteCurrent();
	}
    
    /**
     * Counts the local rows; above the configured limit the user is asked first and
     * the import only runs on confirmation, otherwise the background task starts directly.
     * Does nothing while the panel is busy.
     */
    protected synchronized void checkAndConfirmSync()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		if(groupCodePanel.isBusy()) return;
		Session session = LocalDBUtil.currentSession();
        Transaction t = session.beginTransaction();
		
		Query query = session.createQuery(STRINGS[1]);
        Iterator iterator = query.iterate();
        int rowCount = ((Integer)iterator.next()).intValue();
        int importCount = AppSettings.getInstance().getInt(STRINGS[4]);
		
        t.commit();
        LocalDBUtil.closeSession();
        
        if(rowCount > importCount)
        {
        	String title = ResourceStrings2.translate(STRINGS[3]);
        	String msg = ResourceStrings2.translate(STRINGS[2])+rowCount+ResourceStrings2.translate(STRINGS[0])+"\n"+ResourceStrings2.translate(STRINGS[5]);
        	int result = JOptionPane.showConfirmDialog(context, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        	//check if they clicked yes
        	if(result == JOptionPane.YES_OPTION)
        	{
        		runImport();
        	}	
        	return;
        }
        
		try
		{
			new BackgroundAction(this, (byte)0x30);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Starts the import background task.
     * Does nothing while the panel is busy.
     */
    protected synchronized void runImport()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		if(groupCodePanel.isBusy()) return;
        
		try
		{
			new BackgroundAction(this, (byte)0x31);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Removes the current row of the group-code panel.
     */
    protected void refreshState()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
    	groupCodePanel.removeCurrentRow();
	}

    /**
     * Clears the rows of the group-code panel.
     * Does nothing while the panel is busy.
     */
    protected void finishState()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		if(groupCodePanel.isBusy())return;
    	groupCodePanel.clearRows();
	}
    
    /**
     * Starts the batch background task.
     */
    protected void runBatchTask()
    {
    	groupCodePanel = (GroupCodePanel) context.getDesktop().getPanel((byte) 'X');
		
		try
		{
			new BackgroundAction(this, (byte)0x32);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    // ── STRING DECODER ──
	private static char[] xorChars(String s)
	{
		char[] c=s.toCharArray();
		if(c.length== 1)c[0]^=0x16;
		return c;
	}

	private static String decodeStrings(char[] d)
	{
		int ctr=0;
		int len=d.length;
		while(ctr<len)
		{
			int key=0x16;
			int mod=ctr%5;
			if(mod==0)key=0x6;
			else if(mod==1)key=0x68;
			else if(mod==2)key=0x10;
			else if(mod==3)key=0x36;
			d[ctr]=(char)(d[ctr]^key);
			ctr++;
		}
		return new String(d).intern();
	}
}
