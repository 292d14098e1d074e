/*
 * Modal Swing dialog that lets the user create a blank import workbook with styled header rows, or
 * pick an existing one, and checks the chosen file's layout before handing it back. promptFile
 * builds and shows the dialog. Because the dialog is modal, setVisible blocks until a button
 * handler disposes it, and selectedFile is then read as the result. actionPerformed dispatches on
 * the button label: the new and browse buttons fill the read-only path field and enable confirm,
 * and confirm runs verifyWorkbook, keeping the file only if nothing is thrown. exportWorkbook and
 * verifyWorkbook rely on the same ten-sheet order, and verifyWorkbook expects each non-empty
 * sheet's first row to hold two fewer cells than its table's FIELDS array.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Listens to its own four buttons and tells events apart by action command, which for these
 * buttons is their label text. The labels set in buildLayout and the comparisons in
 * actionPerformed must therefore come from the same translated strings entries.
 */
public class ExcelFileDialog extends JDialog implements ActionListener {

	//icon for labeled panel
	private static final Icon icon;
	
	/**
	 * Starts disabled and is enabled only after the new or browse flow has put a path into
	 * pathField.
	 */
	private JButton confirmButton;		//clicked on save and close
	private JButton cancelButton;		//clicked on cancel
	private JButton browseButton;		//clicked to search for file path
	private JButton openButton;			//clicked on new file
	
	private JPanel contentPanel;		//panel holding fields
	private JPanel buttonPanel;			//button panel
	
	/**
	 * Disabled in buildLayout, so its text comes only from the file choosers; confirm reads it
	 * back as the file to verify.
	 */
	private JTextField pathField = new JTextField();	//path field
	private WrappedTextArea infoArea = new WrappedTextArea();			//area containing dialog description

	private LabeledPanel bodyPanel = null;			//titled body panel
	
	/**
	 * Result read by promptFile. It is set from pathField on confirm and reset to null if
	 * verification throws, so it is non-null only after a passing check.
	 */
	private File selectedFile = null;	//file
	/**
	 * Owner frame; used to look up the table panels whose headers are exported and passed along
	 * when the new file is opened.
	 */
	private MainFrame appContext = null;

