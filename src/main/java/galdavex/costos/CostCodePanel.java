package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CostCodePanel extends GekCodeEditorPanel {


	private static final String[] labelTable = new String[] { decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))
	};

	public CostCodePanel(MainFrame aFrame, GekCodeDialog3 aParentDialog) {
		super(aFrame, aParentDialog);
	}
	
	
	@Override
	protected void initButtons() {
		super.initButtons();
		
		assignButton = new JButton(AppUtil.loadIcon(labelTable[2]));
		assignButton.setToolTipText(ResourceStrings2.translate(labelTable[10]));
		assignButton.setMnemonic('A');
		recordActions.registerButton(assignButton);
		
		removeButton = new JButton(AppUtil.loadIcon(labelTable[12]));
		removeButton.setToolTipText(ResourceStrings2.translate(labelTable[3]));
		removeButton.setMnemonic('R');
		removeButton.setEnabled(false);
		recordActions.registerButton(removeButton);
		
		viewButton = new JButton(AppUtil.loadIcon(labelTable[15]));
		viewButton.setToolTipText(ResourceStrings2.translate(labelTable[7]));
		viewButton.setMnemonic('V');
		recordActions.registerButton(viewButton);
		
		deleteButton = new JButton(AppUtil.loadIcon(labelTable[5]));
		deleteButton.setToolTipText(ResourceStrings2.translate(labelTable[4]));
		deleteButton.setMnemonic('F');
		recordActions.registerButton(deleteButton);
		
		clearButton = new JButton(AppUtil.loadIcon(labelTable[11]));
		clearButton.setToolTipText(ResourceStrings2.translate(labelTable[8])); 
		clearButton.setMnemonic('C');
		clearButton.setEnabled(false);
		recordActions.registerButton(clearButton);
		
		clearAllButton = new JButton(AppUtil.loadIcon(labelTable[13]));
		clearAllButton.setToolTipText(ResourceStrings2.translate(labelTable[9])); 
		clearAllButton.setMnemonic('l');
		clearAllButton.setEnabled(false);
		recordActions.registerButton(clearAllButton);
		
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);	
		toolBar.setFloatable(false);
		
		menuButton = new JButton(AppUtil.loadIcon(labelTable[14]));
		menuListener = new RowHeightPopupMenu6(this, gridPanel.getGrid());
		menuButton.addActionListener(menuListener);
		toolBar.add(menuButton);
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		toolBar.add(p1);
		
		toolBar.addSeparator();
		
		toolBar.add(viewButton);
		toolBar.add(deleteButton);
		toolBar.add(clearAllButton);
		toolBar.add(clearButton);		
		if (AppSettings.getInstance().getBoolean(labelTable[6])) 
			toolBar.add(assignButton);
		
		splitPane.setDividerLocation(220); // resize
		table.removeMouseListener(tableMouseListener);
		recordActions.installToolBar(toolBarHolder, toolBar);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); 
		}
	
	
	@Override
	public void markDirty() {
		super.markDirty();
		recordActions.setEditEnabled(false, false); 
	}
	
	
	@Override
	public void clearDirty() {
		if (tableModel.getDataVector().size() != 0)  {
			recordActions.setEditEnabled(true, true);
			if (FieldCellEditor.skipFlag != 0)
				recordActions.setEditEnabled(false, true);
		}
		else 
			recordActions.setEditEnabled(false, true);  
		
		super.clearDirty();
	}

	
	@Override
	public void buildContent() {
		
		super.buildContent();
		if (super.isUpdating()) return;
		super.revalidate();
		super.repaint();
		
		if (tableModel.getDataVector().size() != 0) {
			recordActions.setRecordSelected(true);

			FormattedCellValue valueCell = (FormattedCellValue) ((Vector) tableModel.getDataVector().get(
					table.getSelectedRow())).get(0);
			recordActions.setSelectedCode(valueCell.getSourceId().toString());
			if (FieldCellEditor.skipFlag == 0) return;
		}
		
		recordActions.setRecordSelected(false); 
		recordActions.setSelectedCode((String) null);
	}
	
	
	@Override
	public GekCodeTable[] getSelectedTables() {

		int[] selectedRows = table.getSelectedRows();
		if (tableModel.getDataVector().size() == 0)
			return null;
		GekCodeTable[] tables = new GekCodeTable[selectedRows.length];

		Session session = LocalDBUtil.currentSession();
		Transaction tr = session.beginTransaction();

		try {
			Long key;
			for (int i = 0; i < selectedRows.length; i++) {
				key = ((FormattedCellValue) ((Vector) tableModel
						.getDataVector().get(selectedRows[i])).get(0)).getSourceId();
				tables[i] = (GekCodeTable) ((GekCodeTable) session.load(
						GekCodeTable.class, key)).clone();
				if (FieldCellEditor.skipFlag != 0) break;
			}
			tr.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tr.rollback();
			JOptionPane
					.showMessageDialog(parentFrame, ResourceStrings2
							.translate(labelTable[0])
							+ "\n" + e.getMessage(), ResourceStrings2.translate(labelTable[1]),
							JOptionPane.ERROR_MESSAGE);
			return null;
		}
		LocalDBUtil.closeSession();

		return tables;
	}
	
	
	@Override
	public void valueChanged(ListSelectionEvent event) {
		
		super.valueChanged(event); 
		if (super.isUpdating()) return;
		
		if (tableModel.getDataVector().size() != 0) {
			recordActions.setRecordSelected(true);
			FormattedCellValue valueCell = (FormattedCellValue) ((Vector) tableModel.getDataVector().get(
					table.getSelectedRow())).get(0);
			recordActions.setSelectedCode(valueCell.getSourceId().toString());
			if (FieldCellEditor.skipFlag == 0) return;
		}
		
		recordActions.setRecordSelected(false);
		recordActions.setSelectedCode((String) null);
	}
	
	
	@Override
	public void checkCodeLimit() {
		int length;
		Session session = LocalDBUtil.currentSession();
		Transaction tr = session.beginTransaction();
		length = ((Integer) session.createQuery(labelTable[20]).iterate().next()).intValue();
		int maxCodes = AppSettings.getInstance().getInt(labelTable[21]);

		tr.commit();
		LocalDBUtil.closeSession();

		if (length > maxCodes) {
			String maxCodesTitle = ResourceStrings2.translate(labelTable[18]);
			String maxCodesMessage = ResourceStrings2.translate(labelTable[16]) + length
					+ ResourceStrings2.translate(labelTable[17]) + "\n" + ResourceStrings2.translate(labelTable[19]);
			int answer = JOptionPane.showConfirmDialog(parentFrame, maxCodesMessage,
					maxCodesTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (answer == JOptionPane.YES_OPTION) {
				Object[] result1 = FilterEditorDialog.showDialog(parentFrame); 
				String filterColumn = (String) result1[0];
				String filterCondition = (String) result1[1];	
				if (filterColumn != null) applyFilter(filterColumn, filterCondition);
			}
			if (FieldCellEditor.skipFlag == 0) return;
		}
		
		super.checkCodeLimit(); 			
	}
		
	
	// XOR-decodes a single-character constant in place.
	private static char[] toChars(String string) {
		char[] ac = string.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 0x9);
		return ac;
	}

	
	// XOR-decodes the characters with a repeating five-value key.
	private static String decode(char ac[]) {
		int length = ac.length;
		char[] ac1 = ac;
		for (int i = 0; length > i; i++) {
			switch (i % 5) {
			case 0: 
				ac1[i] = (char) (ac1[i] ^ 0x7a);
				break;
			case 1: 
				ac1[i] = (char) (ac1[i] ^ 0x1e);
				break;
			case 2: 
				ac1[i] = (char) (ac1[i] ^ 0x35);
				break;
			case 3: 
				ac1[i] = (char) (ac1[i] ^ 0x3f);
				break;
			default: 
				ac1[i] = (char) (ac1[i] ^ 0x9);
			}
		}

		return (new String(ac1)).intern();
	}
	
	
}
