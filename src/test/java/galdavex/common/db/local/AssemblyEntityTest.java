/*
 * Checks the assembly entity's rate arithmetic and copying. The test assembly has one component of
 * each of five kinds, each linked in both directions. Each kind's rate must equal the component's
 * final rate divided by the assembly's productivity, and the assembly's rate must be their sum. A
 * copy keeps the rates but not the components, and a clone keeps values and id but also no
 * components. A deep copy from the list must be a separate graph whose links point back to the
 * copied assembly.
 */
package galdavex.common.db.local;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import org.junit.Test;

public class AssemblyEntityTest {

  private static BigDecimal d(String v) { return new BigDecimal(v); }

  /** An assembly of productivity 2 with one component of each kind, wired on both sides as the program does. */
  private static AssemblyTable assembly() {
    AssemblyTable a = new AssemblyTable();
    a.setAssemblyId(5L);
    a.setTitle("Brick wall");
    a.setProductivity(d("2"));
    a.setLastUpdate(new Timestamp(1000));

    MaterialTable brick = new MaterialTable();
    brick.setRate(d("10"));
    AssemblyMaterialTable m = new AssemblyMaterialTable();
    m.setFactor1(d("3"));
    m.setFactor2(d("2"));
    m.setDivider(d("4"));
    m.setMaterialTable(brick);
    m.setAssemblyTable(a);
    a.getAssemblyMaterialSet().add(m);

    LaborTable mason = new LaborTable();
    mason.setTotalRate(d("20"));
    AssemblyLaborTable l = new AssemblyLaborTable();
    l.setFactor1(d("1"));
    l.setFactor2(d("2"));
    l.setFactor3(d("1.5"));
    l.setLaborTable(mason);
    l.setAssemblyTable(a);
    a.getAssemblyLaborSet().add(l);

    EquipmentTable mixer = new EquipmentTable();
    mixer.setDepreciationRate(d("40"));
    mixer.setFuelRate(d("10"));
    AssemblyEquipmentTable e = new AssemblyEquipmentTable();
    e.setFactor1(d("0.5"));
    e.setFactor2(d("1"));
    e.setFactor3(d("2"));
    e.setEquipmentTable(mixer);
    e.setAssemblyTable(a);
    a.getAssemblyEquipmentSet().add(e);

    SubcontractorTable plasterer = new SubcontractorTable();
    plasterer.setTotalRate(d("12"));
    // IKA 2 is part of the total 12; the link's final IKA rate is likewise divided by
    // productivity.
    plasterer.setIKA(d("2"));
    AssemblySubcontractorTable s = new AssemblySubcontractorTable();
    s.setFactor1(d("1"));
    s.setFactor2(d("1"));
    s.setFactor3(d("1"));
    s.setSubcontractorTable(plasterer);
    s.setAssemblyTable(a);
    a.getAssemblySubcontractorSet().add(s);

    ConsumableTable water = new ConsumableTable();
    water.setRate(d("8"));
    AssemblyConsumableTable c = new AssemblyConsumableTable();
    c.setFactor1(d("1"));
    c.setFactor2(d("1"));
    c.setDivider(d("2"));
    c.setConsumableTable(water);
    c.setAssemblyTable(a);
    a.getAssemblyConsumableSet().add(c);
    return a;
  }

  /**
   * Compares by value, so scale does not matter: 7.50 equals 7.5.
   */
  private static void assertRate(String expected, BigDecimal actual) {
    assertEquals(0, d(expected).compareTo(actual));
  }

  @Test
  public void ratesAreTheComponentsFinalRatesPerProductivityUnit() {
    AssemblyTable a = assembly();
    assertRate("7.5", a.getAssemblyMaterialRate());       // 3 x 2 x 10 / (4 x 2)
    assertRate("30", a.getAssemblyLaborRate());           // 1 x 2 x 1.5 x 20 / 2
    assertRate("25", a.getAssemblyEquipmentRate());       // 0.5 x 1 x 2 x (40 + 10) / 2
    assertRate("6", a.getAssemblySubcontractorRate());    // 1 x 1 x 1 x 12 / 2
    assertRate("2", a.getAssemblyConsumableRate());       // 1 x 1 x 8 / (2 x 2)
    // 7.5 + 30 + 25 + 6 + 2 = 70.5.
    assertRate("70.5", a.getRate());
    assertRate("70.5", (BigDecimal) a.valueForField("rate"));
    AssemblySubcontractorTable s = (AssemblySubcontractorTable) a.getAssemblySubcontractorSet().iterator().next();
    assertRate("1", s.getFinalIKARate());                 // 2 / 2
    assertRate("6", (BigDecimal) s.valueForField("finalRate"));
  }

