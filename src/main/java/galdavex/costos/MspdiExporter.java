/*
 * Reads a project's cost database through Hibernate and writes it as an MSPDI project file with
 * MPXJ. The static export entry point runs the private constructor. The constructor opens one
 * transaction and calls configureProject, addResources and addTasks in that order, then closes the
 * session and writes the ProjectFile. addResources turns catalog rows into MPXJ resources and
 * records each one in resourceMap under a category prefix plus the row id. addTasks builds one
 * task per bill-of-quantities item and assigns resources by rebuilding the same keys, so it must
 * run after addResources.
 */
package galdavex.costos;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectHeader;
import net.sf.mpxj.Rate;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceType;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.writer.ProjectWriter;

import galdavex.common.BothDBPreferences;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemConsumableTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.SalaryTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * This class read from Database and use MPXJ to export a boq to
 * MicroSoft Proyect format
 *
 */
public class MspdiExporter {
    /**
     * Opened project node; only its DB utility and properties are read, in the constructor.
     */
    private ProjectTreeNode environment;

    /**
     * Supplies the Hibernate session, which is opened and closed once per export.
     */
    private ProjectDBUtil dbUtil;
    /**
     * Project settings that configureProject reads for the header fields.
     */
    private ProjectDBProperties properties;
    /**
     * Summary panel whose visible field names, sort column and sort direction decide the order of
     * the exported tasks.
     */
    private BoqItemPanel settings;

    /**
     * Serializes projectFile to the target path as the last step of the constructor, after the
     * session is closed.
     */
    private ProjectWriter writer;
    /**
     * In-memory model filled in turn by configureProject, addResources and addTasks.
     */
    private ProjectFile projectFile;
    /**
     * Raw map from category prefix plus catalog id to the Resource built for that row. addTasks
     * casts lookups back to Resource, so both methods must use the same prefix for a category, for
     * example encodedStrings[19] for assemblies.
     */
    private HashMap resourceMap = new HashMap();

    /**
     * Static flag copied once at the start of addResources and addTasks. While the copy is true,
     * each loop stops after its first row, and the labeled unit blocks do not end at their first
     * matching branch.
     */
    public static boolean stopLoops = false;

    /**
     * Constant strings built once at class initialization by passing each literal through
     * toMaskedChars and then unmaskString. Code uses them only by index, as queries, property
     * names, key prefixes, unit names and divisors, so the entries must not be reordered.
     */
    private static final String[] encodedStrings = new String[]{
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")),
        unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
    };

    /**
     * Constructs a exporter to export the project given by ProjectTreeNode
     * to MicroSoft project format given file that is passed
     */
    private MspdiExporter(ProjectTreeNode environment , MainFrame mf, File file) throws Exception{
        // Everything is taken from the node and the main frame before any database work starts.
        this.environment = environment;
        this.dbUtil = this.environment.getDbUtil();
        this.properties = this.environment.getDbProperties();
        this.settings = mf.getDesktop().getSummarySource();
        this.writer = new MSPDIWriter();

        this.projectFile = new ProjectFile();

        // All queries of the three build steps run inside this single transaction.
        Session session = dbUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        // Holds the failure so the session is closed exactly once on each path before the original
        // exception is rethrown.
        Exception e0 = null;
        try {
            configureProject(session);
            addResources(session);
            addTasks(session);
            transaction.commit();
        } catch (Exception ex) {
            // Rollback happens before the session is closed, and nothing is written to the file
            // when a build step fails.
            transaction.rollback();
            dbUtil.closeSession();
            e0 = ex;
        }
        if(e0 != null) throw e0;

        dbUtil.closeSession();

        // Writing uses only projectFile, so it can run after the session is closed; a write
        // failure propagates to export's caller.
        writer.write(this.projectFile, file.getAbsolutePath());

    }

