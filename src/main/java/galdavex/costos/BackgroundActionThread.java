package galdavex.costos;

import java.io.File;

import javax.swing.JOptionPane;

class BackgroundActionThread extends Thread {
	private byte action;

	private String firstValue;

	private String secondValue;

	private File file;

	final EditActions context;

	private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};


	public BackgroundActionThread(EditActions context, byte action) {
		super();
		this.context = context;
		boolean skipFlag = BoqItemPanel.bypassFlag;
		this.action = action;
		//check what action to perform
		if (this.action == 48) {
			//set dirty flag
			context.boqPanel.markDirty();
			//start thread
			this.start();
			if (!skipFlag)
				return;
		}
		if (this.action == 50) {
			//set dirty flag
			context.boqPanel.markDirty();
			//start thread
			this.start();
			if (!skipFlag)
				return;
		}

		//import file
		if (this.action == 51) {
			file = CostWorkbookDialog.chooseFile(context.frame);
			if (file == null)
				return;
			//set dirty flag
			context.boqPanel.markDirty();
			//start progress panel
			ProgressDialog.getInstance(context.frame).startProgress(-1);
			//start thread
			this.start();
			if (!skipFlag)
				return;
		}
		//paste row
		if (this.action == 52) {
			int copiedRowCount = context.boqPanel.getCopiedRowCount();
			String visibleField = context.boqPanel.getCopiedField();
			//get the field value
			Object copiedValue = context.boqPanel.getCopiedItem().scaledValueForField(visibleField);
			//use the header of the selected column, if any
			int column = context.boqPanel.createEditor().getSelectedColumn();
			if (column != -1) {
				context.boqPanel.getVisibleColumnIndexes();
				visibleField = context.boqPanel.createEditor().getColumnModel().getColumn(column).getHeaderValue().toString();
			}
			//warn the user
			//prepare message for dialog
			String message = ResourceStrings2.translate(strings[8]) + " " + copiedRowCount + " " + ResourceStrings2.translate(strings[5])
			+ strings[1] + copiedValue + strings[6]
			                                      + ResourceStrings2.translate(strings[0]) + strings[3] + visibleField
			                                      + strings[4] + ResourceStrings2.translate(strings[7]);
			String title = ResourceStrings2.translate(strings[2])
			+ " " + copiedRowCount + " " + ResourceStrings2.translate(strings[9]);
			//ask the user
			int response = JOptionPane.showConfirmDialog(context.frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (response == JOptionPane.YES_OPTION) {
				//set dirty flag
				context.boqPanel.markDirty();
				//start progress panel
				ProgressDialog.getInstance(context.frame).startProgress(-1);
				//start thread
				this.start();
			}
			if (!skipFlag)
				return;
		}
		//set filter
		if (this.action == 49) {
			Object[] arguments = FilterDialog6.showDialog(context.frame,
					context.boqPanel.getProjectDBUtil());
			firstValue = (String) arguments[0];
			secondValue = (String) arguments[1];
			if (firstValue != null) {
				//set dirty flag
				context.boqPanel.markDirty();
				//start thread
				this.start();
			}
		}
	}

	/**
	 * The main method
	 */
	@Override
	public void run() {
		boolean skipFlag = BoqItemPanel.bypassFlag;
		if (action == 48) {
			//refresh content
			context.boqPanel.reloadRows();
			//clear dirty flag
			context.boqPanel.clearDirty();
			if (!skipFlag)
				return;
		}
		if (action == 50) {
			//refresh content
			context.boqPanel.updateFromLocalDatabase();
			//clear dirty flag
			context.boqPanel.clearDirty();
			if (!skipFlag)
				return;
		}
		if (this.action == 49) {
			//load query on panel
			context.boqPanel.loadQuery(firstValue, secondValue);
			//clear dirty flag
			context.boqPanel.clearDirty();
			if (!skipFlag)
				return;
		}
		//paste row
		if (action == 52) {
			//paste from clipboard
			context.boqPanel.pasteCopiedField();
			//clear dirty flag
			context.boqPanel.clearDirty();
			if (!skipFlag)
				return;
		}
		if (action == 51) {
			//import file
			try {
				AppUtil.setWaitCursor(context.frame);
				context.frame.getContentPane().repaint();
				context.frame.repaint();
				ProjectTreeNode parentNode = (ProjectTreeNode) (context.boqPanel.getNode().getParent());
				WorkbookImporter.importFile(context.frame, parentNode, file);
				AppUtil.setDefaultCursor(context.frame);
			} catch (Exception e) {
				AppUtil.setDefaultCursor(context.frame);
				JOptionPane.showMessageDialog(context.frame, e.getMessage(), strings[10], JOptionPane.ERROR_MESSAGE);
			}
			//stop the progress
			ProgressDialog.getInstance(context.frame).stopProgress();
			//reset the message
			ProgressDialog.getInstance(context.frame).resetMessage();
			//clear dirty flag
			context.boqPanel.clearDirty();
		}
	}

	private static char[] toXorChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) chars[0] ^= '8';
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		int charLength = chars.length;
		while (i < charLength) {
			switch (i % 5) {
			default:
				chars[i] ^= '8';
				break;
			case 1:
				chars[i] ^= 'd';
				break;
			case 2:
				chars[i] ^= ' ';
				break;
			case 3:
				chars[i] ^= '\24';
				break;
			case 0:
				chars[i] ^= 'n';
				break;
			}

			i ++;
		}
		return new String(chars).intern();
	} 

}
