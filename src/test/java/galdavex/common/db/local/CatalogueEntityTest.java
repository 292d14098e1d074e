/*
 * Checks the catalogue entities. A material answers only its own field names and, when scaled,
 * rounds only BigDecimal values. Its clone keeps id and stamp but not the supplier or the
 * association set, and setData copies values but not the id or source stamp. Equipment derives its
 * total rate from its parts. A material list hands out fresh copies and answers only its own data
 * flavour.
 */
package galdavex.common.db.local;

import static org.junit.Assert.*;

import galdavex.common.DataFlavors;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import org.junit.Test;

public class CatalogueEntityTest {

  private static MaterialTable material() {
    MaterialTable m = new MaterialTable();
    m.setMaterialId(7L);
    m.setDatabaseId(3L);
    m.setDatabaseCreationDate(99L);
    m.setTitle("Brick");
    m.setRate(new BigDecimal("1.23456"));
    m.setLastUpdate(new Timestamp(1000));
    m.setSupplierTable(new SupplierTable());
    // Any object will do; it only shows that the clone starts with an empty set.
    m.getAssemblyMaterialSet().add(new Object());
    return m;
  }

  @Test
  public void valueForFieldAnswersOnlyItsOwnFields() {
    MaterialTable m = material();
    // FIELDS[0] is expected to name the id.
    assertEquals(m.getMaterialId(), m.valueForField(MaterialTable.FIELDS[0]));
    // a field of the joined AssemblyMaterialTable: the caller then asks the join
    assertNull(m.valueForField("factor1"));
    assertNull(m.scaledValueForField("factor1"));
  }

  @Test
  public void scaledValueForFieldRoundsBigDecimalsOnly() {
    MaterialTable m = material();
    // 1.23456 rounds to 1.23, while the title String passes through unchanged.
    assertEquals(new BigDecimal("1.23"), m.scaledValueForField("rate"));
    assertEquals("Brick", m.scaledValueForField("title"));
  }

  @Test
  public void cloneKeepsIdAndStampButNotSupplierOrSets() {
    MaterialTable m = material();
    MaterialTable c = (MaterialTable) m.clone();
    assertEquals(Long.valueOf(7), c.getMaterialId());
    assertEquals(Long.valueOf(99), c.getDatabaseCreationDate());
    assertEquals("Brick", c.getTitle());
    assertNull(c.getSupplierTable());
    assertTrue(c.getAssemblyMaterialSet().isEmpty());
    assertNotSame(m.getAssemblyMaterialSet(), c.getAssemblyMaterialSet());
    // Unlike clone, copyWithSupplier keeps the same supplier object.
    assertSame(m.getSupplierTable(), m.copyWithSupplier().getSupplierTable());
  }

  @Test
  public void setDataCopiesDataButNotIdOrSourceStamp() {
    MaterialTable target = new MaterialTable();
    target.setMaterialId(1L);
    target.setDatabaseId(2L);
    // The target keeps its own id and database id; the creation date and supplier stay unset, but
    // lastUpdate is copied.
    target.setData(material());
    assertEquals(Long.valueOf(1), target.getMaterialId());
    assertEquals(Long.valueOf(2), target.getDatabaseId());
    assertNull(target.getDatabaseCreationDate());
    assertEquals(new Timestamp(1000), target.getLastUpdate());
    assertNull(target.getSupplierTable());
  }

  @Test
  public void equipmentTotalRateIsTheSumOfItsComponents() {
    EquipmentTable e = new EquipmentTable();
    e.setTotalRate(new BigDecimal("100"));
    e.setDepreciationRate(new BigDecimal("4"));
    e.setFuelRate(new BigDecimal("2.5"));
    e.setTiresRate(new BigDecimal("1"));
    // The stored total 100 is ignored: the total is 4 + 2.5 + 1 = 7.5.
    assertEquals(new BigDecimal("7.5"), e.getTotalRate());
    assertEquals(new BigDecimal("7.5"), e.valueForField("totalRate"));
    // With no fuel type or consumption set, the calculated fuel rate here equals the stored 2.5.
    assertEquals(new BigDecimal("2.5"), e.getCalculatedFuelRate());
    // A new equipment uses the user-defined depreciation method by default.
    assertEquals(EquipmentTable.USER_DEFINED_METHOD, e.getDepreciationCalculationMethod());
  }

  @Test
  public void tableListGivesFreshCopiesUnderItsFlavorOnly() throws Exception {
    MaterialTableList list = new MaterialTableList(new MaterialTable[] { material() });
    MaterialTable[] first = list.getMaterialsCopy();
    // Each call returns new copies.
    assertNotSame(first[0], list.getMaterialsCopy()[0]);
    assertEquals("Brick", first[0].getTitle());
    assertSame(list, list.getTransferData(DataFlavors.materialListDataFlavor));
    assertFalse(list.isDataFlavorSupported(DataFlavor.stringFlavor));
    try {
      // A single material refuses the list flavour.
      material().getTransferData(DataFlavors.materialListDataFlavor);
      fail();
    } catch (UnsupportedFlavorException expected) {
    }
  }
}
