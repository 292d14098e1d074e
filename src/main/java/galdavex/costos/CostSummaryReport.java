/*
 * Builds a JFreeReport of a project's total cost split into equipment, subcontractor, labor,
 * material and consumable shares. createReport parses the XML layout, then setupPageHeaderFooter
 * adds or hides header and footer elements according to AppSettings switches, and
 * createCostPieChart sums the five per-item totals over a Hibernate query and renders them as a 3D
 * pie chart image. The report and totalCost fields are shared: the helpers write into the report
 * createReport has just parsed, and the total shown in the data row is the one createCostPieChart
 * leaves in totalCost, so that call must come first.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/** Produces a report of the total cost of a project grouped by logical categories
 */

public class CostSummaryReport implements ReportDefinition {

	/** Creates a new instance of CostSummaryReport */
	public CostSummaryReport(BoqItemPanel owner) {
		// The owner's database utility and project properties are captured once; later queries and
		// property lookups go through these references.
		this.owner = owner;
		dbUtil = this.owner.getProjectDBUtil();
		properties = this.owner.getProjectProperties();
	}

	private Element createPositionedLabel(String text, int x, int y) {
		final LabelElementFactory factory = new LabelElementFactory();
		factory.setName(text);
		factory.setFontName(lookupStrings[12]);
		factory.setAbsolutePosition(new Point2D.Float(x, y));
		// JFreeReport reads a negative size as a percentage of the band, so the label spans 80% of
		// the width and is 14 points tall.
		factory.setMinimumSize(new FloatDimension(-80, 14));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.LEFT);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setWrapText(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setText(text);
		return factory.createElement();
	}

	private Element createFooterLabel(String text) throws Exception {
		final LabelElementFactory factory = new LabelElementFactory();
		// A null or empty text is replaced by a default read from AppSettings, so the footer
		// always carries some label.
		if (text == null || text.equals(""))
			text = AppSettings.getInstance().getProperty(lookupStrings[13]);
		factory.setName(text);
		factory.setFontName(lookupStrings[12]);
		factory.setAbsolutePosition(new Point2D.Float(0, 0));
		factory.setMinimumSize(new FloatDimension(-80, 9));
		factory.setFontSize(new Integer(8));
		factory.setColor(Color.GRAY);
		factory.setHorizontalAlignment(ElementAlignment.LEFT);
		factory.setVerticalAlignment(ElementAlignment.BOTTOM);
		factory.setItalic(Boolean.TRUE);
		factory.setWrapText(Boolean.TRUE);
		factory.setText(text);
		return factory.createElement();
	}

	private Element createImageElement(Image image) throws Exception {
		final StaticImageElementFactory factory = new StaticImageElementFactory();
		factory.setAbsolutePosition(new Point2D.Float(0, 0));
		// The element takes the image's own pixel size, so the image must already be loaded;
		// otherwise getWidth and getHeight return -1.
		factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
		factory.setImage(image);
		factory.setDynamicHeight(Boolean.TRUE);
		return factory.createElement();
	}

