package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import galdavex.common.db.local.AssemblyTable;

/**
 * This dialog is used to select assemblies (AssemblyTable) from the
 * Assembly Database.
 */
public class AssemblyDialog extends BaseDialog implements ActionListener {

    /** variable for storing the instance of AssemblyTable returned by this dialog to the caller */
    AssemblyTable[] ret = null;
    
    /** the panel to manage the display and action of the list of assemblys */
    AssemblyListPanel assemblyPanel;
    
    /** Ok button to be used by the parent frame to display this button */
    private JButton okButton;
    
    /** Cancel button to be used by the parent frame to display this button */
    private JButton cancelButton;
    
	private static final int[] columnIndexes = new int[] { 0, 1, 2, 3, 4};
	private static final int[] emptyIndexes = new int[] {};
	
	private static int[] savedColumnIndexes = null;
	private static int[] savedEmptyIndexes = null;
	private static int savedFlags = 0;
	private static boolean savedFlagA = true;
	private static boolean savedFlagB = true;
	private static int savedWidth = 21;

    private boolean showAll = false;

    public void setDialogTitle(String prefix) {
    	if (prefix != null) {
    		super.setTitle(ResourceStrings2.translate(strings[1]) + strings[0] + prefix + "");
    		if (GekCodePanel.branchFlag == 0) return;
    	}
    	super.setTitle(ResourceStrings2.translate(strings[1]));    	
    }

    public void setOkEnabled(boolean enable) {
        okButton.setEnabled(enable);
    }

    public void setButtonsEnabled(boolean ok, boolean cancel) {
        okButton.setEnabled(ok);
        cancelButton.setEnabled(cancel);
    }

    public AssemblyListPanel getAssemblyPanel() {
    	return assemblyPanel;
    }

    /** Constructor Method
     * To get the Assembly page to be used by the frame that
     * uses this user control
     *
     *@param page MainFrame
     */
    public AssemblyDialog(MainFrame page) {
        super(page, ResourceStrings2.translate(strings[1]));
        
        setSize(600, 540);
        setResizable(true);
        
        Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
        
		setLocation(windowSize.width / 2 - 300, windowSize.height / 2 - 270);

		//set dialog layout
        buildLayout();
    }