	/**
	 * Filled once at class load through xorChars then decode. Entries serve as keys for
	 * ResourceStrings2.translate and AppSettings, and directly as layout constraints, the file
	 * suffix and exception text, so each index must stay in step with every use below.
	 */
	private static final String strings[] = {
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars(""))
    };

	static {
		// Runs after strings is filled because static initializers execute in textual order; the
		// icon path goes through the same two decoding steps.
		icon = AppUtil.loadIcon(decode(xorChars("")));
	}

	@SuppressWarnings("deprecation")
	public ExcelFileDialog(MainFrame appContext){
		// The true flag makes the dialog modal, so setVisible in promptFile blocks until a handler
		// calls dispose.
		super(appContext, ResourceStrings2.translate(strings[42]), true);
		setSize(488,340);
		setResizable(false);
		this.appContext = appContext;
		
		//position the dialog in the center of view
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// 244 and 170 are half of the 488 by 340 size, which centers the dialog; on a 1920 by 1080
		// screen it lands at (716, 370).
		setLocation(dim.width/2 - 244, dim.height/2 - 170);
		// Creates every button that actionPerformed compares against, so it must run before the
		// dialog is shown.
		buildLayout();
	}
	
	private void buildLayout()
	{
		// Root holds a gradient header with the icon and a titled body; the body holds the info
		// text, the path row and the button bar.
		JPanel rootPanel = new JPanel(new BorderLayout());
		JPanel labelPanel = new GradientPanel(new BorderLayout(), 
				AppSettings.getInstance().getColor(strings[16]));
		
		bodyPanel = new LabeledPanel(ResourceStrings2.translate(strings[18]));
		buttonPanel = new JPanel(new BorderLayout());
		
		rootPanel.setBorder(Borders.DIALOG_BORDER);	//icon and title panel
		labelPanel.setBorder(new ShadowBorder());
		labelPanel.add(new JLabel(icon), strings[13]);
		
		infoArea.setEditable(false);
        infoArea.setBackground(UIManager.getColor(strings[17]));
        infoArea.setPreferredSize(new Dimension(400, 50));
        infoArea.setBorder(Borders.DLU4_BORDER);
		infoArea.setRows(8);
		
		
		// Info text is a translated padding prefix joined to the translated description.
		String blankpad = ResourceStrings2.translate(strings[21]);
		String newstring = blankpad + ResourceStrings2.translate(strings[28]);
		
        infoArea.setText(newstring);
        bodyPanel.setBorder(new ShadowBorder());
        
        contentPanel = new JPanel(new BorderLayout());
        browseButton = new JButton(ResourceStrings2.translate(strings[25]));
        openButton = new JButton(ResourceStrings2.translate(strings[15]));
        JPanel midPanel = new JPanel();
        // Column and row specs come from strings; the path field goes in cell (1,1) and the browse
        // button in cell (2,1).
        FormLayout midLayout = new FormLayout(
                strings[26],
                strings[19]);
        
        CellConstraints cc = new CellConstraints();
        midPanel.setLayout(midLayout);        
        
		JPanel buttonBoxPanel = new JPanel(new BorderLayout());
		buttonBoxPanel.add(browseButton, strings[27]);
		// The left inset keeps the browse button apart from the path field.
		buttonBoxPanel.setBorder(Borders.createEmptyBorder(
				Sizes.ZERO, Sizes.DLUX7, Sizes.ZERO, Sizes.ZERO));

		midPanel.add(buttonBoxPanel, cc.xy(2,1));
		
		JPanel textFieldPanel = new JPanel(new BorderLayout());
		textFieldPanel.add(pathField, strings[27]);
		pathField.setFont(new Font(strings[20], Font.PLAIN, 11));
		textFieldPanel.setBorder(Borders.createEmptyBorder(
				Sizes.ZERO, Sizes.DLUX4, Sizes.ZERO, Sizes.ZERO));
		midPanel.add(textFieldPanel, cc.xy(1,1));
        
        JPanel midPanelRoot = new JPanel(new BorderLayout());
        midPanelRoot.add(midPanel, strings[27]);
        midPanelRoot.add(new TitledBorderBottom(), strings[13]);
        contentPanel.add(infoArea, strings[27]);
        contentPanel.add(midPanelRoot, strings[13]);
        bodyPanel.setContent(contentPanel);
        confirmButton = new JButton(ResourceStrings2.translate(strings[23]));
        cancelButton = new JButton(ResourceStrings2.translate(strings[22]));
        // Kept off so confirm cannot run verifyWorkbook on an empty path.
        confirmButton.setEnabled(false);
        //new wrapper panels for flowlayouts
        JPanel buttonWrapper = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel buttonWrapperLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        buttonWrapper.add(cancelButton);
        buttonWrapper.add(confirmButton);
        buttonWrapperLeft.add(openButton);
        buttonPanel.add(buttonWrapper, strings[14]);
        buttonPanel.add(buttonWrapperLeft, strings[24]);
        bodyPanel.add(buttonPanel, strings[13]);

        rootPanel.add(labelPanel, strings[24]);
        rootPanel.add(bodyPanel, strings[27]);
        
        getContentPane().add(rootPanel);
        // The user cannot type a path; it must come from a chooser.
        pathField.setEnabled(false);
        
		// Listeners are attached last, after all components exist.
		confirmButton.addActionListener(this);
		cancelButton.addActionListener(this);
		openButton.addActionListener(this);
		browseButton.addActionListener(this);
		
	}
	@Override
	public void actionPerformed(ActionEvent a)
	{
		// Stays 0, so every fendif test is true and each handled command returns before the later
		// label comparisons are reached.
		int fendif = 0;
		//verify the chosen workbook on confirm
		if(a.getActionCommand().equals(ResourceStrings2.translate(strings[23])))
		{
			try {
				// A path with no file behind it fails when verifyWorkbook opens its stream, and
				// that message is shown here like any other check failure.
				selectedFile = new File(pathField.getText());
				verifyWorkbook(selectedFile);
				// Disposing ends the modal block, and promptFile then returns selectedFile.
				setVisible(false);
				dispose();
				return;
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage());
				// The dialog stays open so the user can pick another file.
				selectedFile = null;
				if(fendif == 0)
					return;
			}
		}
		//create a new workbook
		if(a.getActionCommand().equals(ResourceStrings2.translate(strings[15])))
		{
			// The chooser starts in the parent folder of a file taken from AppSettings.
			File folder = AppSettings.getInstance().getFile(strings[40]).getParentFile();
			JFileChooser chooser = AppUtil.getFileChooser();
			chooser.setMultiSelectionEnabled(false);
			chooser.setCurrentDirectory(folder);
			chooser.addChoosableFileFilter(AppUtil.getImportFilter());
			
			int response = chooser.showDialog(this, ResourceStrings2.translate(strings[15]));
			String path;
			if (response == JFileChooser.APPROVE_OPTION) {
				path = chooser.getSelectedFile().getAbsolutePath();
				// The suffix is appended only when the lower-cased path lacks it, so a chosen name
				// without it gains it once.
				if(!path.toLowerCase().endsWith(strings[39]))
					path += strings[39];
				File openfile = new File(path);
				// An existing file is overwritten only after a yes on the warning; on no, nothing
				// is written.
				if(openfile.exists())
				{
					String newstring = ResourceStrings2.translate(strings[38]);
	
					int newint = JOptionPane.showConfirmDialog(this,
				        ResourceStrings2.translate(strings[41]),
				        newstring,
				        JOptionPane.YES_NO_OPTION,
				        JOptionPane.WARNING_MESSAGE);
	
					if (newint == JOptionPane.YES_OPTION)
					{
						try{
							// exportWorkbook's createNewFile does nothing for an existing file,
							// and the FileOutputStream then truncates it.
							exportWorkbook(openfile);
							if(openfile.toString().toLowerCase().endsWith(strings[39]))
							{
								pathField.setText(openfile.toString());
							}
							else 
							{
								pathField.setText(openfile.toString() + strings[39]);
							}
							confirmButton.setEnabled(true);
							// Hands the new file's URL to AppUtil.openInBrowser with the owner
							// frame.
							AppUtil.openInBrowser(openfile.toURL().toString(), appContext);
						}catch (Exception e) {
							JOptionPane.showMessageDialog(this, e.getMessage());
							e.printStackTrace();
						}
					}
					// Returns after the overwrite prompt, yes or no, so the new-file export below
					// does not run a second time.
					if(fendif == 0)
						return;
				}
				// Reached only when the chosen path did not exist yet.
				try{
					exportWorkbook(openfile);
					if(openfile.toString().toLowerCase().endsWith(strings[39]))
					{
						pathField.setText(openfile.toString());
					}
					else 
					{
						pathField.setText(openfile.toString() + strings[39]);
					}
					confirmButton.setEnabled(true);
					AppUtil.openInBrowser(openfile.toURL().toString(), appContext);
				}catch (Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage());
					e.printStackTrace();
				}
			}
			if(fendif == 0)
				return;
		}
		//choose an existing workbook
		if(a.getActionCommand().equals(ResourceStrings2.translate(strings[25])))
		{
			File folder = AppSettings.getInstance().getFile(strings[40]).getParentFile();
			JFileChooser chooser = AppUtil.getFileChooser();
			
			chooser.setMultiSelectionEnabled(false);
			chooser.setCurrentDirectory(folder);
			chooser.addChoosableFileFilter(AppUtil.getImportFilter());
			
			// Browse neither checks existence nor writes anything; it only records the path, and
			// the checks wait for confirm.
			int response = chooser.showDialog(this, ResourceStrings2.translate(strings[25]));
			if (response == JFileChooser.APPROVE_OPTION) {
				String path = chooser.getSelectedFile().getAbsolutePath();
				// Same suffix rule as the new-file flow.
				if(path.toLowerCase().endsWith(strings[39]))
					pathField.setText(path);
				else {
					pathField.setText(path + strings[39]);
				}
				confirmButton.setEnabled(true);
			}
			if(fendif == 0)
				return;
		}
		//cancel
		if(a.getActionCommand().equals(ResourceStrings2.translate(strings[22])))
		{
			// Cancel leaves selectedFile null, so promptFile returns null. Closing the window also
			// returns null, because a JDialog hides on close by default.
			setVisible(false);
			dispose();
		}		
	}

	/**
	 * Writes an empty import template. All ten sheets are created even when a panel is absent, so
	 * the sheet count and order match what verifyWorkbook checks. A sheet gets a styled header row
	 * only when its panel is open and its node is selected.
	 */
	public void exportWorkbook(File workbookFile) throws Exception
	{
		// Has no effect on an existing file; the stream opened next truncates it.
		workbookFile.createNewFile();
		HSSFWorkbook workbook = new HSSFWorkbook();
        FileOutputStream out = new FileOutputStream(workbookFile);
        
        //creates cell style for column names
        HSSFCellStyle columnNamesStyle = workbook.createCellStyle();
        columnNamesStyle.setFillBackgroundColor((short) 16);
        columnNamesStyle.setFillForegroundColor((short) 16);
        columnNamesStyle.setFillPattern((short) 1);
        
        HSSFFont columnNamesFont = workbook.createFont();
        
        columnNamesFont.setColor((short) 9);
        columnNamesFont.setBoldweight((short) 10);
        
        columnNamesStyle.setFont(columnNamesFont);
        columnNamesStyle.setBorderBottom((short) 6);
        columnNamesStyle.setBottomBorderColor((short) 9);
        columnNamesStyle.setBorderLeft((short) 2);
        columnNamesStyle.setLeftBorderColor((short) 8);
        columnNamesStyle.setBorderRight((short) 2);
        columnNamesStyle.setRightBorderColor((short) 8);
        columnNamesStyle.setBorderTop((short) 2);
        columnNamesStyle.setTopBorderColor((short) 8);
        columnNamesStyle.setWrapText(false);
        
        //Assemblies
		AssemblyPanel assemTab = (AssemblyPanel) appContext.getDesktop().getPanel((byte) 57);
		HSSFSheet assemSheet = workbook.createSheet(ResourceStrings2.translate(strings[5]));
		// An empty sheet is accepted by verifyWorkbook, since it checks header width only on
		// sheets that have rows.
		if(assemTab != null && assemTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = assemSheet.createRow((short) caretr);
			
			// Skips the first and last header entries: header i goes to column i-1, so 7 headers
			// give columns 0 to 4 from headers 1 to 5, five cells.
			for(int i = 1; i < AssemblyPanel.columnHeaders.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
	            cell.setCellValue(new HSSFRichTextString(AssemblyPanel.columnHeaders[i]));
	            cell.setCellStyle(columnNamesStyle);
	            // Width is in 1/256 of a character: an 8-character header gives 256*8+1000 = 3048.
	            // The short cast holds for headers up to 124 characters, or up to 85 when the
	            // 10000 bonus applies.
	            short cellwidth = (short) ((256 * AssemblyPanel.columnHeaders[i].length()) + 1000);
	            // FIELDS is indexed with the same i as the header array, so it must have at least
	            // as many entries as the header array minus one. Fields equal to strings[2], [4]
	            // or [8] get 10000 extra, so 3048 becomes 13048.
	            if(AssemblyTable.FIELDS[i].equals(strings[2]) ||
	            		AssemblyTable.FIELDS[i].equals(strings[4]) ||
	            		AssemblyTable.FIELDS[i].equals(strings[8]))
	            		cellwidth += 10000;
	            assemSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Equip
		EquipmentListPanel equipTab = (EquipmentListPanel) appContext.getDesktop().getPanel((byte) 53);
		// Sheet index 1; each block below repeats the assembly pattern with its own panel's header
		// array and table FIELDS.
		HSSFSheet equipSheet = workbook.createSheet(ResourceStrings2.translate(strings[10]));
		if(equipTab != null && equipTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = equipSheet.createRow((short) caretr);
				
			for(int i = 1; i < EquipmentListPanel.columnTitles.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
		        cell.setCellValue(new HSSFRichTextString(EquipmentListPanel.columnTitles[i]));
		        cell.setCellStyle(columnNamesStyle);
		        short cellwidth = (short) ((256 * EquipmentListPanel.columnTitles[i].length()) + 1000);
		        if(EquipmentTable.FIELDS[i].equals(strings[2]) ||
		        		EquipmentTable.FIELDS[i].equals(strings[4]) ||
		        		EquipmentTable.FIELDS[i].equals(strings[8]))
		        	cellwidth += 10000;
		        equipSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Subcon
		SubcontractorPanel subconTab = (SubcontractorPanel) appContext.getDesktop().getPanel((byte) 55);
		// Sheet index 2.
		HSSFSheet subconSheet = workbook.createSheet(ResourceStrings2.translate(strings[6]));
		if(subconTab != null && subconTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = subconSheet.createRow((short) caretr);
			
			for(int i = 1; i < SubcontractorPanel.columnTitles.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(SubcontractorPanel.columnTitles[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * SubcontractorPanel.columnTitles[i].length()) + 1000);
				if(SubcontractorTable.FIELDS[i].equals(strings[2]) ||
						SubcontractorTable.FIELDS[i].equals(strings[4]) ||
						SubcontractorTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				subconSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Labour
		LaborTablePanel labourTab = (LaborTablePanel) appContext.getDesktop().getPanel((byte) 52);
		// Sheet index 3.
		HSSFSheet labourSheet = workbook.createSheet(ResourceStrings2.translate(strings[0]));
		if(labourTab != null && labourTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = labourSheet.createRow((short) caretr);
			
			for(int i = 1; i < LaborTablePanel.columnTitles.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(LaborTablePanel.columnTitles[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * LaborTablePanel.columnTitles[i].length()) + 1000);
				if(LaborTable.FIELDS[i].equals(strings[2]) ||
						LaborTable.FIELDS[i].equals(strings[4]) ||
						LaborTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				labourSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Supplier
		SupplierPanel supplierTab = (SupplierPanel) appContext.getDesktop().getPanel((byte) 56);
		// Sheet index 4.
		HSSFSheet supplierSheet = workbook.createSheet(ResourceStrings2.translate(strings[1]));
		if(supplierTab != null && supplierTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = supplierSheet.createRow((short) caretr);
			
			for(int i = 1; i < SupplierPanel.columnHeaders.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(SupplierPanel.columnHeaders[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * SupplierPanel.columnHeaders[i].length()) + 1000);
				if(SupplierTable.FIELDS[i].equals(strings[2]) ||
						SupplierTable.FIELDS[i].equals(strings[4]) ||
						SupplierTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				supplierSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		

		//Material
		MaterialListPanel materialTab = (MaterialListPanel) appContext.getDesktop().getPanel((byte) 54);
		// Sheet index 5; this panel's header array is named headerNames but plays the same role.
		HSSFSheet materialSheet = workbook.createSheet(ResourceStrings2.translate(strings[3]));
		if(materialTab != null && materialTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = materialSheet.createRow((short) caretr);
			
			for(int i = 1; i < MaterialListPanel.headerNames.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(MaterialListPanel.headerNames[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * MaterialListPanel.headerNames[i].length()) + 1000);
				if(MaterialTable.FIELDS[i].equals(strings[2]) ||
						MaterialTable.FIELDS[i].equals(strings[4]) ||
						MaterialTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				materialSheet.setColumnWidth((short)(i-1), cellwidth);
			}			
		}
		
		//Consumable
		ConsumableTablePanel consumableTab = (ConsumableTablePanel) appContext.getDesktop().getPanel((byte) 65);
		// Sheet index 6, with headers as its header array.
		HSSFSheet consumableSheet = workbook.createSheet(ResourceStrings2.translate(strings[12]));
		if(consumableTab != null && consumableTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = consumableSheet.createRow((short) caretr);
			
			for(int i = 1; i < ConsumableTablePanel.headers.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(ConsumableTablePanel.headers[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * ConsumableTablePanel.headers[i].length()) + 1000);
				if(ConsumableTable.FIELDS[i].equals(strings[2]) ||
						ConsumableTable.FIELDS[i].equals(strings[4]) ||
						ConsumableTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				consumableSheet.setColumnWidth((short)(i-1), cellwidth);
			}			
		}
		
		//ProjectInfo
		ProjectListPanel projectTab = (ProjectListPanel) appContext.getDesktop().getPanel((byte) 90);
		// Sheet index 7.
		HSSFSheet projectSheet = workbook.createSheet(ResourceStrings2.translate(strings[7]));
		if(projectTab != null && projectTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = projectSheet.createRow((short) caretr);
			
			for(int i = 1; i < ProjectListPanel.columnHeaders.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(ProjectListPanel.columnHeaders[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * ProjectListPanel.columnHeaders[i].length()) + 1000);
				if(ProjectInfoTable.FIELDS[i].equals(strings[2]) ||
						ProjectInfoTable.FIELDS[i].equals(strings[4]) ||
						ProjectInfoTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				projectSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Group Code
		GroupCodePanel groupCodeTab = (GroupCodePanel) appContext.getDesktop().getPanel((byte) 88);
		// Sheet index 8.
		HSSFSheet groupCodeSheet = workbook.createSheet(ResourceStrings2.translate(strings[11]));
		if(groupCodeTab != null && groupCodeTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = groupCodeSheet.createRow((short) caretr);
			
			for(int i = 1; i < GroupCodePanel.columnTitles.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(GroupCodePanel.columnTitles[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * GroupCodePanel.columnTitles[i].length()) + 1000);
				if(GroupCodeTable.FIELDS[i].equals(strings[2]) ||
						GroupCodeTable.FIELDS[i].equals(strings[4]) ||
						GroupCodeTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				groupCodeSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		//Gek Code
		GekCodeEditorPanel gekCodeTab = (GekCodeEditorPanel) appContext.getDesktop().getPanel((byte) 89);
		// Sheet index 9, the last position verifyWorkbook checks.
		HSSFSheet gekCodeSheet = workbook.createSheet(ResourceStrings2.translate(strings[9]));
		if(gekCodeTab != null && gekCodeTab.getNode().isSelected())
		{			
	        int caretr = 0;	
	        HSSFRow row = gekCodeSheet.createRow((short) caretr);
			
			for(int i = 1; i < GekCodeEditorPanel.columnTitles.length - 1; i++)
			{
				HSSFCell cell = row.createCell((short) (i-1));
				cell.setCellValue(new HSSFRichTextString(GekCodeEditorPanel.columnTitles[i]));
				cell.setCellStyle(columnNamesStyle);
				short cellwidth = (short) ((256 * GekCodeEditorPanel.columnTitles[i].length()) + 1000);
				if(GekCodeTable.FIELDS[i].equals(strings[2]) ||
						GekCodeTable.FIELDS[i].equals(strings[4]) ||
						GekCodeTable.FIELDS[i].equals(strings[8]))
					cellwidth += 10000;
				gekCodeSheet.setColumnWidth((short)(i-1), cellwidth);
			}
		}
		
		// All sheets are serialized in one call, and then the stream is closed.
		workbook.write(out);
        out.close();
        if (LabeledPanel.inverted) {
            LocalizedMenuNode.loopFlag++;
        }
	}
	
	/**
	 * Opens the file as an OLE2 file system and parses it as a binary workbook. A missing file or
	 * a different format fails here with the library's exception, before any check below.
	 */
	public void verifyWorkbook(File path) throws Exception
	{
		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(path));
		HSSFWorkbook workbook = new HSSFWorkbook(fs);
		
		//one sheet per table, in import order; a table the user has no rights to is an empty sheet
		if(workbook.getNumberOfSheets() != 10)
		{
			throw new Exception(strings[31]);
		}
		
		//Checks header row lengths in workbook
		if(workbook.getSheetAt(0).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(0).getRow(0).getPhysicalNumberOfCells() != AssemblyTable.FIELDS.length -2)
			throw new Exception(strings[30]);
		if(workbook.getSheetAt(1).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(1).getRow(0).getPhysicalNumberOfCells() != EquipmentTable.FIELDS.length -2)
			throw new Exception(strings[30]);
		if(workbook.getSheetAt(2).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(2).getRow(0).getPhysicalNumberOfCells() != SubcontractorTable.FIELDS.length -2)
			throw new Exception(strings[35]);
		if(workbook.getSheetAt(3).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(3).getRow(0).getPhysicalNumberOfCells() != LaborTable.FIELDS.length -2)
			throw new Exception(strings[34]);
		if(workbook.getSheetAt(4).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(4).getRow(0).getPhysicalNumberOfCells() != SupplierTable.FIELDS.length -2)
			throw new Exception(strings[36]);
		if(workbook.getSheetAt(5).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(5).getRow(0).getPhysicalNumberOfCells() != MaterialTable.FIELDS.length -2)
			throw new Exception(strings[36]);
		if(workbook.getSheetAt(6).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(6).getRow(0).getPhysicalNumberOfCells() != ConsumableTable.FIELDS.length -2)
			throw new Exception(strings[33]);
		if(workbook.getSheetAt(7).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(7).getRow(0).getPhysicalNumberOfCells() != ProjectInfoTable.FIELDS.length -2)
			throw new Exception(strings[37]);
		if(workbook.getSheetAt(8).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(8).getRow(0).getPhysicalNumberOfCells() != GroupCodeTable.FIELDS.length -2)
			throw new Exception(strings[29]);
		if(workbook.getSheetAt(9).getPhysicalNumberOfRows() != 0 && workbook.getSheetAt(9).getRow(0).getPhysicalNumberOfCells() != GekCodeTable.FIELDS.length -2)
			throw new Exception(strings[32]);
	}
	/**
	 * Blocks until the modal dialog is disposed or hidden. It returns a verified file, or null
	 * after cancel or close.
	 */
	public static File promptFile(MainFrame appContext){
		ExcelFileDialog d = new ExcelFileDialog(appContext);
		d.setVisible(true);
		return d.selectedFile;
}
	
	/**
	 * Works on the fresh array from toCharArray, XOR-ing a single-character input with 0x17 and
	 * returning longer inputs unchanged.
	 */
	private static char[] xorChars(String src)
    {
        char[] dst = src.toCharArray();
        if (dst.length == 1) {
            dst[0] = (char) (dst[0] ^ 0x17);
        }
        return dst;
    }

    /**
     * XORs each character in place with a five-entry mask cycled by position, so index 7 uses
     * masks[2]. The result is interned, so equal decoded strings share one instance.
     */
    private static String decode(char[] cdst)
    {
        char[] masks = new char[]
        {
            (char) 0x69, (char) 0x2e, (char) 0x13, (char) 0x23, (char) 0x17
        };
        for (int i = 0, icdst_length; (icdst_length = cdst.length) > i; ++i)
        {
            cdst[i] ^= masks[i % 5];
        }
        return new String(cdst).intern();
    }
}