	/**
	 * Returns 16, or the height of the project icon when that icon is placed in the header.
	 */
	private int setupPageHeaderFooter() throws Exception {
		int flag = Config3.flag;
		int restoreY = 16;
		// With Config3.flag at 0, the header holds the class icon and a label at x=18 when the
		// lookupStrings[2] setting is on and lookupStrings[4] off; the parent project node's icon
		// whenever lookupStrings[4] is on, with the label moved to the icon width plus 4 (x=36 for
		// a 32-pixel icon); and is hidden when both are off.
		setupHeader: {
			if (AppSettings.getInstance().getBoolean(lookupStrings[2])) {
				if (!AppSettings.getInstance().getBoolean(lookupStrings[4])) {
					report.getPageHeader().addElement(createPositionedLabel(ResourceStrings2.getString(lookupStrings[5]), 18, 0));
					report.getPageHeader().addElement(createImageElement(icon.getImage()));
					if (flag == 0)
						break setupHeader;
				}
				Image image = ((ProjectTreeNode) (owner.getNode().getParent())).getIcon(false).getImage();
				report.getPageHeader().addElement(createPositionedLabel(ResourceStrings2.getString(lookupStrings[5]), image.getWidth(null)+4, 0));
				report.getPageHeader().addElement(createImageElement(image));
				restoreY = image.getHeight(null);
				if (flag == 0)
					break setupHeader;
			}
			if (AppSettings.getInstance().getBoolean(lookupStrings[4])) {
				Image image = ((ProjectTreeNode) (owner.getNode().getParent())).getIcon(false).getImage();
				report.getPageHeader().addElement(createPositionedLabel(ResourceStrings2.getString(lookupStrings[5]), image.getWidth(null)+4, 0));
				report.getPageHeader().addElement(createImageElement(image));
				restoreY = image.getHeight(null);
				if (flag != 0)
					report.getPageHeader().setVisible(false);
			} else {
				report.getPageHeader().setVisible(false);
			}
		}

		// setup page footer
		if (AppSettings.getInstance().getBoolean(lookupStrings[3])) {
			// The footer shows this project property, or the createFooterLabel default when it is
			// empty; with Config3.flag at 0 the footer is hidden only when its setting is off.
			String projectName = owner.getProjectProperties().getProperty(lookupStrings[1]);
			report.getPageFooter().addElement(createFooterLabel(projectName));
			if (flag == 0)
				return restoreY;
		}
		report.getPageFooter().setVisible(false);
		return restoreY;
	}

