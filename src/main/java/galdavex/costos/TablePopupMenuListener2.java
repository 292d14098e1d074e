/*
 * Mouse listener for the consumable table panel that builds and shows its two popup menus. The
 * constructor creates each item once and binds it to an action on the panel's owner. mainPopup
 * holds the row actions, and headerPopup holds filter, save, copy and a summary item. mousePressed
 * records the table the summary describes. In copy mode with several rows selected, a popup
 * trigger shows headerPopup with a summary of the clicked field; otherwise a trigger on a selected
 * row shows mainPopup. A double click opens the selected row.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * An extension of MouseAdapter that provides a
 * basic mouseReleased Popup Menu handler
 */
public class TablePopupMenuListener2 extends MouseAdapter
{
    public TablePopupMenuListener2(ConsumableTablePanel panel)
    {
        super();
        this.panel = panel;

        mainPopup = new JPopupMenu();
        headerPopup = new JPopupMenu();

        // Each item takes its text from a translated label and its icon from another label entry.
        // It is bound to an owner action through ButtonBinder4 or ButtonActionBinder2 before it is
        // added to a menu.
        JMenuItem openMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[9]),AppUtil.loadIcon(menuLabels[11]));
        ButtonBinder4.getInstance(panel.owner).bindAction1(openMenuItem); 
        JMenuItem closeMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[12]),AppUtil.loadIcon(menuLabels[8]));
        ButtonBinder4.getInstance(panel.owner).bindAction2(closeMenuItem); 
        JMenuItem copyMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[1]),AppUtil.loadIcon(menuLabels[2]));
        ButtonBinder4.getInstance(panel.owner).bindAction3(copyMenuItem);
        JMenuItem pasteMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[6]),AppUtil.loadIcon(menuLabels[13]));
        ButtonBinder4.getInstance(panel.owner).bindAction4(pasteMenuItem); 
        JMenuItem cutMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[17]),AppUtil.loadIcon(menuLabels[7]));
        ButtonBinder4.getInstance(panel.owner).bindAction5(cutMenuItem); 
        JMenuItem saveMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[14]),AppUtil.loadIcon(menuLabels[0]));
        ButtonBinder4.getInstance(panel.owner).bindAction6(saveMenuItem); 
        JMenuItem undoMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[16]),AppUtil.loadIcon(menuLabels[4]));
        ButtonBinder4.getInstance(panel.owner).bindAction7(undoMenuItem); 
        // firstMenuItem and secondMenuItem are kept in fields so setActionsEnabled can toggle them
        // later.
        firstMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[5]),AppUtil.loadIcon(menuLabels[15]));
        ButtonActionBinder2.getInstance(panel.owner).bindSecondary(firstMenuItem);
        secondMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[3]),AppUtil.loadIcon(menuLabels[10]));
        ButtonActionBinder2.getInstance(panel.owner).bindTertiary(secondMenuItem);
        
		mainPopup.add(openMenuItem);
		mainPopup.add(closeMenuItem);
		mainPopup.add(saveMenuItem);
		mainPopup.add(undoMenuItem);
		mainPopup.add(copyMenuItem);
		mainPopup.addSeparator();
        mainPopup.add(firstMenuItem);
        mainPopup.add(secondMenuItem);
		mainPopup.addSeparator();
		mainPopup.add(pasteMenuItem);
		mainPopup.add(cutMenuItem);

		// A Swing component can belong to only one menu at a time, so headerPopup gets its own
		// filter, save and copy items, bound to the same actions as the mainPopup ones.
		JMenuItem filterMenuItem = new JMenuItem(ResourceStrings2.translate(menuLabels[5]),AppUtil.loadIcon(menuLabels[15]));
        ButtonActionBinder2.getInstance(panel.owner).bindSecondary(filterMenuItem);

        JMenuItem saveMenuItem2 = new JMenuItem(ResourceStrings2.translate(menuLabels[14]),AppUtil.loadIcon(menuLabels[0]));
        ButtonBinder4.getInstance(panel.owner).bindAction6(saveMenuItem2); 
        JMenuItem copyMenuItem2 = new JMenuItem(ResourceStrings2.translate(menuLabels[1]),AppUtil.loadIcon(menuLabels[2]));
        ButtonBinder4.getInstance(panel.owner).bindAction3(copyMenuItem2);

        // The summary item starts with empty text; mouseReleased sets its text before headerPopup
        // is shown.
        summaryMenuItem = new JMenuItem("",AppUtil.loadIcon(menuLabels[8]));
        ButtonBinder4.getInstance(panel.owner).bindAction8(summaryMenuItem);

		headerPopup.add(filterMenuItem);
        headerPopup.addSeparator();
		headerPopup.add(saveMenuItem2);
		headerPopup.add(copyMenuItem2);
        headerPopup.addSeparator();
		headerPopup.add(summaryMenuItem);
    }

    protected JPopupMenu mainPopup = null;
    protected JPopupMenu headerPopup = null;
    protected JMenuItem firstMenuItem = null;
    protected JMenuItem secondMenuItem = null;
    protected JMenuItem summaryMenuItem = null;
    /**
     * Records whether summaryMenuItem is currently in headerPopup, so it is removed or added back
     * only once.
     */
    protected boolean summaryShown = true;

    /**
     * Toggles only the two mainPopup items held in fields. The header menu's filter item, bound to
     * the same action as firstMenuItem, keeps its state.
     */
    public void setActionsEnabled(boolean first, boolean second)
    {
        firstMenuItem.setEnabled(first);
        secondMenuItem.setEnabled(second);
    }

    public void mouseReleased(MouseEvent e)
    {
		int loopGuard = OwnedDialogBase.loopGuard;

        int row = panel.table.getSelectedRow();
        int[] selections = panel.table.getSelectedRows();

        // headerPopup is used only for a multi-row selection in copy mode. A release that is not a
        // popup trigger ends here and does not fall through to the single-row path.
        if (selections.length > 1 && panel.copyMode)
        {
            if (!mainPopup.isPopupTrigger(e))
                return;
            Point p = new Point(e.getX(),e.getY());
            row = panel.table.rowAtPoint(p);
            int col = panel.table.columnAtPoint(p);
            String headerValue = panel.table.getColumnModel().getColumn(col).getHeaderValue().toString();
            headerMenu:
            {
                // For the three columns whose headers match these translated labels, no summary is
                // offered: the item is taken out and the recorded table, field and rows are
                // cleared. When loopGuard is 0 the labeled block exits here, which skips the
                // summary step.
                if (headerValue.equals(ResourceStrings2.translate(menuLabels[26])) ||
                    headerValue.equals(ResourceStrings2.translate(menuLabels[23])) ||
                    headerValue.equals(ResourceStrings2.translate(menuLabels[19])))
			    {
                    if (summaryShown)
                    {
                        headerPopup.remove(summaryMenuItem);
                        summaryShown = false;
                    }
                    panel.selectedTable = null;
                    panel.selectedField = null;
                    panel.selectedRows = null;
				    if (loopGuard == 0)
					    break headerMenu;
			    }
			    // A table recorded by mousePressed turns the summary on. The item is put back if
			    // it was removed, and its text is built from translated labels, the number of
			    // selected rows, the header text and the field's scaled value.
			    if (panel.selectedTable != null)
			    {
				    if (!summaryShown)
				    {
                        headerPopup.add(summaryMenuItem);
					    summaryShown = true;
				    }
                    panel.selectedRows = selections;

                    int[] columnIndexes = panel.getFieldColumnIndexes();
                    // The clicked view column maps through getFieldColumnIndexes to an entry of
                    // ConsumableTablePanel.fields. For example, if columnIndexes[3] is 7, clicking
                    // column 3 selects fields[7].
                    panel.selectedField = ConsumableTablePanel.fields[columnIndexes[col]];
                    String fieldValue = panel.selectedTable.scaledValueForField(panel.selectedField).toString();
                    // Long values are cut to their first 20 characters plus a fixed suffix, so a
                    // 35-character value shows characters 0 to 19 and then the suffix.
                    if (fieldValue.length() > 20)
                        fieldValue = fieldValue.substring(0, 20) + menuLabels[27];
			        String propertiesHeader = ResourceStrings2.translate(menuLabels[20]) + " " +
                        selections.length + " " + ResourceStrings2.translate(menuLabels[22]) + 
                        menuLabels[18] + headerValue + menuLabels[25] + 
                        ResourceStrings2.translate(menuLabels[21]) + menuLabels[24] + fieldValue;
                    summaryMenuItem.setText(propertiesHeader);
			    }
            }
            // headerPopup is shown whichever branch ran. With loopGuard 0 the method returns here,
            // so mainPopup is not shown on the same release.
            headerPopup.show((Component)e.getSource(), e.getX(), e.getY());
            if (loopGuard == 0)
				return;
        }
        if (row != -1 && !panel.dirty)
        {
            if (mainPopup.isPopupTrigger(e))
            {
                // The cell under the pointer becomes the selection before mainPopup appears, even
                // if another row was selected.
                Point p = new Point(e.getX(),e.getY());
                row = panel.table.rowAtPoint(p);
                int col = panel.table.columnAtPoint(p);
                panel.table.setColumnSelectionInterval(col, col);
                panel.table.setRowSelectionInterval(row, row);
                mainPopup.show((Component)e.getSource(), e.getX(), e.getY());
            }
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        int row = panel.table.getSelectedRow();
        // Clicks do nothing when no row is selected or while the panel is dirty.
        if (row != -1 && !panel.dirty)
        {
            // A double-click opens the selected row.
            if(e.getClickCount() == 2)
                ButtonBinder4.getInstance(panel.owner).openSelected();
        }
    }

    /**
     * Runs before mouseReleased for the same click and, in copy mode, records the table for the
     * summary. One selected row sets panel.selectedTable from getSelectedTable, and no selected
     * row clears it. With several rows selected, the value from the earlier single-row press is
     * kept.
     */
    public void mousePressed(MouseEvent e)
    {
		int loopGuard = OwnedDialogBase.loopGuard;
		if (panel.copyMode)
		{
            int[] selections = panel.table.getSelectedRows();
            if (selections.length == 1)
            {
                panel.selectedTable = panel.getSelectedTable();
				if (loopGuard == 0)
					return;
			}
			if (selections.length == 0)
                panel.selectedTable = null;
        }
    }

    final ConsumableTablePanel panel;

	/**
	 * Built once when the class loads. Entries are looked up by index as translation keys, icon
	 * names and text fragments.
	 */
	private static final String[] menuLabels = {
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars("")),
			decodeString(xorChars("")), decodeString(xorChars(""))
    };

    /**
     * Only a one-character input is changed, by XOR with 59; longer or empty input comes back as
     * its unchanged char array.
     */
    private static char[] xorChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length == 1)
    	chars[0] = (char)(chars[0] ^ 59);
    	return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions (17, 68, 97, 23,
     * 59), then returns the interned string. For example, index 6 uses 68 because 6 % 5 is 1.
     */
    private static String decodeString(char[] chars) {
    	for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char)(chars[i] ^ ((i)%5 == 0 ? 17 : (i)%5 == 1 ? 68 : (i)%5 == 2 ? 97 : (i)%5 == 3 ? 23 : 59));
            }
    	String string = new String(chars);
    	return string.intern();
    }
}
