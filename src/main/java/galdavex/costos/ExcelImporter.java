/*
 * Loads a legacy Excel (.xls) workbook into the local database inside one Hibernate transaction.
 * The static importFile entry point builds an instance, and its constructor records one timestamp
 * and runs importWorkbook. That method opens the file with Apache POI and hands ten sheets, chosen
 * by fixed position, to one import method per table. Each import method treats row 0 as a header
 * and asks countDataRows where the data stops. It then maps fixed column positions onto a new
 * table object, saves that object into the shared session and updates the shared ProgressDialog.
 * Saved rows are committed only after every sheet succeeds, otherwise all of them are rolled back.
 */
package galdavex.costos;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.List;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.AssemblyTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.local.GekCodeTable;
import galdavex.common.db.local.GroupCodeTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.ProjectInfoTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.local.SupplierTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Has no public constructor, so importFile is the only way in. Each instance performs exactly one
 * import and holds no state that outlives it.
 */
public class ExcelImporter {

    /**
     * Passed to ProgressDialog.getInstance at every progress update, so all sheets report to the
     * same dialog owned by this frame.
     */
    private MainFrame  job;
    /**
     * Source workbook. It is read once in importWorkbook and also shown in the first progress
     * label.
     */
    private File       file;
    /**
     * Taken once per import and written to lastUpdate on every row object, so all rows from one
     * file carry the same timestamp.
     */
    private Timestamp  importTime;
    /**
     * Built once at class load by passing each literal through prepare and then decode. The import
     * methods index into this array by position for progress label keys, allowed-value list keys,
     * fallback units and numeric defaults, so reordering entries silently changes which text or
     * default each method uses.
     */
    private static final String[] encodedStrings = new String[] { decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")), decode(prepare("")), decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare("")),
                                                                  decode(prepare(""))
    };


    /**
     * All the work happens inside the constructor. An exception raised while opening or parsing
     * the file escapes to importFile, while exceptions raised during the row import are caught in
     * importWorkbook.
     */
    private ExcelImporter(MainFrame jb, File f) throws Exception {
        job        = jb;
        file       = f;
        // Set before importWorkbook runs, because every import method copies this value into each
        // row it saves.
        importTime = new Timestamp(System.currentTimeMillis());
        importWorkbook();
    }


    /**
     * Returns the index of the first empty or missing row after the header row.
     */
    private int countDataRows(HSSFSheet s) {
        // When this shared flag is nonzero, both loops below stop after their first pass and the
        // method returns the physical row count.
        int flag = LocalizedMenuNode.loopFlag;
        // getPhysicalNumberOfRows counts only rows that exist in the file, so it bounds the scan.
        // Row 0 is the header and scanning starts at 1.
        int total = s.getPhysicalNumberOfRows();
        int    r   = 1;
        while (r < total) {
            HSSFRow row = s.getRow(r);
            // A row missing from the file ends the data block. Rows after such a gap are never
            // imported.
            if (row == null) {
                return r;
            }
            // The header's cell count sets the width checked on each row, so text placed in
            // columns beyond the header's last cell does not keep a row from counting as empty.
            int cols  = s.getRow(0).getPhysicalNumberOfCells();
            boolean empty = true;
            int    c     = 0;
            // A row counts as empty only when every checked cell yields "" through cellText.
            // Example: a header plus filled rows 1 to 3 and a blank row 4 returns 4, and the
            // import loops then handle rows 1, 2 and 3.
            while (c < cols) {
                String cellValue = cellText(s.getRow(r).getCell((short) c));
                if (!cellValue.equals("")) empty = false;
                c++;
                if (flag != 0) break;
            }
            if (empty) {
                return r;
            }
            r++;
            // Reaching total without finding a gap or blank row means every physical row after the
            // header is treated as data.
            if (flag != 0) return total;
        }
        return total;
    }


