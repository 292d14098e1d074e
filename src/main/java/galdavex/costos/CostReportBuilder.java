/*
 * Builds a JFreeReport cost report for an assembly panel by loading a report definition and then
 * adding elements to it in code. The constructor loads the definition, and buildReport then adds
 * elements in a fixed order: the page header and footer, a group header of label/value rows taken
 * from the panel's editor table, and then five column bands taken from the detail panel's
 * equipment, subcontractor, labor, material and consumable tables. Last, it attaches the data
 * model. The layout of each band follows the visible Swing columns, so column order and widths on
 * screen carry into the printed page. All names, field prefixes and resource keys come from the
 * strings table by index.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.table.TableColumn;

import galdavex.common.db.local.AssemblyTable;

import org.jfree.report.Band;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Builds the cost report from the report definition and the tables of an assembly panel.
 */
public class CostReportBuilder {
	
	/**
	 * Report being built. It is parsed in the constructor, changed by every add method, and handed
	 * out by createReport.
	 */
	private JFreeReport report;
	/**
	 * Panel whose title, column indexes and detail tables shape the report. Its data model is
	 * attached last.
	 */
	private AssemblyPanel source;
	/**
	 * Editor obtained from the source once, in the constructor. addHeaderColumns reads its header
	 * columns to choose the label/value rows.
	 */
	private ReorderLockTable table;
	
