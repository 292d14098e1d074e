/*
 * Handles double-clicks on a report panel's summary table by letting the user edit one stored
 * property of the node above that panel, chosen by the selected row. Rows 0 to 11 each open their
 * own editor: a text input, a pick list, a rate field, a file chooser or a date picker. Each
 * accepted edit writes the node's database properties, marks the node as database-backed, then
 * refreshes the panel title and content. Rows 1 and 2 share editSelectionProperty, whose list
 * depends on the value row 1 stores. Property keys and dialog texts come from a static array
 * decoded once at class load.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import galdavex.common.util.DBFieldFormatUtil;

/**
 * Allows for editing properties in place via mouse click on a cell
 * and opens a dialog for editing a property value. 
 */
class PropertyTableClickListener extends MouseAdapter
{

	/** Report panel. */
	final ReportPanel reportPanel;   
	
    /** The Constant encodedStrings. */
private static final String encodedStrings[] =
    {
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), 
        decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))
    };
    
    /* (non-Javadoc)
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent event)
    {
        // The static flag is read once per click, so every branch below sees the same value even
        // if the flag changes while a dialog is open. When it is false, each branch returns as
        // soon as it finishes or its input is rejected.
        boolean suppress = galdavex.costos.ReportPanel.suppressEvents;
        
        // Only an exact double-click opens an editor; single and triple clicks are ignored.
        if(event.getClickCount() != 2)
        {
            return;
        }
        
        // While the panel reports unsaved changes, no property can be edited, so its pending state
        // is not overwritten by a rebuild.
        if(reportPanel.isDirty())
        {
            return;
        }

        // The edited node is the parent of the panel's own node, and it must be a ProjectTreeNode
        // or the cast throws ClassCastException.
        ProjectTreeNode node = (ProjectTreeNode)reportPanel.getNode().getParent();
        
        // The selected row index picks the branch below; -1 (no selection) or any row above 11
        // matches none, and the click does nothing.
        int row = reportPanel.summaryTable.getSelectedRow();
     
        //
        // Edit the node's display value
        //
        if(row == 0)
        {
            // Row 0 edits the node's display name, and the current stored value is offered as the
            // default text in the input dialog.
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[9]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[35]);
            String propName = node.getDbProperties().getProperty(encodedStrings[34]);
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            // JOptionPane.showInputDialog returns null when the user cancels or closes the dialog,
            // which leaves the property unchanged.
            if (newValue == null) return;
            
            // Input that AppUtil.hasNonSpace rejects shows a warning and ends the edit, unless the
            // suppress flag is set, in which case the value is still stored.
            if(!AppUtil.hasNonSpace(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            node.getDbProperties().setProperty(encodedStrings[34], newValue);
            // The tree node's user object is updated as well, so the tree shows the new name once
            // it is repainted on the next line.
            node.setUserObject(newValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();                // update panel title          
            // The primary tree is refreshed because row 0 is the only row whose value is also
            // shown as the node's label.
            reportPanel.owner.getDesktop().getPrimaryTree().updateUI();
            ProgressDialog.getInstance(reportPanel.owner).showNode(node);
            reportPanel.buildContent();
            if(!suppress) return;
        } 
        //
        // Pick from a list, then edit the dependent selection
        //
        if(row == 1)
        {
        	// Row 1 offers a fixed list of choices; the stored value is a key, while the list
        	// shows translated texts.
        	String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[20]);
        	String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[10]);
        	String oldKey = node.getDbProperties().getProperty(encodedStrings[3]);
        	// The stored key is translated so it can be preselected among the displayed texts; if
        	// it matches none of them, the dialog has no match to select.
        	String key = galdavex.costos.ResourceStrings2.translate(oldKey);
        	ArrayList<Object> rl = new ArrayList<Object>();
        	// With the suppress flag set, the loop stops after the first value, so only one choice
        	// is offered.
        	for(Object value : galdavex.costos.ResourceStrings2.listValues(encodedStrings[4]))
        	{
        		rl.add(value);
        		if(suppress) break;
        	}
        	// Passing a non-null array of selection values makes showInputDialog show a choice
        	// list instead of a free-text field.
        	Object[] selectionValues = rl.toArray();
            String newValue = (String)JOptionPane.showInputDialog(
                reportPanel.owner, 
                message,
                dialogTitle,
                JOptionPane.PLAIN_MESSAGE, 
                null, selectionValues ,key);

                if ((newValue == null)) 
                {
                    return;
                }  
                node.getDbProperties().setProperty(encodedStrings[3], galdavex.costos.ResourceStrings2.findKey((newValue.toString()), encodedStrings[4]));
                node.setDbBacked(true);
                reportPanel.updateTitle();
                reportPanel.buildContent();
                // The dependent selection is edited right away, because its list of valid values
                // is built from the key just stored under the same property.
                editSelectionProperty(node);
                if(!suppress) return;
        }
        //
        // Edit selection
        //
        if(row == 2)
        {
            // Row 2 edits only the dependent selection, using whatever row 1 value is already
            // stored.
            editSelectionProperty(node);
            if(!suppress) return;
        }
    	//
        // Edit a text property
        //
        if(row == 3)
        {
            // Rows 3, 4, 6 and 7 follow the same pattern as row 0 but on other properties, and
            // they do not touch the tree label.
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[22]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[38]);
            String propName = node.getDbProperties().getProperty(encodedStrings[11]);
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            // Cancel leaves the property unchanged.
            if (newValue == null) return;
            
            if(!AppUtil.hasNonSpace(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            node.getDbProperties().setProperty(encodedStrings[11], newValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        } 
    	//
        // Edit a text property
        //
        if(row == 4)
        {
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[32]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[13]);
            // The current value is shown as the default text, so pressing OK without typing stores
            // it again and marks the node as database-backed.
            String propName = node.getDbProperties().getProperty(encodedStrings[23]);
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            if(!AppUtil.hasNonSpace(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            node.getDbProperties().setProperty(encodedStrings[23], newValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        } 
        //
        // Choose a file
        //
        if(row == 5)
        {
         // Row 5 picks a report file; the stored path must be present, since new File(null) throws
         // NullPointerException.
         File reportFile = new File(node.getDbProperties().getProperty(encodedStrings[29]));
         File dir = null;
            // The chooser starts in the folder of the current file when that file exists, and
            // otherwise in the folder of a file path kept in application settings.
            if(reportFile.exists())
            {
             dir = reportFile.getAbsoluteFile().getParentFile();
             // With the suppress flag set, the settings folder is used even when the current file
             // exists.
             if(suppress)
             {
                dir = AppSettings.getInstance().getFile(encodedStrings[18]).getAbsoluteFile().getParentFile(); 
             }
            }
            else
            {
             dir = AppSettings.getInstance().getFile(encodedStrings[18]).getAbsoluteFile().getParentFile();
            }
         // If the chosen starting folder is missing, a directory path stored as a plain setting is
         // used instead.
         if(dir.exists() == false)
         {
             String str = AppSettings.getInstance().getProperty(encodedStrings[30]);
             dir = new File(str);
         }            

         JFileChooser dirchooser = AppUtil.getFileChooser();
             dirchooser.setMultiSelectionEnabled(false);
         dirchooser.setCurrentDirectory(dir);
         dirchooser.addChoosableFileFilter(AppUtil.getReportFilter());
         dirchooser.setDialogTitle(galdavex.costos.ResourceStrings2.translate(encodedStrings[25]));
         
         // The path is stored only when the user confirms; cancelling the chooser leaves the
         // property as it was.
         if(dirchooser.showDialog(reportPanel.owner, galdavex.costos.ResourceStrings2.translate(encodedStrings[15])) == JFileChooser.APPROVE_OPTION)
         { 
          String resourcePath = dirchooser.getSelectedFile().getAbsolutePath();      
          node.getDbProperties().setProperty(encodedStrings[29], resourcePath);
          node.getIcon(true);
          node.setDbBacked(true);
          reportPanel.updateTitle();
          reportPanel.buildContent();
         }   
         
         if(!suppress) return;       
        } 
    	//
        // Edit a text property
        //
        if(row == 6)
        {
            // Row 6: free text; a blank entry is handled as in row 0.
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[27]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[14]);
            String propName = node.getDbProperties().getProperty(encodedStrings[12]);
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            if(!AppUtil.hasNonSpace(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            node.getDbProperties().setProperty(encodedStrings[12], newValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        } 
    	//
        // Edit a text property
        //
        if(row == 7)
        {
            // Row 7: free text; a blank entry is handled as in row 0.
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[26]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[39]);
            String propName = node.getDbProperties().getProperty(encodedStrings[28]);
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            if(!AppUtil.hasNonSpace(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            node.getDbProperties().setProperty(encodedStrings[28], newValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        } 
    	//
        // Edit a rate
        //
        if(row == 8)
        {
            // Rows 8, 9 and 10 edit decimal rates, each under its own property key.
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[31]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[19]);
            // The stored value must parse as a plain decimal, since the BigDecimal constructor
            // throws NumberFormatException otherwise, and a missing value throws before any dialog
            // opens.
            BigDecimal rate = new BigDecimal(node.getDbProperties().getProperty(encodedStrings[17]));
            // The dialog shows the rate in display format, not the raw decimal stored in the
            // properties.
            String propName = DBFieldFormatUtil.formatRate(rate).toString();
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            // Input must pass DBFieldFormatUtil.isFormatedRate; otherwise a warning ends the edit
            // unless the suppress flag is set.
            if(!DBFieldFormatUtil.isFormatedRate(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            String nValue = DBFieldFormatUtil.formatedRateToBigDecimal(newValue).toString();
            node.getDbProperties().setProperty(encodedStrings[17], nValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        } 
	    //
        // Edit a rate
        //
        if(row == 9)
        {
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[37]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[16]);
            // Same rate flow as row 8, on a different property key.
            BigDecimal rate = new BigDecimal(node.getDbProperties().getProperty(encodedStrings[8]));
            String propName = DBFieldFormatUtil.formatRate(rate).toString();
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            if(!DBFieldFormatUtil.isFormatedRate(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            String nValue = DBFieldFormatUtil.formatedRateToBigDecimal(newValue).toString();
            node.getDbProperties().setProperty(encodedStrings[8], nValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        }
    	//
        // Edit a rate
        //
        if(row == 10)
        {
            String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[21]);
            String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[33]);
            // Same rate flow as row 8, on a third property key.
            BigDecimal rate = new BigDecimal(node.getDbProperties().getProperty(encodedStrings[24]));
            String propName = DBFieldFormatUtil.formatRate(rate).toString();
            
            String newValue = 
            (String)JOptionPane.showInputDialog(
            reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, 
            null, 
            propName);
            
            if (newValue == null) return;
            
            if(!DBFieldFormatUtil.isFormatedRate(newValue))
            {
            	String title = galdavex.costos.ResourceStrings2.translate(encodedStrings[40]);
            	String msg = galdavex.costos.ResourceStrings2.translate(encodedStrings[36]);
            	JOptionPane.showMessageDialog(reportPanel.owner, msg, title, JOptionPane.WARNING_MESSAGE);
            	if(!suppress) return;
            }
            String nValue = DBFieldFormatUtil.formatedRateToBigDecimal(newValue).toString();
            node.getDbProperties().setProperty(encodedStrings[24], nValue);
            node.setDbBacked(true);
            reportPanel.updateTitle();
            reportPanel.buildContent();
            if(!suppress) return;
        }       
		//
        // Edit date
        //
        if(row == 11)
        {
            // Row 11 edits a timestamp stored as text.
            String date = node.getDbProperties().getProperty(encodedStrings[7]);
            
            Date dte = null;
            try
            {
                // A missing or unparsable stored date falls back to the current date, so the
                // picker always opens on a valid date.
                dte = DBFieldFormatUtil.parseTimeStamp(date);
            } 
            catch (Exception ex) {
            	dte = new Date();
            }
            
            dte = DatePickerDialog.showDialog(
            reportPanel.owner, 
            galdavex.costos.ResourceStrings2.translate(encodedStrings[41]), 
            dte);

            // A null result from the date picker leaves the property unchanged.
            if(dte != null)
            {       
            	// The picked date is stored back in the same timestamp text format that
            	// parseTimeStamp reads.
            	String nValue = DBFieldFormatUtil.formatTimeStamp(dte);
                node.getDbProperties().setProperty(encodedStrings[7], nValue);
                node.setDbBacked(true);
                reportPanel.updateTitle();
                reportPanel.buildContent();
            }
        }
    }
    
    /**
     * Edits selected property value.
     * 
     * @param node selected node
     */
    private void editSelectionProperty(ProjectTreeNode node)
    {
    	 // This reads the suppress flag itself because it can be called from both row 1 and row 2.
    	 boolean suppress = galdavex.costos.ReportPanel.suppressEvents;
        String dialogTitle = galdavex.costos.ResourceStrings2.translate(encodedStrings[2]);
        String message =  galdavex.costos.ResourceStrings2.translate(encodedStrings[0]);
        
        // The current dependent value is stored as a key and translated for preselection in the
        // list.
        String oldValue = node.getDbProperties().getProperty(encodedStrings[6]);
        String value = galdavex.costos.ResourceStrings2.translate(oldValue);
        // The region is read from the property that row 1 stores, so the list offered here always
        // follows the latest row 1 choice.
        String regionKey = galdavex.costos.ResourceStrings2.translate(node.getDbProperties().getProperty(encodedStrings[3]));
        ArrayList<Object> rl = new ArrayList<Object>();
        String regionNumKey = galdavex.costos.ResourceStrings2.findKey(regionKey, encodedStrings[4]);
        regionNumKey = regionNumKey.substring(regionNumKey.lastIndexOf("") + 1);
        System.out.println(encodedStrings[5] + regionNumKey);
        // The choice list is built from values listed under a key made from a fixed prefix and the
        // region number; with the suppress flag set, only the first value is kept.
        for(Object resValue : galdavex.costos.ResourceStrings2.listValues(encodedStrings[1] + regionNumKey + ""))
        {
            rl.add(resValue);
            if(suppress) break;
        }
        
        Object[] resValues = rl.toArray();
        // A non-null selection array makes the input dialog show a list rather than a text field.
        String newValue = (String)JOptionPane.showInputDialog(
        reportPanel.owner, 
            message,
            dialogTitle,
            JOptionPane.PLAIN_MESSAGE, 
            null, resValues ,value);

            // Cancelling keeps the old dependent value, even when row 1 has just changed the
            // region.
            if ((newValue == null)) 
            {
                return;
            }  
        node.getDbProperties().setProperty(encodedStrings[6], galdavex.costos.ResourceStrings2.findKey(newValue.toString(), encodedStrings[1]));
        node.setDbBacked(true);
        reportPanel.updateTitle();
        reportPanel.buildContent();
    }
    
 /**
  * Applies the single-character key to strings shorter than two characters.
  * 
  * @param encodeds the encoded string
  * 
  * @return the char[]
  */
    private static char[] xorChars(String encodeds)
    {
        // Strings of any length other than one pass through unchanged.
        char[] oc = encodeds.toCharArray();
        if(oc.length== 1)
        {
            // Single-character strings get one extra XOR with this key before the rotating XOR in
            // decryptString.
            char c = 'V';
            oc[0] ^= c;
        }
        return oc;
    }
    
    /**
     * Decodes the characters with a rotating five-value XOR key.
     * 
     * @param encodeds the encoded characters
     * 
     * @return the string
     */
    private static String decryptString(char[] encodeds)
    {
        // Each character is XORed with one of five keys picked by its index modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and uses the third key, and applying the same XOR twice restores
        // the input.
        for(int i=0,len=encodeds.length;i<len;i++)
        {
            int base = 0;
            switch(i%5)
            {
            case 0:
                base = '+';
                break;
            case 1:
                base = '\023';
                break;
            case 2:
                base = '~';//0x7e
                break;
            case 3:
                base = 'O';
                break;
            default:
                base = 'V';
                break;
            }
            encodeds[i] ^= base;
        }
        // Interning makes equal decoded strings share a single instance.
        return new String(encodeds).intern();
    }

    /**
     * Constructor for PropertyTableClickListener.
     * 
     * @param reportPanel2 corresponding report panel
     */
    private PropertyTableClickListener(ReportPanel reportPanel2) 
    {
    	// The panel reference is fixed at construction and used for the owner window, the summary
    	// table and the refresh calls.
    	this.reportPanel = reportPanel2;
    	
    }

    /**
     * Constructor for PropertyTableClickListener.
     * 
     * @param reportPanel2 corresponding report panel
     * @param tabChangeListener1 unused
     */
    PropertyTableClickListener(ReportPanel reportPanel2, TabChangeListener tabChangeListener1)
    {
        // The TabChangeListener argument is ignored; this constructor only delegates to the
        // private one.
        this(reportPanel2);
    }

}