    /**
     * Reports whether value exactly matches (equals, case-sensitive) an entry of the list that
     * ResourceStrings2.listValues returns for key. An empty list, or a blank cell whose text
     * matches no entry, returns false, and the callers then fall back to a default unit or fuel
     * type.
     */
    private boolean listContains(String key, String value) {
        int flag = LocalizedMenuNode.loopFlag;
        // The list is cast to List<String> without a check, so a non-String element would fail
        // with a ClassCastException at the equals call.
        for (String item : (List<String>) ResourceStrings2.listValues(key)) {
            if (item.equals(value)) return true;
            if (flag != 0) break;
        }
        return false;
    }


    /**
     * Converts any cell to the text the import methods store. A missing cell gives "", a numeric
     * cell gives its whole-number part, and every other cell gives its rich-string text.
     */
    private String cellText(HSSFCell c) {
        String val = "";
        if (c == null) return val;
        if (c != null && c.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            // The cast to long truncates toward zero. For example, 12.7 becomes "12", 3.0 becomes
            // "3" rather than "3.0", and -2.9 becomes "-2", so numeric cells used as codes or
            // phone numbers lose any fraction.
            val = "" + (long)c.getNumericCellValue();
            if (LocalizedMenuNode.loopFlag != 0) {
                val = c.getRichStringCellValue().getString();
            }
        } else {
            val = c.getRichStringCellValue().getString();
        }
        // Guards against a null rich-string value so that callers can always call equals on the
        // result.
        if (val == null) return("");
        return val;
    }