	/**
	 * Constant table, filled once at class load. Each entry runs through toXorChars and then
	 * decryptString. Code reads it only by index: entry 7 is the font of every text element, 8 is
	 * the field prefix of the header rows, 9 and 2 are group names, and 18 to 20 are resource and
	 * setting keys. Changing the order of entries changes every lookup.
	 */
	private static final String[] strings = { 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars("")), 
			decryptString(toXorChars("")),
			decryptString(toXorChars(""))
	};

	/**
	 * The steps are in dependency order. The editor table must exist before buildReport reads its
	 * columns, and the report must be parsed from the resource URL before any element can be added
	 * to it. An exception from parsing or building leaves the builder unusable and passes up to
	 * createReport.
	 */
	private CostReportBuilder(AssemblyPanel source) throws Exception {
		super();
		this.source = source;
		this.table = this.source.createEditor();
		URL url = AppUtil.getResourceUrl(strings[18]);
		this.report = ReportGenerator.getInstance().parseReport(url);
		buildReport();
	}
	
	/**
	 * Page-header title. The x offset of 18 leaves room for the 16-point image that createImage
	 * places at x 0. A negative width, under JFreeReport's convention, means a percentage of the
	 * band, so the label spans 80% of it and wraps longer titles.
	 */
	private Element createLabel(String s) {
		LabelElementFactory f = new LabelElementFactory();
		f.setName(s);
		f.setFontName(strings[7]);
		f.setAbsolutePosition(new Point2D.Float(18, 0));
		f.setMinimumSize(new FloatDimension(-80, 14));
		f.setColor(Color.black);
		f.setHorizontalAlignment(ElementAlignment.LEFT);
		f.setVerticalAlignment(ElementAlignment.MIDDLE);
		f.setWrapText(Boolean.TRUE);
		f.setItalic(Boolean.TRUE);
		f.setText(s);
		return f.createElement();
	}

	/**
	 * Fixed 16 by 16 image at the band's origin. It sits beside the title from createLabel, which
	 * starts at x 18.
	 */
	private Element createImage(Image im) throws Exception {
		StaticImageElementFactory f = new StaticImageElementFactory();
		f.setAbsolutePosition(new Point2D.Float(0, 0));
		f.setMinimumSize(new FloatDimension(16.0F, 16.0F));
		f.setImage(im);
		return f.createElement();
	}

	/**
	 * Small grey page-footer text, 8 points high, bottom-aligned in a 9-point box. Width -80 means
	 * 80% of the footer band, and long text wraps.
	 */
	private Element createFooterLabel(String s) throws Exception {
		LabelElementFactory f = new LabelElementFactory();
		f.setName(s);
		f.setFontName(strings[7]);
		f.setAbsolutePosition(new Point2D.Float(0, 0));
		f.setMinimumSize(new FloatDimension(-80, 9));
		f.setFontSize(new Integer(8));
		f.setColor(Color.GRAY);
		f.setHorizontalAlignment(ElementAlignment.LEFT);
		f.setVerticalAlignment(ElementAlignment.BOTTOM);
		f.setItalic(Boolean.TRUE);
		f.setWrapText(Boolean.TRUE);
		f.setText(s);
		return f.createElement();
	}

	/**
	 * White, bold, italic title bound to a data field: the prefix in entry 8 plus the lowercased
	 * text. It sits at y 7 and is 30 high, the same area as the grey rectangle that
	 * addHeaderColumns adds just before it. Because it is added after the rectangle, it shows on
	 * top. Null values print as empty text, and dynamic height lets the field grow.
	 */
	private Element createFieldText(String text) throws Exception {
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 7.0f));
		factory.setMinimumSize(new FloatDimension(-100, 30));
		factory.setColor(Color.white);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(12));
		factory.setNullString("");
		factory.setFieldname(strings[8] 
		                                  + text.toLowerCase());
		factory.setDynamicHeight(Boolean.TRUE);
		return factory.createElement();
	}

	/**
	 * Left half of a header row: a static caption 150 points wide at x 0. The matching value from
	 * createHeaderField starts at x 150, so both share the row given by y.
	 */
	private Element createHeaderLabel(String text, int y) throws Exception {
		LabelElementFactory exprElem;
		exprElem = new LabelElementFactory();

		exprElem.setFontName(strings[7]);
		exprElem.setAbsolutePosition(new Point2D.Float(0, y));
		exprElem.setMinimumSize(new FloatDimension(150, 14));
		exprElem.setColor(Color.black);
		exprElem.setHorizontalAlignment(ElementAlignment.LEFT);
		exprElem.setVerticalAlignment(ElementAlignment.TOP);
		exprElem.setText(text);
		exprElem.setWrapText(Boolean.TRUE);
		exprElem.setFontSize(new Integer(8));
		return exprElem.createElement();

	}

	/**
	 * Right half of a header row. It starts at x 150 to follow the caption, fills the full band
	 * width, and is bound to the entry-8 prefix plus the lowercased name. Null values print as
	 * empty text.
	 */
	private Element createHeaderField(String text, int y) throws Exception {
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(150, y));
		factory.setMinimumSize(new FloatDimension(-100, 14));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.LEFT);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setNullString("");
		factory.setFieldname(strings[8] + text.toLowerCase());
		factory.setDynamicHeight(Boolean.TRUE);
		factory.setFontSize(new Integer(8));
		return factory.createElement();
	}

	/**
	 * The title and the icon go in the page header, and a footer text read from AppSettings goes
	 * in the page footer. These bands repeat on every page.
	 */
	private void addPageElements() throws Exception {
		report.getPageHeader().addElement(createLabel(source.getTitle()));
		java.awt.Image im = AppUtil.loadIcon(strings[19]).getImage();
		report.getPageHeader().addElement(createImage(im));
		String d = AppSettings.getInstance().getProperty(strings[20]);
		report.getPageFooter().addElement(createFooterLabel(d));
	}

	/**
	 * Fills the header of the group named in entry 2 and adds the field in entry 1 to that group.
	 * First comes a grey 30-high title area. Then each editor column, except two whose captions
	 * match translated entries 0 and 3, adds a caption/value row 10 points below the last. For
	 * example, two kept columns land at y 42 and 52. After that, the entry-3 caption is always
	 * added, as the last row at y 62, bound to entry 6.
	 */
	private void addHeaderColumns() throws Exception {
		int y = 32;
		int midx = AssemblyCostTableModel.loopGuard;
		int[] i = source.getColumnIndexes();
		Group footer = report.getGroupByName(strings[2]);
		footer.addField(strings[1]);
		Element e = StaticShapeElementFactory
				.createRectangleShapeElement(strings[4], new Color(175, 175,
						175), new BasicStroke(), new Rectangle(0, 7, -100, 30),
						true, true);
		footer.getHeader().addElement(e);
		e = createFieldText(strings[5]);
		footer.getHeader().addElement(e);
		// The counter starts at -1 and goes up before the skip checks. That way c stays equal to
		// the column's position even when columns are skipped, which the lookup in i[c] needs.
		int c = -1;
		Enumeration en = table.getTableHeader().getColumnModel().getColumns();
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			String name = col.getHeaderValue().toString();
			c++;
			if (name.equals(ResourceStrings2.translate(strings[0])))
				continue;
			if (name.equals(ResourceStrings2.translate(strings[3])))
				continue;
			y += 10;
			e = createHeaderLabel(name, y);
			footer.getHeader().addElement(e);
			// The column indexes from the source map each view position to an AssemblyTable field.
			// The source array must therefore have an entry at every position the loop reaches.
			e = createHeaderField(
					AssemblyTable.FIELDS[i[c]].toLowerCase(),
					y);
			footer.getHeader().addElement(e);
			// If AssemblyCostTableModel.loopGuard is nonzero, the loop stops after the first kept
			// column.
			if (midx != 0) break;
		}
		// The row this adds goes under all the kept rows, so it is always the last line of the
		// group header.
		y += 10;
		e = createHeaderLabel(ResourceStrings2.translate(strings[3]), y);
		footer.getHeader().addElement(e);
		e = createHeaderField(strings[6],
				y);
		footer.getHeader().addElement(e);
	}

	/**
	 * Adds a band for the material panel's table. A header band goes into the group named in entry
	 * 9: a bound title at y 12 over a grey bar at y 38, with white column captions. The item band
	 * gets one value field per column. Each column's printed width is its share of the Swing
	 * table's total width, scaled to the page width. For example, on a 500-point page, a 100-pixel
	 * column of a 400-pixel table prints 125 wide. Offsets add up from left to right.
	 */
	private void addSalesBand() throws Exception {
		int midx = AssemblyCostTableModel.loopGuard;
		Element e;
		Group footer = report.getGroupByName(strings[9]);
		Band headerBand = new Band();
		headerBand.setName(strings[23]);
		headerBand.setLayoutCacheable(false);
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 12));
		factory.setMinimumSize(new FloatDimension(-100, 20.0f));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(10));
		factory.setFieldname(strings[21]);
		e = StaticShapeElementFactory.createRectangleShapeElement(strings[13],
				new Color(175, 175, 175), new BasicStroke(), new Rectangle(0,
						38, -100, 25), true, true);
		headerBand.addElement(e);
		headerBand.addElement(factory.createElement());
		// The column model and the visible field names both come from the material panel. Index c
		// uses them together, so the name array must have at least as many entries as the model
		// has columns.
		AssemblyMaterialPanel p = source.getDetailPanel().getMaterialPanel();
		float mainWidth = report.getPageDefinition().getWidth();
		float tableWidth = p.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
		Enumeration en = p.getTable().getTableHeader().getColumnModel().getColumns();
		String[] fieldnames = source.getDetailPanel().getMaterialPanel().visibleColumnNames();
		float offset = 0;
		Band itemBand = new Band();
		itemBand.setName(strings[23]);
		itemBand.setLayoutCacheable(false);
		int c = 0;
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			// A float is needed here. If the total column width were zero, the widths would come
			// out as infinite or NaN.
			float width = mainWidth * col.getWidth() / tableWidth;
			TextFieldElementFactory field;
			field = new TextFieldElementFactory();
			LabelElementFactory label;
			label = new LabelElementFactory();
			label.setFontName(strings[7]);
			label.setName(col.getHeaderValue().toString());
			// The captions, at y 34 and 26 high, lie over the grey bar at y 38. They are white so
			// they show against it.
			label.setAbsolutePosition(new Point2D.Float(offset, 34.0f));
			label.setMinimumSize(new FloatDimension(width, 26.0f));
			label.setColor(Color.white);
			label.setHorizontalAlignment(ElementAlignment.LEFT);
			label.setVerticalAlignment(ElementAlignment.MIDDLE);
			label.setText(col.getHeaderValue().toString());
			label.setWrapText(Boolean.TRUE);
			e = label.createElement();
			headerBand.addElement(e);
			field.setFontName(strings[7]);
			field.setFontSize(new Integer(8));
			field.setName(col.getHeaderValue().toString());
			field.setAbsolutePosition(new Point2D.Float(offset, 7.0f));
			field.setMinimumSize(new FloatDimension(width, 10));
			field.setColor(Color.black);
			field.setHorizontalAlignment(ElementAlignment.LEFT);
			field.setVerticalAlignment(ElementAlignment.TOP);
			field.setNullString("");
			// Each value field is named by the entry-22 prefix plus the lowercased visible name at
			// the same position c as the column.
			field.setFieldname(strings[22]
			                                 + fieldnames[c]
			                                              .toLowerCase());
			field.setDynamicHeight(Boolean.TRUE);
			e = field.createElement();
			itemBand.addElement(e);
			offset += width;
			c++;
			// A nonzero loopGuard stops this loop after the first column, the same way as in
			// addHeaderColumns.
			if (midx != 0) break;
		}
		// Thin grey rule at y 2 of the item band, drawn with each row of this band.
		e = StaticShapeElementFactory.createHorizontalLine(strings[10],
				Color.GRAY, new BasicStroke(0.5F), 2.0D);
		itemBand.addElement(e);
		// The sub-bands are added to the report's single item band, so each data row prints every
		// table's fields. Their order comes from the order of the calls in buildReport.
		footer.getHeader().addElement(headerBand);
		report.getItemBand().addElement(itemBand);
	}
	
	/**
	 * Same layout as addSalesBand, but it uses the equipment panel's table. Entry 24 names both
	 * bands, entry 26 binds the title, and entry 25 prefixes the field names.
	 */
	private void addPurchasesBand() throws Exception {
		int midx = AssemblyCostTableModel.loopGuard;
		Element e;
		Group footer = report.getGroupByName(strings[9]);
		Band headerBand = new Band();
		headerBand.setName(strings[24]);
		headerBand.setLayoutCacheable(false);
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 12));
		factory.setMinimumSize(new FloatDimension(-100, 20.0f));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(10));
		factory.setFieldname(strings[26]);
		e = StaticShapeElementFactory.createRectangleShapeElement(
				strings[13], new Color(175, 175, 175), new BasicStroke(),
				new Rectangle(0, 38, -100, 25), true, true);
		headerBand.addElement(e);
		headerBand.addElement(factory.createElement());
		AssemblyEquipmentPanel p = source.getDetailPanel().getEquipmentPanel();
		float mainWidth = report.getPageDefinition().getWidth();
		float tableWidth = p.getTable().getTableHeader().getColumnModel()
				.getTotalColumnWidth();
		Enumeration en = p.getTable().getTableHeader().getColumnModel().getColumns();
		// Must list the visible field names in the same order as the column model. fieldnames[c]
		// follows the model's order.
		String[] fieldnames = source.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();
		float offset = 0;
		Band itemBand = new Band();
		itemBand.setName(strings[24]);
		itemBand.setLayoutCacheable(false);
		int c = 0;
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			// Scales to the page in proportion. With page width 500 and columns of 200 and 200
			// pixels, each prints 250 wide and the second starts at offset 250.
			float width = mainWidth * col.getWidth() / tableWidth;
			TextFieldElementFactory field;
			field = new TextFieldElementFactory();
			LabelElementFactory label;
			label = new LabelElementFactory();
			label.setFontName(strings[7]);
			label.setName(col.getHeaderValue().toString());
			label.setAbsolutePosition(new Point2D.Float(offset, 34.0f));
			label.setMinimumSize(new FloatDimension(width, 26.0f));
			label.setColor(Color.white);
			label.setHorizontalAlignment(ElementAlignment.LEFT);
			label.setVerticalAlignment(ElementAlignment.MIDDLE);
			label.setText(col.getHeaderValue().toString());
			label.setWrapText(Boolean.TRUE);
			e = label.createElement();
			headerBand.addElement(e);
			field.setFontName(strings[7]);
			field.setFontSize(new Integer(8));
			field.setName(col.getHeaderValue().toString());
			field.setAbsolutePosition(new Point2D.Float(offset, 7.0f));
			field.setMinimumSize(new FloatDimension(width, 10));
			field.setColor(Color.black);
			field.setHorizontalAlignment(ElementAlignment.LEFT);
			field.setVerticalAlignment(ElementAlignment.TOP);
			field.setNullString("");
			field.setFieldname(strings[25]
			                                 + fieldnames[c]
			                                              .toLowerCase());
			field.setDynamicHeight(Boolean.TRUE);
			e = field.createElement();
			itemBand.addElement(e);
			offset += width;
			c++;
			if (midx != 0) break;
		}
		e = StaticShapeElementFactory.createHorizontalLine(strings[10],
				Color.GRAY, new BasicStroke(0.5F), 2.0D);
		itemBand.addElement(e);
		report.getItemBand().addElement(itemBand);
		footer.getHeader().addElement(headerBand);
	}

	/**
	 * Same layout as the other bands, but it uses the subcontractor panel's table. Entry 16 names
	 * both bands, entry 17 binds the title, and entry 15 prefixes the field names.
	 */
	private void addStockBand() throws Exception {
		int midx = AssemblyCostTableModel.loopGuard;
		Element e;
		Group footer = report.getGroupByName(strings[9]);
		Band headerBand = new Band();
		headerBand.setName(strings[16]);
		headerBand.setLayoutCacheable(false);
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 12));
		factory.setMinimumSize(new FloatDimension(-100, 20.0f));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(10));
		factory.setFieldname(strings[17]);
		e = StaticShapeElementFactory.createRectangleShapeElement(
				strings[13], new Color(175, 175, 175), new BasicStroke(),
				new Rectangle(0, 38, -100, 25), true, true);
		headerBand.addElement(e);
		headerBand.addElement(factory.createElement());
		AssemblySubcontractorPanel p = source.getDetailPanel().getSubcontractorPanel();
		float mainWidth = report.getPageDefinition().getWidth();
		float tableWidth = p.getTable().getTableHeader().getColumnModel()
				.getTotalColumnWidth();
		Enumeration en = p.getTable().getTableHeader().getColumnModel().getColumns();
		// A shorter array than the column model throws ArrayIndexOutOfBoundsException inside the
		// loop.
		String[] fieldnames = source.getDetailPanel().getSubcontractorPanel().getVisibleColumns();
		float offset = 0;
		Band itemBand = new Band();
		itemBand.setName(strings[16]);
		itemBand.setLayoutCacheable(false);
		int c = 0;
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			float width = mainWidth * col.getWidth() / tableWidth;
			TextFieldElementFactory field;
			field = new TextFieldElementFactory();
			LabelElementFactory label;
			label = new LabelElementFactory();
			label.setFontName(strings[7]);
			label.setName(col.getHeaderValue().toString());
			label.setAbsolutePosition(new Point2D.Float(offset, 34.0f));
			label.setMinimumSize(new FloatDimension(width, 26.0f));
			label.setColor(Color.white);
			label.setHorizontalAlignment(ElementAlignment.LEFT);
			label.setVerticalAlignment(ElementAlignment.MIDDLE);
			label.setText(col.getHeaderValue().toString());
			label.setWrapText(Boolean.TRUE);
			e = label.createElement();
			headerBand.addElement(e);
			field.setFontName(strings[7]);
			field.setFontSize(new Integer(8));
			field.setName(col.getHeaderValue().toString());
			field.setAbsolutePosition(new Point2D.Float(offset, 7.0f));
			field.setMinimumSize(new FloatDimension(width, 10));
			field.setColor(Color.black);
			field.setHorizontalAlignment(ElementAlignment.LEFT);
			field.setVerticalAlignment(ElementAlignment.TOP);
			field.setNullString("");
			field.setFieldname(strings[15]
			                                 + fieldnames[c]
			                                              .toLowerCase());
			field.setDynamicHeight(Boolean.TRUE);
			e = field.createElement();
			itemBand.addElement(e);
			offset += width;
			c++;
			if (midx != 0) break;
		}
		e = StaticShapeElementFactory.createHorizontalLine(strings[10],
				Color.GRAY, new BasicStroke(0.5F), 2.0D);
		itemBand.addElement(e);
		report.getItemBand().addElement(itemBand);
		footer.getHeader().addElement(headerBand);
	}

	/**
	 * Same layout as the other bands, but it uses the labor panel's table. Entry 11 names both
	 * bands, entry 14 binds the title, and entry 12 prefixes the field names.
	 */
	private void addOrdersBand() throws Exception {
		int midx = AssemblyCostTableModel.loopGuard;
		Element e;
		Group footer = report.getGroupByName(strings[9]);
		Band headerBand = new Band();
		headerBand.setName(strings[11]);
		headerBand.setLayoutCacheable(false);
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 12));
		factory.setMinimumSize(new FloatDimension(-100, 20.0f));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(10));
		factory.setFieldname(strings[14]);
		e = StaticShapeElementFactory.createRectangleShapeElement(
				strings[13], new Color(175, 175, 175), new BasicStroke(),
				new Rectangle(0, 38, -100, 25), true, true);
		headerBand.addElement(e);
		headerBand.addElement(factory.createElement());
		AssemblyLaborPanel p = source.getDetailPanel().getLaborPanel();
		float mainWidth = report.getPageDefinition().getWidth();
		float tableWidth = p.getTable().getTableHeader().getColumnModel()
				.getTotalColumnWidth();
		Enumeration en = p.getTable().getTableHeader().getColumnModel().getColumns();

		// The names come from the labor panel and are paired with the column model by position.
		String[] fieldnames = source.getDetailPanel().getLaborPanel().getVisibleFieldNames();
		float offset = 0;
		Band itemBand = new Band();
		itemBand.setName(strings[11]);
		itemBand.setLayoutCacheable(false);

		int c = 0;
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			float width = mainWidth * col.getWidth() / tableWidth;
			TextFieldElementFactory field;
			field = new TextFieldElementFactory();
			LabelElementFactory label;
			label = new LabelElementFactory();
			label.setFontName(strings[7]);
			label.setName(col.getHeaderValue().toString());
			label.setAbsolutePosition(new Point2D.Float(offset, 34.0f));
			label.setMinimumSize(new FloatDimension(width, 26.0f));
			label.setColor(Color.white);
			label.setHorizontalAlignment(ElementAlignment.LEFT);
			label.setVerticalAlignment(ElementAlignment.MIDDLE);
			label.setText(col.getHeaderValue().toString());
			label.setWrapText(Boolean.TRUE);
			e = label.createElement();
			headerBand.addElement(e);
			field.setFontName(strings[7]);
			field.setFontSize(new Integer(8));
			field.setName(col.getHeaderValue().toString());
			field.setAbsolutePosition(new Point2D.Float(offset, 7.0f));
			field.setMinimumSize(new FloatDimension(width, 10));
			field.setColor(Color.black);
			field.setHorizontalAlignment(ElementAlignment.LEFT);
			field.setVerticalAlignment(ElementAlignment.TOP);
			field.setNullString("");
			field.setFieldname(strings[12]
			                                 + fieldnames[c]
			                                              .toLowerCase());
			field.setDynamicHeight(Boolean.TRUE);
			e = field.createElement();
			itemBand.addElement(e);
			offset += width;
			c++;
			if (midx != 0) break;
		}

		e = StaticShapeElementFactory.createHorizontalLine(strings[10],
				Color.GRAY, new BasicStroke(0.5F), 2.0D);
		itemBand.addElement(e);
		report.getItemBand().addElement(itemBand);
		footer.getHeader().addElement(headerBand);
	}

	/**
	 * Same layout as the other bands, but it uses the consumable panel's table, typed ColorPanel.
	 * Entry 27 names both bands, entry 29 binds the title, and entry 28 prefixes the field names.
	 */
	private void addReturnsBand() throws Exception {
		int midx = AssemblyCostTableModel.loopGuard;
		Element e;
		Group footer = report.getGroupByName(strings[9]);
		Band headerBand = new Band();
		headerBand.setName(strings[27]);
		headerBand.setLayoutCacheable(false);
		TextFieldElementFactory factory;
		factory = new TextFieldElementFactory();
		factory.setFontName(strings[7]);
		factory.setAbsolutePosition(new Point2D.Float(0, 12));
		factory.setMinimumSize(new FloatDimension(-100, 20.0f));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.CENTER);
		factory.setVerticalAlignment(ElementAlignment.TOP);
		factory.setBold(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setFontSize(new Integer(10));
		factory.setFieldname(strings[29]);
		e = StaticShapeElementFactory.createRectangleShapeElement(
				strings[13], new Color(175, 175, 175), new BasicStroke(),
				new Rectangle(0, 38, -100, 25), true, true);

		headerBand.addElement(e);
		headerBand.addElement(factory.createElement());
		ColorPanel p = source.getDetailPanel().getConsumablePanel();
		float mainWidth = report.getPageDefinition().getWidth();
		float tableWidth = p.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
		Enumeration en = p.getTable().getTableHeader().getColumnModel().getColumns();
		// Paired with the consumable table's columns by position. Its length must cover every
		// column the loop visits.
		String[] fieldnames = source.getDetailPanel().getConsumablePanel().getVisibleColumns();
		float offset = 0;
		Band itemBand = new Band();
		itemBand.setName(strings[27]);
		itemBand.setLayoutCacheable(false);
		int c = 0;
		while (en.hasMoreElements()) {
			TableColumn col = (TableColumn) en.nextElement();
			float width = mainWidth * col.getWidth() / tableWidth;
			TextFieldElementFactory field;
			field = new TextFieldElementFactory();
			LabelElementFactory label;
			label = new LabelElementFactory();
			label.setFontName(strings[7]);
			label.setName(col.getHeaderValue().toString());
			label.setAbsolutePosition(new Point2D.Float(offset, 34.0f));
			label.setMinimumSize(new FloatDimension(width, 26.0f));
			label.setColor(Color.white);
			label.setHorizontalAlignment(ElementAlignment.LEFT);
			label.setVerticalAlignment(ElementAlignment.MIDDLE);
			label.setText(col.getHeaderValue().toString());
			label.setWrapText(Boolean.TRUE);
			e = label.createElement();
			headerBand.addElement(e);
			field.setFontName(strings[7]);
			field.setFontSize(new Integer(8));
			field.setName(col.getHeaderValue().toString());
			field.setAbsolutePosition(new Point2D.Float(offset, 7.0f));
			field.setMinimumSize(new FloatDimension(width, 10));
			field.setColor(Color.black);
			field.setHorizontalAlignment(ElementAlignment.LEFT);
			field.setVerticalAlignment(ElementAlignment.TOP);
			field.setNullString("");
			field.setFieldname(strings[28]
			                                 + fieldnames[c]
			                                              .toLowerCase());
			field.setDynamicHeight(Boolean.TRUE);
			e = field.createElement();
			itemBand.addElement(e);
			offset += width;
			c++;
			if (midx != 0) break;
		}
		e = StaticShapeElementFactory.createHorizontalLine(strings[10],
				Color.GRAY, new BasicStroke(0.5F), 2.0D);
		itemBand.addElement(e);
		report.getItemBand().addElement(itemBand);
		footer.getHeader().addElement(headerBand);
	}

	/**
	 * The order decides layout and rendering. The group header rows from addHeaderColumns come
	 * before the band headers in the entry-9 group. The band calls stack sub-bands in the order
	 * equipment, subcontractor, labor, material, consumable. The data model comes last, and each
	 * field name added above must exist in it to show a value.
	 */
	private void buildReport() throws Exception {
		addPageElements();
		addHeaderColumns();
		// add bands
		addPurchasesBand(); 
		addStockBand();
		addOrdersBand();
		addSalesBand();
		addReturnsBand();
		// report data
		report.setData(AssemblyCostTableModel.createModel(source));
	}

	/**
	 * Entry point. Each call builds a new builder and report, so reports do not share state. The
	 * report comes back fully laid out with its data attached. Any failure to load, parse or build
	 * is thrown to the caller.
	 */
	public static JFreeReport createReport(AssemblyPanel source) throws Exception {
		CostReportBuilder crb = new CostReportBuilder(source);
		return crb.report;
	}
	
	/**
	 * A one-character input has that character XORed with 0x6e. Longer inputs come back as their
	 * characters, unchanged. The result then goes to decryptString.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 0x6e;
		}
		return chars;
	}

	/**
	 * Changes the array in place. Each character is XORed with a key chosen by its position modulo
	 * 5, so positions 0 and 5 share the first key and position 4 uses the default key. The result
	 * is interned, so equal entries resolve to one shared String instance.
	 */
	private static String decryptString(char[] chars) {
		int length;
		for (int c = 0, len = length = chars.length; len > c; c++) {
			int key = 0;
			switch (c % 5) {
			case 0:
				key = 0x35;
				break;
			case 1:
				key = 0x54;
				break;
			case 2:
				key = 0x3a;
				break;
			case 3:
				key = 0x5b;
				break;
			default:
				key = 0x6e;
			}
			chars[c] ^= (char) key;
		}
		return new String(chars).intern();
	}

}
