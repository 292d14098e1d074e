package galdavex.costos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import galdavex.common.db.project.BoqItemTable;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

/** Table jobs that run without a window: sorting the cells of a table, the saved-filter list, rate entry checks, the assembly tree's selection. */
public class TableJobsTest {

    private static final String[] COLUMNS = { "title", "quantity", "lastUpdate" };

    /** A BOQ row as BoqItemPanel builds it: one FormattedCellValue per visible field. */
    private static Vector row(String title, String quantity, long lastUpdate) {
        BoqItemTable item = new BoqItemTable();
        item.setTitle(title);
        item.setQuantity(new BigDecimal(quantity));
        item.setLastUpdate(new Timestamp(lastUpdate));
        Vector row = new Vector();
        for (String field : COLUMNS) {
            row.add(new FormattedCellValue(item.valueForField(field), field, item.getBoqItemId()));
        }
        return row;
    }

    private static String[] sortedColumn(Object[] rows, int column, boolean descending, int shown) {
        Arrays.sort(rows, new RowColumnComparator(null, column, descending));
        String[] cells = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            cells[i] = ((Vector) rows[i]).get(shown).toString();
        }
        return cells;
    }

    /** A click on a column header sorts amounts by value and dates by time, although the cells show text. */
    @Test
    public void boqColumnsSortByTheirValuesNotByTheirText() {
        Object[] rows = { row("Deck", "100", 3000L), row("Piles", "9.5", 1000L), row("Beams", "1234.25", 2000L) };

        assertArrayEquals(new String[] { "9.50", "100.00", "1,234.25" }, sortedColumn(rows, 1, false, 1));
        assertArrayEquals(new String[] { "Deck", "Beams", "Piles" }, sortedColumn(rows, 2, true, 0));

        // a blank cell among amounts (an item without productivity) is compared as text and comes first
        Vector blank = new Vector();
        blank.add(new FormattedCellValue("", "productivity", null));
        Vector amount = new Vector();
        amount.add(new FormattedCellValue(new BigDecimal("2"), "productivity", null));
        assertArrayEquals(new String[] { "", "2.00" }, sortedColumn(new Object[] { amount, blank }, 0, false, 0));
    }

    /** The filter dialogs' list of saved filters stays sorted while names are added, and keeps the chosen one. */
    @Test
    public void savedFilterNamesStaySortedAndKeepTheSelection() {
        SortedComboBox names = new SortedComboBox(new Dimension(300, 15));
        names.addItem("roads");
        names.addItem("walls");
        names.setSelectedItem("walls");
        names.addItem("bridges");
        names.removeItem("roads");

        assertEquals(2, names.getItemCount());
        assertEquals("bridges", names.getItemAt(0));
        assertEquals("walls", names.getItemAt(1));
        assertEquals("walls", names.getSelectedItem());
    }

    /** Rate entry in the equipment depreciation and the markups: a rate typed in is accepted when it reads as the tables show rates, refused otherwise. */
    @Test
    public void rateEntriesAreAcceptedAsTheTablesShowThem() {
        String shown = new FormattedCellValue(new BigDecimal("1234.5"), "rate", null).toString();

        assertTrue(AppUtil.isValidRate(shown));
        assertFalse(AppUtil.isValidRate("12x"));
        assertFalse(AppUtil.isValidRate(""));
    }

    /** Selecting a node in the assembly tree selects its parent's row, also when the parent lies two levels below the root. */
    @Test
    public void treeSelectionFindsTheParentRowTwoLevelsDown() {
        CostItemListModel root = new CostItemListModel(null, new ArrayList(), null);
        UserTreeNode first = new BlankWfbSettings(), second = new BlankWfbSettings(), x = new BlankWfbSettings(), y = new BlankWfbSettings(), leaf = new BlankWfbSettings();
        root.add(first);
        root.add(second);
        second.add(x);
        second.add(y);
        y.add(leaf);
        AssemblyTree tree = new AssemblyTree(null, new DefaultTreeModel(root), root);
        tree.selectNode(leaf);

        assertSame(y, tree.getSelectionPath().getLastPathComponent());
    }
}
