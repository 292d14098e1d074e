/*
 * Builds a JFreeReport cost report for one project. It parses a report template, fills the page
 * header and footer according to application settings, then places absolutely positioned labels
 * and ruling lines into the header of the group named by strings[4]. The figures come from
 * Hibernate queries over BoqItemTable and SalaryTable records, from CostTablePanel's per-category
 * totals and from project rate properties, all combined with BigDecimal. createReport fixes the
 * order: BOQ summary rows, other cost rows, the grand total, then the rate breakdown, with the
 * rowIndex field carrying the vertical row position from each step to the next. A one-row
 * DefaultTableModel of translated captions is attached as the report data, and every caption, key,
 * query and element name is taken by index from the static strings table built at class load.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import galdavex.common.BothDBPreferences;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.db.project.SalaryTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.JFreeReport;
import org.jfree.report.ShapeElement;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Implements ReportDefinition through createReport, getReportName and getIcon; the report under
 * construction lives in the report field, so one instance builds one report at a time.
 */
public class CostReport implements ReportDefinition {    
    /**
     * The panel the report is made for; besides supplying the database helper and properties in
     * the constructor, buildPageHeaderFooter goes from its node to the parent node to fetch the
     * project icon, and reads the footer text from its project properties.
     */
    private BoqItemPanel context = null;
    /**
     * Assigned by createReport when the template is parsed; every add and build method writes
     * elements into it, so none of them may run before that assignment.
     */
    private JFreeReport report = null;
    /**
     * Project settings read by createReport, addOtherCostRows and addRateBreakdownRows; each
     * figure is parsed with new BigDecimal, so a property value that is not a decimal number makes
     * report creation fail with NumberFormatException.
     */
    private ProjectDBProperties properties = null;
    /**
     * Source of the Hibernate sessions; each query method gets its session through currentSession
     * and ends its own work with closeSession.
     */
    private ProjectDBUtil dbUtil = null;
    /**
     * One-based vertical row counter shared by the row builders: a row's top edge is the method's
     * own top offset plus (rowIndex - 1) * 18, so with top 85 the third row sits at 85 + 2 * 18 =
     * 121. It keeps counting across addBoqSummaryRows, addOtherCostRows and addTotalRow, and
     * createReport resets it only right before addRateBreakdownRows.
     */
    private int rowIndex = 1;
    /**
     * Loaded once by the static initializer and handed out unchanged by getIcon to every caller.
     */
    private static final ImageIcon icon;
    /**
     * Table of 124 constants, indexes 0 to 123, each built at class load by passing a literal
     * through toXorChars and then xorDecode. The code names the font, captions, property keys,
     * queries, element names and template path only by index, so inserting or reordering entries
     * changes every lookup after that point.
     */
    private static final String[] strings = new String[] {
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
    };

    static {
        // Runs after the strings initializer because static initializers execute in textual order;
        // the icon path is produced by the same two helpers as the table entries.
        icon = AppUtil.loadIcon(xorDecode(toXorChars("")));
    }    
    
	/**
	 * Keeps the panel and copies its database helper and project properties once, so this instance
	 * keeps using those two objects even if the panel later returns different ones.
	 */
	public CostReport(BoqItemPanel context) {
		this.context = context;
        this.dbUtil = this.context.getProjectDBUtil();
        this.properties = this.context.getProjectProperties();
	}

