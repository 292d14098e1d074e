/*
 * Builds a flat, denormalized Swing table model that joins each assembly shown by an AssemblyPanel
 * with its equipment, subcontractor, labor, material and consumable detail records. The
 * constructor first derives the column headers from the panel's visible columns, then loads each
 * assembly through Hibernate and queries its detail records. It emits one output row per detail
 * record, padding the columns of the other detail kinds with nulls. All the database work runs
 * inside one transaction that buildRows opens, commits and then ends by closing the session. The
 * static createModel factory is the only entry point, and it hands back the inner
 * DefaultTableModel built from the collected rows and headers.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.QueryException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * A TableModel for Assemblies that includes costs. The grid will show all the rates for the Assemblies. Note that one
 * Assembly can be associated with multiple rates.
 */
public class AssemblyCostTableModel extends DefaultTableModel {
    static int loopGuard;

    /**
     * The model that createModel returns, built from rows and allHeaders at the end of the
     * constructor; the enclosing instance only gathers that data.
     */
    private TableModel tableModel = null;
    /**
     * Source of the visible columns, sort settings, assembly rows and editor headers that every
     * header and row builder reads.
     */
    private AssemblyPanel panel = null;
    /**
     * Each per-kind header vector holds one leading cost column followed by one column per visible
     * field, so its size() is also the number of null cells used to pad that kind's columns in
     * rows of another kind.
     */
    private Vector assemblyHeaders = null;
    private Vector materialHeaders = null;
    private Vector equipmentHeaders = null;
    private Vector laborHeaders = null;
    private Vector consumableHeaders = null;
    private Vector subcontractorHeaders = null;
    /**
     * Concatenation of every header group in the fixed order assembly, tag, equipment,
     * subcontractor, labor, material, consumable; each row vector must follow this same order and
     * width.
     */
    private Vector allHeaders = null;
    /**
     * One Vector per output row, each as wide as allHeaders.
     */
    private Vector rows = null;

    /**
     * The build order matters because buildAllHeaders concatenates the per-kind header vectors and
     * buildRows pads with their sizes, so every header vector must exist before either of those
     * runs.
     */
    private AssemblyCostTableModel(AssemblyPanel panel) {
        super();
        this.panel = panel;
        buildEquipmentHeaders();
        buildSubcontractorHeaders();
        buildLaborHeaders();
        buildMaterialHeaders();
        buildConsumableHeaders();
        buildAssemblyHeaders();
        buildAllHeaders();
        buildRows();
        tableModel = new DefaultTableModel(rows, allHeaders);
    }

    /**
     * Assembly header layout: two fixed leading columns, one column per editor column except the
     * two excluded headers, and one trailing column; assemblyValues must produce values in exactly
     * this order.
     */
    private void buildAssemblyHeaders() {
        // The enumeration gives the editor's columns in their current display order, and each
        // position maps to a field through the panel's columnIndexes.
        Enumeration enum_ = panel.createEditor().getTableHeader().getColumnModel().getColumns();
        int index = -1;
        assemblyHeaders = new Vector();
        assemblyHeaders.add(strings[46]);
        assemblyHeaders.add(strings[43]);
        // columnIndexes is read by the raw column position, and index advances for skipped columns
        // too, so entry N maps display column N to an AssemblyTable.FIELDS position.
        int columnIndexes[] = panel.getColumnIndexes();
        while (enum_.hasMoreElements()) {
            final TableColumn col = (TableColumn) enum_.nextElement();
            index += 1;
            if (col.getHeaderValue().equals(ResourceStrings2.translate(strings[42]))||
            col.getHeaderValue().equals(ResourceStrings2.translate(strings[41]))) {
                // don't add this
            }
            else {
                // The header key is a fixed prefix plus the lowercased field name, for example
                // prefix + "title" for a field named "Title".
                String key = strings[44] + AssemblyTable.FIELDS[columnIndexes[index]].toLowerCase();
                assemblyHeaders.add(key);
            }
        }
        // The trailing column, added after the loop, lines up with the description value that
        // assemblyValues appends last.
        assemblyHeaders.add(strings[45]);
    }

