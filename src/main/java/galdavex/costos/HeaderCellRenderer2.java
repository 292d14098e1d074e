/*
 * Draws the column headers of a GekCodeEditorPanel table, marking the header whose text equals the
 * title of the panel's sort column. The marked header gets the styleStrings[1] suffix,
 * left-aligned text and an icon chosen by sortDescending, while other headers are drawn plain.
 * Both cases go through the table header's own default renderer, so headers keep its look.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

// Returns component used for the rendering of the cell based on it's content
public class HeaderCellRenderer2 extends DefaultTableCellRenderer {
	final GekCodeEditorPanel owner;
	
	protected HeaderCellRenderer2(GekCodeEditorPanel owner) {
		this.owner = owner;
	}

	private static final String[] styleStrings;
	
   public Component getTableCellRendererComponent(
   		JTable table,
         Object value,
         boolean isSelected,
         boolean hasFocus, 
         int row,
         int column)
   {
	  // When sortColumnIndex is not a valid header column, this falls back to the plain cell
	  // renderer instead of reading a column that does not exist.
	  if(owner.table.getTableHeader().getColumnModel().getColumnCount() <=  owner.sortColumnIndex) return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      String title = (String) owner.table.getTableHeader().getColumnModel().getColumn( owner.sortColumnIndex ).getHeaderValue();
     if(value.toString().equals(title)) {
    	 boolean enableUpdate = owner.sortDescending;
    	 String defaultValue = styleStrings[1];
    	 			 
    	 defaultValue = value.toString()+defaultValue;
       JLabel result = (JLabel) owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
               		table, defaultValue, isSelected, hasFocus, row, column);
         result.setHorizontalAlignment(SwingConstants.LEFT);
         result.setHorizontalTextPosition(SwingConstants.LEFT);  
        if(enableUpdate) {
          result.setIcon(AppUtil.loadIcon(styleStrings[2]));
        if(ValueEntryPanel.guard == 0) {
         	return result;	
         }
       }
     	// Reached when sorting ascending, or when descending with a nonzero ValueEntryPanel.guard.
     	result.setIcon(AppUtil.loadIcon(styleStrings[0]));
     	return result;
       }
     else {
      JLabel  result = (JLabel ) owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(
      		table, value, isSelected, hasFocus, row, column);
      // The icon is cleared because the header renderer may hand back one label for every column,
      // so an earlier sort icon would otherwise show here.
      result.setIcon(null);
      return result;
   }
  }
   


	static {
		styleStrings= new String [] {decode(""), decode(""), decode("")};
	}

	/**
	 * Each input character is XOR-ed with a key picked by its index modulo 5; a one-character
	 * input is XOR-ed with key first.
	 */
	private static String decode(String s) {
		int key = 9;
		char[] chArray = s.toCharArray();
		int n = chArray.length;
		if(n == 1) {
			chArray[0]=(char) (chArray[0]^ key);
		}
		n = chArray.length;
		for(int i=0; n>i; i++) {
  	    chArray[i] = (char) (chArray[i] ^ 
  	    (i%5==0?127:(i%5==1?46:(i%5==2?85:(i%5==3?1:key)))));
		}
		return new String(chArray).intern();
	}
}
