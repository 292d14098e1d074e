/*
 * Table cell editor that returns a dedicated component for six fixed cells in column 1 and the
 * plain text field editor for all other cells. The constructor fills the type, rank and category
 * combos from resource lists, then loads the project combo from the local database. Before a
 * dedicated component is returned, getTableCellEditorComponent saves what it showed until then
 * into a matching field and loads the cell value into it. The getters expose those saved values
 * and the combos. When preselect is true, the category and the project selection are taken from
 * static fields of OwnedDialogWithTitle.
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

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Table editor to edit the properties of a cost object.
 */
public class ProjectCellEditor3 extends DefaultCellEditor
{
    /**
     * Each combo edits one fixed row of column 1: type row 2, rank row 7, project row 8, category
     * row 17.
     */
    private JComboBox typeCombo = new JComboBox();
    private JComboBox rankCombo = new JComboBox();
    private JComboBox projectCombo = new JComboBox();
    private JComboBox categoryCombo = new JComboBox();
    
    /**
     * These hold what the matching component showed just before its cell was last opened for
     * editing; they are null until then.
     */
    private Object categoryValue = null;
    private Object typeValue = null;
    private Object rankValue = null;
    private Object projectValue = null;
    private Object fieldValue = null;
    private Object extraValue = null;
    
    /*
     * Initially preselect a project?
     */
    private boolean preselect = false;
    
    /*
     * Dialog that owns this editor.
     */
    private final OwnedDialogWithTitle outer;
    
    /*
     * Strings to internationalize.
     */
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    
    public ProjectCellEditor3(OwnedDialogWithTitle parent, boolean preselect)
    {
        // The text field is the editor for every cell not handled below.
        super(new JTextField());
        
        this.outer = parent;
        this.preselect = preselect;
        
        // Add all valid project types
        for (Iterator i = ResourceStrings2.listValues(strings[0]).iterator(); i.hasNext(); )
        {
            typeCombo.addItem(i.next());
        }

        projectCombo = new JComboBox();

        // Preselect the default project type
        String boqType = ResourceStrings2.translate(strings[1]);
        typeCombo.setSelectedItem(ResourceStrings2.translate(boqType));

        // Adds eleven items, the texts 0 through 10.
        for (int i = 0; i <= 10; i++)
        {
            rankCombo.addItem("" + i);
        }

        rankCombo.setSelectedItem("");   

        for (Iterator i = ResourceStrings.getKeys().iterator(); i.hasNext(); )
        {
            categoryCombo.addItem(i.next());
        }
        
        // Preselection of the category uses the static title of OwnedDialogWithTitle.
        if (preselect == true)
        {
            categoryCombo.setSelectedItem(OwnedDialogWithTitle.title);
        }
        
        // Runs last because loadProjectItems reads the preselect flag set above.
        loadProjectItems();
    }

    private void loadProjectItems()
    {
        projectCombo.removeAllItems();
        Session localSession = LocalDBUtil.currentSession();
        Transaction localTx = localSession.beginTransaction();
        // The blank entry sits at index 0, so project rows start at index 1.
        projectCombo.addItem("");

        try
        {
            Query query = localSession.createQuery(strings[3]);
            Iterator iter = query.iterate();
        
            while (iter.hasNext())
            {
                ProjectInfoTable p = (ProjectInfoTable) iter.next();
                // Each entry is the project code, the strings[2] separator and the title.
                projectCombo.addItem(p.getCode() + strings[2] + p.getTitle());            
            }
            
            localTx.commit();
        }
        catch (Exception exc)
        {
            // Errors are not reported; the combo keeps the blank entry and any rows added before
            // the failure.
            localTx.rollback();
        }
        
        LocalDBUtil.closeSession();
        
        if (preselect == true)
        {
            // The static count is an index that counts the blank entry, so 2 selects the second
            // project row; JComboBox rejects an index below -1 or past the last item with
            // IllegalArgumentException.
            projectCombo.setSelectedIndex(OwnedDialogWithTitle.count);
        }
    }
    
    public JComboBox getCategoryCombo()
    {
        return categoryCombo;
    }
    
    /**
     * Like the other value getters, this returns null until its cell has been edited once.
     */
    public Object getCategoryValue()
    {
        return categoryValue;
    }
    
    public JComboBox getProjectCombo()
    {
        return projectCombo;
    }
    
    public JComboBox getRankCombo()
    {
        return rankCombo;
    }
    
    public Object getRankValue()
    {
        return rankValue;
    }
    
    public Object getProjectValue()
    {
        return projectValue;
    }
    
    public JComboBox getTypeCombo()
    {
        return typeCombo;
    }
    
    public Object getTypeValue()
    {
        return typeValue;
    }

    public Object getFieldValue()
    {
        return fieldValue;
    }
    
    public Object getExtraValue()
    {
        return extraValue;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, 
            Object value, boolean isSelected, int row, int column)
    {    
        // Only column 1 is special; for example row 7 returns rankCombo and row 3 falls through to
        // the text field.
        if (row == 2 && column == 1)
        {
            // The previous selection is saved before the cell's value replaces it.
            typeValue = typeCombo.getSelectedItem();
            typeCombo.setSelectedItem(value);
            return typeCombo;
        }
        else
        if (row == 7 && column == 1)
        {
            rankValue = rankCombo.getSelectedItem();
            rankCombo.setSelectedItem(value);
            return rankCombo;
        }
        else 
        if (row == 8 && column == 1)
        {
            projectValue = projectCombo.getSelectedItem();
            projectCombo.setSelectedItem(value);
            return projectCombo;
        }
        else
        if (row == 5 && column == 1)
        {        
            // Row 5 edits through the owning dialog's actionHandler, keeping its previous text
            // first.
            fieldValue = outer.actionHandler.getText();
            outer.actionHandler.setText(value.toString());
            return outer.actionHandler;
        }
        else        
        if (row == 6 && column == 1)
        {
            // Row 6 does the same with the dialog's mouseHandler and its field text.
            extraValue = outer.mouseHandler.getFieldText();
            outer.mouseHandler.setFieldText(value.toString());
            return outer.mouseHandler;
        }
        else
        if (row == 17 && column == 1)
        {
            categoryValue = categoryCombo.getSelectedItem();
            categoryCombo.setSelectedItem(value);
            return categoryCombo;
        }        
        else
        {
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }
    
    private static char[] toXorChars(String input)
    {
    	char chars[] = input.toCharArray();
    	
    	if (chars.length == 1)
    	{
    		// A one-character input gets an extra XOR before xorDecode runs.
    		chars[0] ^= 0x47;
    	}
    	
		return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
    	final int numChars = chars.length;
    	for (int i = 0; i < numChars; i++)
    	{
    		int keyChar = 0;
    		
    		// Each character is XORed with one of five keys chosen by its position modulo 5.
    		switch (i % 5)
    		{
    			case 0:
    				keyChar = 0x01;
    				break;
    			case 1:
    				keyChar = 0x51;
    				break;
    			case 2:
    				keyChar = 0x02;
    				break;
    			case 3:
    				keyChar = 0x2d;
    				break;
    			default:
    				keyChar = 0x47;
    		}
    				
    		chars[i] = (char) (chars[i] ^ keyChar);
    	}

    	return new String(chars).intern();
    }
}