    /**
     * Gives one leading cost-label column, then one prefixed lowercase column per visible material
     * field; with three visible fields the group is four columns wide, matching the rows from
     * materialRows.
     */
    private void buildMaterialHeaders() {
        String materialFields[] = panel.getDetailPanel().getMaterialPanel().visibleColumnNames();
        materialHeaders = new Vector();
        materialHeaders.add(strings[20]);
        for (int index = 0; index < materialFields.length; index++) {
            materialHeaders.add(strings[21] + materialFields[index].toLowerCase());
        }
    }
    /**
     * Same layout as the material headers, using the equipment panel's visible columns: one cost
     * column plus one per field.
     */
    private void buildEquipmentHeaders() {
        String equipmentFields[] = panel.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();
        equipmentHeaders = new Vector();
        equipmentHeaders.add(strings[3]);
        for (int index = 0; index < equipmentFields.length; index++) {
            equipmentHeaders.add(strings[2] + equipmentFields[index].toLowerCase());
        }
    }
    /**
     * Subcontractor header group: a leading cost column, then one prefixed lowercase name per
     * visible subcontractor column.
     */
    private void buildSubcontractorHeaders() {
        String subcontractorFields[] = panel.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
        subcontractorHeaders = new Vector();
        subcontractorHeaders.add(strings[0]);
        for (int index = 0; index < subcontractorFields.length; index++) {
            subcontractorHeaders.add(strings[1] + subcontractorFields[index].toLowerCase());
        }
    }

    /**
     * Labor header group: a leading cost column plus one entry per visible labor field, in the
     * same order that laborRows fills the values.
     */
    private void buildLaborHeaders() {
        String laborFields[] = panel.getDetailPanel().getLaborPanel().getVisibleFieldNames();
        laborHeaders = new Vector();
        laborHeaders.add(strings[31]);
        for (int index = 0; index < laborFields.length; index++) {
            laborHeaders.add(strings[32] + laborFields[index].toLowerCase());
        }
    }

    /**
     * Consumable header group, built the same way from the consumable panel's visible columns.
     */
    private void buildConsumableHeaders() {
        String consumableFields[] = panel.getDetailPanel().getConsumablePanel().getVisibleColumns();
        consumableHeaders = new Vector();
        consumableHeaders.add(strings[13]);
        for (int index = 0; index < consumableFields.length; index++) {
            consumableHeaders.add(strings[14] + consumableFields[index].toLowerCase());
        }
    }
    
    /**
     * Worked width: 6 assembly headers plus 1 tag column plus five detail groups of 4 columns each
     * gives 27 columns, and every row built in buildRows is also 27 cells wide.
     */
    private void buildAllHeaders() {
        allHeaders = new Vector();
        allHeaders.addAll(assemblyHeaders);
        // A single tag column between the assembly and detail groups; buildRows fills it with a
        // per-kind marker, or with null when an assembly has no detail rows.
        allHeaders.add(strings[19]);
        allHeaders.addAll(equipmentHeaders);
        allHeaders.addAll(subcontractorHeaders);
        allHeaders.addAll(laborHeaders);
        allHeaders.addAll(materialHeaders);
        allHeaders.addAll(consumableHeaders);
    }

