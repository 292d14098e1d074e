/*
 * Builds and shows a shared, modal about dialog whose body is a read-only styled text pane holding
 * translated text, icons, three clickable runs, machine identifiers and a status line. Every
 * literal comes from the static strings table, each entry produced at class load by passing a char
 * array through toXorChars and then xorDecode. showAbout calls open, which builds a new instance
 * only when none exists, the owner frame title differs from the cached one, or reset is true. The
 * constructor sizes and centres the dialog and calls buildLayout, which calls buildTextPane to
 * fill the document.
 */
package galdavex.costos;

import com.jeta.forms.components.border.TitledBorderBottom;
import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * 
 * A modal dialog that is kept as a single shared instance.
 * 
 */

public class AboutDialog extends JDialog implements ActionListener
{
    /**
     * A link to the main frame.
     */
    MainFrame owner=null;

    /**
     * The styled text to display
     */
    private JTextPane textPane=null;

    /**
     * The button to close the dialog. Action is performed in 
     * actionPerformed
     */
    private JButton closeButton=null;
    
    /**
     * Built at class load; buildTextPane appends its absolute path to a prefix to form the URL of
     * the file link.
     */
    private final static File dataFile = new File( xorDecode( toXorChars("") ) );
    
    private Frame parentFrame = null;
    
    /**
     * Shared by open and showAbout; open replaces it rather than reusing it when the frame title
     * changes or a reset is requested.
     */
    private static AboutDialog instance=null;
    