    /**
     * To construct the layout
     */
    protected void buildLayout() {
        //create the Ok and Cancel button to be added later
        okButton = new JButton(ResourceStrings2.translate(strings[9]));
        okButton.setToolTipText(ResourceStrings2.translate(strings[9]));
        okButton.setMnemonic('A');
        
		okButton.addActionListener(this);
        
        cancelButton = new JButton(ResourceStrings2.translate(strings[10]));
        cancelButton.setToolTipText(ResourceStrings2.translate(strings[10]));
        cancelButton.setMnemonic('V');

        cancelButton.addActionListener(this);
                
        //create the Assembly Panel
        assemblyPanel = new AssemblyListPanel(owner, this);

        JPanel panel = new JPanel(new BorderLayout());
				
		panel.setBorder(Borders.DIALOG_BORDER);

		JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[14]));
        topPanel.setBorder(new ShadowBorder());
        
        topPanel.add(new JLabel(AppUtil.loadIcon(strings[8])), strings[12]);
        
        panel.add(topPanel, strings[11]);
		
        panel.add(assemblyPanel, strings[13]);

        getContentPane().add(panel);

        addWindowListener(new FrameCloseListener2(this));
    }

    public void layoutToolbar(JPanel p, JToolBar toolBar) {
    	//remove all from panel
    	p.removeAll();
    	//set a new BorderLayout
        p.setLayout(new BorderLayout());
        //add the toolbar
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p1.add(cancelButton);
        p1.add(okButton);
        //set ok disabled
        okButton.setEnabled(false);
        p.add(toolBar, strings[20]);
        p.add(p1, strings[12]);
    }
    
    /** To handle the button click events
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	boolean skipFlag = GekCodePanel.branchFlag != 0;
			//ok clicked?
        if (e.getActionCommand().equals(ResourceStrings2.translate(strings[9]))) {
            //Retrieves the copy of the selected assemblies
            ret = assemblyPanel.copySelectedTables(showAll);
            setVisible(false);
            if (!skipFlag) return;
        }
    	
    	//is it filter button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[18]))) {
            //start the editor for editing the SQL query, if any
            Object[] array = FilterDialog2.showFilterDialog(owner);
            String code = (String) array[0];
            String query = (String) array[1];
            if (code != null) {
            	//set dirty flag
				assemblyPanel.markDirty();
	            //Sets the panel to fetch records with the SQL query.
				assemblyPanel.runQuery(code, query);
	            //build content
	            assemblyPanel.buildContent();
				//clear dirty flag
				assemblyPanel.clearDirty();
            }
        	if (!skipFlag) return;
        }
    	
    	//is it add button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[19]))) {
            //start the editor and add a new assembly, if any
            AssemblyTable table = AssemblyTableDialog.showDialog(owner);
            if (table != null) {
                //add the new assembly to Assembly panel
            	assemblyPanel.addAssembly(table);
            }
        	if (!skipFlag) return;
        }
        
        //is it reset button?
        if (((JButton) e.getSource()).getToolTipText().equals(
                ResourceStrings2.translate(strings[15]))) {
        	assemblyPanel.clearList();
            assemblyPanel.buildContent();
        	if (!skipFlag) return;
        }
        
        //is it remove button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[16]))) {
        	assemblyPanel.removeCurrentRow();
            assemblyPanel.buildContent();
        	if (!skipFlag) return;
        }
        
        //is it reload button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[17]))) {
        	//set dirty flag
			assemblyPanel.markDirty();
        	//reload assemblies
        	assemblyPanel.reloadAssemblies();
            assemblyPanel.buildContent();
			//clear dirty flag
			assemblyPanel.clearDirty();
        	if (!skipFlag) return;
        }
        
        //cancel clicked?
        if (e.getActionCommand().equals(ResourceStrings2.translate(strings[10]))) {
            //set the list to null and returns
            ret = null;
            setVisible(false);
        }
    }

    /**
     * Adds an ActionListener to a button
     *
     * @param button JButton
     */
    public void addButtonListener(JButton button) {
    	button.addActionListener(this);
    }

    private static AssemblyDialog instance = null;
    
    public static AssemblyDialog getInstance (MainFrame frame) {
		if (instance == null) {
			savedColumnIndexes = AppSettings.getInstance().getInts(strings[4]);
			savedEmptyIndexes = AppSettings.getInstance().getInts(strings[3]);
			savedFlagA = AppSettings.getInstance().getBoolean(strings[7]);
			savedFlagB = AppSettings.getInstance().getBoolean(strings[5]);
			savedFlags = AppSettings.getInstance().getInt(strings[2]);
			savedWidth = AppSettings.getInstance().getInt(strings[6]);
			AppSettings.getInstance().setInts(strings[4], columnIndexes);
			AppSettings.getInstance().setInts(strings[3], emptyIndexes);
			AppSettings.getInstance().setBoolean(strings[7], true);
			AppSettings.getInstance().setBoolean(strings[5], true);
			AppSettings.getInstance().setInt(strings[2], 0);
			AppSettings.getInstance().setInt(strings[6], 21);
			instance = new AssemblyDialog(frame);
			instance.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			AppSettings.getInstance().setInts(strings[4], savedColumnIndexes);
			AppSettings.getInstance().setInts(strings[3], savedEmptyIndexes);
			AppSettings.getInstance().setBoolean(strings[7], savedFlagA);
			AppSettings.getInstance().setBoolean(strings[5], savedFlagB);
			AppSettings.getInstance().setInt(strings[2], savedFlags);
			AppSettings.getInstance().setInt(strings[6], savedWidth);
		}
		return instance;
	}

    public static AssemblyTable[] showDialog(MainFrame frame, boolean enableEdit) {
        //create the dialog
        getInstance(frame).showAll = enableEdit;

        getInstance(frame).assemblyPanel.buildContent();

        // get/display the frame
        getInstance(frame).setVisible(true);
        
        getInstance(frame).assemblyPanel.createEditor().revalidate();
        getInstance(frame).assemblyPanel.createEditor().repaint();
        //return the selected value
		return getInstance(frame).ret;
    }

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) chars[0] ^= 'N';
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		int charLength = chars.length;
		while (i < charLength) {
			switch (i % 5) {
			default:
				chars[i] ^= 'N';
				break;
			case 1:
				chars[i] ^= 'i';
				break;
			case 2:
				chars[i] ^= '_';
				break;
			case 3:
				chars[i] ^= '\13';
				break;
			case 0:
				chars[i] ^= 'q';
				break;
			}

			i ++;
		}
		return new String(chars).intern();
	} 

    private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
    };
    
}
