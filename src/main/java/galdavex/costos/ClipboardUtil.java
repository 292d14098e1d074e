/*
 * Static helpers that copy text to the AWT system clipboard, test it for a data flavor, and read
 * text from it. Copying and flavor checks first pass a security-manager permission check.
 */
package galdavex.costos;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ClipboardUtil {

	/**
	 * With no security manager installed, the clipboard counts as available. A denied
	 * accessClipboard permission makes it unavailable.
	 */
	private static boolean isClipboardAvailable() {
		SecurityManager sm = System.getSecurityManager();
		try {
			if (sm != null) {
				sm.checkPermission(new java.awt.AWTPermission("accessClipboard"));
			}
		} catch (SecurityException se) {
			return false;
		}

		return true;
	}

	public static void copyText(String text) {
		if (isClipboardAvailable()) {
			StringSelection ss;
			ss = new StringSelection(text);
			// The selection is passed as both the clipboard contents and their owner.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, ss);
		}
	}

	public static boolean hasClipboardFlavor(DataFlavor flavor) {
		if (isClipboardAvailable()) {
			Transferable contents;
			contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

			if (contents != null)
				return contents.isDataFlavorSupported(flavor);
		}
		return false;
	}

	/**
	 * Skips the availability check, so security, flavor and I/O exceptions from the clipboard
	 * reach the caller.
	 */
	public static String pasteText() throws IOException, UnsupportedFlavorException {

		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(
				DataFlavor.stringFlavor);
	}
}