    /**
     * Built once at class load and read only by index, so the position of each entry must stay
     * aligned with every strings[n] use below.
     */
    private static final String [] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars("") ),
    xorDecode( toXorChars("") ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars("") ),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars("") ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars("") ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode( toXorChars( "" ) ),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    
    };

    /**
     * Creates the dialog for the given frame and main frame
     */
    private AboutDialog(Frame frame, MainFrame mainframe) 
    {
      // The final true makes the dialog modal, so setVisible in showAbout blocks until the dialog
      // is disposed.
      super( frame, ResourceStrings2.translate( strings[0] ), true);
      setSize(488,445);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The offsets are half the width and half the height (truncated), which centres the dialog:
      // on a 1920x1080 screen it lands at (716, 318).
      setLocation((int)(screenSize.width/2-244), (int)(screenSize.height/2-222));
      owner=mainframe;
      // Kept so that open can compare the title of a later caller's frame with this one.
      parentFrame = frame;
      buildLayout();
    }

    private Frame getParentFrame(){
        return this.parentFrame;
    }
    /**
     * Called by the constructor to initialize the display
     */
    private void buildLayout()
    {
        // The main panel holds the text panel and the button panel.
        JPanel mainPanel = new JPanel( new BorderLayout() );
        JPanel textPanel = new JPanel( new BorderLayout() );
        JPanel buttonPanel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
        textPanel.setBorder( Borders.EMPTY_BORDER );
        textPanel.setBackground(Color.white);
        // buildTextPane assigns the textPane field before filling it, so if a later step throws,
        // the stack trace is printed and the partly filled pane is still added below.
        try{
            textPane=buildTextPane();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        textPanel.add(textPane,strings[46]);
        // Add the titled border component to the text panel
        textPanel.add( new TitledBorderBottom(),strings[47] );
        // Construct the close button and add it to the button panel.
        closeButton = new JButton( ResourceStrings2.translate(strings[45]) );
        closeButton.setFont(new Font(strings[32],Font.PLAIN,12));
        // This dialog is its own listener; actionPerformed simply disposes it.
        closeButton.addActionListener(this);
        closeButton.setSize(100,100);
        buttonPanel.setBorder( Borders.DLU4_BORDER );
        buttonPanel.add( closeButton );
        // Add the two panels to the mainPanel.
        mainPanel.add( textPanel,strings[46] );
        mainPanel.add( buttonPanel,strings[47] );
        getContentPane().add( mainPanel );
    }

    /**
     * a private method that builds the styled text pane and fills 
     * its document for display
     */
    private JTextPane buildTextPane()
        throws Exception
    {
      // Assigned to the field rather than a local so buildLayout still has the pane if an
      // exception escapes partway through.
      textPane = new JTextPane();
      textPane.setBorder(Borders.EMPTY_BORDER);
      textPane.setBackground(Color.white);
      textPane.setEditable(false);
      textPane.setFocusable(false);
      textPane.setEditorKit(new ListeningStyledEditorKit());
      // Text runs tagged below with ListeningStyledEditorKit.marker carry a URL value; the kit and
      // the hyperlink listener are installed before any text is inserted.
      textPane.addHyperlinkListener(new HyperlinkOpenListener(this,null));
      StyledDocument doc = textPane.getStyledDocument();
      // Add basic style for the page and set its font family
      Style def = StyleContext.getDefaultStyleContext().getStyle(strings[12]);
      Style textStyle = doc.addStyle(strings[36], def);
      // textStyle is a child of the default context style, so setting the font family on that
      // parent makes textStyle and every style derived from it resolve to this family.
      StyleConstants.setFontFamily(def, strings[32]);
      
      def = StyleContext.getDefaultStyleContext().getStyle(strings[12]);
      Style smallStyle = doc.addStyle(strings[28], def);
      StyleConstants.setFontSize( smallStyle, 10);
      StyleConstants.setAlignment(smallStyle,StyleConstants.ALIGN_RIGHT);
      
      // Create the link targets, and hold them in AttributeSets
      String secondLinkUrl = strings[11];
      String firstLinkUrl = strings[10];
      // new URL on this string throws MalformedURLException if the prefix is not a known protocol;
      // that propagates out of buildTextPane to the catch in buildLayout.
      String sMarkerDat = strings[40]+ dataFile.getAbsoluteFile();
      // Style for the second link
      MutableAttributeSet secondLinkAttrib = new SimpleAttributeSet();
      secondLinkAttrib.addAttribute(ListeningStyledEditorKit.marker,new URL(secondLinkUrl));
      secondLinkAttrib.addAttribute(StyleConstants.Underline,Boolean.TRUE);
      secondLinkAttrib.addAttribute(StyleConstants.Bold,Boolean.TRUE);
      secondLinkAttrib.addAttribute(StyleConstants.Foreground,Color.blue);
      // Style for the first link
      MutableAttributeSet firstLinkAttrib = new SimpleAttributeSet();
      // The three link attribute sets differ only in their URL and colour; the file link is drawn
      // black instead of blue.
      firstLinkAttrib.addAttribute(ListeningStyledEditorKit.marker,new URL(firstLinkUrl));
      firstLinkAttrib.addAttribute(StyleConstants.Underline,Boolean.TRUE);
      firstLinkAttrib.addAttribute(StyleConstants.Bold,Boolean.TRUE);
      firstLinkAttrib.addAttribute(StyleConstants.Foreground,Color.blue);
      // Style for the file link
      MutableAttributeSet datAttrib = new SimpleAttributeSet();
      datAttrib.addAttribute(ListeningStyledEditorKit.marker,new URL( sMarkerDat ));
      datAttrib.addAttribute(StyleConstants.Underline,Boolean.TRUE);
      datAttrib.addAttribute(StyleConstants.Bold,Boolean.TRUE);
      datAttrib.addAttribute(StyleConstants.Foreground,Color.black);

      //      Add icon styles
      Style titleIcon = doc.addStyle(strings[34], textStyle);
      // Each icon style is later applied to a single space, because the icon is drawn in place of
      // the character it is attached to.
      StyleConstants.setIcon(titleIcon,AppUtil.loadIcon(strings[26]));
      
      Style captionIcon = doc.addStyle(strings[13], textStyle);
      StyleConstants.setIcon(captionIcon,AppUtil.loadIcon(strings[17]));
      
      Style lineIcon = doc.addStyle(strings[19], textStyle);
      StyleConstants.setIcon(lineIcon,AppUtil.loadIcon(strings[7]));
      
      //Title style
      Style titleS = doc.addStyle(strings[38], textStyle);
      StyleConstants.setBold(titleS, true);
      StyleConstants.setFontSize( titleS, 16);
      //insert Data
      String label = strings[30];
      String baseName = strings[16];
      String fullName = baseName + strings[18];

      // Every insert appends at doc.getLength(), so the order of these calls is the order in which
      // lines appear on screen.
      doc.insertString( doc.getLength(), "\n", titleS );
      doc.insertString( doc.getLength(), ResourceStrings2.translate( strings[33] ) + " " + fullName,titleS);
      doc.insertString(doc.getLength(), strings[3],titleS);
      doc.insertString(doc.getLength(), " ",titleIcon);
      doc.insertString(doc.getLength(), strings[39],captionIcon);
      doc.insertString(doc.getLength(), strings[3],titleS);
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[4] ) ,textStyle);
      // Only the translated link text carries the link attributes, so only that run is clickable;
      // the surrounding text uses textStyle.
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[41] ),firstLinkAttrib);
      doc.insertString(doc.getLength(), strings[6],textStyle);
      doc.insertString(doc.getLength(), ResourceStrings2.translate(strings[20]) ,secondLinkAttrib);
      doc.insertString(doc.getLength(), strings[3],textStyle);
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[21] ) + "\n",textStyle);
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[15] ) + " ",textStyle);
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[23] ),datAttrib);
      doc.insertString(doc.getLength(),ResourceStrings2.translate(  strings[43] ) + "\n", textStyle );
      doc.insertString(doc.getLength()," ",lineIcon);
      doc.insertString(doc.getLength(), strings[31],textStyle);
      doc.insertString(doc.getLength(), ResourceStrings2.translate( strings[44] ),textStyle);
      doc.insertString(doc.getLength(), "\n"  ,textStyle);
      String machineValue=null;
      String machineCode=null;
      try{
    	     // Stored encrypted values are read first; if reading throws, both are set to null so
    	     // the finally block recomputes them.
    	     machineValue=AppSettings.getInstance().getEncrypted( strings[14] );
        	 machineCode = AppSettings.getInstance().getEncrypted( strings[27] );
      }catch(Exception ex){
    	  machineValue=null;
    	  machineCode=null;
      }finally{
    	  try{
	    	  // Only machineValue is tested: when it is present but machineCode is missing,
	    	  // nothing is recomputed. Recomputed values are written back so later openings read
	    	  // them from settings.
	    	  if( machineValue == null ) {
	             machineValue = AppUtil.getLocalMachineValue( strings[9] );
	        	 machineCode = AppUtil.getLocalMachineValue( strings[35] );
	        	 AppSettings.getInstance().setEncrypted( strings[14], machineValue );
	        	 AppSettings.getInstance().setEncrypted( strings[27], machineCode );
	         }
    	  }catch(Exception ex0){
    		  // If computing or storing fails, both stay null and string concatenation shows them
    		  // as the text "null".
    		  machineValue=null;
    		  machineCode=null;
    	  }
      }
      
      String plainLine = ResourceStrings2.translate(strings[22]) + " " + machineValue + strings[5] + machineCode +"";
      String statusLine=null;
      
      long days = -1;
      try{
          // On success the status line shows the machine value and the remaining day count; if the
          // call throws, the machine code appears where the day count would be.
          days = AppUtil.getRemainingTrialDays();
          statusLine = strings[8] + machineValue + strings[5] + days + strings[2]+strings[37];
      }catch(Exception ex0){
    	  statusLine = strings[8] + machineValue + strings[5] + machineCode + strings[37];
      }
      doc.insertString(doc.getLength(),statusLine, textStyle );
      doc.insertString(doc.getLength(),strings[3]  ,textStyle);
      // System.getProperty returns null for an unset key, which concatenation renders as "null".
      String infoLine = strings[42] + AppSettings.getInstance().getBundledValue( strings[1] )
                       + strings[25] + System.getProperty( strings[24] );
      doc.insertString(doc.getLength(), strings[29] + infoLine,textStyle);
      // Center Align Text
      SimpleAttributeSet aS = new SimpleAttributeSet();
      StyleConstants.setAlignment(aS,StyleConstants.ALIGN_CENTER);
      int startPos = 0;
      // The second argument of setParagraphAttributes is a length, so every paragraph that starts
      // before the final character is centred; false merges alignment into the existing attributes
      // instead of replacing them.
      int endPos = doc.getLength()-1;
      doc.setParagraphAttributes(startPos,endPos,aS,false);
      return textPane;
    }


    /**
     * Called when the close button is pressed.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The static instance still refers to the disposed dialog; a later showAbout with the same
        // frame title and no reset calls setVisible on it again, which AWT allows.
        dispose();
    }

    
    public static void open( Frame frame, MainFrame mainFrame, boolean reset){
    	// Short-circuit evaluation means getParentFrame is only called once instance is known to
    	// be non-null.
    	if(instance == null || (!frame.getTitle().equals(instance.getParentFrame().getTitle())) || reset){
    		instance = new AboutDialog(frame,mainFrame); 
    	}
    }  
    public static void showAbout(Frame frame, MainFrame mainFrame){
    	open(frame,mainFrame, false);
    	// The dialog is modal, so this call returns only after the close button disposes it.
    	instance.setVisible(true);
    }
    
    /**
     * toCharArray gives a fresh array; a one-character string has its character XORed with 's',
     * while empty or longer strings pass through unchanged.
     */
    private static char[] toXorChars( String s ){
    	char [] c = s.toCharArray(); 
    	
    	if(c.length == 1)
    		c[0] = (char)(((int)c[0])^'s');
    	
    	return c;
    }
    
    /**
     * Each character is XORed in place with a key chosen by its position modulo 5. For example,
     * index 7 gives 7 % 5 = 2, so the key is the backslash. A one-character input is therefore
     * XORed with 's' in toXorChars and then with 'j' here; the result is interned so equal strings
     * share one instance.
     */
    private static String xorDecode( char [] c ){
    	for(int i=0, n = c.length;i<n;i++){
    		
    		int key;
    		
    		switch(i%5){
    		case 0:
    			key = 'j';
    			break;
    		case 1:
    			key = 'R';
    			break;
    		case 2:
    			key = '\\';
    			break;
    		case 3:
    			key = '@';
    			break;
    		default:
    			key = 's';
    		}
    		
    		c[i] = (char)(((int)c[i])^key);    		
    	}
    	
    	return new String(c).intern();
    }
}
