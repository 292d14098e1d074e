/*
 * Shows a dialog for entering a material record as a two-column property table plus a free-text
 * description, and turns the entries into a MaterialTable when accepted. The constructor builds
 * rows from keys, buildUi wraps them in a DefaultTableModel behind controller and the table, and
 * bindListeners adds mouse and tab-key handling. On accept, actionPerformed commits any open cell
 * edit, collectData reads column 1 by fixed row position, and the dialog is disposed; cancel
 * clears result. showMaterialDialog creates the dialog, shows it and returns result once
 * setVisible returns.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.MaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

public class MaterialDialog2  extends AbstractDialog
                             implements ActionListener, ListSelectionListener 
{
  private Vector columnNames = new Vector(2);
  /**
   * Each element is a row Vector of key text followed by its value, handed to the table model in
   * buildUi.
   */
  private Vector rows = new Vector(15);
  ReorderLockTable table = null;
  private WrappedTextArea descriptionArea = null;
  private JButton acceptButton = null;
  private JButton cancelButton = null;
  private CostTableCellEditor cellEditor = null;
  /**
   * Set by collectData when accept is pressed and set to null by cancel; showMaterialDialog
   * returns it.
   */
  private MaterialTable result = null;
  
  //  Static tags
  private static final String [] strings = {
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars("")),
	  fromXorChars(toXorChars(""))
  };
  
  private MaterialDialog2( MainFrame frame )
  {
    super( frame, ResourceStrings2.translate( strings[12] ) );
    // Read once here; it changes which rows the loop below builds and whether actionPerformed
    // returns after accept.
    boolean forceSingleEntry = AbstractDialog.confirmed;
    setSize(554,540);
    setResizable(true);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 277 and 270 are half of 554 and 540, so the dialog is centred on screen.
    setLocation( (int)(screenSize.width/2 - 277),
                (int)(screenSize.height/2 - 270) );
    for(int i = 0; i < keys.length; i++)
    {
      Vector rowData = new Vector(2);
      rowData.add( keys[i] );
      // The key matching strings[11] gets an empty value and, unless single-entry mode is on, is
      // added at once and skips the checks below.
      if( keys[i].equals( ResourceStrings2.translate(strings[11]) ) )
      {
        rowData.add("");
        if( !forceSingleEntry )
        {
          rows.add(rowData);
          continue;
        }
      }
      // The key matching strings[14] gets no row, so later rows no longer line up one-to-one with
      // keys.
      if( !keys[i].equals(ResourceStrings2.translate( strings[14] ) ) )
      {
        // The key matching strings[15] is prefilled with its translated default text.
        if( keys[i].equals( ResourceStrings2.translate(strings[15]) ) )
        {
          rowData.add(ResourceStrings2.translate(
        		  ResourceStrings2.translate(strings[13])
        		  ) );
          if(forceSingleEntry) 
          {
        	  rowData.add(""); 
          }
        }
        else{ 
        	rowData.add(""); 
        }
        rows.add(rowData);
      }
      // In single-entry mode the loop stops after the first key, so at most one row is built.
      if( forceSingleEntry ) break;
    }
    buildUi();
    bindListeners();
    this.addWindowListener( new CellEditOnOpenWindowAdapter(this) );
  }
  
  protected void buildUi()
  {
    JPanel topPanel = new JPanel( new BorderLayout() );
    topPanel.setBorder( Borders.DIALOG_BORDER );
    JPanel banner = new GradientPanel( new BorderLayout(),
                                       AppSettings.getInstance().getColor(strings[2]) );
    banner.setBorder( new ShadowBorder() );
    banner.add( new JLabel( AppUtil.loadIcon( strings[5] ) ), strings[4] );
    topPanel.add( banner, strings[10] );
    JPanel mainPanel = new JPanel( new BorderLayout() );
    mainPanel.setBorder( Borders.EMPTY_BORDER );
    LabeledPanel options = new LabeledPanel( ResourceStrings2.translate(strings[1] ));
    options.setBorder( Borders.EMPTY_BORDER );
    mainPanel.add( options );
    columnNames.add(ResourceStrings2.translate(strings[8]));
    columnNames.add(ResourceStrings2.translate(strings[0]));
    cellEditor = new CostTableCellEditor(this,true);
    DefaultTableModel tm = new DefaultTableModel( rows, columnNames );
    // The table talks to controller, which wraps the model and the shared cell editor; collectData
    // and actionPerformed also read and write through controller.
    controller = new SelectionTableModel( this, tm, cellEditor );
    table = new ReorderLockTable( controller );
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(220);
    table.setBorder(Borders.DIALOG_BORDER);
    // Only the value column uses the custom editor; the key column in column 0 keeps the default.
    table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);
    // Selection changes reach valueChanged, which moves focus into the editor.
    table.setSelectionListener(this);
    options.setContent( new JScrollPane( table ) );
    LabeledPanel descriptionPanel = new LabeledPanel( ResourceStrings2.translate(strings[3]));
    descriptionPanel.setBorder( Borders.EMPTY_BORDER );
    descriptionArea = new WrappedTextArea();
    descriptionPanel.setContent( new JScrollPane( descriptionArea ) );
    // Split pane holds the table panel and the description panel
    JSplitPane lowerSplitPane = SplitPaneFactory.createSplitPane( 
                                     JSplitPane.VERTICAL_SPLIT,
                                     options, descriptionPanel, .2f);
    // The fixed divider position replaces the split given to createSplitPane.
    lowerSplitPane.setDividerLocation(360);
    // Build buttons
    acceptButton = new JButton( ResourceStrings2.translate(strings[7]));
    acceptButton.setMnemonic( KeyEvent.VK_A );
    acceptButton.addActionListener( this );
    cancelButton = new JButton( ResourceStrings2.translate(strings[9]));
    cancelButton.setMnemonic( KeyEvent.VK_C );
    cancelButton.addActionListener( this );
    JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    buttonsPanel.setBorder( Borders.EMPTY_BORDER );
    // Cancel is added first, so FlowLayout.RIGHT places accept at the far right.
    buttonsPanel.add( cancelButton );
    buttonsPanel.add( acceptButton );
    JPanel processPanel = new JPanel( new BorderLayout() );
    processPanel.setBorder( new ShadowBorder() );
    processPanel.add( lowerSplitPane, strings[6] );
    processPanel.add( buttonsPanel, strings[4] );
    topPanel.add( processPanel, strings[6] );
    getContentPane().add( topPanel );
  }

  private void bindListeners()
  {
    table.addMouseListener( new TableCellMouseListener( this ) );
    table.addKeyListener( new TabKeyListener( this ) );
  }

  
  public void setGroupCode(final String code)
  {
  	  // Row 5 of column 1 is the cell collectData reads as the group code; the helper text is kept
  	  // in step with it.
  	  table.getModel().setValueAt(code, 5, 1);
  	  this.windowHelper.setText( code );
  }
  
  public void setGekCode( String code){
	  // Row 6 is the cell collectData reads as the gek code.
	  table.getModel().setValueAt(code, 6, 1);
	  this.keyHelper.setFieldText( code );
  }
  
  private boolean collectData(){
    result = new MaterialTable();
    // Values are read by fixed row index 0 to 8, so these positions must match the row order built
    // in the constructor.
    result.setTitle( (String)controller.getValueAt(0,1) );
    result.setStateProvince( (String)controller.getValueAt(1,1) );
    String coun = (String)controller.getValueAt(2,1);
    // The displayed country text is mapped back through reverseLookup before it is stored.
    result.setCountry( ResourceStrings.reverseLookup( coun ) );
    result.setUnit( (String)controller.getValueAt(3,1) );
    try
    {
      BigDecimal rate = DBFieldFormatUtil.formatedRateToBigDecimal( (String)
                                              controller.getValueAt(4,1) );
      result.setRate(rate);
    }
    catch(Exception ex)
    {
      // A rate that will not parse shows a warning with the raw text and returns false, so the
      // dialog stays open while result already holds the fields set above.
      JOptionPane.showMessageDialog(this,ResourceStrings2.translate(strings[16])  +
            controller.getValueAt(4,1), ResourceStrings2.translate(strings[17]),
                                    JOptionPane.WARNING_MESSAGE );
      return false;
    }
    
    result.setGroupCode((String)controller.getValueAt(5,1));
    result.setGekCode((String)controller.getValueAt(6,1));
    result.setProject((String)controller.getValueAt(7,1));
    
    result.setNotes((String)controller.getValueAt(8,1));
    result.setDescription(descriptionArea.getText());
    // The last-update time is taken when accept is pressed, not when the record is saved.
    result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
    return true;
  }

  public void actionPerformed( ActionEvent evt )
  {
    int row = table.getSelectedRow();
    // The cell editor may still hold typed text that has not reached the model, so it is copied
    // into the selected row first; without this, collectData would miss the last edit.
    if( table.getEditorComponent() != null && 
        table.getEditorComponent() instanceof JTextComponent )
    {
      JTextComponent editor = (JTextComponent)table.getEditorComponent();
      controller.setValueAt( editor.getText(), row, 1);
    }
    // The action command defaults to the button text, so commands are matched against the same
    // translated labels the buttons were given.
    if( evt.getActionCommand().equals( 
                      ResourceStrings2.translate(strings[7]) ) )
    {
      if( !collectData() )  return;
      dispose();
      // When confirmed is set, execution goes on to the cancel check below instead of returning.
      if( !AbstractDialog.confirmed ) return;
    }
    if( evt.getActionCommand().equals( 
                      ResourceStrings2.translate(strings[9]) ) )
    {
      result = null;
      dispose();
    }
  }
  
  public void valueChanged( ListSelectionEvent evt )
  {
    int column = table.getSelectedColumn();
    if(column != 1) return;  // Only the value column gets the editor focus
    if( table.getEditorComponent() != null && 
        table.getEditorComponent() instanceof JTextComponent )
    {
      JTextComponent editor = (JTextComponent)table.getEditorComponent();
      // Focus goes straight into the active text editor, so typing starts in the value cell.
      editor.requestFocus();
    }
  }
  public static MaterialTable showMaterialDialog(MainFrame frame) 
  {
	  MaterialDialog2 dialog = new MaterialDialog2(frame);
	  // Closing the window disposes the dialog without touching result.
	  dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	  dialog.setVisible(true);
	  // Read once setVisible returns; it is null after cancel or if accept never ran.
	  return dialog.result;
  }
  
  // xor String tools
  private static char[] toXorChars( String s ){
	  	// A one-character string has its character XORed with 'd'; empty or longer strings are
	  	// returned unchanged.
	  	char [] c = s.toCharArray();
	  	int k;
	  	
	  	if(c.length == 1){
	  		k = c[0];
	  		c[0] = (char)(k ^ 'd');
	  	}
	  	
	  	return c;
	  }
	  
	  private static String fromXorChars( char [] c ){
	  	// Each character is XORed in place with a key picked by its position modulo 5; index 4,
	  	// for example, uses 'd'. A one-character input is therefore XORed with 'd' and then with
	  	// '5', and the interned result lets equal strings share one instance.
	  	for(int i=0, n = c.length;i<n;i++){
	  		int key;
	  		
	  		switch(i%5){
	  		case 0:
	  			key = '5';
	  			break;
	  		case 1:
	  			key = '.';
	  			break;
	  		case 2:
	  			key = 'I';
	  			break;
	  		case 3:
	  			key = 'f';
	  			break;
	  		default:
	  			key = 'd';
	  		}
	  		
	  		c[i] = (char)(((int)c[i])^key);	  		
	  	}
	  	
	  	return new String(c).intern();
	  }
}
