/*
 * Checks the bill-of-quantities item arithmetic under both calculation methods, using material and
 * labour links built in memory and wired in both directions. Under the total-units method, each
 * link's cost is spread over the item quantity. Under the productivity method, rates are divided
 * by productivity and the units derive from quantity over productivity. The tests also cover
 * cloning, copying and clipboard transfer of items, and the expense and salary totals. Amounts are
 * compared by value, so scale does not matter.
 */
package galdavex.common.db.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import galdavex.common.DataFlavors;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.math.BigDecimal;

import org.junit.Test;

public class BoqItemEntityTest {

    private static BigDecimal d(String value) {
        return new BigDecimal(value);
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // The failure message shows both the expected and the actual amount.
        assertEquals(expected + " != " + actual, 0, d(expected).compareTo(actual));
    }

    private static BoqItemTable item(String method, String quantity, String productivity) {
        BoqItemTable item = new BoqItemTable();
        item.setTitle("Concrete slab");
        item.setCalculationType(method);
        item.setQuantity(d(quantity));
        item.setProductivity(d(productivity));
        return item;
    }

    /** A labour link at total rate 10 (IKA 2 of it), factors 1 x 1 x factor3. */
    private static BoqItemLaborTable labor(BoqItemTable item, String factor3) {
        LaborTable labor = new LaborTable();
        labor.setRate(d("8"));
        labor.setIKA(d("2"));
        // The total rate 10 is the figure the costs use; rate 8 and IKA 2 are stored beside it.
        labor.setTotalRate(d("10"));
        BoqItemLaborTable link = new BoqItemLaborTable();
        link.setFactor1(BigDecimal.ONE);
        link.setFactor2(BigDecimal.ONE);
        link.setFactor3(d(factor3));
        link.setHasUserTotalUnits(Boolean.FALSE);
        link.setLaborTable(labor);
        link.setBoqItemTable(item);
        item.getBoqItemLaborSet().add(link);
        return link;
    }

    /** A material link at rate 5, factors 2 x 1 / 4. */
    private static BoqItemMaterialTable material(BoqItemTable item) {
        MaterialTable material = new MaterialTable();
        material.setRate(d("5"));
        BoqItemMaterialTable link = new BoqItemMaterialTable();
        link.setFactor1(d("2"));
        link.setFactor2(BigDecimal.ONE);
        link.setDivider(d("4"));
        link.setHasUserTotalUnits(Boolean.FALSE);
        link.setMaterialTable(material);
        link.setBoqItemTable(item);
        item.getBoqItemMaterialSet().add(link);
        return link;
    }

    @Test
    public void totalUnitsMethodAddsUpTheLinksPerUnitOfItem() {
        BoqItemTable item = item(BoqItemTable.s_TOTAL_UNITS_METHOD, "10", "0");
        material(item);
        BoqItemLaborTable labor = labor(item, "3");
        // The user-entered 5 units replace those derived from the quantity.
        labor.setHasUserTotalUnits(Boolean.TRUE);
        labor.setTotalUnits(d("5"));

        // Material: 2 x 1 x 5 / 4 = 2.5 per unit of item.
        assertAmount("2.5", item.getBoqItemMaterialRate());
        assertAmount("15", item.getBoqItemLaborRate()); // 3 x 10 x 5 units over 10 units of item
        assertAmount("17.5", item.getRate());
        // 17.5 x 10 = 175.
        assertAmount("175", item.getTotalCost());
        // 5 units x 3 x 10 = 150.
        assertAmount("150", labor.getTotalCost());
        assertAmount("25", item.calculateTotalMaterialCost());
        // 5 units x 3 x IKA 2 = 30.
        assertAmount("30", item.calculateTotalLaborIKACost());
        assertAmount("5", labor.getTotalUnits());
        // calculateTotalUnits ignores the user's figure and gives 10.
        assertAmount("10", labor.calculateTotalUnits());
    }

    @Test
    public void productivityMethodSpreadsTheRateOverTheProductivity() {
        BoqItemTable item = item(BoqItemTable.s_PRODUCTIVITY_METHOD, "10", "4");
        BoqItemLaborTable labor = labor(item, "2");
        labor.setTotalUnits(d("99")); // not the user's: ignored

        assertTrue(item.getHasProductivity().booleanValue());
        // 2 x 10 / 4 = 5.
        assertAmount("5", item.getRate());
        // Units are quantity over productivity, 10 / 4.
        assertAmount("2.5", labor.getTotalUnits());
        // 2.5 units x 2 x 10 = 50, which equals the item total 10 x 5.
        assertAmount("50", labor.getTotalCost());
    }

