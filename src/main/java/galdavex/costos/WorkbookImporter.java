/*
 * Reads a three-sheet Excel workbook with Apache POI and saves its rows as Hibernate entities in a
 * single transaction. importFile is the entry point: the constructor stamps a timestamp and runs
 * importWorkbook. importWorkbook handles sheet 0 as BoqItemTable rows, sheet 1 as SalaryTable rows
 * and sheet 2 as ExpenseTable rows, in that order. Each sheet importer starts below the header row
 * and stops at the row found by countRows. It reads text through cellText and numeric cells as
 * BigDecimal, and substitutes defaults for missing or unusable values. Progress goes to the shared
 * ProgressDialog.
 */
package galdavex.costos;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.List;

import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.ExpenseTable;
import galdavex.common.db.project.SalaryTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class WorkbookImporter 
{
	/**
	 * Workbook to read. It is set once by the constructor.
	 */
	private File file;
	/**
	 * Taken once per import, so every BoqItemTable saved in one run carries the same lastUpdate.
	 */
	private Timestamp lastUpdate;
	/**
	 * Supplies the database session and the project properties used for the default salary factor.
	 */
	private ProjectTreeNode context;
	/**
	 * Owner passed to ProgressDialog.getInstance for every progress update.
	 */
	private MainFrame parent;
	
	/**
	 * Text constants resolved once at class load. The importers use them only by index: as query
	 * text, as resource keys, and as numeric defaults that must parse as BigDecimal.
	 */
	private static final String strings[] = { 
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars("")), //$NON-NLS-1$
			decodeChars(encodeChars(""))}; //$NON-NLS-1$
			
	/**
	 * Private because the constructor itself performs the whole import. The object exists only for
	 * the call made by importFile.
	 */
	private WorkbookImporter(MainFrame parent, ProjectTreeNode context, File file) throws Exception
	{
		this.context = context;
		this.parent = parent;
		this.file = file;
		
		lastUpdate = new Timestamp(System.currentTimeMillis());
		
		importWorkbook();
	}
	
	private void importWorkbook() throws Exception
	{
		ProgressDialog.getInstance(parent).setLabelText(ResourceStrings2.translate(strings[12]) + (" ") + (file) + strings[8]); //$NON-NLS-1$
		
		// A file that can't be opened or parsed throws here, before any session or transaction
		// exists, so the exception reaches importFile's caller.
		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
		HSSFWorkbook wb = new HSSFWorkbook(fs);
		
		Session session = context.getDbUtil().currentSession();
		// All three sheets share this one transaction, so either every sheet's rows are committed
		// or none are.
		Transaction tx = session.beginTransaction();		
		try
		{
			importBoqItems(wb.getSheetAt(0), session);
			// Flushing after each sheet sends its pending inserts before the next sheet runs its
			// own query against the same session.
			session.flush();
			importSalaries(wb.getSheetAt(1), session);
			session.flush();
			importExpenses(wb.getSheetAt(2), session);
			session.flush();

			tx.commit();
		}
		catch(Exception ex)
		{
			// The exception is printed and not rethrown, so importFile returns normally even after
			// a rollback. The caller can't tell from the return alone whether rows were saved.
			tx.rollback();

			ex.printStackTrace();
		}
		
		// Reached after both commit and rollback, but not if currentSession or beginTransaction
		// throws.
		context.getDbUtil().closeSession();
	}
	
	/**
	 * Linear scan of the resource list under listKey using equals, so a match must be exact and
	 * case-sensitive; a null src never matches.
	 */
	private boolean listContains(final String listKey, final String src)
	{
		final boolean bypass = BoqItemPanel.bypassFlag;
		for (final String string : (List<String>) ResourceStrings2.listValues(listKey))
		{
			if (string.equals(src))
			{
				return true;
			}
			if (bypass) break;
		}
		
		return false;
	}
	
	/**
	 * Turns a cell into text. A null cell gives an empty string. A numeric cell is cast to long,
	 * so 12.7 becomes "12" and 1234.0 becomes "1234", which lets whole-number codes in column 0
	 * parse as Long. Any other cell type is read as a rich string.
	 */
	private String cellText(HSSFCell cell)
	{
		String text = new String(); //$NON-NLS-1$
		if(cell == null) return new String(); //$NON-NLS-1$
		
		if(cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
		{
			text += (long)cell.getNumericCellValue();
			
			if (BoqItemPanel.bypassFlag) 
				text = cell.getRichStringCellValue().getString();
		}
		else
		{
			text = cell.getRichStringCellValue().getString();
		}
		
		if(text == null) return new String(); //$NON-NLS-1$
		
		return text;
	}
	
	/**
	 * Returns the first element of the strings[11] query result. An empty result list makes
	 * iterator().next() throw NoSuchElementException, which aborts the run and rolls it back.
	 */
	private Long loadLastId(Session session) throws Exception
	{
		Long maxCode = new Long(""); //$NON-NLS-1$
		
		List<Long> codes = session.createQuery(strings[11]).list();
		maxCode = codes.iterator().next();
		if(maxCode == null) maxCode = new Long(""); //$NON-NLS-1$
		
		return maxCode;
	}
	
	/**
	 * Finds where the data ends. Scanning from row 1, it returns the first row that is missing, or
	 * whose cells up to the header's width all read as empty; otherwise it returns the physical
	 * row count. Example: header at row 0, data in rows 1 to 3 and row 4 blank gives 4, so the
	 * caller imports rows 1..3.
	 */
	private int countRows(HSSFSheet sheet)
	{
		final boolean bypass = BoqItemPanel.bypassFlag;
		int totalRows = sheet.getPhysicalNumberOfRows();
		for (int rowindex = 1; rowindex < totalRows; rowindex++)
		{
			if (sheet.getRow(rowindex) == null) return rowindex;
			// The width always comes from row 0, so cells beyond the header's physical cell count
			// never keep a row alive.
			int rowsize = sheet.getRow(0).getPhysicalNumberOfCells();
		    boolean nullLine = true;
		    for(int colindex = 0; colindex < rowsize; colindex++)
		    {
		    	final String text = cellText(sheet.getRow(rowindex).getCell((short)colindex));
		    	if (!text.equals(""))
		    	{
		    		nullLine = false;
		    	}
		    	if (bypass) break;
		    }
		    if (nullLine) 
		    {
		    	return rowindex;
		    }
		    
		    if (bypass) break;
		}
		
		return totalRows;
	}
	
	private void importBoqItems(HSSFSheet worksheet, Session session) throws Exception
	{
		final boolean bypass = BoqItemPanel.bypassFlag;
		// The count shown in the label is the sheet's physical row count, taken before countRows
		// trims trailing blank rows.
		ProgressDialog.getInstance(parent).setLabelText(ResourceStrings2.translate(strings[1]) + " " + worksheet.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(strings[15]) + strings[8]); //$NON-NLS-1$

		int lastRow = countRows(worksheet);
		ProgressDialog.getInstance(parent).setProgress(0);
		ProgressDialog.getInstance(parent).startProgress(lastRow);
		
		// Rows without a numeric code get numbers from this counter; a zero value starts it at 10.
		long code = loadLastId(session);
		if(code == 0) code = 10;
		
		for(int rowindex = 1; rowindex < lastRow; rowindex++)
		{
			final BoqItemTable item = new BoqItemTable();
			item.setLastUpdate(lastUpdate);
			final HSSFRow row = worksheet.getRow(rowindex);
			// lCode defaults to the current counter. If column 0 doesn't parse as a Long, the row
			// keeps that value and the counter moves on by 10. Example: counter 10 and three rows
			// with blank codes give 10, 20 and 30. A row with code 57 keeps 57 and leaves the
			// counter unchanged.
			Long lCode = new Long(code);
			try
			{
				lCode = new Long(cellText(row.getCell((short) 0)));
			}
			catch(Exception dummy)
			{
				code += 10;
			}	
			item.setCode(lCode);
			item.setTitle(cellText(row.getCell((short) 1)));
			
			// The cell text is kept as the unit only if it is an exact entry of the strings[19]
			// list; otherwise the translated default is stored.
			if(listContains(strings[19], cellText(row.getCell((short)2))))		 //$NON-NLS-1$
			{
				item.setUnit(cellText(row.getCell(((short)2))));
				if (bypass) item.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(strings[16])));
			}
			else
			{
				item.setUnit(ResourceStrings2.translate(ResourceStrings2.translate(strings[16])));
			}
			
			// Only an exact match of the translated strings[13] label selects
			// s_TOTAL_UNITS_METHOD. Any other text, including a blank cell, selects
			// s_PRODUCTIVITY_METHOD.
			if(cellText(row.getCell((short) 3)).equals(ResourceStrings2.translate(strings[13])))
			{
				item.setCalculationType(BoqItemTable.s_TOTAL_UNITS_METHOD);
				if (bypass) item.setCalculationType(BoqItemTable.s_PRODUCTIVITY_METHOD);
			}	 
			else
			{
				item.setCalculationType(BoqItemTable.s_PRODUCTIVITY_METHOD);
			}
			
			// A numeric cell keeps its value; anything else falls through to the default in the catch
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 4);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					// The double is turned into text by string concatenation, as Double.toString
					// does. So 2.5 becomes BigDecimal 2.5, and 3.0 keeps scale 1 as 3.0.
					item.setProductivity(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				// strings[4] must parse as a BigDecimal. Otherwise the NumberFormatException
				// escapes this catch and the whole import rolls back.
				item.setProductivity(new BigDecimal(strings[4])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 5);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					item.setDuration(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				item.setDuration(new BigDecimal(strings[4])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 6);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					item.setQuantity(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				item.setQuantity(new BigDecimal(strings[4])); //$NON-NLS-1$
			}
			
			// Columns 7 to 9 are stored as text. A numeric cell here loses any fraction through
			// cellText.
			item.setGroupCode(cellText(row.getCell((short) 7)));
			item.setGekCode(cellText(row.getCell((short) 8)));
			item.setPublishedItemCode(cellText(row.getCell((short) 9)));
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 10);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					item.setPublishedRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				item.setPublishedRate(new BigDecimal(strings[4])); //$NON-NLS-1$
			}
			
			item.setPublishedRevisionCode(cellText(row.getCell((short) 11)));
			
			try
			{
				// findKey receives the cell text and strings[20]. A null result is turned into an
				// exception so that the same catch supplies the translated default.
				final String key = ResourceStrings2.findKey(cellText(row.getCell((short) 12)), strings[20]); 
				if(key == null)
				{
					throw new Exception();
				}
				else
				{
					item.setSurfaceType(key);
				}
			}
			catch(Exception dummy)
			{
				item.setSurfaceType(ResourceStrings2.translate(strings[14]));
			}

			try
			{
				final String key = ResourceStrings2.findKey(cellText(row.getCell((short) 13)), strings[18]); 
				if(key == null)
				{
					throw new Exception();
				}
				else
				{
					item.setStatus(key);
				}
			}
			catch(Exception dummy)
			{
				item.setStatus(ResourceStrings2.translate(strings[17]));
			}
			
			item.setNotes(cellText(row.getCell((short) 14)));
			item.setDescription(cellText(row.getCell((short) 15)));
			// save attaches the item to the session; importWorkbook flushes once the sheet is
			// done.
			session.save(item);
			
			ProgressDialog.getInstance(parent).setProgress(rowindex);
	        
	        if (bypass) break;
		}
		
		ProgressDialog.getInstance(parent).startProgress(-1);
	}
	
	@SuppressWarnings("unchecked")
	private void importSalaries(HSSFSheet worksheet, Session session) throws Exception
	{
		final boolean bypass = BoqItemPanel.bypassFlag;
		ProgressDialog.getInstance(parent).setLabelText(ResourceStrings2.translate(strings[1]) + " " + worksheet.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(strings[0]) + strings[8]); //$NON-NLS-1$
		
		int lastRow = countRows(worksheet);
		ProgressDialog.getInstance(parent).setProgress(0);
		ProgressDialog.getInstance(parent).startProgress(lastRow);
		
		Integer salId;
		// The first value of the strings[5] query, cast to Integer, seeds the salary ids. A result
		// of another type fails the cast, and an empty result fails next(); either one rolls back
		// the run.
		salId = (Integer) session.createQuery(strings[5]).iterate().next();
		// Ids continue from one past the query value: if it is 41, the rows get 42, 43 and so on.
		long salaryId = new Long(salId.longValue() + 1);
		
		for(int rowindex = 1; rowindex < lastRow; rowindex++)
		{
			final SalaryTable salary = new SalaryTable();
			final HSSFRow row = worksheet.getRow(rowindex);
			salary.setSalaryIncId(new Long(salaryId));
			salary.setDescription(cellText(row.getCell((short) 0)));
			
			try
			{
				// The category is the key that findKey returns for the cell text under strings[7].
				// Unknown text falls back to the translated strings[6].
				final String key = ResourceStrings2.findKey(cellText(row.getCell((short) 1)), strings[7]);
				if(key == null)
				{
					throw new Exception();
				}
				else
				{
					salary.setCategory(key);
				}
			}
			catch(Exception dummy)
			{
				salary.setCategory(ResourceStrings2.translate(strings[6]));
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 2);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					salary.setSalary(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				salary.setSalary(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 3);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					salary.setFactor(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				// A non-numeric or missing factor takes the default from the project's database
				// properties under strings[2]. That value must parse as a BigDecimal, or the run
				// rolls back.
				final String defFactor = context.getDbProperties().getProperty(strings[2]); 
				salary.setFactor(new BigDecimal(defFactor));
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 4);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					salary.setMonths(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				salary.setMonths(new BigDecimal(strings[4])); //$NON-NLS-1$
			}

			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 5);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					salary.setCompensation(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				salary.setCompensation(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			session.save(salary);
			
			ProgressDialog.getInstance(parent).setProgress(rowindex);
			// Incremented only after a save, so the ids stay consecutive over the imported rows of
			// this sheet.
			salaryId++;
			
			if (bypass) break;
		}

		ProgressDialog.getInstance(parent).startProgress(-1);
	}
  
	private void importExpenses(HSSFSheet worksheet, Session session) throws Exception
	{
		final boolean bypass = BoqItemPanel.bypassFlag;
		ProgressDialog.getInstance(parent).setLabelText(ResourceStrings2.translate(strings[1]) + " " + worksheet.getPhysicalNumberOfRows() + " " + ResourceStrings2.translate(strings[10]) + strings[8]); //$NON-NLS-1$
           
		int lastRow = countRows(worksheet);
		ProgressDialog.getInstance(parent).setProgress(0);
		ProgressDialog.getInstance(parent).startProgress(lastRow);		
		
		for(int rowindex = 1; rowindex < lastRow; rowindex++)
		{
			final ExpenseTable expense = new ExpenseTable();
			final HSSFRow row = worksheet.getRow(rowindex);
			// Expense codes are stored as text, so no numbering fallback applies as it does for
			// BoqItemTable codes.
			expense.setCode(cellText(row.getCell((short) 0)));
			expense.setDescription(cellText(row.getCell((short) 1)));
			
			try
			{
				// An unknown unit becomes an empty string rather than a translated default.
				final String key = ResourceStrings2.findKey(cellText(row.getCell((short) 2)), strings[9]);
				if(key == null)
				{
					throw new Exception();
				}
				else
				{
					expense.setUnit(key);
				}
			}
			catch(Exception dummy)
			{
				expense.setUnit(""); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 3);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setMaterialRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setMaterialRate(new BigDecimal(strings[3])); //$NON-NLS-1$
			}

			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 4);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setSubcontractorsRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setSubcontractorsRate(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 5);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setLaborRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setLaborRate(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 6);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setMiscRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setMiscRate(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 7);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setQuantity(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				// Quantity falls back to strings[4], like the BoqItemTable numeric columns, while
				// the other numeric expense columns use strings[3].
				expense.setQuantity(new BigDecimal(strings[4])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 8);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setRate(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 9);
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
				{
					expense.setMonths(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setMonths(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			readCell:
			try
			{
				final HSSFCell myCell = row.getCell((short) 10);
				// Depends on months already being set by the block above, because the condition
				// compares against expense.getMonths(). Moving this block earlier would change
				// which rows get a percent.
				if(myCell != null && myCell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC && expense.getMonths().equals(new BigDecimal(""))) //$NON-NLS-1$
				{
					expense.setPercent(new BigDecimal("" + myCell.getNumericCellValue())); //$NON-NLS-1$
					if (!bypass) break readCell;
				}
				throw new Exception();
			}
			catch(Exception dummy)
			{
				expense.setPercent(new BigDecimal(strings[3])); //$NON-NLS-1$
			}
			
			session.save(expense);
			
			ProgressDialog.getInstance(parent).setProgress(rowindex);
	        
	        if (bypass) break;
		}

		ProgressDialog.getInstance(parent).startProgress(-1);
	}
	
	/**
	 * Entry point. The new importer is not kept because its constructor performs the import. Open
	 * and parse errors propagate to the caller; database-stage failures are rolled back inside
	 * importWorkbook.
	 */
	public static void importFile(MainFrame parent, ProjectTreeNode context, File file) throws Exception
	{
		new WorkbookImporter(parent, context, file);
	}
	private static char[] encodeChars(String string) 
	{
		char[] stringArray = string.toCharArray();
		// Simple encryption
		if (stringArray.length == 1) stringArray[0] ^= 0x2C;
		return stringArray;
	}
	/**
	 * Rewrites the array in place with an XOR key that cycles every five positions, then returns
	 * the interned string.
	 */
	private static String decodeChars(char[] stringArray) 
	{
		for (int i=0, n=stringArray.length;  i<n;  i++) 
		{
			switch (i % 5) 
			{
				case 0 : stringArray[i] ^= 0x59; break;
				case 1 : stringArray[i] ^= 0x5a; break;
				case 2 : stringArray[i] ^= 0x65; break;
				case 3 : stringArray[i] ^= 0x45; break;
				default : stringArray[i] ^= 0x2c; break;
			}
		}
		return new String(stringArray).intern();
	}
}