	/**
	 * Builds a black italic label at an absolute point with a minimum size of -80 by 14; in
	 * JFreeReport a negative size is a percentage of the band, so the label spans 80 percent of
	 * the band width and wraps inside it. The text doubles as the element name.
	 */
	private Element createLabelAt(String text, int xposition, int yposition) {
		LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        // Every label factory in this class uses the font family held in strings[0].
        factory.setFontName(strings[0]);
        factory.setAbsolutePosition(new Point2D.Float(xposition, yposition));
        factory.setMinimumSize(new FloatDimension(-80f, 14f));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setItalic(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
	}
	
	/**
	 * Footer label in 8-point gray italic, anchored at the band's top-left corner and aligned to
	 * the bottom, spanning 80 percent of the band width with a minimum height of 9.
	 */
	private Element createFooterLabel(String text) throws Exception {
		LabelElementFactory factory = new LabelElementFactory();
		// The check runs before the name is set, so a fallback from the application setting
		// strings[45] becomes both the element name and its visible text.
		if (text == null || text.equals("")) {
			text = AppSettings.getInstance().getProperty(strings[45]);
		}
        factory.setName(text);
        factory.setFontName(strings[0]);
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        factory.setMinimumSize(new FloatDimension(-80f, 9f));
        factory.setFontSize(new Integer(8));
        factory.setColor(Color.GRAY);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.BOTTOM);
        factory.setItalic(Boolean.TRUE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
	}
	
	/**
	 * Places the image at the band origin with a minimum size equal to its own pixel width and
	 * height; dynamic height lets the element grow taller to fit its content.
	 */
	private Element createImageElement(Image image) throws Exception {
        StaticImageElementFactory imagefactory = new StaticImageElementFactory();
        imagefactory.setAbsolutePosition(new Point2D.Float(0, 0));
        imagefactory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        imagefactory.setImage(image);
        imagefactory.setDynamicHeight(Boolean.TRUE);
        return imagefactory.createElement();
	}
	
    /**
     * Fills the page header and page footer from three application settings and returns a vertical
     * offset that starts at 16 and becomes the project icon's height when that icon is placed. The
     * header carries the translated caption strings[48] next to either the class icon or the
     * parent tree node's icon, and the header is hidden when both of its settings are off.
     */
    private int buildPageHeaderFooter() throws Exception {
        int r = Config3.flag;
        int newPaginationOffset = 16;
        // The page header shows either the default icon or the project node's icon
        header: {
            // With strings[49] on, strings[51] picks the picture: off gives the class icon from
            // the static field, on gives the project node's icon; the break header exits skip the
            // second setting check below.
            if (AppSettings.getInstance().getBoolean(strings[49])) {
            	if (!AppSettings.getInstance().getBoolean(strings[51])) {
    	            // The caption sits at a fixed x of 18 while the class icon is placed at the
    	            // band origin.
    	            report.getPageHeader().addElement(createLabelAt(ResourceStrings2.translate(strings[48]), 18, 0));
    	            report.getPageHeader().addElement(createImageElement(icon.getImage()));
    	            if (r == 0) {
    	            	break header;
    	            }
            	}
            	// Casts the panel node's parent to ProjectTreeNode; a parent of any other type
            	// makes this throw ClassCastException.
            	Image image = ((ProjectTreeNode)context.getNode().getParent()).getIcon(false).getImage();
                // Here the caption's x follows the actual image, its width plus 4, so a 48-pixel
                // icon puts the caption at 52.
                report.getPageHeader().addElement(createLabelAt(ResourceStrings2.translate(strings[48]), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                // The returned offset switches from the default 16 to the icon's pixel height.
                newPaginationOffset = image.getHeight(null);
                if (r == 0) {
                	break header;
                }
            }
            // Reached with strings[49] off: the project icon is still placed if strings[51] is on,
            // otherwise the header band is hidden.
            if (AppSettings.getInstance().getBoolean(strings[51])) {
                Image image = ((ProjectTreeNode)context.getNode().getParent()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabelAt(ResourceStrings2.translate(strings[48]), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                newPaginationOffset = image.getHeight(null);
                if (r != 0) {
                	report.getPageHeader().setVisible(false);
                }
            } else {
            	report.getPageHeader().setVisible(false);
            }
        }
        // The footer is filled only when strings[47] is on; otherwise the band is hidden at the
        // end.
        if (AppSettings.getInstance().getBoolean(strings[47])) {
        	// The footer text is read from the project's properties rather than the application
        	// settings, and createFooterLabel replaces it with the application default when it is
        	// null or empty.
        	String text = context.getProjectProperties().getProperty(strings[50]);
            report.getPageFooter().addElement(createFooterLabel(text));
            if (r == 0) {
            	return newPaginationOffset;
            }
        }
        report.getPageFooter().setVisible(false);
        return newPaginationOffset;
    }
	
	/**
	 * Regular 10-point black label whose position and size arrive as doubles and are cast to
	 * float. Callers pass negative x and width values, read by JFreeReport as band percentages, to
	 * form the shared columns: number at 0 width 5, description at 5 width 25, and three value
	 * columns at 30, 53.33 and 76.66 each 23.33 wide, so the last one ends at 99.99.
	 */
	private Element createValueLabel(String text, double xposition, double yposition, double width, double height, ElementAlignment hAlignment) {
		LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(strings[0]);
        factory.setAbsolutePosition(new Point2D.Float((float)xposition, (float)yposition));
        factory.setMinimumSize(new FloatDimension((float)width, (float)height));
        factory.setFontSize(new Integer(10));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(hAlignment);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
	}
	
	/**
	 * Same placement as createValueLabel but 11-point with a caller-chosen bold flag; the total,
	 * percentage, unit price and value rows use it.
	 */
	private Element createBoldValueLabel(String text, double xposition, double yposition, double width, double height, ElementAlignment hAlignment, Boolean bold) {
		LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(strings[0]);
        factory.setAbsolutePosition(new Point2D.Float((float)xposition, (float)yposition));
        factory.setMinimumSize(new FloatDimension((float)width, (float)height));
        factory.setFontSize(new Integer(11));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(hAlignment);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setBold(bold);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
	}
	
	/**
	 * Sums nine cost figures over every BoqItemTable returned by query strings[65], writes one
	 * numbered row per figure into the group header, then an unnumbered total row, and returns the
	 * gross total. Rows start at top 85 and advance with rowIndex; the index is left on the total
	 * row, and addOtherCostRows continues from it.
	 */
	private BigDecimal addBoqSummaryRows() throws Exception {
		int r = Config3.flag;
        int top = 85;
        // Hibernate
		Session session = dbUtil.currentSession();
		Transaction tx = session.beginTransaction();
		// iterate() returns the entities lazily through the open session, so the loop has to
		// finish before the session is closed.
		Iterator it = session.createQuery(strings[65]).iterate();
		BigDecimal totalEquipmentCost = new BigDecimal("");
		BigDecimal totalEquipmentDepreciationCost = new BigDecimal("");
		BigDecimal totalEquipmentFuelCost = new BigDecimal("");
		BigDecimal totalLaborCost = new BigDecimal("");
		BigDecimal totalLaborIKACost = new BigDecimal("");
		BigDecimal totalSubcontractorCost = new BigDecimal("");
		BigDecimal totalSubcontractorIKACost = new BigDecimal("");
		BigDecimal totalMaterialCost = new BigDecimal("");
		BigDecimal totalConsumableCost = new BigDecimal("");
		new BigDecimal("");
		// BigDecimal is immutable, which is why every add result is assigned back to its
		// accumulator.
		while (it.hasNext()) {
			BoqItemTable boqItemTable = (BoqItemTable) it.next();
			totalEquipmentCost = totalEquipmentCost.add(boqItemTable.calculateTotalEquipmentCost());
			totalEquipmentDepreciationCost = totalEquipmentDepreciationCost.add(boqItemTable.calculateTotalEquipmentDepreciationCost());
			totalEquipmentFuelCost = totalEquipmentFuelCost.add(boqItemTable.calculateTotalEquipmentFuelCost());
			totalSubcontractorCost = totalSubcontractorCost.add(boqItemTable.calculateTotalSubcontractorCost());
			totalSubcontractorIKACost = totalSubcontractorIKACost.add(boqItemTable.calculateTotalSubcontractorIKACost());
			totalLaborCost = totalLaborCost.add(boqItemTable.calculateTotalLaborCost());
			totalLaborIKACost = totalLaborIKACost.add(boqItemTable.calculateTotalLaborIKACost());
			totalMaterialCost = totalMaterialCost.add(boqItemTable.calculateTotalMaterialCost());
			totalConsumableCost = totalConsumableCost.add(boqItemTable.calculateTotalConsumableCost());
			if (r != 0) {
				break;
			}
		}
		// Net figures are remainders: equipment minus depreciation minus fuel, subcontractor minus
		// IKA, labor minus IKA. That makes the nine rows add up exactly to totalCost; for example
		// equipment 1000 with depreciation 200 and fuel 300 gives a net row of 500, and 200 + 300
		// + 500 restores the 1000 that totalCost counts.
		BigDecimal totalEquipmentNetCost = totalEquipmentCost.subtract(totalEquipmentDepreciationCost).subtract(totalEquipmentFuelCost);
		BigDecimal totalSubcontractorNetCost = totalSubcontractorCost.subtract(totalSubcontractorIKACost);
		BigDecimal totalLaborNetCost = totalLaborCost.subtract(totalLaborIKACost);
		// The total adds the gross equipment, subcontractor and labor sums, so depreciation, fuel
		// and IKA are counted once, inside those gross figures.
		BigDecimal totalCost = totalEquipmentCost
				.add(totalSubcontractorCost)
				.add(totalLaborCost)
				.add(totalMaterialCost)
				.add(totalConsumableCost);
		String value;
		
		// Every category block follows one pattern: format the amount as currency, add the row
		// number, the translated caption and the amount at top + (rowIndex - 1) * 18, advance
		// rowIndex, then add a light gray 0.5 rule 3 units above the next row. For the first block
		// the row is at y 85 and its rule at 103 - 3 = 100.
		value = DBFieldFormatUtil.scaleAndFormatCurrency(totalEquipmentDepreciationCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[64]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        // The same formatted amount goes into all three value columns at x 30, 53.33 and 76.66.
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        ShapeElement line = StaticShapeElementFactory.createHorizontalLine(strings[63], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalEquipmentFuelCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[61]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[63], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalEquipmentNetCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[62]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[63], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        // Subcontractor and labor each take two rows, net followed by IKA, mirroring the
        // subtractions made above.
        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalSubcontractorNetCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[69]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[63], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalSubcontractorIKACost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[70]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[59], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalLaborNetCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[67]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[59], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalLaborIKACost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[57]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[58], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        // Material and consumable have no deductions, so their gross sums are shown as they are.
        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalMaterialCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[56]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        line = StaticShapeElementFactory.createHorizontalLine(strings[60], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalConsumableCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[68]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        // After this increment rowIndex points at the total row; it is not advanced again, so
        // addOtherCostRows computes its first row from this same index.
        rowIndex++;
		// The commit follows the last read of query data; the steps after it only lay out the
		// total that was already computed.
		tx.commit();

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalCost).toString();
        // The total row is framed by two 2-unit black rules, one 2 above its top and one at top +
        // rowIndex * 18 - 3; with rowIndex 10 the row sits at 85 + 9 * 18 = 247 and the rules at
        // 245 and 262. It carries no row number.
        line = StaticShapeElementFactory.createHorizontalLine(strings[66], Color.BLACK, new BasicStroke(2f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[7]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        line = StaticShapeElementFactory.createHorizontalLine(strings[66], Color.BLACK, new BasicStroke(2f), top + ((rowIndex * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
		// Closing here ends the session behind the iterator, after the transaction was committed
		// above.
		dbUtil.closeSession();
		return totalCost;
	}

	/**
	 * Adds the non-BOQ cost rows: up to four categories from CostTablePanel, a salaries row, then
	 * a block total that also folds in three amounts read from project properties, which get no
	 * row of their own. It starts at top 130 with the rowIndex left by addBoqSummaryRows, so its
	 * first row lands 45 units below the BOQ total row, and it leaves rowIndex on its own total
	 * row for addTotalRow.
	 */
	private BigDecimal addOtherCostRows() {
		int r = Config3.flag;
		int top = 130;
		// Displayed row number; the vertical position follows the rowIndex field
		int rowNumber = 1;
		// Salaries are summed before any row is laid out; sumSalaries opens and closes its own
		// session.
		BigDecimal totalRowCost = sumSalaries();
		// Fixed expenses, administrative tax and contingencies come from project properties
		// strings[9], strings[3] and strings[5] and must parse as decimals.
		BigDecimal totalFixedExpenses = new BigDecimal(properties.getProperty(strings[9]));
		BigDecimal totalAdministrativeTax = new BigDecimal(properties.getProperty(strings[3]));
		BigDecimal totalContingencies = new BigDecimal(properties.getProperty(strings[5]));
		BigDecimal totalCost = new BigDecimal("");
        String value;
        String description;
		// Categories are keyed by the strings "1" to "4"; a category whose total equals the
		// comparison constant is skipped, and then neither rowIndex nor rowNumber advances, so
		// shown numbers stay consecutive. The comparison is BigDecimal.equals, which also compares
		// scale.
		for (int i = 1; i < 5; i++) {
			BigDecimal cost = CostTablePanel.getTotalCost( "" + i, dbUtil.currentSession());
			if (!cost.equals(new BigDecimal(""))) {
		        description = CostTablePanel.getDescription( "" + i, dbUtil.currentSession());
		        // Each category separator gets its own name built from strings[2], the index and
		        // strings[10], and sits 3 units above the row it precedes.
		        ShapeElement line = StaticShapeElementFactory.createHorizontalLine(strings[2] + (i) + strings[10], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
		        report.getGroupByName(strings[4]).getHeader().addElement(line);
		        value = DBFieldFormatUtil.scaleAndFormatCurrency(cost).toString();
		        // The shown number is rowNumber rather than rowIndex, because rowIndex already
		        // counts the BOQ rows above.
		        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + (rowNumber), 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
		        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(description, -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
		        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
		        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
		        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
		        rowIndex++;
		        rowNumber++;
		        // Only categories that produced a row are added to the block total.
		        totalCost = totalCost.add(cost);
			}
			if (r != 0) {
				break;
			}
		}
        // The salaries row takes the next shown number, for example 3 when two categories were
        // listed.
        ShapeElement line = StaticShapeElementFactory.createHorizontalLine(strings[8], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalRowCost).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowNumber, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[6]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;
        
        // totalRowCost is reused: it held the salary sum and now becomes the block total of
        // categories, salaries, fixed expenses, administrative tax and contingencies, which is
        // also the returned value.
        totalRowCost = totalCost.add(totalRowCost).add(totalFixedExpenses).add(totalAdministrativeTax).add(totalContingencies);
        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalRowCost).toString();
        // A 2-unit rule above and a 1-unit rule below frame the block total; rowIndex is not
        // advanced, so addTotalRow's top of 148, which is 130 + 18, puts the grand total exactly
        // one row lower.
        line = StaticShapeElementFactory.createHorizontalLine(strings[1], Color.BLACK, new BasicStroke(2f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[7]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        line = StaticShapeElementFactory.createHorizontalLine(strings[1], Color.BLACK, new BasicStroke(1f), top + ((rowIndex * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);

        return totalRowCost;
	}

	/**
	 * Draws the bold grand-total row with caption strings[54] and the amount in all three value
	 * columns, at top 148 with the rowIndex left by addOtherCostRows. A 1-unit rule sits 1 above
	 * the row and a 2-unit rule at top + rowIndex * 18, which is 4 units past the bottom of the
	 * 14-unit row.
	 */
	private void addTotalRow(BigDecimal totalCost) {
		int top = 148;
        String value = DBFieldFormatUtil.scaleAndFormatCurrency(totalCost).toString();
        ShapeElement line = StaticShapeElementFactory.createHorizontalLine(strings[55], Color.BLACK, new BasicStroke(1f), top + (((rowIndex - 1) * 18)) - 1);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[54]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        line = StaticShapeElementFactory.createHorizontalLine(strings[55], Color.BLACK, new BasicStroke(2f), top + (((rowIndex) * 18)));
        report.getGroupByName(strings[4]).getHeader().addElement(line);
	}

	/**
	 * Lays out the rate breakdown from top 448, with rowIndex reset to 1 by createReport: eight
	 * rate rows for the equipment, labor and subcontractor groups, each cell pair showing a rate
	 * and the amount it yields, then a rate total row, a percentage row, a final unit price row, a
	 * value row and two per-unit BOQ cost rows. Every rate is a project property parsed as
	 * BigDecimal, and every division uses the scale and rounding mode from BothDBPreferences, with
	 * strings[86] as the common divisor applied to a rate before it multiplies an amount.
	 */
	private void addRateBreakdownRows(BigDecimal totalCost) {
		int top = 448;
		// Rates are read per category and per group: carriage, labor, equipment, material,
		// consumable and custom, each for equipment, labor and subcontractor.
		BigDecimal equipmentCarriage = new BigDecimal(properties.getProperty(strings[83]));
		BigDecimal laborCarriage = new BigDecimal(properties.getProperty(strings[103]));
		BigDecimal subcontractorCarriage = new BigDecimal(properties.getProperty(strings[117]));
		BigDecimal equipmentLabor = new BigDecimal(properties.getProperty(strings[121]));
		BigDecimal laborLabor = new BigDecimal(properties.getProperty(strings[120]));
		BigDecimal subcontractorLabor = new BigDecimal(properties.getProperty(strings[82]));
		BigDecimal equipmentEquipment = new BigDecimal(properties.getProperty(strings[80]));
		BigDecimal laborEquipment = new BigDecimal(properties.getProperty(strings[98]));
		BigDecimal subcontractorEquipment = new BigDecimal(properties.getProperty(strings[115]));
		BigDecimal equipmentMaterial = new BigDecimal(properties.getProperty(strings[89]));
		BigDecimal laborMaterial = new BigDecimal(properties.getProperty(strings[118]));
		BigDecimal subcontractorMaterial = new BigDecimal(properties.getProperty(strings[87]));
		BigDecimal equipmentConsumable = new BigDecimal(properties.getProperty(strings[107]));
		BigDecimal laborConsumable = new BigDecimal(properties.getProperty(strings[99]));
		BigDecimal subcontractorConsumable = new BigDecimal(properties.getProperty(strings[85]));
		BigDecimal equipmentCustom = new BigDecimal(properties.getProperty(strings[122]));
		BigDecimal laborCustom = new BigDecimal(properties.getProperty(strings[104]));
		BigDecimal subcontractorCustom = new BigDecimal(properties.getProperty(strings[76]));
		// Waste is derived rather than read directly: the waste property divided by strings[86]
		// times the group's custom rate, so a custom rate of zero gives zero waste whatever the
		// waste property holds.
		BigDecimal equipmentWaste = new BigDecimal(properties.getProperty(strings[102])).divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(equipmentCustom);
		BigDecimal laborWaste = new BigDecimal(properties.getProperty(strings[96])).divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(laborCustom);
		BigDecimal subcontractorWaste = new BigDecimal(properties.getProperty(strings[93])).divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(subcontractorCustom);

		BigDecimal equipmentProfit = new BigDecimal(properties.getProperty(strings[123]));
		BigDecimal laborProfit = new BigDecimal(properties.getProperty(strings[92]));
		BigDecimal subcontractorProfit = new BigDecimal(properties.getProperty(strings[100]));

		// Each group total adds all eight rates, including the derived waste.
		BigDecimal totalEquipment = equipmentCarriage.add(equipmentEquipment).add(equipmentLabor).add(equipmentMaterial).add(equipmentConsumable).add(equipmentWaste).add(equipmentProfit).add(equipmentCustom);
		BigDecimal totalLabor = laborCarriage.add(laborEquipment).add(laborLabor).add(laborMaterial).add(laborConsumable).add(laborWaste).add(laborProfit).add(laborCustom);
		BigDecimal totalSubcontractor = subcontractorCarriage.add(subcontractorEquipment).add(subcontractorLabor).add(subcontractorMaterial).add(subcontractorConsumable).add(subcontractorWaste).add(subcontractorProfit).add(subcontractorCustom);
		
		// The group percentage is a constant divided by (a constant minus total / strings[86]); if
		// total / strings[86] equals the subtracted constant, the divisor is zero and divide
		// throws ArithmeticException, which nothing here catches, so it leaves createReport.
		BigDecimal totalPercentageEquipment = new BigDecimal("").divide(new BigDecimal("").subtract(totalEquipment.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		BigDecimal totalPercentageLabor = new BigDecimal("").divide(new BigDecimal("").subtract(totalLabor.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		BigDecimal totalPercentageSubcontractor = new BigDecimal("").divide(new BigDecimal("").subtract(totalSubcontractor.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		
		// The group value scales the cost total passed in by that percentage; every component
		// amount below is its rate divided by strings[86] times this value.
		BigDecimal totalValueEquipment = totalCost.multiply(totalPercentageEquipment);
		BigDecimal totalValueLabor = totalCost.multiply(totalPercentageLabor);
		BigDecimal totalValueSubcontractor = totalCost.multiply(totalPercentageSubcontractor);
		
		BigDecimal equipmentCarriageValue = equipmentCarriage.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborCarriageValue = laborCarriage.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorCarriageValue = subcontractorCarriage.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);

		// equipmentLaborMaterial and its two siblings hold the labor-rate amounts shown in the
		// second breakdown row.
		BigDecimal equipmentLaborMaterial = equipmentLabor.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborLaborMaterial = laborLabor.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorLaborMaterial = subcontractorLabor.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);
		
		BigDecimal equipmentMaterialValue = equipmentMaterial.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborMaterialValue = laborMaterial.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorMaterialValue = subcontractorMaterial.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);

		BigDecimal equipmentEquipmentValue = equipmentEquipment.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborEquipmentValue = laborEquipment.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorEquipmentValue = subcontractorEquipment.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);
		
		BigDecimal equipmentConsumableValueValue = equipmentConsumable.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborConsumableValue = laborConsumable.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorConsumableValue = subcontractorConsumable.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);
		
		BigDecimal equipmentCustomValue = equipmentCustom.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborCustomValue = laborCustom.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorCustomValue = subcontractorCustom.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);
		
		// The waste amounts divide the already derived waste rate by strings[86] once more before
		// scaling it by the group value.
		BigDecimal equipmentWasteValue = equipmentWaste.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborWasteValue = laborWaste.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorWasteValue = subcontractorWaste.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);

		BigDecimal equipmentProfitValue = equipmentProfit.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueEquipment);
		BigDecimal laborProfitValue = laborProfit.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueLabor);
		BigDecimal subcontractorProfitValue = subcontractorProfit.divide(new BigDecimal(strings[86]), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode()).multiply(totalValueSubcontractor);
		
		// Row totals add the eight component amounts of each group; they are computed here, before
		// the projector branch below, so replacing the consumable amounts afterwards leaves these
		// totals as they are.
		BigDecimal totalValueEquipmentRow = equipmentCarriageValue
				.add(equipmentEquipmentValue)
				.add(equipmentLaborMaterial)
				.add(equipmentMaterialValue)
				.add(equipmentConsumableValueValue)
				.add(equipmentCustomValue)
				.add(equipmentWasteValue)
				.add(equipmentProfitValue);

		BigDecimal totalValueLaborRow = laborCarriageValue
				.add(laborEquipmentValue)
				.add(laborLaborMaterial)
				.add(laborMaterialValue)
				.add(laborConsumableValue)
				.add(laborCustomValue)
				.add(laborWasteValue)
				.add(laborProfitValue);
		
		BigDecimal totalValueSubcontractorRow = subcontractorCarriageValue
				.add(subcontractorEquipmentValue)
				.add(subcontractorLaborMaterial)
				.add(subcontractorMaterialValue)
				.add(subcontractorConsumableValue)
				.add(subcontractorCustomValue)
				.add(subcontractorWasteValue)
				.add(subcontractorProfitValue);
		
		// unitsPrice comes from project property strings[12], the same value createReport formats
		// into the data row; later steps set it to null to mark that no final unit price will be
		// shown.
		BigDecimal unitsPrice = new BigDecimal(properties.getProperty(strings[12]));
		BigDecimal unitsPriceFinalEquip = null;
		BigDecimal unitsPriceFinalLab = null;
		BigDecimal unitsPriceFinalSubC = null;
		// With project flag strings[77] on, CostProjector instances for groups 1, 2 and 3, built
		// from the properties and the cost total, supply both the consumable amounts and the final
		// unit prices. If unitsPrice equals the comparison constant, or anything in this block
		// throws, the consumable amounts and rates are set from strings[91] and unitsPrice becomes
		// null.
		if (properties.getBooleanProperty(strings[77])) {
			try {
				if (!unitsPrice.equals(new BigDecimal(""))) {
					CostProjector costProjector = CostProjector.create(properties, totalCost, 1);
					CostProjector laborProjector = CostProjector.create(properties, totalCost, 2);
					CostProjector scProjector = CostProjector.create(properties, totalCost, 3);
					// Replaces the consumable amounts computed above with the projectors' weighted
					// amounts; only the consumable row shows the change.
					equipmentConsumableValueValue = costProjector.getWeightedAmount();
					laborConsumableValue = laborProjector.getWeightedAmount();
					subcontractorConsumableValue = scProjector.getWeightedAmount();
					// The projectors' targets become the final unit prices shown in the unit price
					// row.
					unitsPriceFinalEquip = costProjector.getTarget();
					unitsPriceFinalLab = laborProjector.getTarget();
					unitsPriceFinalSubC = scProjector.getTarget();
				} else {
					BigDecimal defaultValue = new BigDecimal(strings[91]);
					subcontractorConsumableValue = defaultValue;
					laborConsumableValue = defaultValue;
					equipmentConsumableValueValue = defaultValue;
					BigDecimal defaultRate = new BigDecimal(strings[91]);
					subcontractorConsumable = defaultRate;
					laborConsumable = defaultRate;
					equipmentConsumable = defaultRate;
					unitsPrice = null;
				}
			} catch (Exception e) {
				BigDecimal defaultValue = new BigDecimal(strings[91]);
				subcontractorConsumableValue = defaultValue;
				laborConsumableValue = defaultValue;
				equipmentConsumableValueValue = defaultValue;
				BigDecimal defaultRate = new BigDecimal(strings[91]);
				subcontractorConsumable = defaultRate;
				laborConsumable = defaultRate;
				equipmentConsumable = defaultRate;
				unitsPrice = null;
			}
		}

		// Without the projector, the final unit price of each group is (a constant minus group
		// value / unitsPrice) times strings[86]; the preceding comparison decides whether
		// unitsPrice is used as a divisor at all.
		if (!properties.getBooleanProperty(strings[77])) {
			if(!unitsPrice.equals(new BigDecimal(""))) {
				unitsPriceFinalEquip = new BigDecimal("")
						.subtract(totalValueEquipment.divide(unitsPrice, BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())).multiply(new BigDecimal(strings[86]));
				unitsPriceFinalLab = new BigDecimal("")
						.subtract(totalValueLabor.divide(unitsPrice, BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())).multiply(new BigDecimal(strings[86]));
				unitsPriceFinalSubC = new BigDecimal("")
						.subtract(totalValueSubcontractor.divide(unitsPrice, BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode())).multiply(new BigDecimal(strings[86]));
				if (Config3.flag != 0){
					unitsPrice = null;	
				}
			} else {
				unitsPrice = null;
			}
		}
		// Rate rows write rate and amount pairs: the rate in an 8-wide column and its amount in
		// the 15.33-wide column right after it, at 30 and 38, 53.33 and 61.33, 76.66 and 84.66,
		// which together fill the same three 23.33 columns as the summary rows.
		String value;
        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentCarriage).toString();
        String valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborCarriage).toString();
        String valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorCarriage).toString();

        String valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentCarriageValue).toString();
        String valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborCarriageValue).toString();
        String valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorCarriageValue).toString();

        // The first breakdown row has no separator above it; rows 2 to 8 each add a gray 0.5 rule
        // 2 units above their top.
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[90]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentLabor).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborLabor).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorLabor).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentLaborMaterial).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborLaborMaterial).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorLaborMaterial).toString();
        ShapeElement line = StaticShapeElementFactory.createHorizontalLine(strings[94], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[114]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentEquipment).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborEquipment).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorEquipment).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentEquipmentValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborEquipmentValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorEquipmentValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[95], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[113]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentMaterial).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborMaterial).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorMaterial).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentMaterialValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborMaterialValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorMaterialValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[95], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[108]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        // The consumable row shows the amounts and rates as left by the projector branch or its
        // defaults, not necessarily the ones read at the top.
        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentConsumable).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborConsumable).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorConsumable).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentConsumableValueValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborConsumableValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorConsumableValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[74], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[116]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentWaste).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborWaste).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorWaste).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentWasteValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborWasteValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorWasteValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[112], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[109]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentProfit).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborProfit).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorProfit).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentProfitValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborProfitValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorProfitValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[88], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[75]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatRate(equipmentCustom).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(laborCustom).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(subcontractorCustom).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(equipmentCustomValue).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(laborCustomValue).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(subcontractorCustomValue).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[79], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel("" + rowIndex, 0, top + (((rowIndex - 1) * 18)), -5, 14, ElementAlignment.CENTER));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(ResourceStrings2.translate(strings[101]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        // The rate total row shows each group's summed rate with its summed component amounts,
        // under a 2-unit black rule, and carries no row number; rowIndex is 9 here, so it sits at
        // 448 + 8 * 18 = 592.
        value = DBFieldFormatUtil.scaleAndFormatRate(totalEquipment).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(totalLabor).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(totalSubcontractor).toString();
        valueEquipmentRate = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueEquipmentRow).toString();
        valueLaborMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueLaborRow).toString();
        valueSubcontractorMaterialRate = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueSubcontractorRow).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[81], Color.BLACK, new BasicStroke(2f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[84]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueEquipmentRate, -38, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborMaterialRate, -61.33f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -8, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorMaterialRate, -84.66f, top + (((rowIndex - 1) * 18)), -15.33f, 14, ElementAlignment.RIGHT));
        rowIndex++;

        // The percentage row fills the full 23.33 columns with rates only, and a 1-unit rule
        // closes it at top + rowIndex * 18 - 3.
        value = DBFieldFormatUtil.scaleAndFormatRate(totalPercentageEquipment).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatRate(totalPercentageLabor).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatRate(totalPercentageSubcontractor).toString();
        line = StaticShapeElementFactory.createHorizontalLine(strings[81], new Color(207, 207, 207), new BasicStroke(0.5f), top + (((rowIndex - 1) * 18)) - 2);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[106]), -5, top + (((rowIndex - 1) * 18)), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(value, -30, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        report.getGroupByName(strings[4]).getHeader().addElement(createValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18)), -23.33f, 14, ElementAlignment.RIGHT));
        line = StaticShapeElementFactory.createHorizontalLine(strings[105], Color.BLACK, new BasicStroke(1f), top + ((rowIndex * 18)) - 3);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        rowIndex++;

        // strings[119] is the text shown in place of a price when unitsPrice was set to null
        // above.
        String totalEquipment_ = strings[119];
        String totalLabor_ = strings[119];
        String totalSubcontractor_ = strings[119];
        
        // A non-null unitsPrice means one of the branches above assigned the three final prices
        // before this point.
        if (unitsPrice != null) {
        	totalEquipment_ = DBFieldFormatUtil.scaleAndFormatRate(unitsPriceFinalEquip).toString() + "";
        	totalLabor_ = DBFieldFormatUtil.scaleAndFormatRate(unitsPriceFinalLab).toString() + "";
        	totalSubcontractor_ = DBFieldFormatUtil.scaleAndFormatRate(unitsPriceFinalSubC).toString() + "";
        }
        
        line = StaticShapeElementFactory.createHorizontalLine(strings[81], Color.BLACK, new BasicStroke(1f), top + (((rowIndex - 1) * 18)) - 1);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        // From here the rows get extra offsets of 2, 7 and 12 on top of the 18-unit step, opening
        // space for the heavier rules between them.
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[110]), -5, top + (((rowIndex - 1) * 18) + 2), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(totalEquipment_, -30, top + (((rowIndex - 1) * 18) + 2), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(totalLabor_, -53.33f, top + (((rowIndex - 1) * 18) + 2), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(totalSubcontractor_, -76.66f, top + (((rowIndex - 1) * 18) + 2), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        // This rule is placed at top + rowIndex * 18 + 4, below the row that was shifted down by
        // 2.
        line = StaticShapeElementFactory.createHorizontalLine(strings[105], Color.BLACK, new BasicStroke(1f), top + ((rowIndex * 18) + 5) - 1);
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueEquipment).toString();
        valueLaborRate = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueLabor).toString();
        valueSubcontractorRate = DBFieldFormatUtil.scaleAndFormatCurrency(totalValueSubcontractor).toString();
        // The value row shows each group's value, the cost total scaled by its percentage, in bold
        // with a 7-unit extra offset.
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[78]), -5, top + (((rowIndex - 1) * 18) + 7), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -30, top + (((rowIndex - 1) * 18) + 7), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(valueLaborRate, -53.33f, top + (((rowIndex - 1) * 18) + 7), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(valueSubcontractorRate, -76.66f, top + (((rowIndex - 1) * 18) + 7), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        // A 3-unit rule at top + rowIndex * 18 + 8 separates the values from the two per-unit
        // lines below it.
        line = StaticShapeElementFactory.createHorizontalLine(strings[105], Color.BLACK, new BasicStroke(3f), top + ((rowIndex * 18) - 2 + 10));
        report.getGroupByName(strings[4]).getHeader().addElement(line);
        rowIndex++;

        // perUnitBoqCost and perUnitBoqCostAlt each open and close their own session, and their
        // rows fill only the first value column.
        value = DBFieldFormatUtil.scaleAndFormatCurrency(perUnitBoqCost()).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[111]), -5, top + (((rowIndex - 1) * 18) + 12), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -30, top + (((rowIndex - 1) * 18) + 12), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        rowIndex++;

        value = DBFieldFormatUtil.scaleAndFormatCurrency(perUnitBoqCostAlt()).toString();
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(ResourceStrings2.translate(strings[97]), -5, top + (((rowIndex - 1) * 18) + 12), -25, 14, ElementAlignment.LEFT, Boolean.TRUE));
        report.getGroupByName(strings[4]).getHeader().addElement(createBoldValueLabel(value, -30, top + (((rowIndex - 1) * 18) + 12), -23.33f, 14, ElementAlignment.RIGHT, Boolean.TRUE));
	}

	/**
	 * Builds the whole report in a fixed order: parse the template from resource strings[33], set
	 * the name, fill header and footer, then lay out BOQ rows, other cost rows, the grand total
	 * and the rate breakdown. Alongside, it fills two parallel vectors, column names and values,
	 * appended pair by pair so that column i names value i, and wraps them as a one-row
	 * DefaultTableModel that becomes the report data.
	 */
	@Override
	public JFreeReport createReport() throws Exception {
		int r = Config3.flag;
        URL url = AppUtil.getResourceUrl(strings[33]);
        // Assigning report first is required, because every builder method called below adds
        // elements to this field.
        report = ReportGenerator.getInstance().parseReport(url);
        report.setName(this.getReportName());
        buildPageHeaderFooter();
        Vector<Object> data = new Vector<Object>();
        Vector<String> columns = new Vector<String>();
        columns.add(strings[17]);
        // Each add to columns is followed by exactly one add to data; breaking that pairing shifts
        // every later value under the wrong column name.
        data.add(properties.getProperty(strings[17]));
        columns.add(strings[24]);
        // Some values join a translated caption, strings[31] and an upper-cased project property,
        // here the property strings[24].
        data.add(ResourceStrings2.translate(strings[39]) + strings[31] + properties.getProperty(strings[24]).toUpperCase());
        columns.add(strings[12]);
        // The strings[12] property is parsed, formatted as currency and upper-cased before joining
        // its caption.
        data.add(ResourceStrings2.translate(strings[14]) + strings[31] + DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal(properties.getProperty(strings[12]))).toString().toUpperCase());
        columns.add(strings[19]);
        data.add(ResourceStrings2.translate(strings[37]));
        columns.add(strings[38]);
        data.add(ResourceStrings2.translate(strings[27]));
        columns.add(strings[21]);
        data.add(ResourceStrings2.translate(strings[25]));
        columns.add(strings[42]);
        data.add(ResourceStrings2.translate(strings[13]));
        columns.add(strings[26]);
        data.add(ResourceStrings2.translate(strings[30]));
        // Must run before addOtherCostRows: it advances rowIndex from its starting value, and the
        // other cost block continues from the index it leaves.
        BigDecimal boqTotal = addBoqSummaryRows();
        // strings[24] is added a second time, so the table model holds two columns with that name,
        // both with the same value.
        columns.add(strings[24]);
        data.add(ResourceStrings2.translate(strings[39]) + strings[31] + properties.getProperty(strings[24]).toUpperCase());
        columns.add(strings[16]);
        data.add(ResourceStrings2.translate(strings[37]));
        columns.add(strings[20]);
        data.add(ResourceStrings2.translate(strings[29]));
        columns.add(strings[44]);
        data.add(ResourceStrings2.translate(strings[25]));
        columns.add(strings[18]);
        data.add(ResourceStrings2.translate(strings[13]));
        columns.add(strings[36]);
        data.add(ResourceStrings2.translate(strings[30]));
        // The grand total is the BOQ gross total plus the other cost block total, which already
        // includes salaries and the property-based expenses.
        BigDecimal totalCost = boqTotal.add(addOtherCostRows());
        addTotalRow(totalCost);
        columns.add(strings[15]);
        data.add(ResourceStrings2.translate(strings[37]));
        columns.add(strings[41]);
        data.add(ResourceStrings2.translate(strings[35]));
        columns.add(strings[23]);
        data.add(ResourceStrings2.translate(strings[40]));
        columns.add(strings[32]);
        data.add(ResourceStrings2.translate(strings[34]));
        columns.add(strings[43]);
        data.add(ResourceStrings2.translate(strings[40]));
        columns.add(strings[11]);
        data.add(ResourceStrings2.translate(strings[34]));
        columns.add(strings[22]);
        data.add(ResourceStrings2.translate(strings[40]));
        columns.add(strings[28]);
        data.add(ResourceStrings2.translate(strings[34]));
        // Resets the shared row counter so the breakdown starts at its own top of 448; the earlier
        // blocks were placed from 85, 130 and 148 with the running index.
        rowIndex = 1;
        addRateBreakdownRows(totalCost);
        // A single data row: the outer vector holds one inner vector whose entries match the
        // column names in order.
        Vector<Vector<Object>> vector = new Vector<Vector<Object>>();
        vector.add(data);
        report.setData(new DefaultTableModel(vector, columns));
        if (r != 0) {
        	Config2.visible = !Config2.visible;
        } 
        return report;
    }

	/**
	 * Returns the translated report name, so lists that render entries with toString show that
	 * name.
	 */
	@Override
	public String toString() {
		return getReportName();
	}
	
	/**
	 * Caption looked up from strings[73] through ResourceStrings2 on every call; createReport also
	 * sets it as the parsed report's name.
	 */
	@Override
	public String getReportName() {
		return ResourceStrings2.translate(strings[73]);
	}

    /**
     * Returns the class-wide icon from the static initializer, the same object for every instance.
     */
    @Override
    public ImageIcon getIcon() {
        return CostReport.icon;
    }

	/**
	 * Adds up getTotal over every SalaryTable from query strings[46] inside its own transaction.
	 * On an exception the transaction is rolled back, the stack trace printed, and the sum built
	 * up to that point returned; the session is closed in both cases.
	 */
	private BigDecimal sumSalaries() {
		int r = Config3.flag;
		BigDecimal cost = new BigDecimal("");
		Session session = dbUtil.currentSession();
		Transaction tx = session.beginTransaction();
		SalaryTable salaryTable;
		try {
			// list() loads all results at once, unlike the lazy iterate() used in
			// addBoqSummaryRows.
			List results = session.createQuery(strings[46]).list();
			Iterator it = results.iterator();
			while(it.hasNext()) {
				salaryTable = (SalaryTable) it.next();
				// A null total from a record would make add throw inside the try, which leads to
				// the rollback path.
				cost = cost.add(salaryTable.getTotal());
				if (r != 0) {
					break;
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			e.printStackTrace();
		}
		dbUtil.closeSession();
		return cost;
	}

	/**
	 * Sums getTotalCost over the BOQ items of query strings[72] and divides by the project
	 * property strings[71] with the BothDBPreferences scale and rounding mode. A failing query is
	 * rolled back without any report and the partial sum is still divided; when units equals the
	 * comparison constant, a new constant is returned and no division happens.
	 */
	private BigDecimal perUnitBoqCost() {
		int r = Config3.flag;
		BigDecimal cost = new BigDecimal("");
		// units is read through dbUtil.getProperties() rather than the properties field, and
		// before the session is opened, so an unparsable value fails before any transaction
		// starts.
		BigDecimal units = new BigDecimal(dbUtil.getProperties().getProperty(strings[71]));
		Session session = dbUtil.currentSession();
		Transaction tx = session.beginTransaction();
		BoqItemTable boqItemTable;
		try {
			List results = session.createQuery(strings[72]).list();
			Iterator it = results.iterator();
			while(it.hasNext()) {
				boqItemTable = (BoqItemTable) it.next();
				// Uses each item's stored getTotalCost, unlike the calculate methods used by
				// addBoqSummaryRows.
				cost = cost.add(boqItemTable.getTotalCost());
				if (r != 0) {
					break;
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
		}
		dbUtil.closeSession();
		// BigDecimal.equals also compares scale, so this check matches only a units value written
		// with the same scale as the constant.
		if (units.equals(new BigDecimal(""))) {			
			return new BigDecimal("");
		} else {
			return cost.divide(units,  BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		}
	}

	/**
	 * Same computation as perUnitBoqCost, with query strings[52] and units from property
	 * strings[53]; its result fills the last row of the breakdown.
	 */
	private BigDecimal perUnitBoqCostAlt() {
		int r = Config3.flag;
		BigDecimal cost = new BigDecimal("");
		BigDecimal units = new BigDecimal(dbUtil.getProperties().getProperty(strings[53]));
		Session session = dbUtil.currentSession();
		Transaction tx = session.beginTransaction();
		BoqItemTable boqItemTable;
		try {
			List results = session.createQuery(strings[52]).list();
			Iterator it = results.iterator();
			while(it.hasNext()) {
				boqItemTable = (BoqItemTable) it.next();
				cost = cost.add(boqItemTable.getTotalCost());
				if (r != 0) {
					break;
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
		}
		dbUtil.closeSession();
		if (units.equals(new BigDecimal(""))) {			
			return new BigDecimal("");
		} else {
			return cost.divide(units,  BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
		}
	}
	    
    /**
     * Returns the characters of text; only a one-character string is changed, by XOR with 0x32 on
     * its single character, before xorDecode applies its own keys. toCharArray gives a fresh
     * array, which xorDecode then overwrites.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x32);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR
    private static String xorDecode(char[] ca) {

        // Rewrites the given array in place and then builds a String from it; intern makes every
        // equal result share one instance. Indexes whose value modulo 5 is 3 or 4 both use the key
        // 50.
        int length = ca.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    ca[i] = (char)(ca[i] ^ '`');
                    break;
                case 1:
                    ca[i] = (char)(ca[i] ^ 'C');
                    break;
                case 2:
                    ca[i] = (char)(ca[i] ^ 'G');
                    break;
                case 3:
                    ca[i] = (char)(ca[i] ^ 50);
                    break;
                default:
                    ca[i] = (char)(ca[i] ^ 50);
            }
        }
        return new String(ca).intern();
    }    
}