  @Test
  public void copyKeepsTheRatesWithoutTheComponentsAndTheMapOverrides() {
    // The copy keeps the rates computed from the components, while its component sets are empty.
    AssemblyTable copy = (AssemblyTable) assembly().copy();
    assertTrue(copy.getAssemblyMaterialSet().isEmpty());
    assertRate("70.5", copy.getRate());
    assertRate("30", copy.getAssemblyLaborRate());
    // An entry in the representation map overrides what valueForField returns; scaledValueForField
    // rounds it to two places.
    copy.getRepresentationMap().put("rate", d("1"));
    assertRate("1", (BigDecimal) copy.valueForField("rate"));
    assertRate("1.00", (BigDecimal) copy.scaledValueForField("rate"));
  }

  @Test
  public void valueForFieldIsNullForAnotherClassField() {
    AssemblyTable a = assembly();
    // factor1 belongs to the link classes and totalCost is no assembly field, so both answers are
    // null.
    assertNull(a.valueForField("factor1"));
    assertNull(a.scaledValueForField("totalCost"));
    AssemblyMaterialTable m = (AssemblyMaterialTable) a.getAssemblyMaterialSet().iterator().next();
    // A link answers null for title and lastUpdate, which belong to the entities it joins.
    assertNull(m.valueForField("title"));
    assertNull(m.scaledValueForField("lastUpdate"));
  }

  @Test
  public void cloneCopiesValuesAndIdButNoComponents() {
    AssemblyTable a = assembly();
    AssemblyTable c = (AssemblyTable) a.clone();
    assertEquals(Long.valueOf(5), c.getAssemblyId());
    assertEquals("Brick wall", c.getTitle());
    assertTrue(c.getAssemblyLaborSet().isEmpty());
    assertNotSame(a.getAssemblyLaborSet(), c.getAssemblyLaborSet());
    // With no components, the clone's rate works out to zero.
    assertRate("0", c.getRate());

    AssemblyLaborTable l = (AssemblyLaborTable) a.getAssemblyLaborSet().iterator().next();
    // clone() keeps the same labour and assembly objects; clone(false) drops both but keeps the
    // factor values.
    AssemblyLaborTable withReferences = (AssemblyLaborTable) l.clone();
    assertSame(l.getLaborTable(), withReferences.getLaborTable());
    assertSame(a, withReferences.getAssemblyTable());
    AssemblyLaborTable valuesOnly = (AssemblyLaborTable) l.clone(false);
    assertNull(valuesOnly.getLaborTable());
    assertNull(valuesOnly.getAssemblyTable());
    assertEquals(l.valueForField("factor3"), valuesOnly.valueForField("factor3"));
  }

  @Test
  public void deepCopyIsADetachedGraphOfCopies() {
    AssemblyTable a = assembly();
    // The deep copy copies each assembly with its links and their referenced entities, and points
    // each copied link at the copied assembly.
    AssemblyTable copy = new AssemblyTableList(new AssemblyTable[] { a }).getAssemblysDeepCopy()[0];
    AssemblyMaterialTable original = (AssemblyMaterialTable) a.getAssemblyMaterialSet().iterator().next();
    AssemblyMaterialTable copied = (AssemblyMaterialTable) copy.getAssemblyMaterialSet().iterator().next();
    assertNotSame(original, copied);
    assertNotSame(original.getMaterialTable(), copied.getMaterialTable());
    assertSame(copy, copied.getAssemblyTable());
    // The copied graph still yields 70.5.
    assertRate("70.5", copy.getRate());
  }
}