    /**
     * Tells MPXJ to number tasks, resources, outlines, WBS and calendars itself, because the build
     * steps never assign ids, and fills the project header from the project properties. The
     * property at encodedStrings[38] serves as both title and name. The duration property is
     * parsed with new Double and read as months, so a missing or non-numeric value throws and the
     * constructor rolls back.
     */
    private void configureProject(Session session) throws Exception{
        projectFile.setAutoTaskID(true);
        projectFile.setAutoTaskUniqueID(true);
        projectFile.setAutoResourceID(true);
        projectFile.setAutoResourceUniqueID(true);
        projectFile.setAutoOutlineLevel(true);
        projectFile.setAutoOutlineNumber(true);
        projectFile.setAutoWBS(true);
        projectFile.setAutoCalendarUniqueID(true);
        projectFile.addDefaultBaseCalendar();

        ProjectHeader header = projectFile.getProjectHeader();
        header.setProjectTitle(properties.getProperty(encodedStrings[38]));
        header.setStartDate(DBFieldFormatUtil.parseTimeStamp(properties.getProperty(encodedStrings[43])));
        header.setCurrencySymbol(properties.getProperty(encodedStrings[39]));
        header.setComments(properties.getProperty(encodedStrings[41]));
        header.setActualDuration(Duration.getInstance(new Double(properties.getProperty(encodedStrings[40])), TimeUnit.MONTHS));
        header.setCompany(properties.getProperty(encodedStrings[42]));
        header.setName(properties.getProperty(encodedStrings[38]));
    }