    /**
     * Produces the assembly part of one row in the same order as buildAssemblyHeaders: id, title,
     * the scaled value of each non-excluded editor column, then description.
     */
    private Vector assemblyValues(AssemblyTable assemblyTable) {
        Vector values = new Vector();
        // A new editor is created on each call, which means once per assembly, and its columns are
        // skipped by the same two header tests as in buildAssemblyHeaders so that values and
        // headers stay aligned.
        Enumeration enum_ = panel.createEditor().getTableHeader().getColumnModel().getColumns();
        int index = -1;
        int columnIndexes[] = panel.getColumnIndexes();
        values.add(assemblyTable.getAssemblyId());
        values.add(assemblyTable.getTitle());
        while (enum_.hasMoreElements()) {
            final TableColumn col = (TableColumn) enum_.nextElement();
            index += 1;
            if (col.getHeaderValue().equals(ResourceStrings2.translate(strings[42]))||
            col.getHeaderValue().equals(ResourceStrings2.translate(strings[41]))) {
                // don't add this
            }
            else {
                // The scaled value is looked up by field name through the same columnIndexes
                // mapping the headers used.
                values.add(assemblyTable.scaledValueForField(AssemblyTable.FIELDS[columnIndexes[index]]));        
            }
        }
        values.add(assemblyTable.getDescription());
        return values;
    }

    
    /**
     * Runs an HQL query for the assembly's material records, sorted by the material panel's sort
     * column, and turns each record into one cost cell followed by one value per visible field.
     */
    private Vector materialRows(AssemblyTable assemblyTable) {
        Vector rowData = new Vector();
        String fields[] = panel.getDetailPanel().getMaterialPanel().visibleColumnNames();
        // The sort index must be a valid position in fields; otherwise the array lookup below
        // throws before any query runs.
        int index = panel.getDetailPanel().getMaterialPanel().getSortColumn();
        String order = panel.getDetailPanel().getMaterialPanel().isSortDescending() ? strings[4] : strings[11];
        // The query text is the base query plus the assembly id, then a join or ordering fragment,
        // the sort field and the direction word.
        String hql = strings[33] + assemblyTable.getAssemblyId() + strings[6] + fields[index] + " " + order;
        Iterator iterator = null;
        try {
            iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
        } catch (QueryException qe) {
            // If Hibernate rejects the first form, a second form with a different fragment before
            // the same sort field is tried.
            try {
                hql = strings[33] + assemblyTable.getAssemblyId() + strings[36] + fields[index] + " " + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            } catch (QueryException _uex) {
                // The last form drops the sort field and keeps only the direction; a
                // QueryException here is not caught and propagates out of the constructor.
                hql = strings[33] + assemblyTable.getAssemblyId() + strings[35] + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            }
        }
        // The assembly-level material rate is formatted once, so every material row of this
        // assembly carries the same cost text.
        String costString = DBFieldFormatUtil.scaleAndFormatCurrency(assemblyTable.getAssemblyMaterialRate()).toString();
        while (iterator.hasNext()) {
            AssemblyMaterialTable materialTable = (AssemblyMaterialTable) iterator.next();
            Vector columnValues = new Vector(fields.length);
            // The first cell joins the translated label, a separator and the formatted rate, and
            // it fills the leading cost column of the material header group.
            columnValues.add(ResourceStrings2.translate(strings[34]) + strings[10] + costString);
            for (int columnIndex = 0; columnIndex < fields.length; columnIndex++) {
                // The linked material record's value comes first; only when it is null does the
                // assembly-material record's own value, which may override it, get used.
                Object value = materialTable.getMaterialTable().scaledValueForField(fields[columnIndex]);
                if (value == null) {
                    // this assembly material table may override the value
                    value = materialTable.scaledValueForField(fields[columnIndex]);
                } else if (fields[columnIndex].equals(strings[12])) {
                    // Only a non-null value from the linked record for this one field gets
                    // translated, so a fallback value from the assembly record is added
                    // untranslated.
                    value = ResourceStrings.translate(value.toString());
                }
                columnValues.add(value);
            }
            rowData.add(columnValues);
        }
        return rowData;
    }

    /**
     * Works like materialRows, but against the equipment panel and the equipment queries;
     * equipment values are never translated.
     */
    private Vector equipmentRows(AssemblyTable assemblyTable) {
        Vector rowData = new Vector();
        String fields[] = panel.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();
        int index = panel.getDetailPanel().getEquipmentPanel().getSortColumnIndex();
        String order = panel.getDetailPanel().getEquipmentPanel().isSortAscending() ? strings[4] : strings[11];
        String hql = strings[17] + assemblyTable.getAssemblyId() + strings[6] + fields[index] + " " + order;
        Iterator iterator = null;
        try {
            iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
        } catch (QueryException qe) {
            try {
                hql = strings[17] + assemblyTable.getAssemblyId() + strings[18] + fields[index] + " " + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            } catch (QueryException _uex) {
                hql = strings[17] + assemblyTable.getAssemblyId() + strings[15] + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            }
        }
        String costString = DBFieldFormatUtil.scaleAndFormatCurrency(assemblyTable.getAssemblyEquipmentRate()).toString();
        while (iterator.hasNext()) {
            AssemblyEquipmentTable equipmentTable = (AssemblyEquipmentTable) iterator.next();
            Vector columnValues = new Vector(fields.length);
            columnValues.add(ResourceStrings2.translate(strings[16]) + strings[10] + costString);
            for (int columnIndex = 0; columnIndex < fields.length; columnIndex++) {
                // The fallback goes to the assembly-equipment record only when the linked
                // equipment record yields null for the field.
                Object value = equipmentTable.getEquipmentTable().scaledValueForField(fields[columnIndex]);
                if (value == null) {
                    // this assembly equipment table may override the value
                    value = equipmentTable.scaledValueForField(fields[columnIndex]);
                }
                columnValues.add(value);
            }
            rowData.add(columnValues);
        }
        return rowData;
    }