    @Test
    public void cloneKeepsIdAndLinksInItsOwnSetsAndCloneFalseDropsReferences() {
        BoqItemTable item = item(BoqItemTable.s_TOTAL_UNITS_METHOD, "10", "0");
        item.setBoqItemId(Long.valueOf(7));
        BoqItemMaterialTable link = material(item);

        // The clone keeps the id and puts the same link objects into a new set, so clearing the
        // clone's set leaves the original's.
        BoqItemTable clone = (BoqItemTable) item.clone();
        assertEquals(Long.valueOf(7), clone.getBoqItemId());
        assertNotSame(item.getBoqItemMaterialSet(), clone.getBoqItemMaterialSet());
        assertSame(link, clone.getBoqItemMaterialSet().iterator().next());
        clone.getBoqItemMaterialSet().clear();
        assertEquals(1, item.getBoqItemMaterialSet().size());

        // clone(false) drops both references but keeps values such as the divider.
        BoqItemMaterialTable values = (BoqItemMaterialTable) link.clone(false);
        assertNull(values.getBoqItemTable());
        assertNull(values.getMaterialTable());
        assertAmount("4", values.getDivider());
        assertSame(item, ((BoqItemMaterialTable) link.clone()).getBoqItemTable());
    }

    @Test
    public void copyKeepsTheRateOfTheMomentAndForeignFieldsAreNull() {
        BoqItemTable item = item(BoqItemTable.s_TOTAL_UNITS_METHOD, "10", "0");
        BoqItemMaterialTable link = material(item);
        // The copy fixes the rate 2.5; after its set is cleared, getRate recomputes to 0, while
        // valueForField still gives 2.5.
        BoqItemTable copy = (BoqItemTable) item.copy();
        copy.getBoqItemMaterialSet().clear();

        assertAmount("2.5", (BigDecimal) copy.valueForField("rate"));
        assertAmount("0", copy.getRate());
        assertEquals("Concrete slab", copy.valueForField("title"));
        // Names of fields from other classes, and a link asked for title, all give null.
        assertNull(copy.valueForField("supplierTable"));
        assertNull(copy.scaledValueForField("materialId"));
        assertNull(link.valueForField("title"));
    }

    @Test
    public void itemListTransfersThroughItsFlavorAsDeepCopies() throws Exception {
        BoqItemTable item = item(BoqItemTable.s_TOTAL_UNITS_METHOD, "10", "0");
        BoqItemMaterialTable link = material(item);
        BoqItemTableList list = new BoqItemTableList(new BoqItemTable[] {item});

        assertTrue(list.isDataFlavorSupported(DataFlavors.boqitemListDataFlavor));
        assertFalse(list.isDataFlavorSupported(DataFlavors.boqitemDataFlavor));
        // Transfer returns the list itself; the deep copy makes new items, links and referenced
        // entities, relinked to each other.
        BoqItemTable pasted = ((BoqItemTableList) list.getTransferData(DataFlavors.boqitemListDataFlavor))
            .getBoqItemsDeepCopy()[0];
        BoqItemMaterialTable pastedLink = (BoqItemMaterialTable) pasted.getBoqItemMaterialSet().iterator().next();

        assertNotSame(item, pasted);
        assertNotSame(link, pastedLink);
        assertSame(pasted, pastedLink.getBoqItemTable());
        assertNotSame(link.getMaterialTable(), pastedLink.getMaterialTable());
        // 10 x 2.5 from the copied material link.
        assertAmount("25", pasted.getTotalCost());
    }

    @Test(expected = UnsupportedFlavorException.class)
    public void itemListRefusesAnotherFlavor() throws Exception {
        // Any flavour other than the item-list one throws.
        new BoqItemTableList(new BoqItemTable[0]).getTransferData(DataFlavors.salaryListDataFlavor);
    }

    @Test
    public void expenseRateIsItsPartsUnlessAllZeroAndPercentTakesAShare() {
        ExpenseTable expense = new ExpenseTable();
        expense.setCode("2.1");
        expense.setRate(d("7"));
        expense.setQuantity(d("3"));
        // With every part zero, the entered rate 7 stands: 7 x 3 = 21.
        assertAmount("21", expense.getTotalCost());
        expense.setLaborRate(d("4"));
        expense.setMiscRate(d("1"));
        expense.setPercent(d("50"));
        // Once a part is non-zero, the rate is the sum of parts, 4 + 1, replacing 7.
        assertAmount("5", expense.getRate());
        // 3 x 5 x 50% = 7.5.
        assertAmount("7.5", expense.getTotalCost());
        // The category is the code before its first point; a code without a point is its own
        // category.
        assertEquals("2", expense.getCategory());
        expense.setCode("3");
        assertEquals("3", expense.getCategory());
    }

    @Test
    public void salaryCompensationCountsOnlyForRegisteredCategories() {
        SalaryTable salary = new SalaryTable();
        salary.setCategory("Site engineer");
        salary.setSalary(d("1000"));
        salary.setFactor(d("1.5"));
        salary.setMonths(d("2"));
        salary.setCompensation(d("400"));
        // 1000 x 1.5 x 2 = 3000; the compensation is left out while the category is unregistered.
        assertAmount("3000", salary.getTotal());
        salary.addCompensationCategoryName("Site engineer");
        // Once the category is registered, the compensation of 400 is added.
        assertAmount("3400", salary.getTotal());
    }
}