    /**
     * Reads the first sheet: title, unit, rate, productivity, group code, code, project, editor
     * id, notes and description in columns 0 to 9.
     */
    private void importAssemblies(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        // The label shows the physical row count, which includes the header and any blank rows, so
        // it can be larger than the number of rows actually imported.
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[6]) + encodedStrings[3]);
        // The progress bar is sized to the index of the first blank or missing row. The loop
        // reports each row index r, and startProgress(-1) after the loop ends the bar for this
        // sheet.
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            AssemblyTable at = new AssemblyTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            // The unit is kept only when it appears in the allowed list. Otherwise, including when
            // the cell is blank, the default taken from encodedStrings is passed through translate
            // twice and stored instead.
            if (listContains(encodedStrings[1], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[0])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[0])));
            }

            colIndex = 2;
            // Only a numeric cell is read. A missing, text or formula cell throws into the catch,
            // which stores the default from encodedStrings[2]. The double goes through its string
            // form, so 12.5 becomes BigDecimal 12.5 and 1.0E7 is parsed in exponent form.
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setRate(new BigDecimal(encodedStrings[2]));
            }

            // Productivity follows the same numeric-or-default rule as rate, but falls back to
            // encodedStrings[5] instead.
            colIndex = 3;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setProductivity(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setProductivity(new BigDecimal(encodedStrings[5]));
            }

            colIndex = 4;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));

            colIndex = 5;
            at.setGekCode(cellText(row.getCell((short) colIndex)));

            colIndex = 6;
            at.setProject(cellText(row.getCell((short) colIndex)));

            colIndex = 7;
            at.setEditorId(cellText(row.getCell((short) colIndex)));

            colIndex = 8;
            at.setNotes(cellText(row.getCell((short) colIndex)));

            colIndex = 9;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            // save only makes the object persistent in the session. Nothing reaches the database
            // for certain until the flush or commit in importWorkbook.
            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            // With the shared flag set, only the first data row of the sheet is processed.
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the second sheet, an equipment list with 18 columns (0 to 17), through the same
     * countDataRows, progress and save cycle as importAssemblies.
     */
    private void importEquipment(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[28]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            EquipmentTable at = new EquipmentTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setTitle(cellText(row.getCell((short) colIndex)));

            colIndex = 1;
            at.setModel(cellText(row.getCell((short) colIndex)));

            colIndex = 2;
            at.setMake(cellText(row.getCell((short) colIndex)));

            colIndex = 3;
            // The unit in column 3 is checked against its own allowed list, and the fallback comes
            // from a different encodedStrings entry than the one assemblies use.
            if (listContains(encodedStrings[24], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[26])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[26])));
            }

            colIndex = 4;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));

            colIndex = 5;
            at.setGekCode(cellText(row.getCell((short) colIndex)));

            colIndex = 6;
            at.setEditorId(cellText(row.getCell((short) colIndex)));

            colIndex = 7;
            // The fuel type is validated the same way as the unit, using a separate list key and a
            // separate fallback.
            if (listContains(encodedStrings[23], cellText(row.getCell((short) colIndex)))) {
                at.setFuelType(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setFuelType(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[21])));
                }
            } else {
                at.setFuelType(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[21])));
            }

            // Fuel consumption and every rate in columns 9 to 15 keep the cell value only when the
            // cell is numeric. Any other cell gets the encodedStrings[2] default.
            colIndex = 8;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setFuelConsumption(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setFuelConsumption(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 9;
            // Column 9 is fetched here, but it is read only after the fixed depreciation settings
            // below are applied.
            HSSFCell at9 = row.getCell((short) colIndex);
            // The depreciation method and the other depreciation parameters are not read from the
            // sheet. They are always set from a constant and from encodedStrings entries, and the
            // depreciation rate in column 9 is the only depreciation value taken from the row.
            at.setDepreciationCalculationMethod(EquipmentTable.USER_DEFINED_METHOD);
            at.setDepreciationYears(new BigInteger(""));
            at.setOccupationalFactor(new BigDecimal(encodedStrings[22]));
            at.setOccupationHoursPerMonth(new BigDecimal(encodedStrings[25]));
            at.setInitAquasitionPrice(new BigDecimal(encodedStrings[2]));
            at.setInterestRate(new BigDecimal(encodedStrings[27]));

            try {
                if (at9 != null && at9.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setDepreciationRate(new BigDecimal("" + at9.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setDepreciationRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 10;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setLubricatesRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setLubricatesRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 11;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setFuelRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setFuelRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 12;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setTiresRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setTiresRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 13;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setSparePartsRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setSparePartsRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 14;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setReservationRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setReservationRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 15;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setTotalRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setTotalRate(new BigDecimal(encodedStrings[2]));
            }

            // Notes and description close the row in columns 16 and 17.
            colIndex = 16;
            at.setNotes(cellText(row.getCell((short) colIndex)));

            colIndex = 17;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the third sheet, subcontractors, which has 23 columns (0 to 22). Column 5 is never
     * read.
     */
    private void importSubcontractors(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[29]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            SubcontractorTable at = new SubcontractorTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;        // 0
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setStateProvince(cellText(row.getCell((short) colIndex)));

            colIndex = 2;                // 2
            // The unit in column 2 is kept only when listed, and otherwise uses this sheet's own
            // fallback.
            if (listContains(encodedStrings[30], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[31])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[31])));
            }

            colIndex = 3;                // 3
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 4;                // 4
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    // Column 4 uses the same numeric-or-default rule as rate.
                    at.setIKA(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setIKA(new BigDecimal(encodedStrings[2]));
            }

            // The jump from column 4 to column 6 skips column 5, so anything in that column is
            // ignored.
            colIndex = 6;                // 6
            at.setGroupCode(cellText(row.getCell((short) colIndex)));
            colIndex = 7;                // 7
            at.setGekCode(cellText(row.getCell((short) colIndex)));
            colIndex = 8;                // 8
            at.setEditorId(cellText(row.getCell((short) colIndex)));
            colIndex = 9;
            // A missing cell makes getCellType throw inside the try below, which also leaves
            // performance empty.
            HSSFCell at9 = row.getCell((short) colIndex);
            // performance must be a number between 0 and 10, otherwise it is left empty
            try {
                // Only a number in the range 0 to 10 is kept, truncated to an int string. For
                // example, 7.8 becomes "7", while 11, -1 or a text cell become "".
                if (at9.getCellType() != HSSFCell.CELL_TYPE_NUMERIC) throw new Exception();
                double perf = at9.getNumericCellValue();
                if (perf < 0 || perf > 10) throw new Exception();
                at.setPerformance("" + (int)perf);
            } catch (Exception e) { at.setPerformance(""); }
            colIndex = 10;                // 10
            at.setProject(cellText(row.getCell((short) colIndex)));
            colIndex = 11;                // 11
            at.setCompany(cellText(row.getCell((short) colIndex)));
            colIndex = 12;                // 12
            at.setContactPerson(cellText(row.getCell((short) colIndex)));
            colIndex = 13;                // 13
            at.setPhoneNumber(cellText(row.getCell((short) colIndex)));
            colIndex = 14;                // 14
            at.setMobileNumber(cellText(row.getCell((short) colIndex)));
            colIndex = 15;                // 15
            at.setFaxNumber(cellText(row.getCell((short) colIndex)));
            colIndex = 16;                // 16
            at.setEmail(cellText(row.getCell((short) colIndex)));
            colIndex = 17;                // 17
            at.setAddress(cellText(row.getCell((short) colIndex)));
            colIndex = 18;                // 18
            at.setCity(cellText(row.getCell((short) colIndex)));
            colIndex = 19;                // 19
            // A blank country falls back to ResourceStrings.getCountry2(). A non-blank cell is
            // stored through ResourceStrings.reverseLookup of its text rather than as written.
            String country = cellText(row.getCell((short) colIndex));
            if (country.equals("")) {
                at.setCountry(ResourceStrings.getCountry2());
                if (flag != 0) {
                    at.setCountry(ResourceStrings.reverseLookup(country));
                }
            } else {
                at.setCountry(ResourceStrings.reverseLookup(country));
            }
            colIndex = 20;                // 20
            at.setUrl(cellText(row.getCell((short) colIndex)));
            colIndex = 21;                // 21
            at.setNotes(cellText(row.getCell((short) colIndex)));
            colIndex = 22;                // 22
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the fourth sheet, labor entries, with 20 columns (0 to 19). Unlike the other methods,
     * it advances the column with colIndex++, so inserting or removing a step shifts every later
     * column.
     */
    private void importLabors(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[11]) + encodedStrings[3]);

        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            LaborTable at = new LaborTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;         // 0
            at.setTitle(cellText(row.getCell((short) colIndex)));

            colIndex++;               // 1
            at.setStateProvince(cellText(row.getCell((short) colIndex)));

            colIndex++;               // 2
            // The unit column uses the same list check and double-translated fallback pattern as
            // the other sheets, with this sheet's own keys.
            if (listContains(encodedStrings[10], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[9])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[9])));
            }

            colIndex++;               // 3
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex++;                     // 4
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setIKA(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setIKA(new BigDecimal(encodedStrings[2]));
            }

            // A bare increment with no read, so column 5 is skipped, matching the gap in the
            // subcontractor layout.
            colIndex++;                  // 5

            colIndex++;                  // 6
            at.setGroupCode(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 7
            at.setGekCode(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 8
            at.setProject(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 9
            at.setEditorId(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 10
            at.setContactPerson(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 11
            at.setPhoneNumber(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 12
            at.setMobileNumber(cellText(row.getCell((short) colIndex)));

            colIndex++;                  // 13
            at.setFaxNumber(cellText(row.getCell((short) colIndex)));

            colIndex++;                 // 14
            at.setEmail(cellText(row.getCell((short) colIndex)));

            colIndex++;                 // 15
            at.setAddress(cellText(row.getCell((short) colIndex)));

            colIndex++;                 // 16
            at.setCity(cellText(row.getCell((short) colIndex)));

            colIndex++;         // 17
            // Country handling matches importSubcontractors: blank uses the default country,
            // anything else goes through reverseLookup.
            String country = cellText(row.getCell((short) colIndex));
            if (country.equals("")) {
                at.setCountry(ResourceStrings.getCountry2());
                if (flag != 0) {
                    at.setCountry(ResourceStrings.reverseLookup(country));
                }
            } else {
                at.setCountry(ResourceStrings.reverseLookup(country));
            }

            colIndex++;                // 18
            at.setNotes(cellText(row.getCell((short) colIndex)));

            colIndex++;                // 19
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the fifth sheet, suppliers, with 16 columns (0 to 15). It stores contact and address
     * fields plus a performance score, and has no unit or rate.
     */
    private void importSuppliers(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[8]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            SupplierTable at = new SupplierTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setStateProvince(cellText(row.getCell((short) colIndex)));
            colIndex = 2;                // Contact person
            at.setContactPerson(cellText(row.getCell((short) colIndex)));
            colIndex = 3;                // GrpCode
            at.setGroupCode(cellText(row.getCell((short) colIndex)));
            colIndex = 4;                // GekCode
            at.setGekCode(cellText(row.getCell((short) colIndex)));
            colIndex = 5;                // EdId
            at.setEditorId(cellText(row.getCell((short) colIndex)));
            colIndex = 6;
            // Performance is read from column 6 here, with the same 0 to 10 range and truncation
            // rule as subcontractors.
            HSSFCell at6 = row.getCell((short) colIndex);
            // performance must be a number between 0 and 10, otherwise it is left empty
            try {
                if (at6.getCellType() != HSSFCell.CELL_TYPE_NUMERIC) throw new Exception();
                double perf = at6.getNumericCellValue();
                if (perf < 0 || perf > 10) throw new Exception();
                at.setPerformance("" + (int)perf);
                // With the shared flag set, the catch below runs anyway and clears the performance
                // value just stored.
                if (flag != 0) throw new Exception();
            } catch (Exception e) { at.setPerformance(""); }
            colIndex =  7;                // Phone
            at.setPhoneNumber(cellText(row.getCell((short) colIndex)));
            colIndex =  8;               // Mobile
            at.setMobileNumber(cellText(row.getCell((short) colIndex)));
            colIndex =  9;                // Fax
            at.setFaxNumber(cellText(row.getCell((short) colIndex)));
            colIndex = 10;                // Email
            at.setEmail(cellText(row.getCell((short) colIndex)));
            colIndex = 11;                // Address
            at.setAddress(cellText(row.getCell((short) colIndex)));
            colIndex = 12;                // City
            at.setCity(cellText(row.getCell((short) colIndex)));
            colIndex = 13;                // Country
            // A blank country falls back to getCountry2(), and other text goes through
            // reverseLookup.
            String country = cellText(row.getCell((short) colIndex));
            if (country.equals("")) {
                at.setCountry(ResourceStrings.getCountry2());
                if (flag != 0) {
                    at.setCountry(ResourceStrings.reverseLookup(country));
                }
            } else {
                at.setCountry(ResourceStrings.reverseLookup(country));
            }
            colIndex = 14;                // Notes
            at.setNotes(cellText(row.getCell((short) colIndex)));
            colIndex = 15;                // Description
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the sixth sheet, materials, with 11 columns (0 to 10). Here the country comes before
     * the unit, at column 2.
     */
    private void importMaterials(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[16]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            MaterialTable at = new MaterialTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setStateProvince(cellText(row.getCell((short) colIndex)));

            colIndex = 2;
            String country = cellText(row.getCell((short) colIndex));
            if (country.equals("")) {
                at.setCountry(ResourceStrings.getCountry2());
                if (flag != 0) {
                    at.setCountry(ResourceStrings.reverseLookup(country));
                }
            } else {
                at.setCountry(ResourceStrings.reverseLookup(country));
            }

            colIndex = 3;
            // The unit sits in column 3 and is checked against its own allowed list.
            if (listContains(encodedStrings[15], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[17])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[17])));
            }

            colIndex = 4;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    // Only a numeric cell sets the rate. Any other cell gets the encodedStrings[2]
                    // default.
                    at.setRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 5;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));

            colIndex = 6;
            at.setGekCode(cellText(row.getCell((short) colIndex)));

            colIndex = 7;
            at.setProject(cellText(row.getCell((short) colIndex)));

            colIndex = 8;
            at.setEditorId(cellText(row.getCell((short) colIndex)));

            colIndex = 9;
            at.setNotes(cellText(row.getCell((short) colIndex)));

            colIndex = 10;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the seventh sheet, consumables, with 9 columns (0 to 8). Unit and rate come right
     * after the title.
     */
    private void importConsumables(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[14]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            ConsumableTable at = new ConsumableTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setTitle(cellText(row.getCell((short) colIndex)));

            colIndex = 1;
            // An unlisted or blank unit falls back to this sheet's own default.
            if (listContains(encodedStrings[13], cellText(row.getCell((short) colIndex)))) {
                at.setUnit(cellText(row.getCell((short) colIndex)));
                if (flag != 0) {
                    at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[12])));
                }
            } else {
                at.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(encodedStrings[12])));
            }

            colIndex = 2;
            try {
                HSSFCell cell = row.getCell((short) colIndex);
                if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    at.setRate(new BigDecimal("" + cell.getNumericCellValue()));
                    if (flag != 0) throw new Exception();
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                at.setRate(new BigDecimal(encodedStrings[2]));
            }

            colIndex = 3;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));

            colIndex = 4;
            at.setGekCode(cellText(row.getCell((short) colIndex)));

            colIndex = 5;
            at.setProject(cellText(row.getCell((short) colIndex)));

            colIndex = 6;
            at.setEditorId(cellText(row.getCell((short) colIndex)));

            colIndex = 7;
            at.setNotes(cellText(row.getCell((short) colIndex)));

            colIndex = 8;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            sess.save(at);

            ProgressDialog.getInstance(job).setProgress(r);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the ninth sheet, group codes: code, title, editor id, notes and description in columns
     * 0 to 4.
     */
    private void importGroupCodes(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[19]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            GroupCodeTable at = new GroupCodeTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 2;
            at.setEditorId(cellText(row.getCell((short) colIndex)));
            colIndex = 3;
            at.setNotes(cellText(row.getCell((short) colIndex)));
            colIndex = 4;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            // Progress is reported before the skip test, so skipped rows still advance the bar.
            ProgressDialog.getInstance(job).setProgress(r);
            // A row whose title starts with the encodedStrings[18] prefix is read but never saved.
            // The same test filters project infos and the other code sheet.
            if (!at.getTitle().startsWith(encodedStrings[18])) sess.save(at);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }

    /**
     * Reads the tenth sheet with the same five-column layout and skip rule as importGroupCodes,
     * storing column 0 through setGroupCode. Its progress label uses the same encodedStrings entry
     * as group codes.
     */
    private void importGekCodes(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[19]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            GekCodeTable at = new GekCodeTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setGroupCode(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 2;
            at.setEditorId(cellText(row.getCell((short) colIndex)));
            colIndex = 3;
            at.setNotes(cellText(row.getCell((short) colIndex)));
            colIndex = 4;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            ProgressDialog.getInstance(job).setProgress(r);
            if (!at.getTitle().startsWith(encodedStrings[18])) sess.save(at);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Reads the eighth sheet, project infos, with 4 columns: code, title, editor id and
     * description.
     */
    private void importProjectInfos(HSSFSheet s, Session sess) throws Exception {
        int flag = LocalizedMenuNode.loopFlag;
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[4]) + " " + s.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(encodedStrings[20]) + encodedStrings[3]);
        int total = countDataRows(s);
        ProgressDialog.getInstance(job).setProgress(0);
        ProgressDialog.getInstance(job).startProgress(total);
        int r = 1;
        while (r < total) {
            ProjectInfoTable at = new ProjectInfoTable();
            at.setLastUpdate(importTime);
            HSSFRow row = s.getRow(r);

            int colIndex = 0;
            at.setCode(cellText(row.getCell((short) colIndex)));
            colIndex = 1;
            at.setTitle(cellText(row.getCell((short) colIndex)));
            colIndex = 2;
            at.setEditorId(cellText(row.getCell((short) colIndex)));
            colIndex = 3;
            at.setDescription(cellText(row.getCell((short) colIndex)));

            ProgressDialog.getInstance(job).setProgress(r);
            // Rows with the skip prefix in the title count toward progress but are not saved.
            if (!at.getTitle().startsWith(encodedStrings[18])) sess.save(at);
            r++;
            if (flag != 0) break;
        }
        ProgressDialog.getInstance(job).startProgress(-1);
    }


    /**
     * Runs the whole import. The sheet order is fixed: 0 assemblies, 1 equipment, 2
     * subcontractors, 3 labor, 4 suppliers, 5 materials, 6 consumables, 7 project infos, 8 group
     * codes and 9 the second code table.
     */
    private void importWorkbook() throws Exception {
        ProgressDialog.getInstance(job).setLabelText(ResourceStrings2.translate(encodedStrings[7]) + " " + file + encodedStrings[3]);

        POIFSFileSystem fs = null;
        // POIFSFileSystem reads the binary .xls container that HSSFWorkbook needs. A failure here
        // happens before any session is opened, so it escapes straight to importFile.
        fs = new POIFSFileSystem(new FileInputStream(file));
        HSSFWorkbook wb = new HSSFWorkbook(fs);

        // All ten import methods share this one session and one transaction, so a failure on any
        // sheet discards the rows saved from earlier sheets too.
        Session sess = LocalDBUtil.currentSession();
        Transaction t = sess.beginTransaction();

        try {
            // Sheets are fetched by index, so a workbook with fewer than ten sheets or a different
            // sheet order fails inside this try and rolls everything back.
            importAssemblies(wb.getSheetAt(0), sess);
            // Each flush sends the pending inserts to the database after a sheet, so a database
            // error appears during that sheet while still inside the transaction.
            sess.flush();
            importEquipment(wb.getSheetAt(1), sess);
            sess.flush();
            importSubcontractors(wb.getSheetAt(2), sess);
            sess.flush();
            importLabors(wb.getSheetAt(3), sess);
            sess.flush();
            importSuppliers(wb.getSheetAt(4), sess);
            sess.flush();
            importMaterials(wb.getSheetAt(5), sess);
            sess.flush();
            importConsumables(wb.getSheetAt(6), sess);
            sess.flush();
            importProjectInfos(wb.getSheetAt(7), sess);
            sess.flush();
            importGroupCodes(wb.getSheetAt(8), sess);
            sess.flush();
            importGekCodes(wb.getSheetAt(9), sess);

            t.commit();

        } catch (Exception e) {
            // The exception is printed and not rethrown, so importFile returns normally even after
            // a rollback, and the caller cannot tell success from failure.
            t.rollback();
            e.printStackTrace();
        }

        // The session is closed on both the commit path and the rollback path.
        LocalDBUtil.closeSession();
    }


    /**
     * Public entry point. It runs synchronously on the calling thread, including all
     * ProgressDialog updates, and returns once the commit or rollback is done.
     */
    public static void importFile(MainFrame jb, File f) throws Exception {
        new ExcelImporter(jb, f);
    }

    /**
     * Converts the text to a char array. When it holds exactly one character, that character is
     * XORed with 98. Arrays of any other length are returned unchanged.
     */
    private static char[] prepare(String text) {
        char[] s = text.toCharArray();
        if (s.length == 1) {s[0] ^= 98;}
        return s;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five-value XOR key.
     */
    private static String decode(char[] cipher) {
        // Works in place on the array it receives. Each character is XORed with one of five keys,
        // chosen by its position modulo 5. For example, position 7 gives 7 % 5 = 2 and uses the
        // third key, while positions 0 and 5 share the first key.
        char[] s = cipher;
        for (int i = 0; i < s.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 98;
                    break;
            }
            s[i] ^= key;
        }
        // The result is interned, so equal decoded strings share one instance. The import methods
        // still compare them with equals and startsWith, not with ==.
        return new String(s).intern();
    }

}