    /**
     * Creates one resource for each catalog row linked to at least one bill-of-quantities item, in
     * the order assemblies, equipment, labor, subcontractors, materials, consumables, then one
     * resource per salary row. A unit that toTimeUnit maps to null gives a MATERIAL resource with
     * a per-unit rate. HOURS keeps the rate, DAYS divides it by encodedStrings[29], and MONTHS
     * divides by encodedStrings[13] and then by encodedStrings[29]. Each division uses the divider
     * scale and rounding mode from BothDBPreferences; with scale 2 and HALF_UP, 100 / 3 gives
     * 33.33.
     */
    public void addResources(Session session) {
        // Copied once so that a change to the static flag during the call does not change how
        // these loops end.
        boolean currentStopLoops = stopLoops;
        //Iterate through assembly
        Iterator assemblyIterator = session.createQuery(encodedStrings[4]).iterate();
        while(assemblyIterator.hasNext()){
            AssemblyTable assembly = (AssemblyTable)assemblyIterator.next();
            // A null or empty link set means no item uses the assembly, so it is left out of both
            // the file and resourceMap.
            if(assembly.getBoqItemAssemblySet() != null &&
                    assembly.getBoqItemAssemblySet().size() != 0){
                // Converted once and reused by every branch below; null selects the quantity-unit
                // branch.
                TimeUnit timeUnit = toTimeUnit(assembly.getUnit());
                Resource resource = projectFile.addResource();
                resource.setName(assembly.getTitle());
                // String concatenation turns a null notes or description into the text null.
                resource.setNotes(assembly.getNotes() + "\n" + assembly.getDescription());
                resource.setCode(encodedStrings[10] + assembly.getAssemblyId());
                resource.setGroup(ResourceStrings2.translate(encodedStrings[26]));

                // Labeled block: with the stop flag false, break handleUnit leaves at the first
                // matching unit, so only one branch sets type and rate.
                handleUnit:{
                    if(timeUnit == null){
                        resource.setType(ResourceType.MATERIAL);
                        resource.setMaterialLabel(assembly.getUnit());
                        // A Rate with a null time unit carries the per-unit price of a material
                        // resource.
                        resource.setStandardRate(new Rate(assembly.getRate(), null));
                        if(!currentStopLoops) break handleUnit;
                        LabeledPanel.inverted = !LabeledPanel.inverted;
                    }
                    if(timeUnit.equals(TimeUnit.HOURS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(timeUnit);
                        // The rate is stored unchanged against HOURS.
                        resource.setStandardRate(new Rate(assembly.getRate(),
                                toTimeUnit(assembly.getUnit())));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(timeUnit.equals(TimeUnit.DAYS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(timeUnit);
                        BigDecimal rate = assembly.getRate();
                        // Converts the rate with the divisor parsed from encodedStrings[29]; the
                        // result is still stored against DAYS.
                        rate = rate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        resource.setStandardRate(new Rate(rate, timeUnit));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(timeUnit.equals(TimeUnit.MONTHS)){
                        resource.setType(ResourceType.WORK);
                        BigDecimal rate = assembly.getRate();
                        // Two separate divisions, each rounded to the divider scale, so the result
                        // can differ in the last digit from a single division by the product of
                        // both divisors.
                        BigDecimal firstDivisor = new BigDecimal(encodedStrings[13]);
                        BigDecimal partialRate = rate.divide(firstDivisor,
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        BigDecimal dividedRate = partialRate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        // The unit is looked up again from the assembly's unit text, which here
                        // yields the same MONTHS value.
                        resource.setStandardRateUnits(toTimeUnit(assembly.getUnit()));
                        resource.setStandardRate(new Rate(dividedRate, toTimeUnit(assembly.getUnit())));
                    }
                }

                // addTasks finds this resource under encodedStrings[19] plus the same assembly id.
                resourceMap.put(encodedStrings[19] + assembly.getAssemblyId(), resource);

            }
            // Checked for linked and unlinked rows alike, so with the stop flag set the loop ends
            // after the first row read.
            if(currentStopLoops) break;
        }

        //Iterate equipment
        Iterator equipmentIterator = session.createQuery(encodedStrings[31]).iterate();
        while(equipmentIterator.hasNext()){
            Resource resource;
            EquipmentTable equipment = (EquipmentTable)equipmentIterator.next();
            if(equipment.getBoqItemEquipmentSet() != null &&
                    equipment.getBoqItemEquipmentSet().size() != 0){
                resource = projectFile.addResource();
                // The result is dereferenced without a null check, so each linked equipment row
                // needs a unit that toTimeUnit recognizes.
                TimeUnit unit = toTimeUnit(equipment.getUnit());
                handleUnit:{
                // Only daily equipment rates are divided; for hours or months the total rate is
                // stored unchanged with that unit.
                if(unit.equals(TimeUnit.DAYS)){
                    BigDecimal rate = equipment.getTotalRate();
                    rate = rate.divide(new BigDecimal(encodedStrings[29]),
                            BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                            BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                    resource.setStandardRate(new Rate(rate, unit));
                    if(!currentStopLoops) break handleUnit;
                }
                resource.setStandardRate(new Rate(
                        equipment.getTotalRate(), unit));
                }
                // Name joins title, the separator at encodedStrings[22], make and model, followed
                // by a trailing space.
                resource.setName(equipment.getTitle() + encodedStrings[22] + equipment.getMake() +
                " " + equipment.getModel() + " ");
                resource.setNotes(equipment.getNotes() + "\n" + equipment.getDescription());
                resource.setType(ResourceType.WORK);
                resource.setGroup(ResourceStrings2.translate(encodedStrings[23]));
                resource.setStandardRateUnits(unit);
                resource.setCode(encodedStrings[33] + equipment.getEquipmentId());
                // Key prefix encodedStrings[15] must match the equipment lookup in addTasks.
                resourceMap.put(encodedStrings[15] + equipment.getEquipmentId(), resource);
            }
            if(currentStopLoops) break;
        }

        //Iterate labor
        Iterator laborIterator = session.createQuery(encodedStrings[11]).iterate();
        while(laborIterator.hasNext()){
            LaborTable labor = (LaborTable)laborIterator.next();
            // Same link check as for assemblies: labor rows no item uses are not exported.
            if(labor.getBoqItemLaborSet() != null &&
                    labor.getBoqItemLaborSet().size() !=0){
                Resource resource = projectFile.addResource();
                resource.setName(labor.getTitle());
                resource.setNotes(labor.getNotes() + "\n" + labor.getDescription());
                resource.setGroup(ResourceStrings2.translate(encodedStrings[8]));
                resource.setCode(encodedStrings[14] + labor.getLaborId());
                TimeUnit unit = toTimeUnit(labor.getUnit());
                handleUnit:{
                    if(unit == null){
                        resource.setType(ResourceType.MATERIAL);
                        resource.setMaterialLabel(labor.getUnit());
                        // The quantity branch reads getRate, while the time branches below read
                        // getTotalRate, so the two fields feed different resource types.
                        resource.setStandardRate(new Rate(labor.getRate(), null));
                        if(!currentStopLoops) break handleUnit;
                    }

                    if(unit.equals(TimeUnit.HOURS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(unit);
                        resource.setStandardRate(new Rate(labor.getTotalRate(), unit));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(unit.equals(TimeUnit.DAYS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(unit);
                        BigDecimal rate = labor.getTotalRate();
                        // Daily totals are divided by encodedStrings[29], as for assemblies.
                        rate = rate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        resource.setStandardRate(new Rate(rate, unit));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(unit.equals(TimeUnit.MONTHS)){
                        resource.setType(ResourceType.WORK);
                        BigDecimal rate = labor.getTotalRate();
                        BigDecimal firstDivisor = new BigDecimal(encodedStrings[13]);
                        // Monthly totals are divided twice, by encodedStrings[13] and then by
                        // encodedStrings[29], with rounding after each step.
                        BigDecimal partialRate = rate.divide(firstDivisor,
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        BigDecimal dividedRate = partialRate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        resource.setStandardRateUnits(unit);
                        resource.setStandardRate(new Rate(dividedRate, unit));
                    }
                }
                // Key prefix encodedStrings[6]; addTasks rebuilds it from the linked LaborTable.
                resourceMap.put(encodedStrings[6] + labor.getLaborId(), resource);
            }
            if(currentStopLoops) break;
        }

        //Iterate subcontractor
        Iterator subcontractorIterator = session.createQuery(encodedStrings[20]).iterate();
        while(subcontractorIterator.hasNext()){
            SubcontractorTable subcontractor = (SubcontractorTable)subcontractorIterator.next();
            // Handled like labor, including getRate for quantity units and getTotalRate for time
            // units.
            if(subcontractor.getBoqItemSubcontractorSet() != null &&
                    subcontractor.getBoqItemSubcontractorSet().size() != 0){
                Resource resource = projectFile.addResource();
                resource.setName(subcontractor.getTitle());
                resource.setNotes(subcontractor.getNotes() + "\n" + subcontractor.getDescription());
                resource.setGroup(ResourceStrings2.translate(encodedStrings[28]));
                resource.setCode(encodedStrings[25] + subcontractor.getSubcontractorId());
                TimeUnit unit = toTimeUnit(subcontractor.getUnit());
                handleUnit:{
                    if(unit == null){
                        resource.setType(ResourceType.MATERIAL);
                        resource.setMaterialLabel(subcontractor.getUnit());
                        resource.setStandardRate(new Rate(subcontractor.getRate(), null));
                        if(!currentStopLoops) break handleUnit;
                    }

                    if(unit.equals(TimeUnit.HOURS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(unit);
                        resource.setStandardRate(new Rate(subcontractor.getTotalRate(), unit));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(unit.equals(TimeUnit.DAYS)){
                        resource.setType(ResourceType.WORK);
                        resource.setStandardRateUnits(unit);
                        BigDecimal rate = subcontractor.getTotalRate();
                        rate = rate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        resource.setStandardRate(new Rate(rate, unit));
                        if(!currentStopLoops) break handleUnit;
                    }
                    if(unit.equals(TimeUnit.MONTHS)){
                        resource.setType(ResourceType.WORK);
                        BigDecimal rate = subcontractor.getTotalRate();
                        BigDecimal firstDivisor = new BigDecimal(encodedStrings[13]);
                        BigDecimal partialRate = rate.divide(firstDivisor,
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        BigDecimal dividedRate = partialRate.divide(new BigDecimal(encodedStrings[29]),
                                BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                                BothDBPreferences.getInstance().getBigDecimalRoundingMode());
                        resource.setStandardRateUnits(unit);
                        resource.setStandardRate(new Rate(dividedRate, unit));
                    }
                }
                // Key prefix encodedStrings[5] is shared with the subcontractor lookup in
                // addTasks.
                resourceMap.put(encodedStrings[5] + subcontractor.getSubcontractorId(), resource);
            }
            if(currentStopLoops) break;
        }

        //Iterate material
        Iterator materialIterator = session.createQuery(encodedStrings[9]).iterate();
        while(materialIterator.hasNext()){
            MaterialTable material = (MaterialTable)materialIterator.next();
            if(material.getBoqItemMaterialSet() != null &&
                    material.getBoqItemMaterialSet().size() != 0){
                // Materials are never checked against time units: the type is always MATERIAL, the
                // unit text becomes the material label and the per-unit rate is kept unchanged.
                Resource resource = projectFile.addResource();
                resource.setName(material.getTitle());
                resource.setNotes(material.getNotes() + "\n" + material.getDescription());
                resource.setType(ResourceType.MATERIAL);
                resource.setMaterialLabel(material.getUnit());
                resource.setGroup(ResourceStrings2.translate(encodedStrings[3]));
                resource.setCode(encodedStrings[18] + material.getMaterialId());
                resource.setStandardRate(new Rate(material.getRate(), null));
                // The map prefix encodedStrings[17] is separate from the resource code prefix
                // encodedStrings[18].
                resourceMap.put(encodedStrings[17] + material.getMaterialId(), resource);
            }
            if(currentStopLoops) break;
        }

        //Iterate consumables
        Iterator consumableIterator = session.createQuery(encodedStrings[34]).iterate();
        while(consumableIterator.hasNext()){
            ConsumableTable consumable = (ConsumableTable)consumableIterator.next();
            if(consumable.getBoqItemConsumableSet() != null &&
                    consumable.getBoqItemConsumableSet().size() != 0){
                // Built the same way as a material, with its own group, code prefix
                // encodedStrings[21] and map prefix encodedStrings[27].
                Resource resource = projectFile.addResource();
                resource.setName(consumable.getTitle());
                resource.setNotes(consumable.getNotes() + "\n" + consumable.getDescription());
                resource.setType(ResourceType.MATERIAL);
                resource.setMaterialLabel(consumable.getUnit());
                resource.setGroup(ResourceStrings2.translate(encodedStrings[24]));
                resource.setCode(encodedStrings[21] + consumable.getConsumableId());
                resource.setStandardRate(new Rate(consumable.getRate(), null));
                resourceMap.put(encodedStrings[27] + consumable.getConsumableId(), resource);
            }
            if(currentStopLoops) break;
        }

        //Iterate salaries
        Iterator salaryIterator = session.createQuery(encodedStrings[30]).iterate();
        while(salaryIterator.hasNext()){
            SalaryTable salary = (SalaryTable)salaryIterator.next();
            // Each salary row is exported, because salaries have no link set to check.
            Resource resource = projectFile.addResource();
            resource.setName(salary.getDescription());
            // Notes hold the translated category rather than the free-text fields used for the
            // other resources.
            resource.setNotes(ResourceStrings2.translate(salary.getCategory()));
            resource.setCode(encodedStrings[16] + salary.getSalaryIncId());
            resource.setGroup(ResourceStrings2.translate(encodedStrings[32]));
            resource.setType(ResourceType.WORK);
            // The total divided by the month count gives the amount per month; for example, a
            // total of 1200 over 12 months gives 100 before the next division. A zero month count
            // makes BigDecimal.divide throw ArithmeticException, which rolls the export back.
            BigDecimal rate = salary.getTotal().divide(salary.getMonths(),
                    BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                    BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            // Then divided by the constant at encodedStrings[12], rounded again to the divider
            // scale.
            rate = rate.divide(new BigDecimal(encodedStrings[12]),
                    BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                    BothDBPreferences.getInstance().getBigDecimalRoundingMode());
            rate = rate.divide(new BigDecimal(""),
                    BothDBPreferences.getInstance().getBigDecimalDividerScale(),
                    BothDBPreferences.getInstance().getBigDecimalRoundingMode());

            resource.setStandardRateUnits(TimeUnit.MONTHS);
            resource.setStandardRate(new Rate(rate, TimeUnit.MONTHS));

            resourceMap.put(encodedStrings[7] + salary.getSalaryIncId(), resource);
            if(currentStopLoops) break;
        }
    }

    /**
     * Maps a unit name to an MPXJ time unit by exact, case-sensitive comparison with three names:
     * encodedStrings[2] gives DAYS, encodedStrings[0] gives MONTHS and encodedStrings[1] gives
     * HOURS. Any other name returns null, which addResources treats as a quantity unit for
     * assemblies, labor and subcontractors and addTasks treats as no duration. A null name throws
     * NullPointerException.
     */
    public TimeUnit toTimeUnit(String unitName){
        if(unitName.equals(encodedStrings[2])){
            return TimeUnit.DAYS;
        }
        if(unitName.equals(encodedStrings[0])){
            return TimeUnit.MONTHS;
        }
        if(unitName.equals(encodedStrings[1])){
            return TimeUnit.HOURS;
        }

        return null;
    }

    /**
     * Creates one task per bill-of-quantities item, in the summary panel's order: the query is
     * encodedStrings[35] followed by the visible field at the sort column and a direction word.
     * Task ids are automatic, so the exported ids follow this sort. Each link row of an item
     * becomes a resource assignment whose units are the row's total units. The resource is found
     * in resourceMap under the same prefix that addResources used.
     */
    public void addTasks(Session session) {
        boolean currentStopLoops = stopLoops;
        String[] visibleFields = settings.getVisibleFieldNames();
        // sortColumn indexes visibleFields directly, so it must lie within that array or the query
        // cannot be built.
        int sortColumn = settings.getSortColumn();
        String orderDirection = encodedStrings[36];
        if(settings.isAscendingOrder()){
            orderDirection = encodedStrings[37];
        }
        Iterator boqIterator = session.createQuery(encodedStrings[35] +
                visibleFields[sortColumn] + " " + orderDirection).iterate();
        while(boqIterator.hasNext()){
            BoqItemTable boqItem = (BoqItemTable)boqIterator.next();
            // The task is added before the unit check, so it stays in the file even when the loop
            // continues below.
            Task task = projectFile.addTask();
            task.setName(boqItem.getTitle());
            task.setNotes(boqItem.getNotes() + " " + boqItem.getDescription());
            String unit = boqItem.getUnit();
            TimeUnit timeUnit = toTimeUnit(unit);
            // Items whose unit is not a time unit keep only name and notes, with no duration and
            // no resource assignments.
            if(timeUnit == null) continue;
            // Duration is the item's value in its own unit; an item with value 3 and a day unit
            // becomes a 3-day task.
            task.setDuration(Duration.getInstance(boqItem.getDuration().doubleValue(), timeUnit));

            // Casts the raw Hibernate link sets; each assembly link adds one assignment.
            for(BoqItemAssemblyTable boqItemAssemblies: (Set<BoqItemAssemblyTable>)boqItem.getBoqItemAssemblySet()){
                AssemblyTable assembly = boqItemAssemblies.getAssemblyTable();
                // Looked up with the same encodedStrings[19] prefix used when the resource was
                // stored.
                Resource resource = (Resource)this.resourceMap.get(encodedStrings[19] + assembly.getAssemblyId());
                task.addResourceAssignment(resource).setUnits(boqItemAssemblies.getTotalUnits());
                if(currentStopLoops) break;
            }
            for(BoqItemEquipmentTable boqItemEquipments: (Set<BoqItemEquipmentTable>)boqItem.getBoqItemEquipmentSet()){
                EquipmentTable equipment = boqItemEquipments.getEquipmentTable();
                Resource resource = (Resource)this.resourceMap.get(encodedStrings[15] + equipment.getEquipmentId());
                task.addResourceAssignment(resource).setUnits(boqItemEquipments.getTotalUnits());
                if(currentStopLoops) break;
            }
            for (BoqItemSubcontractorTable boqItemSubcontractors :
                (Set<BoqItemSubcontractorTable>) boqItem.getBoqItemSubcontractorSet()) {
                SubcontractorTable subcontractor = boqItemSubcontractors.getSubcontractorTable();
                Resource resource = (Resource) this.resourceMap.get(
                    encodedStrings[5] + subcontractor.getSubcontractorId());
                task.addResourceAssignment(resource).setUnits(boqItemSubcontractors.getTotalUnits());
                if(currentStopLoops) break;
            }

            for(BoqItemLaborTable boqItemLabors: (Set<BoqItemLaborTable>)boqItem.getBoqItemLaborSet()){
                LaborTable labor = boqItemLabors.getLaborTable();
                Resource resource = (Resource)this.resourceMap.get(encodedStrings[6] + labor.getLaborId());
                task.addResourceAssignment(resource).setUnits(boqItemLabors.getTotalUnits());
                if(currentStopLoops) break;
            }
            for(BoqItemMaterialTable boqItemMaterials: (Set<BoqItemMaterialTable>)boqItem.getBoqItemMaterialSet()){
                MaterialTable material = boqItemMaterials.getMaterialTable();
                Resource resource = (Resource)this.resourceMap.get(encodedStrings[17] + material.getMaterialId());
                task.addResourceAssignment(resource).setUnits(boqItemMaterials.getTotalUnits());
                if(currentStopLoops) break;
            }
            for(BoqItemConsumableTable boqItemConsumables: (Set<BoqItemConsumableTable>)boqItem.getBoqItemConsumableSet()){
                ConsumableTable consumable = boqItemConsumables.getConsumableTable();
                Resource resource = (Resource)this.resourceMap.get(encodedStrings[27] + consumable.getConsumableId());
                task.addResourceAssignment(resource).setUnits(boqItemConsumables.getTotalUnits());
                if(currentStopLoops) break;
            }
            // With the stop flag set, only the first item is processed.
            if(currentStopLoops) break;
        }
        if(LabeledPanel.inverted)
            stopLoops = !currentStopLoops;
    }

    /**
     * Starts the exporting input project to MicroSoft Project format
     */
    public static void export(ProjectTreeNode environment, MainFrame mf, File file)
        throws Exception{
        // The constructor does all the work; the instance is discarded and any failure reaches the
        // caller.
        new MspdiExporter(environment, mf, file);
    }

    /**
     * Returns the chars of the string, flipping the first one with xor 67
     * when the string has fewer than two chars
     */
    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length == 1){
            chars[0] = (char)(chars[0] ^ 67);
        }
        return chars;
    }

    /**
     * unmask the chars with a repeating five-value xor key and intern the unmasked string
     */
    private static String unmaskString(char[] chars){
        // Changes the array in place; each caller passes the new array returned by toMaskedChars.
        for(int i = 0, m = chars.length; i < m; i++){
            int mask;
            switch(i%5){
                case 0:{
                    mask = 15;
                    break;
                }
                case 1:{
                    mask = 41;
                    break;
                }
                case 2:{
                    mask = 66;
                    break;
                }
                case 3:{
                    mask = 63;
                    break;
                }
                default:{
                    mask = 67;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        // Interning makes equal results share one String instance.
        return (new String(chars)).intern();
    }

}