    /**
     * Labor rows follow the material pattern: three query forms tried in turn, one shared cost
     * string, a record value with its fallback, and translation of one field.
     */
    private Vector laborRows(AssemblyTable assemblyTable) {
        Vector rowData = new Vector();
        String fields[] = panel.getDetailPanel().getLaborPanel().getVisibleFieldNames();
        int index = panel.getDetailPanel().getLaborPanel().getSortColumn();
        String order = panel.getDetailPanel().getLaborPanel().isSortAscending() ? strings[4] : strings[11];
        String hql = strings[30] + assemblyTable.getAssemblyId() + strings[6] + fields[index] + " " + order;
        Iterator iterator = null;
        try {
            iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
        } catch (QueryException qe) {
            try {
                hql = strings[30] + assemblyTable.getAssemblyId() + strings[27] + fields[index] + " " + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            } catch (QueryException _uex) {
                hql = strings[30] + assemblyTable.getAssemblyId() + strings[29] + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            }
        }
        String costString = DBFieldFormatUtil.scaleAndFormatCurrency(assemblyTable.getAssemblyLaborRate()).toString();
        while (iterator.hasNext()) {
            AssemblyLaborTable laborTable = (AssemblyLaborTable) iterator.next();
            Vector columnValues = new Vector(fields.length);
            columnValues.add(ResourceStrings2.translate(strings[28]) + strings[10] + costString);
            for (int columnIndex = 0; columnIndex < fields.length; columnIndex++) {
                Object value = laborTable.getLaborTable().scaledValueForField(fields[columnIndex]);
                if (value == null) {
                    // this assembly labor table may override the value
                    value = laborTable.scaledValueForField(fields[columnIndex]);
                } else if (fields[columnIndex].equals(strings[12])) {
                    value = ResourceStrings.translate(value.toString());
                }
                columnValues.add(value);
            }
            rowData.add(columnValues);
        }
        return rowData;
    }


    /**
     * Subcontractor rows, built the same way from the subcontractor panel's fields and sort
     * settings and from the assembly's subcontractor rate.
     */
    private Vector subcontractorRows(AssemblyTable assemblyTable) {
        Vector rowData = new Vector();
        String fields[] = panel.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
        int index = panel.getDetailPanel().getSubcontractorPanel().getSortColumn();
        String order = panel.getDetailPanel().getSubcontractorPanel().isSortAscending() ? strings[4] : strings[11];
        String hql = strings[9] + assemblyTable.getAssemblyId() + strings[6] + fields[index] + " " + order;
        Iterator iterator = null;
        try {
            iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
        } catch (QueryException qe) {
            try {
                hql = strings[9] + assemblyTable.getAssemblyId() + strings[8] + fields[index] + " " + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            } catch (QueryException _uex) {
                hql = strings[9] + assemblyTable.getAssemblyId() + strings[7] + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            }
        }
        String costString = DBFieldFormatUtil.scaleAndFormatCurrency(assemblyTable.getAssemblySubcontractorRate()).toString();
        while (iterator.hasNext()) {
            AssemblySubcontractorTable subcontractorTable = (AssemblySubcontractorTable) iterator.next();
            Vector columnValues = new Vector(fields.length);
            columnValues.add(ResourceStrings2.translate(strings[5]) + strings[10] + costString);
            for (int columnIndex = 0; columnIndex < fields.length; columnIndex++) {
                Object value = subcontractorTable.getSubcontractorTable().scaledValueForField(fields[columnIndex]);
                if (value == null) {
                    // this assembly subcontractor table may override the value
                    value = subcontractorTable.scaledValueForField(fields[columnIndex]);
                } else if (fields[columnIndex].equals(strings[12])) {
                    value = ResourceStrings.translate(value.toString());
                }
                columnValues.add(value);
            }
            rowData.add(columnValues);
        }
        return rowData;
    }

