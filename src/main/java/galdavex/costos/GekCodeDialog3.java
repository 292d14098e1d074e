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

import galdavex.common.db.local.GekCodeTable;

/**
 * A modal dialog to select code tables (GekCodeTable) from the user.
 *
 */
public class GekCodeDialog3
     extends ModalDialog 
     implements ActionListener {

    /** the selected code tables returned by this dialog */
	GekCodeTable[] gekCodeTables = null;
    
    /** the panel to manage the display and action of the list of codes */
    CostCodePanel gekCodePanel;
    
    /** Ok button to be used by the parent frame to display this button */
    private JButton okButton;
    
    /** Cancel button to be used by the parent frame to display this button */
    private JButton cancelButton;

	private static final int[] columnIndexes = new int[] { 0, 1, 2, 3};
	private static final int[] emptyIndexes = new int[] {};
	
	private static int[] savedColumnIndexes = null;
	private static int[] savedEmptyIndexes = null;
	private static int savedFlags = 0;
	private static boolean savedFlagA = true;
	private static boolean savedFlagB = true;
	private static int savedWidth = 21;

    public void setDialogTitle(String prefix) {
    	if (prefix != null) {
    		super.setTitle(ResourceStrings2.translate(strings[0]) + strings[20] + prefix + "");
    		if (ValueEntryPanel.skipFlag == 0) return;
    	}
    	super.setTitle(ResourceStrings2.translate(strings[0]));    	
    }

    public void setOkEnabled(boolean enable) {
        okButton.setEnabled(enable);
    }

    public void setButtonsEnabled(boolean ok, boolean cancel) {
        okButton.setEnabled(ok);
        cancelButton.setEnabled(cancel);
    }

    public CostCodePanel getCodePanel() {
    	return gekCodePanel;
    }
    
    /** Makes a floating panel with select and cancel button
     *
     * @param page MainFrame
     */
    public GekCodeDialog3(MainFrame page) {
    	
        super(page, ResourceStrings2.translate(strings[0]));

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
        okButton = new JButton(ResourceStrings2.translate(strings[8]));
        okButton.setToolTipText(ResourceStrings2.translate(strings[8]));
        okButton.setMnemonic('A');
        
		okButton.addActionListener(this);
        
        cancelButton = new JButton(ResourceStrings2.translate(strings[10]));
        cancelButton.setToolTipText(ResourceStrings2.translate(strings[10]));
        cancelButton.setMnemonic('V');

        cancelButton.addActionListener(this);
        
        //create the code panel
        gekCodePanel = new CostCodePanel(owner, this);

        JPanel panel = new JPanel(new BorderLayout());
				
		panel.setBorder(Borders.DIALOG_BORDER);

		JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[18]));
        topPanel.setBorder(new ShadowBorder());
        
        topPanel.add(new JLabel(AppUtil.loadIcon(strings[16])), strings[15]);
        
        panel.add(topPanel, strings[17]);
		
        panel.add(gekCodePanel, strings[19]);

        getContentPane().add(panel);

        addWindowListener(new DialogCloseListener2(this));
    }

    public void layoutToolbar(JPanel p, JToolBar toolBar) {
    	//remove all from panel
    	p.removeAll();
        p.setLayout(new BorderLayout());
        //add the toolbar
        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p1.add(cancelButton);
        p1.add(okButton);
        //set ok disabled
        okButton.setEnabled(false);
        p.add(toolBar, strings[14]);
        p.add(p1, strings[15]);
    }
    
    /** To handle the button click events
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    	boolean skipFlag = ValueEntryPanel.skipFlag != 0;
        
    	if (e.getActionCommand().equals(ResourceStrings2.translate(strings[8]))) {
            //Retrieves the selected code tables
            gekCodeTables = gekCodePanel.getSelectedTables();
            setVisible(false);
            if (!skipFlag) return;
        }
    	
    	//is it filter button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[13]))) {
            //start the editor for editing the SQL query, if any
            Object[] array = FilterEditorDialog.showDialog(owner);
            String code = (String) array[0];
            String query = (String) array[1];
            if (code != null) {
            	//set dirty flag
				gekCodePanel.markDirty();
	            //Sets the panel to fetch records with the SQL query.
				gekCodePanel.runQuery(code, query);
	            //build content
	            gekCodePanel.buildContent();
				//clear dirty flag
				gekCodePanel.clearDirty();
            }
        	if (!skipFlag) return;
        }
    	
    	//is it add button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[9]))) {
            //start the editor and add a new code table, if any
            GekCodeTable table = GekCodeDialog.open(owner);
            if (table != null) {
                //add the new code table to the code panel
            	gekCodePanel.addRecord(table);
            }
        	if (!skipFlag) return;
        }
        
        //is it remove button?
        if (((JButton) e.getSource()).getToolTipText().equals(
        		ResourceStrings2.translate(strings[11]))) {
        	gekCodePanel.removeCurrentRow();
            gekCodePanel.buildContent();
        	if (!skipFlag) return;
        }
        
        //is it reset button?
        if (((JButton) e.getSource()).getToolTipText().equals(
                ResourceStrings2.translate(strings[7]))) {
        	gekCodePanel.clearRecords();
            gekCodePanel.buildContent();
        	if (!skipFlag) return;
        }
        
        //is it check button?
        if (((JButton) e.getSource()).getToolTipText().equals(
                ResourceStrings2.translate(strings[12]))) {
			//set dirty flag
			gekCodePanel.markDirty();
            gekCodePanel.reloadAll();
            gekCodePanel.buildContent();
			//clear dirty flag
			gekCodePanel.clearDirty();
        	if (!skipFlag) return;
        }
        
        //cancel clicked?
        if (e.getActionCommand().equals(ResourceStrings2.translate(strings[10]))) {
            //set the list to null and returns
            gekCodeTables = null;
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

    private static GekCodeDialog3 instance = null;
    
    public static GekCodeDialog3 getInstance (MainFrame frame) {
		if (instance == null) {
			savedColumnIndexes = AppSettings.getInstance().getInts(strings[3]);
			savedEmptyIndexes = AppSettings.getInstance().getInts(strings[5]);
			savedFlagA = AppSettings.getInstance().getBoolean(strings[1]);
			savedFlagB = AppSettings.getInstance().getBoolean(strings[2]);
			savedFlags = AppSettings.getInstance().getInt(strings[4]);
			savedWidth = AppSettings.getInstance().getInt(strings[6]);
			AppSettings.getInstance().setInts(strings[3], columnIndexes);
			AppSettings.getInstance().setInts(strings[5], emptyIndexes);
			AppSettings.getInstance().setBoolean(strings[1], true);
			AppSettings.getInstance().setBoolean(strings[2], true);
			AppSettings.getInstance().setInt(strings[4], 0);
			AppSettings.getInstance().setInt(strings[6], 21);
			instance = new GekCodeDialog3(frame);
			instance.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			AppSettings.getInstance().setInts(strings[3], savedColumnIndexes);
			AppSettings.getInstance().setInts(strings[5], savedEmptyIndexes);
			AppSettings.getInstance().setBoolean(strings[1], savedFlagA);
			AppSettings.getInstance().setBoolean(strings[2], savedFlagB);
			AppSettings.getInstance().setInt(strings[4], savedFlags);
			AppSettings.getInstance().setInt(strings[6], savedWidth);
		}
		return instance;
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

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) chars[0] ^= 'A';
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		int charLength = chars.length;
		while (i < charLength) {
			switch (i % 5) {
			default:
				chars[i] ^= 'A';
				break;
			case 1:
				chars[i] ^= '\017';
				break;
			case 2:
				chars[i] ^= '\t';
				break;
			case 3:
				chars[i] ^= '\003';
				break;
			case 0:
				chars[i] ^= '_';
				break;
			}

			i ++;
		}
		return new String(chars).intern();
	} 

}
