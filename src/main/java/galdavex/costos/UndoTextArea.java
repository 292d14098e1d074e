/*
 * Wrapped text area that records its document's edits in an externally supplied UndoManager,
 * handles Ctrl+Z and Ctrl+Y itself, and offers cut, copy and paste through ClipboardUtil. After
 * each recorded edit and each key release, it sends the enabled state of these actions to its
 * MainFrame's MainMenuBar and NavigationToolBar, but only after configure has set active to true
 * and supplied a context.
 */
package galdavex.costos;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoTextArea extends WrappedTextArea implements UndoableEditListener, KeyListener {
	
	/**
	 * Stays null until setUndoManager is called; while it is null, edits are not recorded and
	 * canUndo and canRedo return false.
	 */
	private UndoManager undoManager;
	
	
	private boolean active = false;
	private MainFrame context = null;
	private static final String errorPrefix;
	
	public UndoTextArea() {
		super();
		getDocument().addUndoableEditListener(this);
		addKeyListener(this);
		addMouseListener(new MouseReleaseDelegate(this));
	}

	public UndoManager getUndoManager() {
		return undoManager;
	}

	/**
	 * @param undoManager The undoManager to set.
	 */
	public void setUndoManager(UndoManager undoManager) {
		this.undoManager = undoManager;
	}
	/** Called when a change occurs to the document. */
	public void undoableEditHappened(UndoableEditEvent event) {
		if(undoManager == null) return;
		undoManager.addEdit(event.getEdit());
        updateMenus();	
  	}
  	/**
  	 * Refreshes the edit actions of the menu bar and the navigation toolbar.
  	 */
  	public void updateMenus() {
		if(!active) return;
		// The fourth flag is hasSelection, which has no editable check, unlike canCut and
		// canPaste.
		MainMenuBar.getInstance(context).setEditItemsEnabled(canUndo(), canRedo(), canCut(), hasSelection(), canPaste(),false);
		NavigationToolBar.getInstance(context).setNavigationEnabled(canUndo(), canRedo(), canCut(), hasSelection(), canPaste(),false);
		
	}

	public void configure(boolean active, MainFrame context) {
		this.active = active;
		this.context = context;
	}
	public void keyPressed(KeyEvent event) {
		// UndoManager.undo throws CannotUndoException when nothing is left to undo, and the key
		// press then only beeps; Ctrl+Y does the same for redo.
		if(event.getKeyCode() == KeyEvent.VK_Z && event.isControlDown()) {
			try {
			 if (undoManager == null) return;
			 undoManager.undo();
		 } catch (CannotUndoException e) {
			 Toolkit.getDefaultToolkit().beep();
		 }
		}
		if(event.getKeyCode() == KeyEvent.VK_Y && event.isControlDown()) {
			try {
				if (undoManager != null) {
					undoManager.redo();
				} else
				return;
			   } catch (CannotRedoException e) {
				Toolkit.getDefaultToolkit().beep();
				return;
			   }
		}
	  		
  	}

	public boolean canUndo() {
		if( undoManager == null) return false;
		return undoManager.canUndo();
	}

	public boolean canRedo() {
		if( undoManager == null) return false;
		return undoManager.canRedo();
	}

	public boolean canCut() {
		// Example: an editable area with characters 3 to 7 selected can cut, but an empty
		// selection, where start equals end, cannot.
		return (isEditable() && getSelectionStart() != getSelectionEnd());
	}

	public void cutSelection() {
		ClipboardUtil.copyText(this.getSelectedText());
		this.replaceSelection("");

	}

	public boolean hasSelection() {
		return (this.getSelectionStart() != this.getSelectionEnd());
	}

	public void copySelection() {
		ClipboardUtil.copyText(this.getSelectedText());
	}

	public boolean canPaste() {
		return (isEditable() && ClipboardUtil.hasClipboardFlavor(DataFlavor.stringFlavor));
	}

	public void pasteClipboard() {
		try {
			this.replaceSelection(ClipboardUtil.pasteText());
		} catch(Exception e) {
			// Any failure while pasting is shown in a dialog as errorPrefix followed by the
			// exception message.
			JOptionPane.showMessageDialog(this, errorPrefix+e.getMessage());	
		}
	}

	public void keyReleased(KeyEvent e) {
		// A key release may move the caret or change the selection, so the menu state is refreshed
		// after each one.
		updateMenus();
	}

	public void keyTyped(KeyEvent e) {
	}
	static {
		// Computes errorPrefix once by XOR-ing each character with one of five key characters
		// chosen by its index modulo 5.
		char[] chArray = "".toCharArray();
		int n = chArray.length;
		if(n == 1) {
			chArray[0]=(char) (chArray[0] ^ 0x77);
		}
		n = chArray.length;
		
		for(int i=0; n>i; i++) {
  	    chArray[i] = (char) (chArray[i] ^ 
  	    (i%5==0?'2':(i%5==1?'6':(i%5==2?'3':(i%5==3?'d':'w')))));
		}
   	errorPrefix= new String(chArray).intern();
	}

}
