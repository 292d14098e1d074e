/*
 * Shows a modal dialog where the user either picks an existing spreadsheet workbook or has a blank
 * three-sheet template written and opened, and then accepts a path that passes a structure check.
 * chooseFile builds the dialog and shows it. Once the modal call returns, it reads selectedFile,
 * which only the OK branch of actionPerformed sets, after validateWorkbook succeeds. writeTemplate
 * and validateWorkbook agree on sheet order and on per-sheet column counts derived from the FIELDS
 * arrays of the BOQ, salary and expense table classes. Labels, layout constraint names, setting
 * keys and error messages come from the static strings table, resolved once at class load.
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

import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.ExpenseTable;
import galdavex.common.db.project.SalaryTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Creates a modal dialog that will be used to select a source spreadsheet
 * from where BOQ items can be imported.
 */
public class CostWorkbookDialog extends JDialog implements ActionListener
{
	/**
	 * Built during class initialization, before the strings table further down exists, so it runs
	 * its own constant through decodeString instead of indexing strings.
	 */
	private static final Icon icon = AppUtil.loadIcon(decodeString(toChars(
			"")));

	private JButton okButton;
	private JButton cancelButton;
	private JButton browseButton;
	private JButton createButton;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	/**
	 * Disabled in buildLayout, so its text changes only through the create and browse branches of
	 * actionPerformed; the OK branch reads it back as the chosen path.
	 */
	private JTextField pathField = new JTextField();
	private WrappedTextArea infoArea = new WrappedTextArea();
	private LabeledPanel sectionPanel = null;
	/**
	 * Stays null until the OK branch validates a workbook, and is reset to null when validation
	 * fails; chooseFile returns it after the dialog closes.
	 */
	private File selectedFile = null;
	/**
	 * Kept so the create branch can pass the owning frame to AppUtil.openInBrowser.
	 */
	private MainFrame owner = null;

	/**
	 * Indexes are referenced directly throughout the class, so reordering entries silently changes
	 * meaning. For example, 11 to 14 serve both as button labels and as the action commands
	 * actionPerformed compares against, and 30 to 32 are validation error messages.
	 */
	private static final String[] strings = 
	{ /* 0*/decodeString(toChars("")),
	 /* 1*/decodeString(toChars("")),
	 /* 2*/decodeString(toChars("")),
	 /* 3*/decodeString(toChars("")),
	 /* 4*/decodeString(toChars("")),
	 /* 5*/decodeString(toChars("")),
	 /* 6*/decodeString(toChars("")),
	 /* 7*/decodeString(toChars("")),
	 /* 8*/decodeString(toChars("")),
	 /* 9*/decodeString(toChars("")),
	 /*10*/decodeString(toChars("")),
	 /*11*/decodeString(toChars("")),
	 /*12*/decodeString(toChars("")),
	 /*13*/decodeString(toChars("")),
	 /*14*/decodeString(toChars("")),
	 /*15*/decodeString(toChars("")),
	 /*16*/decodeString(toChars("")),
	 /*17*/decodeString(toChars("")),
	 /*18*/decodeString(toChars("")),
	 /*19*/decodeString(toChars("")),
	 /*20*/decodeString(toChars("")),
	 /*21*/decodeString(toChars("")),
	 /*22*/decodeString(toChars("")),
	 /*23*/decodeString(toChars("")),
	 /*24*/decodeString(toChars("")),
	 /*25*/decodeString(toChars("")),
	 /*26*/decodeString(toChars("")),
	 /*27*/decodeString(toChars("")),
	 /*28*/decodeString(toChars("")),
	 /*29*/decodeString(toChars("")),
	 /*30*/decodeString(toChars("")),
	 /*31*/decodeString(toChars("")),
	 /*32*/decodeString(toChars(""))};