	/**
	 * Totals are summed in one transaction, which is committed and the session closed before any
	 * chart work, so no session stays open while rendering.
	 */
	private Element createCostPieChart() throws Exception {
		int flag = Config3.flag;
		Element element = null;

		Session session = dbUtil.currentSession();
		Transaction tx = session.beginTransaction();
		Query itemsQuery = session.createQuery(lookupStrings[17]);
		Iterator items = itemsQuery.iterate();
		BigDecimal totalEquipmentCost = new BigDecimal("");
		BigDecimal totalSubcontractorCost = new BigDecimal("");
		BigDecimal totalLaborCost = new BigDecimal("");
		BigDecimal totalMaterialCost = new BigDecimal("");
		BigDecimal totalConsumableCost = new BigDecimal("");
		totalCost = new BigDecimal("");
		// Each BoqItemTable row adds its five category totals; a nonzero Config3.flag stops after
		// the first row.
		while (items.hasNext()) {
			BoqItemTable item = (BoqItemTable) items.next();
			totalEquipmentCost = totalEquipmentCost.add(item.calculateTotalEquipmentCost());
			totalSubcontractorCost = totalSubcontractorCost.add(item.calculateTotalSubcontractorCost());
			totalLaborCost = totalLaborCost.add(item.calculateTotalLaborCost());
			totalMaterialCost = totalMaterialCost.add(item.calculateTotalMaterialCost());
			totalConsumableCost = totalConsumableCost.add(item.calculateTotalConsumableCost());
			if (flag != 0)
				break;
		}
		// The grand total is left in the field for createReport to format after this method
		// returns.
		totalCost = totalEquipmentCost.add(totalSubcontractorCost).add(totalLaborCost).add(totalMaterialCost).add(totalConsumableCost);
		tx.commit();
		dbUtil.closeSession();

		DefaultPieDataset data = new DefaultPieDataset();
		data.setValue(ResourceStrings2.getString(lookupStrings[14]), totalEquipmentCost);
		data.setValue(ResourceStrings2.getString(lookupStrings[22]), totalLaborCost);
		data.setValue(ResourceStrings2.getString(lookupStrings[18]), totalSubcontractorCost);
		data.setValue(ResourceStrings2.getString(lookupStrings[23]), totalMaterialCost);
		data.setValue(ResourceStrings2.getString(lookupStrings[21]), totalConsumableCost);

		JFreeChart chart = ChartFactory.createPieChart3D(null, data, true, true, true);
		chart.clearSubtitles();
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		// A non-circular plot lets the pie stretch into an ellipse filling the image, and the
		// first slice starts at 3 degrees instead of the default 90.
		plot.setCircular(false);
		plot.setStartAngle(3);
		DecimalFormat percentFormat = DBFieldFormatUtil.createLocalizedDecimalFormat(lookupStrings[19]);
		DecimalFormat percentFormat2 = DBFieldFormatUtil.createLocalizedDecimalFormat(lookupStrings[16]);
		// StandardPieSectionLabelGenerator applies its first format to slice values and its second
		// to percentages, so percentFormat formats the amounts and percentFormat2 the percentages;
		// the label pattern wraps a project property between two lookup strings.
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator(lookupStrings[20] + properties.getProperty(lookupStrings[24]) + lookupStrings[15],
				percentFormat, percentFormat2));
		// The chart uses the page's full width and its height minus 150: a 595 by 842 point page
		// gives a 595 by 692 pixel image, placed 50 units down.
		Image image = chart.createBufferedImage((int) report.getPageDefinition().getWidth(), (int) report.getPageDefinition().getHeight() - 150);
		final StaticImageElementFactory factory = new StaticImageElementFactory();
		factory.setAbsolutePosition(new Point2D.Float(0, 50));
		factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
		factory.setImage(image);
		factory.setDynamicHeight(Boolean.TRUE);
		return factory.createElement();
	}

	// ReportDefinition interface members

	@Override
	public JFreeReport createReport() throws Exception {
		// Setup report layout based on the static XML layout definition
		URL reportDefinition = AppUtil.getResourceUrl(lookupStrings[11]);
		// Parsing must come first, since every helper below adds elements to this report object or
		// reads its page size.
		report = ReportGenerator.getInstance().parseReport(reportDefinition);
		report.setName(getReportName());

		setupPageHeaderFooter();

		// The single data row has one value per header: first the project property stored under
		// the same key as the first header, then the localized total-cost text.
		Vector headers = new Vector();
		Vector data = new Vector();

		headers.add(lookupStrings[7]);
		data.add(properties.getProperty(lookupStrings[7]));

		// This call also sets totalCost, which the total column below formats, so it must stay
		// before that step.
		Element mpe = createCostPieChart();
		report.getGroupByName(lookupStrings[10]).getHeader().addElement(mpe);

		// Show total cost
		headers.add(lookupStrings[8]);
		String formattedTotalCost = DBFieldFormatUtil.scaleAndFormatCurrency(totalCost).toString();
		data.add(ResourceStrings2.getString(lookupStrings[6]) + lookupStrings[9] + formattedTotalCost);

		Vector rows = new Vector();
		rows.add(data);

		// Set the actual data for the report from the vector of report data
		report.setData(new DefaultTableModel(rows, headers));

		return report;
	}

	/**
	 * Gives the same localized name as getReportName, so the definition reads as that name
	 * wherever it is shown as text.
	 */
	public String toString() {
		return getReportName();
	}

	@Override
	public String getReportName() {
		return ResourceStrings2.getString(lookupStrings[0]);
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	private BoqItemPanel owner = null;
	/**
	 * Set by createReport; the header, footer and chart helpers add to it and read its page size,
	 * so they only work after parsing.
	 */
	private JFreeReport report = null;
	private ProjectDBProperties properties = null;
	private ProjectDBUtil dbUtil = null;
	/**
	 * Written by createCostPieChart and read by createReport; each report build replaces it.
	 */
	private BigDecimal totalCost = null;

	/**
	 * Loaded once for the class; it is getIcon's result and the header icon when the project icon
	 * is not chosen.
	 */
	private static final ImageIcon icon = AppUtil.loadIcon(decodeString(decodeChars("")));

	private static final String[] lookupStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Only a one-character input is altered, by XOR with 1; longer input passes to decodeString
	 * unchanged.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	// XORs each character with a key repeating every five positions
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 101;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