    /**
     * Consumable rows follow the equipment pattern, with no translation of values.
     */
    private Vector consumableRows(AssemblyTable assemblyTable) {
        Vector rowData = new Vector();
        String fields[] = panel.getDetailPanel().getConsumablePanel().getVisibleColumns();
        int index = panel.getDetailPanel().getConsumablePanel().getSortColumn();
        String order = panel.getDetailPanel().getConsumablePanel().isSortAscending() ? strings[4] : strings[11];
        String hql = strings[39] + assemblyTable.getAssemblyId() + strings[6] + fields[index] + " " + order;
        Iterator iterator = null;
        try {
            iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
        } catch (QueryException qe) {
            try {
                hql = strings[39] + assemblyTable.getAssemblyId() + strings[40] + fields[index] + " " + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            } catch (QueryException _uex) {
                hql = strings[39] + assemblyTable.getAssemblyId() + strings[37] + order;
                iterator = LocalDBUtil.currentSession().createQuery(hql).iterate();
            }
        }
        String costString = DBFieldFormatUtil.scaleAndFormatCurrency(assemblyTable.getAssemblyConsumableRate()).toString();
        while (iterator.hasNext()) {
            AssemblyConsumableTable consumableTable = (AssemblyConsumableTable) iterator.next();
            Vector columnValues = new Vector(fields.length);
            columnValues.add(ResourceStrings2.translate(strings[38]) + strings[10] + costString);
            for (int columnIndex = 0; columnIndex < fields.length; columnIndex++) {
                Object value = consumableTable.getConsumableTable().scaledValueForField(fields[columnIndex]);
                if (value == null) {
                    // this assembly consumable table may override the value
                    value = consumableTable.scaledValueForField(fields[columnIndex]);
                }
                columnValues.add(value);
            }
            rowData.add(columnValues);
        }
        return rowData;
    }

    /**
     * Returns count nulls used as padding; a count of 0 gives an empty vector, so a detail group
     * with no columns adds nothing.
     */
    private Vector emptyCells(int count) {
        Vector v = new Vector(count);
        for (int index = 0; index < count; index++) {
            v.add(null);
        }
        return v;
    }

    /**
     * A shallow copy, so each output row owns a separate Vector that can be appended to while
     * sharing the assembly value objects.
     */
    private Vector copyRow(Vector prefix) {
        Vector costRow = new Vector(prefix.size());
        costRow.addAll(prefix);
        return costRow;
    }

