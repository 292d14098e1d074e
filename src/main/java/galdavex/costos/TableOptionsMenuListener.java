/*
 * Builds a popup menu for an AssemblyEquipmentPanel table that holds the given file menu, two
 * row-height items and an auto-resize check box. The same listener handles their actions and the
 * action that opens the popup. Row height changes in steps of 6, and the height items are disabled
 * near 36 and 15 pixels. Commands are matched against translated menu texts. When
 * AssemblyEquipmentPanel.unusedFlag is 0, a matched command returns after doing its work. Any
 * other command shows the popup above the panel's export button. Nothing happens while the panel's
 * busy flag is set.
 */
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

class TableOptionsMenuListener implements ActionListener {
	private JPopupMenu	popupMenu = null;
	private JMenuItem	increaseHeightItem = null;
	private JMenuItem	decreaseHeightItem = null;
	final AssemblyEquipmentPanel panel;
	
	/**
	 * Index 2 labels the resize toggle, 1 the increase item and 0 the decrease item. Swing's
	 * action command defaults to the item text, so actionPerformed matches on these same
	 * translated labels.
	 */
	private static final String[]  commandKeys = {
		decryptString( decodeChars( "" ) ),
		decryptString( decodeChars( "" ) ),
		decryptString( decodeChars( "" ) )
	};
	
	public TableOptionsMenuListener(AssemblyEquipmentPanel eqPanel, JMenu fileMenu) {
		int flagValue = AssemblyEquipmentPanel.unusedFlag;
		panel = eqPanel;
		JCheckBoxMenuItem	toggleResizeItem = null;
		popupMenu = null;
		increaseHeightItem = null;
		decreaseHeightItem = null;
		
		popupMenu = new JPopupMenu();
		
		// The check box starts checked for any auto-resize mode except AUTO_RESIZE_OFF.
		if (eqPanel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			toggleResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(commandKeys[2]), false);
		}
		else {
			toggleResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(commandKeys[2]), true);
		}
		
		toggleResizeItem.addActionListener(this);
		increaseHeightItem = new JMenuItem(ResourceStrings2.translate(commandKeys[1]));
		increaseHeightItem.addActionListener(this);
		decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(commandKeys[0]));
		decreaseHeightItem.addActionListener(this);
		// A Swing component has one parent, so adding fileMenu here moves it out of any container
		// that held it before.
		popupMenu.add(fileMenu);
		popupMenu.addSeparator();
		popupMenu.add(increaseHeightItem);
		popupMenu.add(decreaseHeightItem);
		popupMenu.addSeparator();
		popupMenu.add(toggleResizeItem);
		
		// Initial state: at height 16 both items are enabled, at 37 increase is disabled, and at
		// 14 decrease is disabled.
		if (eqPanel.table.getRowHeight() > 36) {
			increaseHeightItem.setEnabled(false);
		}
		
		if (eqPanel.table.getRowHeight() < 15) {
			decreaseHeightItem.setEnabled(false);
		}
		
		// Raises unusedFlag by one, which changes whether a matched command returns in
		// actionPerformed.
		if (LabeledPanel.inverted) {
			AssemblyEquipmentPanel.unusedFlag = flagValue + 1;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent _evt) {
		int flagValue = AssemblyEquipmentPanel.unusedFlag;
		
		if (panel.busy) return;
		
		// The toggle switches OFF to AUTO_RESIZE_SUBSEQUENT_COLUMNS and any other mode to OFF.
		if (_evt.getActionCommand().equals(ResourceStrings2.translate(commandKeys[2]))) {
			if (this.panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
				this.panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				if (flagValue == 0) {
					return;
				}
			}
			this.panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if (flagValue == 0) {
				return;
			}
		}
		
		if (_evt.getActionCommand().equals(ResourceStrings2.translate(commandKeys[1]))) {
			// Selection is read before the height changes and restored afterwards, so the user's
			// cell stays selected and scrolled into view.
			int _row = this.panel.table.getSelectedRow();
			int _col = this.panel.table.getSelectedColumn();
			
			this.panel.table.setRowHeight(this.panel.table.getRowHeight() + 6);
			this.decreaseHeightItem.setEnabled(true);
			
			if (_col != -1) {
				this.panel.table.setColumnSelectionInterval(_col, _col);
			}
			
			if (_row != -1) {
				Rectangle rect = this.panel.table.getCellRect(_row, this.panel.table.getSelectedColumn(), true);
				
				this.panel.table.scrollRectToVisible(rect);
				this.panel.table.setRowSelectionInterval(_row, _row);
			}
			
			// Reaching 36 disables further growth; for example, 30 plus 6 gives 36.
			if (this.panel.table.getRowHeight() >= 36) {
				increaseHeightItem.setEnabled(false);
			}
			
			if (flagValue == 0) {
				return;
			}
		}
		
		if (_evt.getActionCommand().equals(ResourceStrings2.translate(commandKeys[0]))) {
			int _row = this.panel.table.getSelectedRow();
			int _col = this.panel.table.getSelectedColumn();
			
			// Shrinks by 6 and repaints; for example, 21 becomes 15, which disables the decrease
			// item.
			this.panel.table.setRowHeight(this.panel.table.getRowHeight() - 6);
			this.panel.table.invalidate();
			this.panel.table.repaint();
			this.increaseHeightItem.setEnabled(true);
			
			if (_col != -1) {
				this.panel.table.setColumnSelectionInterval(_col,_col);
			}
			
			if (_row != -1) {
				Rectangle rect = this.panel.table.getCellRect(_row, this.panel.table.getSelectedColumn(), true);
				
				this.panel.table.scrollRectToVisible(rect);
				this.panel.table.setRowSelectionInterval(_row,_row);
			}
			
			if (this.panel.table.getRowHeight() <= 15) {
				decreaseHeightItem.setEnabled(false);
			}
			
			if (flagValue == 0) {
				return;
			}
		}
		
		// Shown at the export button's x and 98 pixels above its y, as coordinates in the event
		// source's space.
		this.popupMenu.show((Component)_evt.getSource(),
			this.panel.exportButton.getX(),
			this.panel.exportButton.getY() - 98);
		
	}
	
	/**
	 * True up to and including 36; 36 gives true and 37 gives false.
	 */
	public boolean canIncreaseHeight() {
		if (panel.table.getRowHeight() > 36) return false;
		return true;
	}
	
	/**
	 * True down to and including 15; 15 gives true and 14 gives false.
	 */
	public boolean canDecreaseHeight() {
		if (panel.table.getRowHeight() < 15) return false;
		return true;
	}
	
	/**
	 * Lets callers set both item states directly, bypassing the height checks.
	 */
	public void setItemsEnabled(boolean _incr, boolean _decr) {
		increaseHeightItem.setEnabled(_incr);
		decreaseHeightItem.setEnabled(_decr);
	}
	
	/**
	 * Keeps the string's characters, XORing a lone character with 106.
	 */
	private static char[] decodeChars( String str ) {
		char[] encoded = str.toCharArray();
		int i = -1;
		
		if (encoded.length == 1) {
			encoded[++i] ^= 106;
		}
		
		return encoded;
	}
	
	/**
	 * Per-position XOR with five repeating keys; index 2 uses key 60, and index 5 wraps back to
	 * key 19.
	 */
	private static String decryptString( char[] encoded ) {
		char[] decoded = encoded;
		
		for ( int i=0 ; encoded.length>i ; i++ ) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 96; break;
				case 2: key = 60; break;
				case 3: key = 56; break;
				default: key = 106; break;
			}
			decoded[i] ^= key;
		}
		
		return new String(decoded).intern();
	}
}
