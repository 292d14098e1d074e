/*
 * Rebuilds the inherited labor panel's toolbar and keeps the parent manager's buttons, OK state
 * and subtitle in step with the table. buildContent and valueChanged share one rule: with rows
 * present, OK is enabled and the subtitle shows the selected row's source id; otherwise both are
 * cleared. getSelectedLabors and reloadLabors each use the current Hibernate session inside one
 * transaction.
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
import galdavex.common.db.local.LaborTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class LaborTablePanel2 extends LaborTablePanel
{
  /**
   * Built at class initialization; each entry serves as an icon name, translation key, settings
   * key or query, depending on where it is read.
   */
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  public LaborTablePanel2(MainFrame mainFrame, LaborTableLoader laborDialog)
  {
    super(mainFrame, laborDialog);
  }

  @Override
  protected void initComponents()
  {
    // The superclass runs first; the code below reads table, splitPane, toolBarPanel and the mouse
    // listeners, which this method does not create.
    super.initComponents();

    this.addButton = new JButton(AppUtil.loadIcon(STRINGS[12]));
    this.addButton.setToolTipText(ResourceStrings2.translate(STRINGS[18]));
    this.addButton.setMnemonic('A');

    // Each button is registered with parentManager right after it is built; remove, copy and load
    // start disabled, while add, view and filter start enabled.
    this.parentManager.registerButton(this.addButton);

    this.removeButton = new JButton(AppUtil.loadIcon(STRINGS[15]));
    this.removeButton.setToolTipText(ResourceStrings2.translate(STRINGS[19]));
    this.removeButton.setMnemonic('R');
    this.removeButton.setEnabled(false);

    this.parentManager.registerButton(this.removeButton);

    this.viewButton = new JButton(AppUtil.loadIcon(STRINGS[14]));
    this.viewButton.setToolTipText(ResourceStrings2.translate(STRINGS[20]));
    this.viewButton.setMnemonic('V');

    this.parentManager.registerButton(this.viewButton);

    this.filterButton = new JButton(AppUtil.loadIcon(STRINGS[9]));
    this.filterButton.setToolTipText(ResourceStrings2.translate(STRINGS[10]));
    this.filterButton.setMnemonic('F');

    this.parentManager.registerButton(this.filterButton);

    this.copyButton = new JButton(AppUtil.loadIcon(STRINGS[17]));
    this.copyButton.setToolTipText(ResourceStrings2.translate(STRINGS[13]));
    this.copyButton.setMnemonic('C');
    this.copyButton.setEnabled(false);

    this.parentManager.registerButton(this.copyButton);

    this.loadButton = new JButton(AppUtil.loadIcon(STRINGS[11]));
    this.loadButton.setToolTipText(ResourceStrings2.translate(STRINGS[21]));
    this.loadButton.setMnemonic('l');
    this.loadButton.setEnabled(false);

    this.parentManager.registerButton(this.loadButton);

    this.toolBar = new JToolBar();
    this.toolBar.setBorderPainted(true);
    this.toolBar.setRollover(true);
    this.toolBar.setFloatable(false);

    this.actionButton = new JButton(AppUtil.loadIcon(STRINGS[16]));
    this.buttonActionListener = new RowHeightPopupMenu8(this, this.headerMouseListener.getColumnMenu());
    this.actionButton.addActionListener(this.buttonActionListener);

    this.toolBar.add(this.actionButton);
    this.toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));
    this.toolBar.addSeparator();

    this.toolBar.add(this.viewButton);
    this.toolBar.add(this.filterButton);
    this.toolBar.add(this.loadButton);
    this.toolBar.add(this.copyButton);

    // The add button joins the toolbar only when this settings flag is true.
    boolean showAddButton = AppSettings.getInstance().getBoolean(STRINGS[8]);
    if (showAddButton == true) {
      this.toolBar.add(this.addButton);
    }

    this.splitPane.setDividerLocation(220);

    this.table.removeMouseListener(this.tableMouseListener);

    this.parentManager.arrangeToolBar(this.toolBarPanel, this.toolBar);

    // Multiple-interval selection lets getSelectedLabors return several labors at once.
    this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  @Override
  public void markDirty()
  {
    super.markDirty();
    // After the superclass marks the panel dirty, both arguments are false.
    this.parentManager.setButtonsEnabled(false, false);
  }

  @Override
  public void clearDirty()
  {
    // Button state is settled before super.clearDirty(): rows present give (true, true) and an
    // empty model gives (false, true); a nonzero Settings.total also forces (false, true).
    int rowCount = this.tableModel.getDataVector().size();
    if (rowCount != 0)
    {
      this.parentManager.setButtonsEnabled(true, true);
      if (Settings.total != 0) {
        this.parentManager.setButtonsEnabled(false, true);
      }
    }
    else {
      this.parentManager.setButtonsEnabled(false, true);
    }
    super.clearDirty();
  }

  @Override
  public void buildContent()
  {
    super.buildContent();
    // A dirty panel keeps its current OK state and subtitle.
    if (super.isDirty()) {
      return;
    }
    super.revalidate();
    super.repaint();
    int rowCount = this.tableModel.getDataVector().size();
    if (rowCount != 0)
    {
      this.parentManager.setOkEnabled(true);

      // Requires a selected row whenever rows exist, because getSelectedRow() returns -1 with no
      // selection and Vector.get(-1) throws.
      Vector row = (Vector)this.tableModel.getDataVector().get(this.table.getSelectedRow());
      FormattedCellValue cell = (FormattedCellValue)row.get(0);
      this.parentManager.setSubtitle(cell.getSourceId().toString());
      // Only a nonzero Settings.total falls through and clears what was just set.
      if (Settings.total == 0) {
        return;
      }
    }
    this.parentManager.setOkEnabled(false);
    this.parentManager.setSubtitle((String)null);
  }

  @Override
  public LaborTable[] getSelectedLabors()
  {
    int flag = Settings.total;
    int[] selectedRows = this.table.getSelectedRows();

    int rowCount = this.tableModel.getDataVector().size();
    // An empty model yields null before any session is opened; rows present with nothing selected
    // yield an empty array.
    if (rowCount == 0) {
      return null;
    }
    LaborTable[] labors = new LaborTable[selectedRows.length];
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    try {
      for (int i = 0; i < selectedRows.length; i++) {
        Vector row = (Vector)this.tableModel.getDataVector().get(selectedRows[i]);
        FormattedCellValue cell = (FormattedCellValue)row.get(0);
        Long id = cell.getSourceId();
        // Each selected row's first cell holds the id used to load its entity; for example,
        // selected rows {1, 4} fill labors[0] from row 1 and labors[1] from row 4.
        LaborTable labor = (LaborTable)session.load(LaborTable.class, id);

        labors[i] = ((LaborTable)labor.clone());
        // With a nonzero flag the loop stops after the first row, leaving later slots null.
        if (flag != 0) {
          break;
        }
      }
      transaction.commit();
    } catch (Exception e) {
      e.printStackTrace();
      transaction.rollback();
      JOptionPane.showMessageDialog(this.host, ResourceStrings2.translate(STRINGS[1]) + "\n" + e.getMessage(), ResourceStrings2.translate(STRINGS[0]), JOptionPane.ERROR_MESSAGE);

      return null;
    }
    LocalDBUtil.closeSession();
    return labors;
  }

  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    super.valueChanged(event);
    if (super.isDirty()) {
      return;
    }
    // Applies buildContent's rule on each selection change, after the superclass has handled it.
    int rowCount = this.tableModel.getDataVector().size();
    if (rowCount != 0)
    {
      this.parentManager.setOkEnabled(true);

      Vector row = (Vector)this.tableModel.getDataVector().get(this.table.getSelectedRow());
      FormattedCellValue cell = (FormattedCellValue)row.get(0);
      this.parentManager.setSubtitle(cell.getSourceId().toString());
      if (Settings.total == 0) {
        return;
      }
    }
    this.parentManager.setOkEnabled(false);
    this.parentManager.setSubtitle((String)null);
  }

  @Override
  public void reloadLabors()
  {
    Session session = LocalDBUtil.currentSession();
    Transaction transaction = session.beginTransaction();
    String query = STRINGS[5];
    Iterator iterator = session.createQuery(query).iterate();
    // The query's first result is read as an Integer row count.
    int count = ((Integer)iterator.next()).intValue();
    int limit = AppSettings.getInstance().getInt(STRINGS[6]);
    // The session is committed and closed before any dialog appears, so none stays open while the
    // user answers.
    transaction.commit();
    LocalDBUtil.closeSession();
    // Too many rows: offer to load a filtered subset instead
    if (count > limit)
    {
      String title = ResourceStrings2.translate(STRINGS[7]);

      String message = ResourceStrings2.translate(STRINGS[4]);

      message = message + count + ResourceStrings2.translate(STRINGS[3]) + 
        "\n" + ResourceStrings2.translate(STRINGS[2]);

      // For example, a count of 5000 with a limit of 1000 prompts here; answering No loads
      // nothing, and unless Settings.total is nonzero super.reloadLabors() is skipped.
      int answer = JOptionPane.showConfirmDialog(this.host, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      if (answer == JOptionPane.YES_OPTION)
      {
        Object[] result = CostPanel.showDialog(this.host);

        // The dialog's result holds the filter at index 0 and its value at index 1; a null filter
        // loads nothing.
        String filter = (String)result[0];
        String filterValue = (String)result[1];
        if (filter != null) loadLabors(filter, filterValue);
      }
      if (Settings.total == 0) {
        return;
      }
    }
    super.reloadLabors();
  }

  // Decodes an obfuscated string constant
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int k = 0; length > k; k++)
    {
      // Each char is XORed with one of five keys chosen by position modulo 5, and the result is
      // interned so equal constants share one String.
      chars[k] = ((char)(chars[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? '\035' : '"' : '\030' : 'p' : '=')));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = ((char)(chars[0] ^ 0x1D));
    }
    return chars;
  }
}
