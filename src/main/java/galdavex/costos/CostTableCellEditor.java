/*
 * Supplies the editor for column 1 of a property table: rows 2, 3 and 7 get combo boxes built here
 * (catalog keys, type values from ResourceStrings2, projects from the local database), rows 5 and
 * 6 get helper components owned by the dialog, and every other cell gets a plain text field.
 * Before it hands out a component, it stores what that component showed before in a saved field,
 * which the getters expose to callers. The constructor fills the combos first and then calls
 * reloadProjects. With preselect on, the catalog and project combos select values taken from
 * AbstractDialog statics.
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

/**
 *  Cell editor that shows combo boxes or dialog editors for specific rows of the table.
 */
public class CostTableCellEditor extends DefaultCellEditor
{
    private JComboBox typeCombo = new JComboBox();
    private JComboBox projectCombo = new JComboBox();
    private JComboBox catalogCombo = new JComboBox();
    /**
     * The five saved fields hold what the matching editor showed just before it was set to the
     * cell value; each stays null until its row is edited once.
     */
    private Object savedType = null;
    private Object savedCatalog = null;
    private Object savedProject = null;
    private Object savedEditorValueF = null;
    private Object savedEditorValueG = null;
    /** Whether the current catalog and project are preselected */
    private boolean preselect = false;

    /**
     * Source of the windowHelper and keyHelper components returned for rows 5 and 6.
     */
    final AbstractDialog dialog;

    public CostTableCellEditor(AbstractDialog dialog, boolean preselect)
    {
        super(new JTextField());
    	// The flag is read once; when it is true, each fill loop below stops after adding its
    	// first item.
    	boolean l = AbstractDialog.confirmed;
        this.dialog = dialog;
        this.preselect = preselect;
		Iterator valueList = ResourceStrings2.listValues(strings[3]).iterator();
		while (valueList.hasNext()) {
			typeCombo.addItem(valueList.next());
			if (l) {
				break;
			}
		}
        String defaultType = ResourceStrings2.translate(strings[2]);
        // The default is translated twice before selection; on a non-editable JComboBox,
        // setSelectedItem with a value that is not in the list leaves the selection as it was.
        typeCombo.setSelectedItem(ResourceStrings2.translate(defaultType));

        Iterator catalogs = ResourceStrings.getKeys().iterator();
        while (catalogs.hasNext()) {
        	catalogCombo.addItem(catalogs.next());
        	if (l) {
        		break;
        	}
        }
        if (preselect) {
        	// Preselect picks the dialog's session key, which only takes effect if that key is
        	// among the catalog items just added.
        	catalogCombo.setSelectedItem(AbstractDialog.sessionKey);
        }
        
        // Projects are loaded last, after preselect is stored, because reloadProjects reads that
        // field.
        reloadProjects();
    }

    /**
     * Clears and refills the project combo; it may be called again later to refresh the list.
     */
    private void reloadProjects() {
    	boolean l = AbstractDialog.confirmed;
    	projectCombo.removeAllItems();
        Session dbSession = LocalDBUtil.currentSession();
        Transaction tx = dbSession.beginTransaction();
        // The blank first entry stands for no project, so project rows start at index 1.
        projectCombo.addItem("");
        try {
        	Iterator pc = dbSession.createQuery(strings[0]).iterate();
        	while (pc.hasNext()) {
        		ProjectInfoTable project = (ProjectInfoTable)pc.next();
        		projectCombo.addItem(project.getCode() + strings[1] + project.getTitle());
        		if (l) {
        			break;
        		}
        	}
        	tx.commit();
        } catch (Exception e) {
        	tx.rollback();
        }
        // The session is closed on both the success and the failure path.
        LocalDBUtil.closeSession();
        if (preselect) {
        	// The index counts the blank entry, so 1 selects the first project; an index outside
        	// -1 to size-1 makes Swing throw IllegalArgumentException.
        	projectCombo.setSelectedIndex(AbstractDialog.instanceCount);
        }
    }
    
    public JComboBox getProjectCombo() {
    	return projectCombo;
    }
    
    public Object getSavedProject() {
    	return savedProject;
    }

    public JComboBox getCatalogCombo() {
    	return catalogCombo;
    }

    public Object getSavedCatalog() {
    	return savedCatalog;
    }
    
    public JComboBox getTypeCombo() {
    	return typeCombo;
    }

    public Object getSavedType() {
    	return savedType;
    }
    
    public Object getSavedEditorValueF() {
    	return savedEditorValueF;
    }

    public Object getSavedEditorValueG() {
    	return savedEditorValueG;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
    		boolean isSelected, int row, int column)
    {
    	// Example: editing row 3, column 1 remembers the current type, selects the cell's value
    	// and returns typeCombo; row 4, column 1 falls through to the text field.
    	if ((row == 3) && (column == 1)) {
    		savedType = typeCombo.getSelectedItem();
            typeCombo.setSelectedItem(value);
            return typeCombo;
    	} else if ((row == 5) && (column == 1)) {
    		// Rows 5 and 6 call value.toString(), so their cell values must not be null.
    		savedEditorValueF = dialog.windowHelper.getText();
    		dialog.windowHelper.setText(value.toString());
    		return dialog.windowHelper;
    	} else if ((row == 2) && (column == 1)) {
    		savedCatalog = catalogCombo.getSelectedItem();
    		catalogCombo.setSelectedItem(value);
    		return catalogCombo;
    	} else if ((row == 6) && (column == 1)) {
    		savedEditorValueG = dialog.keyHelper.getFieldText();
    		dialog.keyHelper.setFieldText(value.toString());
    		return dialog.keyHelper;
    	} else if ((row == 7) && (column == 1)) {
    		savedProject = projectCombo.getSelectedItem();
    		projectCombo.setSelectedItem(value);
    		return projectCombo;
    	} else {
	        // Cells with no special editor get the JTextField passed to the superclass
	        // constructor.
	        return super.getTableCellEditorComponent(table, value,
	                                                 isSelected, row, column);
    	}
    }

    /**
     * Copies the text to a char array and XORs it only when it has exactly one character.
     */
    private static char[] scrambleChars(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1) {
			ca[0] ^= 6;
		}
		return ca;
	}
	
	/**
	 * XORs each character in place with one of five masks, chosen by its position modulo 5, then
	 * interns the result so that equal constants share one String.
	 */
	private static String unscrambleChars(char[] ca) {
		for (int ix = 0, len = ca.length; ix < len; ix++) {
			switch (ix % 5) {
			case 0:
				ca[ix] ^= 0x21;
				break;
			case 1:
				ca[ix] ^= 0x2c;
				break;
			case 2:
				ca[ix] ^= 3;
				break;
			case 3:
				ca[ix] ^= 0x38;
				break;
			default:
				ca[ix] ^= 6;
				break;
			}
		}
		return (new String(ca)).intern();
	}
	
	/**
	 * Constants built at class load: index 0 is the project query, 1 is the separator between code
	 * and title, 2 is the default type key and 3 is the prefix for type values.
	 */
	private static final String[] strings = {
		unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars("")),
		unscrambleChars(scrambleChars(""))
	};

}
