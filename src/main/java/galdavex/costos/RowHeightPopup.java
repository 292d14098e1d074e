package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class RowHeightPopup implements ActionListener {

    public RowHeightPopup(ConsumableCollection table, JMenu submenu) {

        this.table = table;
        popupMenu = null;
        increaseHeightItem = null;
        decreaseHeightItem = null;
        autoResizeItem = null;

        // Create the popup menu.
        popupMenu = new JPopupMenu();

        //Checkbox for turning on Autoresize 
        //If autoresize is on then it is checked

        if(table.table.getAutoResizeMode() ==  JTable.AUTO_RESIZE_OFF) {
          autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(AUTO_RESIZE_LABEL),false);
        }
        else {
          autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(AUTO_RESIZE_LABEL),true);
        }
        autoResizeItem.addActionListener(this);

        increaseHeightItem = new JMenuItem(ResourceStrings2.translate(INCREASE_HEIGHT_LABEL));
        increaseHeightItem.addActionListener(this);

        decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(DECREASE_HEIGHT_LABEL));
        decreaseHeightItem.addActionListener(this);

        popupMenu.add(submenu);
        popupMenu.addSeparator();
        popupMenu.add(increaseHeightItem);
        popupMenu.add(decreaseHeightItem);
        popupMenu.addSeparator();
        popupMenu.add(autoResizeItem);

        // if at the max limit then just leave the reduce row height item
        if(table.table.getRowHeight() > RowHeightPopup.MAX_HEIGHT) {
          increaseHeightItem.setEnabled(false);
         }
        //else if at the min limit then leave only increase option
        else if (table.table.getRowHeight() < RowHeightPopup.MIN_HEIGHT) {
          decreaseHeightItem.setEnabled(false);
        }
    }

    /**
     * handle the menu items and show the popup menu at the refresh button
     */
  public void actionPerformed(ActionEvent event) {

    if(table.locked) return;

    //if AutoResize Checkbox was clicked
    if(event.getActionCommand().equals(ResourceStrings2.translate(AUTO_RESIZE_LABEL))) {
      if(table.table.getAutoResizeMode() ==  JTable.AUTO_RESIZE_OFF) {
        table.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      }
      else {
        table.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      }
      // No further action
      return;
    }

    //Increase Rowheight Menu
    if(event.getActionCommand().equals(ResourceStrings2.translate(INCREASE_HEIGHT_LABEL))) {

      // remember the selected cell so that we can bring back the focus 
      // after the resize
      int selectedRow = table.table.getSelectedRow();
      int selectedColumn = table.table.getSelectedColumn();
      // increase row height

      table.table.setRowHeight(table.table.getRowHeight() + RowHeightPopup.DELTA);
      decreaseHeightItem.setEnabled(true);

      // now we select the column again
      if(selectedColumn != -1) {
        table.table.setColumnSelectionInterval(
                                              selectedColumn, selectedColumn);
      }

      // now we also scroll the selected cell to visible
      Rectangle view = table.table.getCellRect(selectedRow, table.table.getSelectedColumn(), true);
      //Scroll it to makes it visible;
      table.table.scrollRectToVisible(view);
      if(selectedRow != -1) {
        table.table.setRowSelectionInterval(selectedRow,selectedRow);
      }

      //if we reached max limit then disable this option
      if(table.table.getRowHeight() >= RowHeightPopup.MAX_HEIGHT) {
        increaseHeightItem.setEnabled(false);
      }
      // No further action
      return;
    }
    //Decrease Row Height Menu
    if(event.getActionCommand().equals(ResourceStrings2.translate(DECREASE_HEIGHT_LABEL))) {

      // remember the selected cell so that we can bring back the focus 
      // after the resize
      int selectedRow = table.table.getSelectedRow();
      int selectedColumn = table.table.getSelectedColumn();
      // decrease row height
      table.table.setRowHeight(table.table.getRowHeight() - RowHeightPopup.DELTA);
      table.table.invalidate();
      table.table.repaint();
      increaseHeightItem.setEnabled(true);

      // now we select the column again
      if(selectedColumn != -1) {
        table.table.setColumnSelectionInterval(
                                              selectedColumn, selectedColumn);
      }

      // now we also scroll the selected cell to visible
      Rectangle view = table.table.getCellRect(selectedRow, table.table.getSelectedColumn(), true);
      //Scroll it to makes it visible;
      table.table.scrollRectToVisible(view);
      if(selectedRow != -1) {
        table.table.setRowSelectionInterval(selectedRow,selectedRow);
      }

      // now we disable the reduce height button if we are at minimum
      if(table.table.getRowHeight() <= RowHeightPopup.MIN_HEIGHT) {
        decreaseHeightItem.setEnabled(false);
      }
      // No further action
      return;
    }

    //make it checked / uncheck depending on current state
    //Make the right check box selected
    if(table.table.getAutoResizeMode() ==  JTable.AUTO_RESIZE_OFF) {
       autoResizeItem.setState(false);
    }
    else
      autoResizeItem.setState(true);
    
    popupMenu.show((Component) event.getSource(),
                   table.refreshButton.getX(),
                   table.refreshButton.getY()-98);
  }

  public boolean canIncreaseRowHeight() {
    return (table.table.getRowHeight() <= RowHeightPopup.MAX_HEIGHT);
  }

  public boolean canDecreaseRowHeight() {
    return (table.table.getRowHeight() >= RowHeightPopup.MIN_HEIGHT);
  }

  public void setItemsEnabled(boolean canIncrease, boolean canDecrease) {
    increaseHeightItem.setEnabled(canIncrease);
    decreaseHeightItem.setEnabled(canDecrease);
  }

    private JPopupMenu popupMenu = null;
    private JMenuItem increaseHeightItem = null;
    private JCheckBoxMenuItem autoResizeItem = null;
    private JMenuItem decreaseHeightItem = null;
    private ConsumableCollection table = null;

    private static final int MAX_HEIGHT = 36;
    private static final int MIN_HEIGHT = 15;
    private static final int DELTA = 6;

    private static final String INCREASE_HEIGHT_LABEL;
    private static final String DECREASE_HEIGHT_LABEL;
    private static final String AUTO_RESIZE_LABEL;

   static {
      INCREASE_HEIGHT_LABEL = decodeString(decodeChars(""));
      DECREASE_HEIGHT_LABEL = decodeString(decodeChars(""));
      AUTO_RESIZE_LABEL = decodeString(decodeChars(""));
  }
  private static char[] decodeChars(String s) {
    char ac[] = s.toCharArray();
    if(ac.length == 1)
      ac[0] ^= 0x7d;
    return ac;
  }

  private static String decodeString(char ac[]) {
    for(int i = 0; i < ac.length; i++)
      switch(i % 5) {
      case 0: // '\0'
        ac[i] ^= 36;
        break;

      case 1: // '\001'
        ac[i] ^= 67;
        break;

      case 2: // '\002'
        ac[i] ^= 22;
        break;

      case 3: // '\003'
        ac[i] ^= 72;
        break;

      default:
        ac[i] ^= 0x7d;
        break;
    }

    return (new String(ac)).intern();
  }
}
