/*
 * Handles double-clicks on the settings table of a ConfigTablesPanel: the selected row index picks
 * which application setting to edit, a Swing dialog collects the new value, and the value is
 * written to the shared AppSettings instance before panel.buildContent() rebuilds the panel. Rows
 * 0 and 2 take free text, row 1 a file, rows 3, 9, 10 and 11 a choice from a list, and rows 4 to 8
 * and 12 a rate. The key for each row is ConfigTablesPanel.propertyKeys at the same index, and
 * dialog texts come from ResourceStrings2 looked up with encodedStrings entries.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

/**
 * Opens an edit dialog for the row of the settings table that is double-clicked
 * and stores the entered value in the application settings.
 */
class SettingsRowClickListener extends MouseAdapter
{
    /**
     * @see ConfigTablesPanel
     */
    final ConfigTablesPanel panel;

    /**
     * Encoded message keys and property names, decoded when the class is loaded.
     */
  private static final String[] encodedStrings = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
 fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
 fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

   /**
    * Keeps the panel whose rightTable, owner window, dirty state and buildContent() every click
    * handled here relies on.
    */
   SettingsRowClickListener(ConfigTablesPanel panel)
    {
     super();
     this.panel = panel;
     }

   /**
    * Acts only on double-clicks; the selected row chooses one branch, each dialog's cancel returns
    * without storing anything, and every accepted value is followed by panel.buildContent().
    */
   public void mouseClicked(MouseEvent e)
   {          
    
        // A nonzero ProjectTreeNode.skipFlag turns verify on; then text that fails validation is
        // still stored after the warning, while with verify off such text only produces the
        // warning. The flag is read once per click, so a change to it applies from the next click.
        boolean verify=ProjectTreeNode.skipFlag!=0;
    
	   // getClickCount() is 1 for the first click of a double-click, so that event returns here
	   // and only the second one opens an editor.
	   if(e.getClickCount() != 2)
	    {
	    return;
	    }
         // While panel.isDirty() reports true, a double-click returns before any dialog opens and
         // no setting can change.
         if(panel.isDirty())
          {
		   return;
	       }
         final int row;
         
          // getSelectedRow() gives -1 when nothing is selected; that value, and any index above
          // 12, matches none of the branches below, so the click does nothing. row also indexes
          // ConfigTablesPanel.propertyKeys in every branch.
          if( ( row = panel.rightTable.getSelectedRow() ) == 0 )
          {
              final String label =ResourceStrings2.getString(encodedStrings[15]);
              final  String prompt=ResourceStrings2.getString(encodedStrings[8]);
              // The stored value preloads the text field, so the user edits it instead of retyping
              // it.
              final String oldValue=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
                            
               // showInputDialog returns null on cancel or close and otherwise the typed String,
               // which is why the cast below holds.
               final Object candidateS=JOptionPane.showInputDialog(panel.owner,prompt,label,JOptionPane.PLAIN_MESSAGE ,null,null,oldValue);
               if(candidateS == null)
               {//the user cancelled
               return;
               }
               final String candidate=(String)candidateS;
             // Text with no non-space character gets the warning built from encodedStrings 26 and
             // 17; with verify set it is still stored, so such text can reach the setting.
             if(!AppUtil.hasNonSpace(candidate))
              {
               final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
               final String warning=ResourceStrings2.getString(encodedStrings[17]);
               JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {
                   AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], candidate );
                   panel.buildContent();
                 }
              }
             else
             {
               // Accepted text is stored exactly as typed, with no trimming.
               AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], candidate );
               panel.buildContent();
             }
              // With verify off the click ends here; with it on, control goes on through the later
              // row checks, none of which match row 0.
              if(!verify)
              {
               return;
              }
  
          }//if row 0 is selected
            if(row==1)
             {
              // The chooser opens in the parent directory of the file stored under
              // encodedStrings[21]; if that directory does not exist, the path stored under
              // encodedStrings[24] is used. Both lookups use encodedStrings keys, while the result
              // is saved under propertyKeys[1].
              final File f=AppSettings.getInstance().getFile(encodedStrings[21]).getAbsoluteFile().getParentFile();
              final File data=f.exists()? f:new File(AppSettings.getInstance().getProperty(encodedStrings[24]));
              final JFileChooser fc = AppUtil.getFileChooser ();
              // One file at a time, starting in data, with AppUtil.getReportFilter() added to the
              // choosable filters.
              fc.setMultiSelectionEnabled (false);
              fc.setCurrentDirectory (data);
              fc.addChoosableFileFilter (AppUtil.getReportFilter ());
              fc.setDialogTitle (ResourceStrings2.getString (encodedStrings[29]));
              // showDialog returns APPROVE_OPTION only when the user confirms; cancel, close or an
              // error leave the setting as it was.
              final int ch = fc.showDialog (panel.owner, ResourceStrings2.getString (encodedStrings[25]));
             if(ch == JFileChooser.APPROVE_OPTION)
             {//the user didn't cancel
               
              final String path=fc.getSelectedFile().getAbsolutePath();
              // Row 1 is the only branch that saves through setFile with a File; the others store
              // strings with setProperty.
              AppSettings.getInstance().setFile( ConfigTablesPanel.propertyKeys[row], new File(path) );
              panel.buildContent();
               
             }
           
          if(!verify)
          { return;
           }
          }// if row 1 selected  
               if(row==2)
             {     
               // Same free-text flow as row 0, with its own texts and the same blank check and
               // warning strings.
               final String label =ResourceStrings2.getString(encodedStrings[5]);
              final  String prompt=ResourceStrings2.getString(encodedStrings[14]);
              final String oldValue=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
                            
              final Object candidateS=JOptionPane.showInputDialog(panel.owner,prompt,label,JOptionPane.PLAIN_MESSAGE ,null,null,oldValue);
               if(candidateS == null)
               {//the user cancelled
               return;
               }
               final String candidate=(String)candidateS;
             if(!AppUtil.hasNonSpace(candidate))
              {
               final  String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
               final String warning=ResourceStrings2.getString(encodedStrings[17]);
               JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {
                   AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], candidate );
                   panel.buildContent();
                 }
              }
             else
             {
               AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], candidate );
               panel.buildContent();
             }
              if(!verify)
              {
               return;
              }
             }//if row 2 selected  
             if(row==3)
             {
              // From here on, label is passed to showInputDialog as the message and prompt as the
              // title, the reverse of rows 0 and 2.
              final String prompt=ResourceStrings2.getString(encodedStrings[6]);
               final String label=ResourceStrings2.getString(encodedStrings[19]);
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              // The stored symbol is turned back into its list key with findOtherKey, so the list
              // from AppUtil.getOtherKeys() opens with the current entry selected.
              final String original=AppUtil.findOtherKey(pc );
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,AppUtil.getOtherKeys(),original);
         if (selectedCurrencyObj==null)
               { return;}
             // A list dialog returns one of the offered items or null, so no validation step
             // follows; the chosen key is mapped to its value with getOtherValue, and that value,
             // not the key, is stored.
             final String selectedCurrencySymbol=AppUtil.getOtherValue((String)selectedCurrencyObj);
               AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row], selectedCurrencySymbol.toString());
           
           // The same symbol also goes to BothDBPreferences, and getCurrencyDecimalFormat(true) is
           // called before buildContent(), so the panel is rebuilt only after both stores hold the
           // new symbol.
           BothDBPreferences.getInstance().setDefaultCurrencySymbol( selectedCurrencySymbol.toString() );
           DBFieldFormatUtil.getCurrencyDecimalFormat(true);
           panel.buildContent();
            if(!verify)
            { return;
            }
            }//if row 3 selected  
             if(row==4)
             {
              final String prompt=ResourceStrings2.getString(encodedStrings[0]);
              final  String label=ResourceStrings2.getString(encodedStrings[23]);
               // The stored rate must be a decimal number: new BigDecimal throws
               // NumberFormatException on other text and NullPointerException when the property is
               // absent, before any dialog appears. A stored "0.15" becomes BigDecimal 0.15 and is
               // shown as formatRate renders it.
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( pc )).toString();
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
               { return;}
                // isValidRate judges the typed text, but what is saved is
                // formatedRateToBigDecimal(...).toString(), the parsed number's string rather than
                // the text itself.
                if (!AppUtil.isValidRate ( (String) selectedCurrencyObj))
               {
                 final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
                 final String warning=ResourceStrings2.getString(encodedStrings[17]);
                 
                 JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 // With verify set, text that failed isValidRate is still passed to
                 // formatedRateToBigDecimal, so that call meets input the check rejected.
                 if(verify)
                 {  final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                   AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value);
                   panel.buildContent();
                 }
                 }
              else
              {
                final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                 AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value );
               panel.buildContent();
              }
           
           
            if(!verify)
            { return;
            }
            }//if row 4 selected  
              // Rows 5 to 8 repeat row 4's rate flow, each with its own texts and propertyKeys
              // entry; a change to rate handling has to be made in each copy and in row 12.
              if(row==5)
             {
              final String prompt=ResourceStrings2.getString(encodedStrings[13]);
              final  String label=ResourceStrings2.getString(encodedStrings[7]);
               // As in row 4, reading fails before the dialog if propertyKeys[5] does not hold a
               // decimal number.
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( pc )).toString();
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
               { return;}
                if (!AppUtil.isValidRate ( (String) selectedCurrencyObj))
               {
                 final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
                 final String warning=ResourceStrings2.getString(encodedStrings[17]);
                 
                 JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {  final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                   AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value);
                   panel.buildContent();
                 }
                 }
              else
              {
                final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                 AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value );
               panel.buildContent();
              }
           
           
            if(!verify)
            { return;
            }
            }//if row 5 selected  
             if(row==6)
             {
              // The title and message come from encodedStrings 4 and 16; the store and validation
              // are row 4's.
              final String prompt=ResourceStrings2.getString(encodedStrings[4]);
              final String  label=ResourceStrings2.getString(encodedStrings[16]);
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( pc )).toString();
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
               { return;}
                if (!AppUtil.isValidRate ( (String) selectedCurrencyObj))
               {
                 final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
                 final String warning=ResourceStrings2.getString(encodedStrings[17]);
                 
                 JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {  final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                   AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value);
                   panel.buildContent();
                 }
                 }
              else
              {
                final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                 AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value );
               panel.buildContent();
              }
           
           
            if(!verify)
            { return;
            }
            }//if row 6 selected  
             if(row==7)
             {
              // The title and message come from encodedStrings 22 and 20; the store and validation
              // are row 4's.
              final String prompt=ResourceStrings2.getString(encodedStrings[22]);
              final String label=ResourceStrings2.getString(encodedStrings[20]);
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( pc )).toString();
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
               { return;}
                if (!AppUtil.isValidRate ( (String) selectedCurrencyObj))
               {
                 final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
                 final String warning=ResourceStrings2.getString(encodedStrings[17]);
                 
                 JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {  final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                   AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value);
                   panel.buildContent();
                 }
                 }
              else
              {
                final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                 AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value );
               panel.buildContent();
              }
           
           
            if(!verify)
            { return;
            }
            }//if row 7 selected  
          
            if(row==8)
             {
              // The title and message come from encodedStrings 9 and 2; the store and validation
              // are row 4's.
              final String prompt=ResourceStrings2.getString(encodedStrings[9]);
              final  String label=ResourceStrings2.getString(encodedStrings[2]);
               final String pc=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
              final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( pc )).toString();
               final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
               { return;}
                if (!AppUtil.isValidRate ( (String) selectedCurrencyObj))
               {
                 final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
                 final String warning=ResourceStrings2.getString(encodedStrings[17]);
                 
                 JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
                 if(verify)
                 {  final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                   AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value);
                   panel.buildContent();
                 }
                 }
              else
              {
                final String value= DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                 AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row],value );
               panel.buildContent();
              }
           
           
            if(!verify)
            { return;
            }
            }//if row 8 selected
        if(row==9)
        {
         final String prompt=ResourceStrings2.getString(encodedStrings[28]);
                 final String label=ResourceStrings2.getString(encodedStrings[27]);
                  final String original=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
                         // The list offers ConfigTablesPanel.placeholders with the stored value
                         // preselected; a value not among them leaves no entry matched.
                         final Object candidatea=JOptionPane.showInputDialog (panel.owner, label, prompt, JOptionPane.PLAIN_MESSAGE, null, ConfigTablesPanel.placeholders,original);
              if (candidatea==null)
               { return;}
                // The chosen item's toString() is stored as it is, with no mapping between key and
                // value.
                AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], candidatea.toString() );
                panel.buildContent();
                if(!verify)
                { return;
                  }
           
         }
            if(row==10)
         {
            final String prompt=ResourceStrings2.getString(encodedStrings[1]);
         
                 final String label=ResourceStrings2.getString(encodedStrings[3]);
                  final String original=AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]);
                         // The list offers ConfigTablesPanel.labelKeys, and the chosen item itself
                         // is stored, unlike row 11, which maps keys to values.
                         final Object candidatea=JOptionPane.showInputDialog (panel.owner, label, prompt, JOptionPane.PLAIN_MESSAGE, null, ConfigTablesPanel.labelKeys,original);
                   if (candidatea==null)
                    { return;}
                    AppSettings.getInstance().setProperty(ConfigTablesPanel.propertyKeys[row], candidatea.toString());
                 panel.buildContent();

                if(!verify)
                 { return;
                  }
             }
             if(row==11)
         {
                   final String prompt=ResourceStrings2.getString(encodedStrings[10]);
                                   final String label=ResourceStrings2.getString(encodedStrings[12]);
              // findLabelKey turns the stored value into its list key so the dialog opens on the
              // current entry.
              final String original=AppUtil.findLabelKey(AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]));
              
         final Object candidatea=JOptionPane.showInputDialog (panel.owner, label, prompt, JOptionPane.PLAIN_MESSAGE, null, AppUtil.getLabelKeys(),original);
         if (candidatea==null)
              { return;}
               // lookupLabel converts the chosen key back to its value before storing, so the
               // setting holds values while the dialog shows keys.
               AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row], AppUtil.lookupLabel( (String)candidatea).toString());
               panel.buildContent();
           if(!verify)
                { return;
          }
              
         }
          if(row==12)
         {
                   final String prompt=ResourceStrings2.getString(encodedStrings[11]);
                                   final String label=ResourceStrings2.getString(encodedStrings[18]);
                  // Same rate parsing as rows 4 to 8; the stored property must be a decimal number
                  // or the constructor throws before the dialog opens.
                  final String original=DBFieldFormatUtil.formatRate(new  BigDecimal( AppSettings.getInstance().getProperty(ConfigTablesPanel.propertyKeys[row]) )).toString();
                 final Object selectedCurrencyObj=JOptionPane.showInputDialog(panel.owner,label,prompt, JOptionPane.PLAIN_MESSAGE, null,null,original);
         if (selectedCurrencyObj==null)
          { return;}
      if (!AppUtil.isValidRate((String)selectedCurrencyObj))
           {
             final String confirmLabel=ResourceStrings2.getString(encodedStrings[26]);
             final String warning=ResourceStrings2.getString(encodedStrings[17]);
             JOptionPane.showMessageDialog(panel.owner,warning,confirmLabel,JOptionPane.WARNING_MESSAGE);
              // With verify off, an invalid rate leaves through the explicit return in the else
              // below; with it on, the rate is converted and stored after the warning.
              if(verify)
              {
               final String  value=DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
                AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row],value);
               panel.buildContent();
               }
             else
              {  return;}
           }
         else
          {
                  final String value=DBFieldFormatUtil.formatedRateToBigDecimal((String)selectedCurrencyObj).toString();
              AppSettings.getInstance().setProperty( ConfigTablesPanel.propertyKeys[row],value);
             panel.buildContent();
          }
            
         
               
              
         }
         
   }//end of mouse clicked

  
    
    /**
     * toCharArray gives a new array; only a one-character string has its char XORed with 2, while
     * any other length comes back unchanged.
     */
    private static   char[]
toXorChars ( final String s )
    {
      final char[] ret=s.toCharArray();
     if(ret.length== 1)
      {ret[0]^=2;}
        return ret;
     }
 

   /**
    * XORs each char of cary in place with a key chosen by its index modulo 5, so the array passed
    * in is altered; index 7, for example, gives 7 % 5 = 2 and uses 0x1f. The result is interned,
    * so equal results share one String instance.
    */
   private static  String
fromXorChars ( final char[] cary )
    {
        for( int len=cary.length,i=0;len>i;i++ )
        {
            final char[] iter=cary;
            final int k;
            // XOR key cycles through five values
            switch( i%5 )
            {
             case 0:   k='a';break;
             case 1:   k=':';break;
             case 2:   k=0x1f;break;
             case 3:   k='#';break;
             default:    k=0x2;break;
            }
            iter[i]^=k;
        }
        return( new String( cary ).intern() );
        
    }
  }