    /**
     * For every assembly row in the panel's model, this loads the entity and collects the five
     * kinds of detail rows. It then appends each detail row to a copy of the assembly values, with
     * the kind's tag and nulls in the other kinds' columns. For example, an assembly with 2
     * equipment rows and 1 labor row yields 3 rows, each repeating the assembly values.
     */
    private void buildRows() {
        rows = new Vector();
        Session assemblyCostSession = LocalDBUtil.currentSession();
        // The detail-row methods call LocalDBUtil.currentSession() while this transaction is still
        // open, and they run between beginTransaction and commit.
        Transaction tx = assemblyCostSession.beginTransaction();
        Vector assemblyRows = panel.createTableModel().getDataVector();
        final Iterator iterator = assemblyRows.iterator();
        while (iterator.hasNext()) {
            boolean denormalized = false;
            Vector row = (Vector) iterator.next();
            // The first cell of each panel row must be a FormattedCellValue; its source id is the
            // key for loading the assembly.
            FormattedCellValue cell = (FormattedCellValue) row.get(0);
            // Session.load may return a proxy that is only initialized when assemblyValues or a
            // query first reads it inside this transaction.
            AssemblyTable assemblyTable = (AssemblyTable) assemblyCostSession.load(AssemblyTable.class, cell.getSourceId());
            // Remaining assembly part of this row
            Vector assemblyRow = assemblyValues(assemblyTable);
            Vector equipmentRows = equipmentRows(assemblyTable);
            Vector subcontractorRows = subcontractorRows(assemblyTable);
            Vector laborRows = laborRows(assemblyTable);
            Vector materialRows = materialRows(assemblyTable);
            Vector consumableRows = consumableRows(assemblyTable);
            // When the equipment rows are combined, we will be denormalizing
            for (int index = 0; index < equipmentRows.size(); index += 1) {
                Vector equipmentValue = (Vector) equipmentRows.get(index);
                Vector nextRow = copyRow(assemblyRow);
                // The tag cell marks which detail kind fills this row.
                nextRow.add(strings[25]);
                nextRow.addAll(equipmentValue);
                nextRow.addAll(emptyCells(subcontractorHeaders.size()));
                nextRow.addAll(emptyCells(laborHeaders.size()));
                nextRow.addAll(emptyCells(materialHeaders.size()));
                nextRow.addAll(emptyCells(consumableHeaders.size()));
                rows.add(nextRow);
                denormalized = true;
            }
            for (int index = 0; index < subcontractorRows.size(); index += 1) {
                Vector subcontractorValue = (Vector) subcontractorRows.get(index);
                Vector nextRow = copyRow(assemblyRow);
                nextRow.add(strings[22]);
                nextRow.addAll(emptyCells(equipmentHeaders.size()));
                nextRow.addAll(subcontractorValue);
                nextRow.addAll(emptyCells(laborHeaders.size()));
                nextRow.addAll(emptyCells(materialHeaders.size()));
                nextRow.addAll(emptyCells(consumableHeaders.size()));
                rows.add(nextRow);
                denormalized = true;
            }
            for (int index = 0; index < laborRows.size(); index += 1) {
                Vector laborValue = (Vector) laborRows.get(index);
                Vector nextRow = copyRow(assemblyRow);
                nextRow.add(strings[26]);
                nextRow.addAll(emptyCells(equipmentHeaders.size()));
                nextRow.addAll(emptyCells(subcontractorHeaders.size()));
                nextRow.addAll(laborValue);
                nextRow.addAll(emptyCells(materialHeaders.size()));
                nextRow.addAll(emptyCells(consumableHeaders.size()));
                rows.add(nextRow);
                denormalized = true;
            }
            for (int index = 0; index < materialRows.size(); index += 1) {
                Vector materialValue = (Vector) materialRows.get(index);
                Vector nextRow = copyRow(assemblyRow);
                nextRow.add(strings[24]);
                nextRow.addAll(emptyCells(equipmentHeaders.size()));
                nextRow.addAll(emptyCells(subcontractorHeaders.size()));
                nextRow.addAll(emptyCells(laborHeaders.size()));
                nextRow.addAll(materialValue);
                nextRow.addAll(emptyCells(consumableHeaders.size()));
                rows.add(nextRow);
                denormalized = true;
            }
            for (int index = 0; index < consumableRows.size(); index += 1) {
                Vector consumableValue = (Vector) consumableRows.get(index);
                Vector nextRow = copyRow(assemblyRow);
                nextRow.add(strings[23]);
                nextRow.addAll(emptyCells(equipmentHeaders.size()));
                nextRow.addAll(emptyCells(subcontractorHeaders.size()));
                nextRow.addAll(emptyCells(laborHeaders.size()));
                nextRow.addAll(emptyCells(materialHeaders.size()));
                nextRow.addAll(consumableValue);
                rows.add(nextRow);
                denormalized = true;
            }
            // An assembly with no detail records still gets one row, with a null tag and every
            // detail column null, so it is never dropped from the grid.
            if (!denormalized) {
                Vector nextRow = copyRow(assemblyRow);
                nextRow.add(null);
                nextRow.addAll(emptyCells(equipmentHeaders.size()));
                nextRow.addAll(emptyCells(subcontractorHeaders.size()));
                nextRow.addAll(emptyCells(laborHeaders.size()));
                nextRow.addAll(emptyCells(materialHeaders.size()));
                nextRow.addAll(emptyCells(consumableHeaders.size()));
                rows.add(nextRow);
            }
        }
        // The commit and the session close run only when every query succeeded; an exception
        // thrown earlier leaves this method before them.
        tx.commit();
        LocalDBUtil.closeSession();
    }

    /**
     * Building the model runs all the header and database work synchronously, so each call issues
     * the queries and closes the current local session.
     */
    public static TableModel createModel(AssemblyPanel panel) {
        AssemblyCostTableModel model = new AssemblyCostTableModel(panel);
        return model.tableModel;
    }
    
    
    /**
     * Changes the passed array in place, XORing each character with the key entry at position i %
     * 5, and returns the interned result, so equal strings share one instance.
     */
    private static final String xorDecode(final char[] chars){
    	for (int i = 0, len = chars.length; i < len; i++) {
    		chars[i] ^= (char) (new int[]{0x5f,0x62,0x7a,0x19,0x79}[(i % 5)]);
    	}
    	return new String(chars).intern();
    }
    
    /**
     * A one-character input gets an extra XOR with a fixed value before xorDecode applies its key;
     * longer inputs pass through unchanged.
     */
    private static final char[] prepareChars(final String str){
    	char[] a = str.toCharArray();
    	if(a.length== 1){
    		a[0]^=0x79;
    	}
    	return a;
    }
    
    // Encoded string table, decoded when the class is loaded
    private static final String[] strings = { xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")),
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")),
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")),
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")),
        xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
    	xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")), 
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
        xorDecode(prepareChars(""))};
}
