/*
 * Table cell editor for a settings table that gives five cells in column 1 their own components
 * and uses a plain text field for the rest. Rows 2, 7 and 15 get combo boxes for type, project and
 * unit, and rows 5 and 6 reuse the owner's handler and helper components. Before handing out a
 * component, getTableCellEditorComponent stores that component's previous value in a saved field,
 * which the getters expose. The constructor fills the type list from ResourceStrings2, the unit
 * list from ResourceStrings and the project list from the local database.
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

public class ProjectCellEditor2 extends DefaultCellEditor
{

	public ProjectCellEditor2(Settings dlg, boolean isEditing)
	{
		super(new JTextField());
		typeCombo = new JComboBox();
		projectCombo = new JComboBox();
		unitCombo = new JComboBox();
		savedProject = null;
		savedStatus = null;
		editing = false;
		boolean debug = false;
		owner = dlg;
		editing = isEditing;
		for(Iterator iter = ResourceStrings2.listValues(strings[0]).iterator(); iter.hasNext();)
		{
			typeCombo.addItem(iter.next());
			if(debug)
				break;
		}

		String regular = ResourceStrings2.translate(strings[1]);
		// The default type is a translation of a translation: strings[1] is looked up, and that
		// result is looked up again before it is selected.
		String best = ResourceStrings2.translate(regular);
		typeCombo.setSelectedItem(best);
		for(Iterator iter = ResourceStrings.getKeys().iterator(); iter.hasNext();)
		{
			// ResourceStrings.getKeys returns the bundle's values sorted alphabetically, not its
			// keys, so the unit list shows translated text.
			unitCombo.addItem(iter.next());
			if(debug)
				break;
		}

		// The unit is preselected from Settings.configValue only in editing mode; otherwise the
		// combo keeps its default selection.
		if(isEditing)
			unitCombo.setSelectedItem(Settings.configValue);
		loadProjects();
	}

	private void loadProjects()
	{
		boolean debug = false;
		projectCombo.removeAllItems();
		Session session = LocalDBUtil.currentSession();
		Transaction tx = session.beginTransaction();
		// The blank first entry shifts every project down by one, so index 0 means no project and
		// index 1 is the first result from the query.
		projectCombo.addItem("");
		try
		{
			for(Iterator iter = session.createQuery(strings[3]).iterate(); iter.hasNext();)
			{
				ProjectInfoTable p = (ProjectInfoTable)iter.next();
				// Each entry is the project code, the separator in strings[2], then the title. A
				// stored value must match this exact text for setSelectedItem to find it.
				projectCombo.addItem(p.getCode() + strings[2] + p.getTitle());
				if(debug)
					break;
			}

			tx.commit();
		}
		catch (Exception e)
		{
			// A failed query is rolled back without any message, which leaves the blank entry and
			// any projects added before the failure.
			tx.rollback();
		}
		LocalDBUtil.closeSession();
		if(editing)
			projectCombo.setSelectedIndex(Settings.counter);
	}

	public JComboBox getUnitCombo()
	{
		return unitCombo;
	}

	public Object getSavedUnit()
	{
		return savedUnit;
	}

	public JComboBox getProjectCombo()
	{
		return projectCombo;
	}

	public JComboBox getTypeCombo()
	{
		return typeCombo;
	}

	public Object getSavedType()
	{
		return savedType;
	}

	public Object getSavedProject()
	{
		return savedProject;
	}

	public Object getSavedCompany()
	{
		return savedCompany;
	}

	public Object getSavedStatus()
	{
		return savedStatus;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Each special cell first saves the component's current value and then shows the cell's
		// value, so the saved field holds what was selected before this edit began.
		if(row == 2 && column == 1)
		{
			savedType = typeCombo.getSelectedItem();
			typeCombo.setSelectedItem(value);
			return typeCombo;
		}
		if(row == 5 && column == 1)
		{
			savedCompany = owner.handler.getText();
			// value must not be null here or in the row 6 branch, because toString is called on
			// it.
			owner.handler.setText(value.toString());
			return owner.handler;
		}
		if(row == 6 && column == 1)
		{
			savedStatus = owner.helper.getFieldText();
			owner.helper.setFieldText(value.toString());
			return owner.helper;
		}
		if(row == 7 && column == 1)
		{
			savedProject = projectCombo.getSelectedItem();
			projectCombo.setSelectedItem(value);
			return projectCombo;
		}
		if(row == 15 && column == 1)
		{
			savedUnit = unitCombo.getSelectedItem();
			unitCombo.setSelectedItem(value);
			return unitCombo;
		} else
		{
			// Every other cell, including special rows outside column 1, is edited in the text
			// field passed to the superclass.
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
	}

	private static char[] toXorChars(String s)
	{
		char chars[] = s.toCharArray();
		// Changes the character only when the string has exactly one; longer strings pass through
		// unchanged.
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 0x10);
		return chars;
	}

	private static String decodeXor(char b[])
	{
		int n = b.length;
		int i = 0;
		do
		{
			if(i >= n)
				break;
			switch(i % 5)
			{
			case 0: // '\0'
				b[i] = (char)(b[i] ^ 0x14);
				break;

			case 1: // '\001'
				b[i] = (char)(b[i] ^ 0x54);
				break;

			case 2: // '\002'
				b[i] = (char)(b[i] ^ 0x4e);
				break;

			case 3: // '\003'
				b[i] = (char)(b[i] ^ 0x30);
				break;

			default:
				b[i] = (char)(b[i] ^ 0x10);
				break;
			}
			i++;
		} while(true);
		return (new String(b)).intern();
	}

	final Settings owner;
	private JComboBox typeCombo;
	private JComboBox projectCombo;
	private JComboBox unitCombo;
	private Object savedType;
	private Object savedUnit;
	private Object savedProject;
	private Object savedCompany;
	private Object savedStatus;
	private boolean editing;
	private static final String[] strings = { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };


}