	/**
	 * Creates the modal dialog, centered on the screen and owned by the
	 * given frame.
	 */
	public CostWorkbookDialog(MainFrame owner)
	{
		// The final true makes the dialog modal, so setVisible(true) in chooseFile blocks until
		// the dialog is hidden.
		super(owner, ResourceStrings2.translate(strings[29]), true);
		setSize(488, 340);
		setResizable(false);
		this.owner = owner;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the fixed 488 by 340 window by subtracting half of each size; on a 1920 by 1080
		// screen the corner lands at (716, 370).
		setLocation((d.width / 2) - 244, (d.height / 2) - 170);
		
		buildLayout();
		addWindowListener(new NoOpWindowOpenListener(this));
	}

	/**
	 * Builds the dialog panel. 
	 */
	private void buildLayout()
	{
		GradientPanel headerPanel;
		JPanel dialogPanel = new JPanel(new BorderLayout());
		headerPanel = new GradientPanel(new BorderLayout(), 
				AppSettings.getInstance().getColor(strings[18]));
		
		// Panel for the main section of the dialog
		sectionPanel = new LabeledPanel(ResourceStrings2.translate(strings[22]));
		// Panel for the buttons.
		buttonPanel = new JPanel(new BorderLayout());

        dialogPanel.setBorder(Borders.DIALOG_BORDER);
        headerPanel.setBorder(new ShadowBorder());
        // strings[19], [20], [24] and [28] are passed as BorderLayout constraints, so each must
        // name a valid BorderLayout position or add throws IllegalArgumentException.
        headerPanel.add(new JLabel(icon), strings[28]);

        // Message to users about this dialog
        infoArea.setEditable(false);
        infoArea.setBackground(UIManager.getColor(strings[25]));
        // An explicit preferred size takes precedence over the size computed from the row count
        // set below.
        infoArea.setPreferredSize(new Dimension(400, 50));
        infoArea.setBorder(Borders.DLU4_BORDER);
        infoArea.setRows(8);

        String text = ResourceStrings2.translate(strings[23]) +
                      ResourceStrings2.translate(strings[26]);
        infoArea.setText(text);

        sectionPanel.setBorder(new ShadowBorder());
        contentPanel = new JPanel(new BorderLayout());
        browseButton = new JButton(ResourceStrings2.translate(strings[14]));
        createButton = new JButton(ResourceStrings2.translate(strings[12]));
        JPanel pathFieldPanel = new JPanel();
        // Creates the FormLayout
        FormLayout formlayout = new FormLayout(strings[17], strings[21]);

        // Use a CellConstraints (only mentioning FormLayout) to make things easy.
        CellConstraints cellconstraints = new CellConstraints();
        pathFieldPanel.setLayout(formlayout);
        JPanel btnBasePanel = new JPanel(new BorderLayout());
        btnBasePanel.add(browseButton, strings[20]);
        btnBasePanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO,
                               Sizes.DLUX7, Sizes.ZERO, Sizes.ZERO));
        pathFieldPanel.add(btnBasePanel, cellconstraints.xy(2, 1));

        // Panel to hold the path to the spreadsheet file. 
        JPanel txtFieldBasePanel = new JPanel(new BorderLayout());
        txtFieldBasePanel.add(pathField, strings[20]);
        pathField.setFont(new Font(strings[27], Font.PLAIN, 11));
        txtFieldBasePanel.setBorder(Borders.createEmptyBorder(Sizes.ZERO,
                                    Sizes.DLUX4, Sizes.ZERO, Sizes.ZERO));
        pathFieldPanel.add(txtFieldBasePanel, cellconstraints.xy(1, 1));

        JPanel pathPanel = new JPanel(new BorderLayout());
        pathPanel.add(pathFieldPanel, strings[20]);
        pathPanel.add(new TitledBorderBottom(), strings[28]);

        contentPanel.add(infoArea, strings[20]);
        contentPanel.add(pathPanel, strings[28]);
        sectionPanel.setContent(contentPanel);

        okButton = new JButton(ResourceStrings2.translate(strings[13]));
        cancelButton = new JButton(ResourceStrings2.translate(strings[11]));
        // OK stays disabled until create or browse puts a path into the field, so validation never
        // runs on an empty path.
        okButton.setEnabled(false);

        JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel createPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        okCancelPanel.add(cancelButton);
        okCancelPanel.add(okButton);
        createPanel.add(createButton);
        buttonPanel.add(okCancelPanel, strings[24]);
        buttonPanel.add(createPanel, strings[19]);
        sectionPanel.add(buttonPanel, strings[28]);

        dialogPanel.add(headerPanel, strings[19]);
        dialogPanel.add(sectionPanel, strings[20]);

        getContentPane().add(dialogPanel);

        pathField.setEnabled(false);
        // Each of the four buttons reports to actionPerformed, which tells them apart by action
        // command; a JButton's command defaults to its text, which here is the translated label.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        createButton.addActionListener(this);
        browseButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
        // Read once per event; when clear, each branch returns after its own work, so one click
        // never reaches the branches below it.
        boolean skipFlag = BoqItemPanel.bypassFlag;

        if(e.getActionCommand().equals(ResourceStrings2.translate(strings[13])))
        {
            try
            {
                selectedFile = new File(pathField.getText());
                // validateWorkbook throws on any structural mismatch or read failure, so reaching
                // the dispose means selectedFile holds an accepted workbook for chooseFile to
                // return.
                validateWorkbook(selectedFile);
                this.setVisible(false);
                this.dispose();
                return;
            }
            catch(Exception exc)
            {
                JOptionPane.showMessageDialog(this, exc.getMessage());
                // Clearing the file keeps a rejected path from being returned if the user cancels
                // afterwards.
                selectedFile = null;
                if(!skipFlag)
                {
                    return;
                }
            }
        }

        if(e.getActionCommand().equals(ResourceStrings2.translate(strings[12])))
        {
            // The chooser opens in the folder holding this settings file; if getParentFile returns
            // null, JFileChooser falls back to the user's default directory.
            File settingsFile = AppSettings.getInstance().getFile(strings[10]);
            File defaultDirectory = settingsFile.getParentFile();
            JFileChooser fc = AppUtil.getFileChooser();

            // Set some initial values for the dialog.
            fc.setMultiSelectionEnabled(false);
            fc.setCurrentDirectory(defaultDirectory);
            fc.addChoosableFileFilter(AppUtil.getImportFilter());

            if(fc.showDialog(this, ResourceStrings2.translate(strings[12])) == JFileChooser.APPROVE_OPTION)
            {
                String path = fc.getSelectedFile().getAbsolutePath();

                // The extension test is case-insensitive, so a name already ending in an
                // upper-case form of the extension is kept as typed; otherwise the extension is
                // appended.
                if(!path.toLowerCase().endsWith(strings[15]))
                {
                    path += strings[15];
                }

                File costFile = new File(path);
                // An existing file is overwritten only after the user confirms the warning.
                if(costFile.exists())
                {
                    // The variable is reused to hold the confirmation dialog's title; the file
                    // itself is already captured in costFile.
                    path = ResourceStrings2.translate(strings[9]);
                    int userAnswer = JOptionPane.showConfirmDialog(this,
                                                                   ResourceStrings2.translate(strings[16]),
                                                                   path,
                                                                   JOptionPane.YES_NO_OPTION,
                                                                   JOptionPane.WARNING_MESSAGE);
                    if(userAnswer == JOptionPane.YES_OPTION)
                    {
                        try
                        {
                            writeTemplate(costFile);
                            if((costFile.toString().toLowerCase()).endsWith(strings[15]))
                            {
                                pathField.setText(costFile.toString());
                            }
                            else
                            {
                                pathField.setText(costFile.toString() + strings[15]);
                            }
                            okButton.setEnabled(true);
                            // Passes the new workbook's file URL to AppUtil so the user can fill
                            // it in before pressing OK.
                            AppUtil.openInBrowser(costFile.toURL().toString(), owner);
                        }
                        catch(Exception excDialog)
                        {
                            JOptionPane.showMessageDialog(this, excDialog.getMessage());
                            excDialog.printStackTrace();
                        }
                    }

                    // Returning here, whatever the answer, means the write below runs only for a
                    // file that did not exist before.
                    if(!skipFlag)
                    {
                        return;
                    }
                }
                try
                {
                    writeTemplate(costFile);
                    if((costFile.toString().toLowerCase()).endsWith(strings[15]))
                    {
                        pathField.setText(costFile.toString());
                    }
                    else
                    {
                        pathField.setText(costFile.toString() + strings[15]);
                    }
                    okButton.setEnabled(true);
                    AppUtil.openInBrowser(costFile.toURL().toString(), owner);
                }
                catch(Exception excDialog1)
                {
                    JOptionPane.showMessageDialog(this, excDialog1.getMessage());
                    excDialog1.printStackTrace();
                }
            }

            if(!skipFlag)
            {
                return;
            }
        }

        // Unlike the create branch, browse does not check that the file exists, so an appended
        // extension can yield a path that is missing; validateWorkbook then fails when it opens
        // it.
        if(e.getActionCommand().equals(ResourceStrings2.translate(strings[14])))
        {
            File settingsFile = AppSettings.getInstance().getFile(strings[10]);
            File defaultDirectory = settingsFile.getParentFile();
            JFileChooser fc = AppUtil.getFileChooser();

            // Set some initial values for the dialog.
            fc.setMultiSelectionEnabled(false);
            fc.setCurrentDirectory(defaultDirectory);
            fc.addChoosableFileFilter(AppUtil.getImportFilter());

            if(fc.showDialog(this, ResourceStrings2.translate(strings[14])) == JFileChooser.APPROVE_OPTION)
            {
                String path = fc.getSelectedFile().getAbsolutePath();

                if((path.toLowerCase()).endsWith(strings[15]))
                {
                    pathField.setText(path);
                }
                else
                {
                    pathField.setText(path + strings[15]);
                }
                okButton.setEnabled(true);
            }

            if(!skipFlag)
            {
                return;
            }
        }

        // Cancel never sets selectedFile, and a failed OK clears it, so chooseFile returns null
        // after a cancel.
        if(e.getActionCommand().equals(ResourceStrings2.translate(strings[11])))
        {
            this.setVisible(false);
            this.dispose();
            return;
        }
   	}

    /**
     * Writes a new XLS workbook to the specified file location.  The workbook
     * that is created will have the necessary sheets and styles settings required.
     *
     * @param  costFile The file where the workbook will be saved to.
     * @throws Exception
     */
    public void writeTemplate(File costFile) throws Exception
    {
        boolean skipFlag = BoqItemPanel.bypassFlag;

        // createNewFile just returns false for an existing file, and the FileOutputStream below
        // truncates it, so an existing workbook is replaced.
        costFile.createNewFile();
        HSSFWorkbook swb = new HSSFWorkbook();
        FileOutputStream fos = new FileOutputStream(costFile);
        HSSFSheet boqSheet;
        HSSFSheet salarySheet;
        HSSFSheet expenseSheet;
        HSSFCellStyle headerStyle;
        HSSFCell headCell;
        HSSFRow currentRow;
        HSSFFont headFont;

        // One style object is created and applied to every header cell on all three sheets.
        headerStyle = swb.createCellStyle();
        headerStyle.setFillBackgroundColor((short) 16);
        headerStyle.setFillForegroundColor((short) 16);
        headerStyle.setFillPattern((short) 1);

        // Create the font options that the header cells will use.
        headFont = swb.createFont();
        headFont.setColor((short) 9);
        headFont.setBoldweight((short) 10);
        headerStyle.setFont(headFont);

        headerStyle.setBorderBottom((short) 6);
        headerStyle.setBottomBorderColor((short) 9);
        headerStyle.setBorderLeft((short) 2);
        headerStyle.setLeftBorderColor((short) 8);
        headerStyle.setBorderRight((short) 2);
        headerStyle.setRightBorderColor((short) 8);
        headerStyle.setBorderTop((short) 2);
        headerStyle.setTopBorderColor((short) 8);
        headerStyle.setWrapText(false);

        // The sheet order here must match the indexes 0, 1 and 2 that validateWorkbook checks.
        boqSheet = swb.createSheet(ResourceStrings2.translate(strings[0]));
        salarySheet = swb.createSheet(ResourceStrings2.translate(strings[8]));
        expenseSheet = swb.createSheet(ResourceStrings2.translate(strings[7]));
        currentRow = boqSheet.createRow(0);
        int counter = 0;
        // The loop leaves out the first and last fields and skips two more by name. If each
        // skipped name occurs once in that range, the sheet gets FIELDS.length minus 4 header
        // cells, the count validateWorkbook requires.
        for(int z=1; z<BoqItemTable.FIELDS.length-1; z++)
        {
            if(BoqItemTable.FIELDS[z].equals(strings[4]) ||
               BoqItemTable.FIELDS[z].equals(strings[2]))
            {
                continue;
            }
            // counter advances only for written columns, so the skipped fields leave no gap in the
            // header row; headerNames is read at z and must run parallel to BoqItemTable.FIELDS.
            headCell = currentRow.createCell((short) counter);
            headCell.setCellValue(new HSSFRichTextString(BoqItemPanel.headerNames[z]));
            headCell.setCellStyle(headerStyle);
            // Widths are in 1/256 of a character, plus a fixed pad. A 10-character header gives
            // 256 × 10 + 1000 = 3560, and a widened field below adds 10000 for 13560.
            int size = (256 * (BoqItemPanel.headerNames[z]).length()) + 1000;
            if(BoqItemTable.FIELDS[z].equals(strings[3]) ||
               BoqItemTable.FIELDS[z].equals(strings[6]) ||
               BoqItemTable.FIELDS[z].equals(strings[1]))
            {
                size += 10000;
            }
            // The short cast means a width must stay at or below 32767, which with the extra 10000
            // holds for headers up to 85 characters.
            boqSheet.setColumnWidth((short) counter, (short) size);
            counter++;
            if(skipFlag)
            {
                break;
            }
        }

        currentRow = salarySheet.createRow(0);
        counter = 0;
        // Skipping the first and last fields writes SalaryTable.FIELDS.length minus 2 cells,
        // matching the salary check in validateWorkbook.
        for(int z=1; z<SalaryTable.FIELDS.length-1; z++)
        {
            headCell = currentRow.createCell((short) counter);
            headCell.setCellValue(new HSSFRichTextString(SalaryPanel.columnNames[z]));
            headCell.setCellStyle(headerStyle);
            int size = (256 * (SalaryPanel.columnNames[z]).length()) + 1000;
            if(SalaryTable.FIELDS[z].equals(strings[1]) ||
               SalaryTable.FIELDS[z].equals(strings[5]))
            {
                size += 10000;
            }
            salarySheet.setColumnWidth((short) counter, (short) size);
            counter++;
            if(skipFlag)
            {
                break;
            }
        }

        currentRow = expenseSheet.createRow(0);
        counter = 0;
        // Starting at zero writes ExpenseTable.FIELDS.length minus 1 cells. The headings come from
        // CostItemDialog.columnNames, which must run parallel to ExpenseTable.FIELDS.
        for(int z=0; z<ExpenseTable.FIELDS.length-1; z++)
        {
            headCell = currentRow.createCell((short) counter);
            headCell.setCellValue(new HSSFRichTextString(CostItemDialog.columnNames[z]));
            headCell.setCellStyle(headerStyle);
            int size = (256 * CostItemDialog.columnNames[z].length()) + 1000;
            if(ExpenseTable.FIELDS[z].equals(strings[1]))
            {
                size += 10000;
            }
            expenseSheet.setColumnWidth((short) counter, (short) size);
            counter++;
            if(skipFlag)
            {
                break;
            }
        }

        swb.write(fos);
        fos.close();
    }

    /**
     * This method is used to validate that the chosen spreadsheet contains the
     * necessary fields for data import and that it contains the required
     * number of worksheets. This method only checks that there is one header
     * row and that there is one heading cell for each column of the
     * destination database table.
     *
     * @param   boqFile             The XLS workbook file to validate.
     * @throws  Exception           If the spreadsheet does not contain 1) the
     *                              proper number of sheets or 2) the required
     *                              number of columns, or if a problem was
     *                              encountered while trying to open the XLS
     *                              workbook.
     */
    public void validateWorkbook(File boqFile) throws Exception
    {
        // Opening through POIFSFileSystem means a file that is not an OLE2 document throws here;
        // the OK branch shows that exception's message.
        POIFSFileSystem srcPOIFS = new POIFSFileSystem(new FileInputStream(boqFile));
        HSSFWorkbook wb = new HSSFWorkbook(srcPOIFS);

        // Check to see if the spreadsheet contains the proper number of worksheets.
        // The spreadsheet should have exactly three worksheets:
        // 1. Main BOQ items.
        // 2. Salary items.
        // 3. Expense items.
        if(wb.getNumberOfSheets() != 3)
        {
            throw new Exception(strings[30]);
        }

        // Make sure the selected worksheet has one heading cell for each required column.
        HSSFSheet sheet = wb.getSheetAt(0);
        // POI returns null for a sheet with no first row, so the count call below then throws and
        // the workbook is rejected.
        HSSFRow headerRow = sheet.getRow(0);
        // Only the number of defined cells in the first row is compared, not the heading text. A
        // template from writeTemplate passes as long as the user adds or deletes no header cells.
        if(headerRow.getPhysicalNumberOfCells() !=
                     (BoqItemTable.FIELDS.length - 4))
        {
            throw new Exception(strings[31]);
        }
        sheet = wb.getSheetAt(1);
        headerRow = sheet.getRow(0);
        if(headerRow.getPhysicalNumberOfCells() !=
                     (SalaryTable.FIELDS.length - 2))
        {
            // The salary and expense checks report the same message.
            throw new Exception(strings[32]);
        }

        sheet = wb.getSheetAt(2);
        headerRow = sheet.getRow(0);
        if(headerRow.getPhysicalNumberOfCells() !=
                     (ExpenseTable.FIELDS.length - 1))
        {
            throw new Exception(strings[32]);
        }
    }

    /**
     * Launches the dialog that lets users select the location where the
     * new Cost workbook should be saved to and opens the XLS file in the
     * underlying system's default spreadsheet application.
     *
     * @return the accepted workbook file, or null if none was accepted.
     */
    public static File chooseFile(MainFrame mf) 
    {
    	// setVisible returns only after the modal dialog is hidden by OK or Cancel, so
    	// selectedFile is final when read.
    	CostWorkbookDialog cd = new CostWorkbookDialog(mf);
    	cd.setVisible(true);
    	return cd.selectedFile;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String str) {
    	    // toCharArray gives a fresh array, which decodeString then overwrites in place; a
    	    // one-character input gets an extra XOR with ':' first.
    	    char chars[] = str.toCharArray();
    	    if (chars.length == 1) {
    	      	    chars [0] ^= ':';
    	    }
    	    return chars;
    	   } 

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeString(final char[] enc) {
    int decoder;
    char decLetter;
     for (int counter = 0, z = enc.length; counter < z; counter++)
    	    {
    	     // The character's position modulo 5 picks one of five fixed XOR values; for example,
    	     // position 7 uses the value of case 2.
    	     decoder = counter % 5;
    	     switch (decoder)
    	     {
    	     case 0: decLetter = 6; break;
    	     case 1: decLetter = 83; break;
    	     case 2: decLetter = 117; break;
    	     case 3: decLetter = 117; break;
    	     default: decLetter = 58; break;
    	     }
    	     enc[counter] = (char)(enc[counter] ^ decLetter);
    	    }

    // Interning makes equal constants share one String instance; the class still compares them
    // with equals.
    return new String(enc).intern();
    }

}
