/*
 * Specializes SubcontractorPanel with a toolbar of icon buttons that report to the owner, and
 * multi-row selection in the table. markDirty and clearDirty switch the owner's two buttons.
 * buildContent and valueChanged keep the OK button and dialog title in step with the selected
 * row's source id. getSelectedTables turns the selected rows into SubcontractorTable objects
 * through a Hibernate session. reloadAllRows first counts rows and, above a configured limit,
 * offers a filtered load instead of a full reload.
 */
package galdavex.costos;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.SubcontractorTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class SubcontractorPanel2 extends SubcontractorPanel
{
	/**
	 * These hold label keys, icon names, setting keys and a query, read by the index in the
	 * trailing comments and built once at class load.
	 */
	private static final String[] labels = {
	decode(toChars("")), /*0*/decode(toChars("")), /*1*/decode(toChars("")), /*2*/decode(toChars("")), /*3*/decode(toChars("")), /*4*/decode(toChars("")), /*5*/decode(toChars("")), /*6*/decode(toChars("")), /*7*/decode(toChars("")), /*8*/
	decode(toChars("")), /*9*/decode(toChars("")), /*10*/decode(toChars("")), /*11*/decode(toChars("")), /*12*/decode(toChars("")), /*13*/decode(toChars("")), /*14*/decode(toChars("")), /*15*/decode(toChars("")), /*16*/
	decode(toChars("")), /*17*/decode(toChars("")), /*18*/decode(toChars("")), /*19*/decode(toChars("")), /*20*/decode(toChars("")), /*21*/
	};

	public SubcontractorPanel2(MainFrame frame,SubcontractorDialog3 loader)
	{
		super(frame,loader);
	}

	protected void buildUi()
	{
		super.buildUi();

		// add button
		addButton = new JButton(AppUtil.loadIcon(labels[2]));
		addButton.setToolTipText(ResourceStrings2.translate(labels[10]));
		addButton.setMnemonic('A');
		owner.addActionListenerTo(addButton);

		refreshButton = new JButton(AppUtil.loadIcon(labels[1]));
		refreshButton.setToolTipText(ResourceStrings2.translate(labels[8]));
		refreshButton.setMnemonic('R');
		refreshButton.setEnabled(false);
		owner.addActionListenerTo(refreshButton);

		// View button
		viewButton = new JButton(AppUtil.loadIcon(labels[12]));
		viewButton.setToolTipText(ResourceStrings2.translate(labels[13]));
		viewButton.setMnemonic('V');
		owner.addActionListenerTo(viewButton);

		// filter button
		findButton = new JButton(AppUtil.loadIcon(labels[7]));
		findButton.setToolTipText(ResourceStrings2.translate(labels[11]));
		findButton.setMnemonic('F');
		owner.addActionListenerTo(findButton);

		// cancel
		copyButton = new JButton(AppUtil.loadIcon(labels[6]));
		copyButton.setToolTipText(ResourceStrings2.translate(labels[4]));
		copyButton.setMnemonic('C');
		copyButton.setEnabled(false);
		owner.addActionListenerTo(copyButton);

		// list
		deleteButton = new JButton(AppUtil.loadIcon(labels[3]));
		deleteButton.setToolTipText(ResourceStrings2.translate(labels[9]));
		deleteButton.setMnemonic('l');
		deleteButton.setEnabled(false);
		owner.addActionListenerTo(deleteButton);

		// Item Toolbar
		toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);
		// Unlike the other buttons, the report button is handled by a RowHeightPopupMenu4 built
		// from the header's column menu rather than by owner.
		reportButton = new JButton(AppUtil.loadIcon(labels[0]));
		printAction = new RowHeightPopupMenu4(this,headerMouseListener.getColumnMenu());
		reportButton.addActionListener(printAction);
        toolBar.add(reportButton);
		// An empty left-aligned panel sits between the report button and the separator.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
		toolBar.addSeparator();
		toolBar.add(viewButton);
		toolBar.add(findButton);
		toolBar.add(deleteButton);
		toolBar.add(copyButton);
		// addButton is created and wired above in every case but only shown when the setting at
		// labels[5] is true.
		if (AppSettings.getInstance().getBoolean(labels[5]))
			toolBar.add(addButton);
		splitPane.setDividerLocation(220);

		// The inherited table mouse listener is detached, so row clicks no longer reach
		// tableMouseListener.
		table.removeMouseListener(tableMouseListener);

		// attach tool bar
		owner.layoutButtons(toolBarPanel, toolBar);

		// 允许 Ctrl 选择
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Both owner buttons are turned off while the panel is dirty; clearDirty sets them again.
	 */
	public void markDirty()
	{
		super.markDirty();

		owner.setButtonsEnabled(false,false);
	}

	/**
	 * Button states are set before super.clearDirty(). The first button is enabled only when the
	 * table has rows, and an empty table keeps only the second.
	 */
	public void clearDirty()
	{
		if (tableModel.getDataVector().size() != 0)
		{
			owner.setButtonsEnabled(true,true);
			if (OwnedDialogWithTitle.exitCode != 0)
				owner.setButtonsEnabled(false,true);
		} else
		{
			owner.setButtonsEnabled(false,true);
		}
		super.clearDirty();
	}

	/**
	 * While dirty, the OK button and title are left alone. Otherwise they follow the source id of
	 * the FormattedCellValue in column 0 of the selected row.
	 */
	public void buildContent()
	{
		super.buildContent();
		if (super.isDirty())
		{
			return;
		} else
		{
			super.revalidate();
			super.repaint();
			if (tableModel.getDataVector().size() != 0)
			{
				owner.setOkEnabled(true);
				FormattedCellValue value = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
				owner.setDialogTitle(value.getSourceId().toString());
				if (OwnedDialogWithTitle.exitCode == 0)
					return;
			}
			owner.setOkEnabled(false);
			owner.setDialogTitle(null);
		}
	}

	/**
	 * Returns null when the table is empty or a load fails. Otherwise it returns one entry per
	 * selected row, in selection order, all loaded inside one transaction.
	 */
	public SubcontractorTable[] getSelectedTables()
	{
		int flag = OwnedDialogWithTitle.exitCode;
		int rows[] = table.getSelectedRows();
		// Checked before a session is opened, so an empty table causes no database work.
		if (tableModel.getDataVector().size() == 0)
			return null;
		SubcontractorTable tables[] = new SubcontractorTable[rows.length];
		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		try
		{
			for (int i = 0; i < rows.length; i++)
			{
				FormattedCellValue val = (FormattedCellValue)((Vector)tableModel.getDataVector().get(rows[i])).get(0);
				Long id = val.getSourceId();
				// The id comes from the FormattedCellValue in column 0 of each selected row.
				SubcontractorTable sc = (SubcontractorTable)s.load(SubcontractorTable.class, id);
				tables[i] = (SubcontractorTable)sc.clone();
				if (flag != 0)
					break;
			}

			t.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			t.rollback();
			// The message joins a translated text, a newline and the exception's message; the
			// title is translated from labels[21].
			JOptionPane.showMessageDialog(appContext, (new StringBuilder(String.valueOf(ResourceStrings2.translate(labels[20])))).append("\n").append(e.getMessage()).toString(), ResourceStrings2.translate(labels[21]), JOptionPane.ERROR_MESSAGE);
			return null;
		}

		LocalDBUtil.closeSession();
		return tables;
	}

	/**
	 * Mirrors buildContent: each selection change refreshes the OK button and shows the selected
	 * row's source id as the dialog title, unless the panel is dirty.
	 */
	public void valueChanged(ListSelectionEvent evt)
	{
		super.valueChanged(evt);
		if (super.isDirty())
			return;

		if (tableModel.getDataVector().size() != 0)
		{
			owner.setOkEnabled(true);
			FormattedCellValue val = (FormattedCellValue)((Vector)tableModel.getDataVector().get(table.getSelectedRow())).get(0);
			owner.setDialogTitle(val.getSourceId().toString());
			if (OwnedDialogWithTitle.exitCode == 0)
				return;
		}
		owner.setOkEnabled(false);
		owner.setDialogTitle(null);
	}

	/**
	 * Counts rows with the query at labels[18] and compares the count with the limit at
	 * labels[14]. For example, 5000 rows against a limit of 1000 prompts the user, while exactly
	 * 1000 goes straight to the full reload.
	 */
	public void reloadAllRows()
	{
		Session s = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		Iterator it = s.createQuery(labels[18]).iterate();
		int r = ((Integer)it.next()).intValue();
		int warn = AppSettings.getInstance().getInt(labels[14]);
		// The transaction and session are closed before any dialog opens, so neither stays open
		// while the user answers.
		t.commit();
		LocalDBUtil.closeSession();
		if (r > warn)
		{
			String title = ResourceStrings2.translate(labels[16]);
			String message = (new StringBuilder(String.valueOf(ResourceStrings2.translate(labels[15])))).append(r).append(ResourceStrings2.translate(labels[17])).append("\n").append(ResourceStrings2.translate(labels[19])).toString();
			int option = JOptionPane.showConfirmDialog(appContext, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			if (option == JOptionPane.YES_OPTION)
			{
				// The first entry of the result is passed to loadRecords with the second; a null
				// first entry means no filtered load happens.
				Object sel[] = FilterManagerDialog.showDialog(appContext);
				String table = (String)sel[0];
				String warn1 = (String)sel[1];
				if (table != null)
					loadRecords(table,warn1);
			}
			if (OwnedDialogWithTitle.exitCode == 0)
				return;
		}
		super.reloadAllRows();
	}

	/**
	 * Only a one-character input is changed, by XOR with a fixed char.
	 */
	private static char[] toChars(String arg)
	{
		char a[] = arg.toCharArray();
        if (a.length == 1)
            a[0] = (char)(a[0] ^ '\'');
        return a;
	}

	/**
	 * XORs the array in place with a five-char key picked by i % 5, then interns the result.
	 */
	private static String decode(char a[])
	{
		int l = a.length;
        char b[] = a;
        for (int i = 0; (l = l) > i; i++)
        {
	        b[i] = (char)(b[i] ^ 
	        		(i % 5 == 0 ? '\025' : 
	        		(i % 5 == 1 ? '1' : 
	        		(i % 5 == 2 ? 'Z' : 
	        		(i % 5 == 3 ? 'e' : 
	        		(i % 5 == 4 ? '\'' : '\''))))));
	    }

		return (new String(b)).intern();
	}
}
