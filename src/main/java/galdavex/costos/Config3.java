/*
 * Builds a JFreeReport table of bill-of-quantities totals rolled up by cost group code, in one of
 * four layouts picked by the variant passed to the constructor. The constructor selects the header
 * and width arrays for that variant. createReport then parses the report definition and calls
 * buildPageHeader to add the title, icon and footer to reportDoc. It lays out one header label and
 * one item-band text field per column, then binds the rows from buildRows through a
 * DefaultTableModel whose column names are the same header strings. The constructor must run
 * before createReport, and reportDoc must be parsed before buildPageHeader touches its bands.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;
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
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Report of the BoQ totals grouped by cost group, in four variants.
 */
public class Config3 implements ReportDefinition {
	static int flowMode;

	/**
	 * Column titles of the chosen variant; each string is used three ways: as the header label, as
	 * the text field's field name, and as the table model column name that field binds to.
	 */
	private String[] headers = null;
	/**
	 * Column widths as percentages of the page width; createReport turns each into points with
	 * rwidth * widths[i] / 100.
	 */
	private int[] widths = null;

	/**
	 * Decoded once at class load and read only by index: for example texts[7] names the report
	 * definition resource, texts[17] is the item query and texts[15] the group-name query prefix.
	 */
	private static final String[] texts = {
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars(""))
	};

	/**
	 * Translated titles for variant 1. Variants 1 to 4 have 4, 5, 6 and 7 titles, and buildRows
	 * must put exactly that many cells, in the same order, into each row of the matching variant.
	 */
	private static final String[] headers1 = {
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars("")))
	};
	private static final int[] widths1 = {  };

	private static final String[] headers2 = {
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars("")))
	};
	private static final int[] widths2 = {  };

	private static final String[] headers3 = {
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars("")))
	};
	private static final int[] widths3 = {  };

	private static final String[] headers4 = {
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars(""))),
		ResourceStrings2.translate(decodeText(toXorChars("")))
	};
	private static final int[] widths4 = {  };

	private BoqItemPanel projectContext = null;
    /**
     * Set by createReport and then filled in by buildPageHeader, so it is shared state between
     * them.
     */
    private JFreeReport reportDoc = null;
    private ProjectDBProperties projectProps = null;
	private ProjectDBUtil dbUtil = null;
    private ChartReportPanel reportContext = null;
    /**
     * Selects the column set, the report name and the row layout built in buildRows.
     */
    private int variant = 1;

    /**
     * Loaded once and shared by every instance; used both as the header image and as the value
     * returned by getIcon.
     */
    private static final ImageIcon icon = AppUtil.loadIcon(decodeText(toXorChars("")));

    /**
     * While this stays zero, every loop below runs to completion and no "flag != 0x0" branch is
     * taken.
     */
    public static int flag=0x0;
  
	/**
	 * The BoqItemPanel must be non-null, because its database utility and project properties are
	 * read here. A var outside 1 to 4 leaves headers and widths null, while getReportName falls
	 * back to the variant-4 name.
	 */
	public Config3(ChartReportPanel rx, BoqItemPanel bx, int var) {
		headers = null;
		widths = null;
		projectContext = null;
		reportDoc = null;
		projectProps = null;
		dbUtil = null;
		reportContext = null;
		variant = 1;

		projectContext = bx;
		dbUtil = this.projectContext.getProjectDBUtil();
		projectProps = this.projectContext.getProjectProperties();
		reportContext = rx;
		variant = var;
		// With flag at zero, each matching branch returns at once, so only one header/width pair
		// is ever assigned.
		if (var == 1) {
			headers = headers1;
			widths = widths1;
			if(flag == 0x0) return;
		}
		if (var == 2) {
			headers = headers2;
			widths = widths2;
			if(flag == 0x0) return;
		}
		if (var == 3) {
			headers = headers3;
			widths = widths3;
			if(flag == 0x0) return;
		}
		if (var == 4) {
			headers = headers4;
			widths = widths4;
		}
	}

	/**
	 * Create the title label of the page header.
	 */
	private Element createLabel(String n, int w, int h) {
		LabelElementFactory lf = new LabelElementFactory();
		lf.setName(n);
		lf.setFontName(texts[4]);
		lf.setAbsolutePosition(new Point2D.Float(w, h));
		// JFreeReport reads a negative size as a percentage of the band, so -80 makes the title
		// span 80 percent of the header width.
		lf.setMinimumSize(new FloatDimension(-80, 14));
		lf.setColor(Color.black);
		lf.setHorizontalAlignment(ElementAlignment.LEFT);
		lf.setVerticalAlignment(ElementAlignment.MIDDLE);
		lf.setWrapText(Boolean.TRUE);
		lf.setItalic(Boolean.TRUE);
		lf.setText(n);
		return lf.createElement();
	}

	/**
	 * Create the label of the page footer; an empty text falls back to the
	 * application setting.
	 */
	private Element createFooterLabel(String n) throws Exception {
		LabelElementFactory lf = new LabelElementFactory();
		if (n == null || n.equals("")) {
			n = AppSettings.getInstance().getProperty(texts[12]);
		}
		lf.setName(n);
		lf.setFontName(texts[4]);
		lf.setAbsolutePosition(new Point2D.Float(0, 0));
		// The height of 9 fits the 8-point font set on the next line; the label is anchored to the
		// bottom of the footer band.
		lf.setMinimumSize(new FloatDimension(-80, 9));
		lf.setFontSize(new Integer(8));
		lf.setColor(Color.GRAY);
		lf.setHorizontalAlignment(ElementAlignment.LEFT);
		lf.setVerticalAlignment(ElementAlignment.BOTTOM);
		lf.setItalic(Boolean.TRUE);
		lf.setWrapText(Boolean.TRUE);
		lf.setText(n);
		return lf.createElement();
	}

	/**
	 * Create an image element of the image's size.
	 */
	private Element createImageElement(Image img) throws Exception {
		StaticImageElementFactory sief = new StaticImageElementFactory();
		sief.setAbsolutePosition(new Point2D.Float(0, 0));
		// Sizes the element from the image itself; getWidth(null) and getHeight(null) return -1
		// until the image is loaded, and ImageIcon loads its image before it is returned.
		sief.setMinimumSize(new FloatDimension(img.getWidth(null),
				img.getHeight(null)));
		sief.setImage(img);
		sief.setDynamicHeight(Boolean.TRUE);
		return sief.createElement();
	}

	/**
	 * Build the header and footer of the report.
	 *
	 * @return the height of the header image
	 */
	private int buildPageHeader() throws Exception {
		// Default height for the application icon; it is replaced only when a tree-node icon is
		// used, and createReport places the column bar 5 points below it.
		int imgH = 16;

		header: {
			// When the texts[0] setting is on but texts[1] is off, the app icon goes at x=0 and
			// the title at x=18. When both are on, the selected tree node's icon is used instead.
			// When only texts[1] is on, control falls to the second if.
			if (AppSettings.getInstance().getBoolean(texts[0])) {
				if (!AppSettings.getInstance().getBoolean(texts[1])) {
					reportDoc.getPageHeader().addElement(createLabel(
							getReportName(), 18, 0));
					reportDoc.getPageHeader().addElement(
							createImageElement(icon.getImage()));
					if(flag == 0x0) break header;
				}
				// The label starts 4 points right of the icon; for a 24x24 node icon, the title
				// sits at x=28 and imgH becomes 24.
				Image impImg = ((ProjectTreeNode) reportContext.getNode()).getIcon(
						false).getImage();
				reportDoc.getPageHeader().addElement(
						createLabel(getReportName(), (impImg.getWidth(null) + 4),
								0));
				reportDoc.getPageHeader().addElement(createImageElement(impImg));
				imgH = impImg.getHeight(null);
				if(flag == 0x0) break header;
			}
			if (AppSettings.getInstance().getBoolean(texts[1])) {
				Image impImg = ((ProjectTreeNode) reportContext.getNode()).getIcon(
						false).getImage();
				reportDoc.getPageHeader().addElement(
						createLabel(getReportName(), (impImg.getWidth(null) + 4),
								0));
				reportDoc.getPageHeader().addElement(createImageElement(impImg));
				imgH = impImg.getHeight(null);
				if(flag != 0x0) reportDoc.getPageHeader().setVisible(false);
			}else {
				// Neither setting is on, so the whole page header is hidden, including the column
				// title bar that createReport adds to the same band later.
				reportDoc.getPageHeader().setVisible(false);
			}
		}
		// With flag at zero, the footer is hidden only when the texts[2] setting is off; otherwise
		// it shows the project property texts[3] or, if that is empty, the fallback in
		// createFooterLabel.
		if (AppSettings.getInstance().getBoolean(texts[2])) {
			String footerText = projectProps.getProperty(texts[3]);
			reportDoc.getPageFooter().addElement(createFooterLabel(footerText));
			if(flag == 0x0) return imgH;
		}	
		reportDoc.getPageFooter().setVisible(false);	
		return imgH;
	}

	/**
	 * Parse the report definition and add the header, columns and data.
	 */
	@Override
	public JFreeReport createReport() throws Exception {
		// The definition is parsed fresh on every call, so repeated calls build independent
		// reports and overwrite reportDoc.
		URL in = AppUtil.getResourceUrl(texts[7]);
		reportDoc = ReportGenerator.getInstance().parseReport(in);
		reportDoc.setName(this.getReportName());

		float sum = 0.0f;
        // The page width in points is the base from which every column width is computed.
        float rwidth = reportDoc.getPageDefinition().getWidth();
        float pcnt = 100.0f;
        Vector v = new Vector();
		LabelElementFactory lf = null;
		ShapeElement ele = null;
		float width_px = 0;
		TextFieldElementFactory tf = null;

        int imgH =  buildPageHeader();
		// Everything in the column bar is offset from the header image height; with the default
		// 16, the bar starts at y=21 and its separator line is drawn at y=37.
		int startY = imgH+5;
		// The -100 width spans the full band; the filled gray rectangle is the background the
		// white header labels are drawn on.
		ele = StaticShapeElementFactory.createRectangleShapeElement(
				texts[6], new Color(175, 175, 175), new BasicStroke(),
				new Rectangle(0, startY, -100, 18), true, true);
		reportDoc.getPageHeader().addElement(ele);
		ele = StaticShapeElementFactory.createHorizontalLine(
				texts[5], new Color(207, 207, 207), new BasicStroke(),
				startY + 16);
		reportDoc.getPageHeader().addElement(ele);
		for (int i = 0; i < widths.length; i++) {
			// Example: on a 500-point-wide page, a width entry of 20 gives 100 points, and the
			// next column starts at x=sum=100.
			width_px = rwidth * widths[i] / pcnt;
			tf = new TextFieldElementFactory();
			lf = new LabelElementFactory();
			// The first two columns (code and description in buildRows) are left-aligned; the
			// remaining columns hold amounts and are right-aligned.
			if (i < 2) {
				lf.setHorizontalAlignment(ElementAlignment.LEFT);
				tf.setHorizontalAlignment(ElementAlignment.LEFT);
				if(flag != 0x0) {
					lf.setHorizontalAlignment(ElementAlignment.RIGHT);
					tf.setHorizontalAlignment(ElementAlignment.RIGHT);
				}
			} else {
				lf.setHorizontalAlignment(ElementAlignment.RIGHT);
				tf.setHorizontalAlignment(ElementAlignment.RIGHT);
			}
			lf.setFontSize(new Integer(7));
			lf.setName(headers[i]);
			lf.setAbsolutePosition(new Point2D.Float(sum, startY + 2));
			lf.setMinimumSize(new FloatDimension(width_px, 16));
			lf.setColor(Color.white);
			lf.setVerticalAlignment(ElementAlignment.MIDDLE);
			lf.setText(headers[i]);
			lf.setTrimTextContent(Boolean.FALSE);
			lf.setWrapText(Boolean.TRUE);
			reportDoc.getPageHeader().addElement(lf.createElement());
			tf.setName(headers[i]);
			// Item fields sit at y=7 in the item band regardless of startY, since the item band
			// has its own coordinates.
			tf.setAbsolutePosition(new Point2D.Float(sum, 7));
			tf.setMinimumSize(new FloatDimension(width_px, 12));
			tf.setColor(Color.black);
			tf.setVerticalAlignment(ElementAlignment.TOP);
			tf.setNullString("");
			// Binds the field to the table model column of the same name, which is why v below
			// collects headers in column order.
			tf.setFieldname(headers[i]);

			tf.setDynamicHeight(Boolean.TRUE);
			reportDoc.getItemBand().addElement(tf.createElement());
			v.add(headers[i]);
			sum = sum + width_px;
			if(flag != 0x0) break;
		}
		// Rows are built only after the layout, and DefaultTableModel pairs the i-th cell of each
		// row with the i-th name in v.
		Vector dataRows = buildRows();
        TableModel model = new DefaultTableModel(dataRows, v);
        reportDoc.setData(model);
		return reportDoc;
	}

	@Override
	public String toString() {
		return getReportName();
	}

	/**
	 * Get the report name.
	 */
	@Override
	public String getReportName() {
		if (variant == 1) {
			return ResourceStrings2.translate(texts[9]);
		}
		if (variant == 2) {
			return ResourceStrings2.translate(texts[10]);
		}
		if (variant == 3) {
			return ResourceStrings2.translate(texts[11]);
		}
		return ResourceStrings2.translate(texts[8]);
	}

	/**
	 * Get the display icon of this report.
	 */
	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Read the BoQ items from the database, group them by cost group and
	 * build the table rows of the report.
	 *
	 * @return - Vector
	 */
	private Vector buildRows() throws Exception {
		// Two sessions are used: s on the project database for items, and ss on the local database
		// for the group-name lookups done inside the loop.
		Vector v = new Vector();
		Session s = dbUtil.currentSession();
		Session ss = LocalDBUtil.currentSession();
		Transaction t = s.beginTransaction();
		Transaction tt = ss.beginTransaction();

		// groupMap is keyed by full group code, group2Map by groupKey2 and group3Map by groupKey3.
		// Each item is added at every level, so for code 4312 it lands under keys 43 plus
		// texts[16], 431, and 4312.
		HashMap groupMap = new HashMap();
		HashMap group2Map = new HashMap();
		HashMap group3Map = new HashMap();
		try {
			List boqRows = s.createQuery(texts[17])
					.list();
			Iterator iter = boqRows.iterator();
			BoqItemTable row = null;
			CostGroup group = null;
			CostGroup group2 = null;
			CostGroup group3 = null;
			while (iter.hasNext()) {
				row = (BoqItemTable) iter.next();
				// Items with a null or empty group code belong to no group and are left out of
				// every total.
				if (row.getGroupCode() != null
						&& !row.getGroupCode().equals("")) {
					group = (CostGroup) groupMap.get(row.getGroupCode());
					if (group == null) {
						group = new CostGroup(this, row.getGroupCode());
					}
					// A leaf group is stored only when CostGroup reports it as neither major nor
					// minor; otherwise the item is still counted at the two- and three-character
					// levels.
					if (!group.isMajor() && !group.isMinor()) {
						group.addItem(row);
						groupMap.put(row.getGroupCode(), group);
					}

					// A missing parent group is created with a display name from the local
					// database, so the name query runs only once per new key.
					group2 = (CostGroup) group2Map.get(groupKey2(row
							.getGroupCode()));
					if (group2 == null) {
						group2 = new CostGroup(this,
								findGroupName2(ss, row.getGroupCode()));
					}
					group2.addItem(row);
					group2Map.put(groupKey2(row.getGroupCode()), group2);

					group3 = (CostGroup) group3Map.get(groupKey3(row
							.getGroupCode()));
					if (group3 == null) {
						group3 = new CostGroup(this,
								findGroupName3(ss, row.getGroupCode()));
					}
					group3.addItem(row);
					group3Map.put(groupKey3(row.getGroupCode()), group3);
					if(flag!=0x0) break;
				}
			}
			// Both transactions are committed before any row is formatted; the sessions are closed
			// right after, so the formatting below reads no further from the database.
			t.commit();
			tt.commit();
		} catch (Exception e) {
			t.rollback();
			tt.rollback();
			e.printStackTrace();
			LocalDBUtil.closeSession();
			dbUtil.closeSession();
			throw e;
		}
		LocalDBUtil.closeSession();
		dbUtil.closeSession();

		BigDecimal total = new BigDecimal("");
		CostGroup[] allGroup2s = (CostGroup[]) group2Map.values()
				.toArray(new CostGroup[] {});
		// The grand total sums only the two-character groups: each coded item sits in exactly one
		// of them, whereas summing group3Map or groupMap too would count it again.
		for (int i = 0; i < allGroup2s.length; i++) {
			total = total.add(allGroup2s[i].getTotal());
			if(flag!=0x0) break;
		}

		// Variant 1: a total row with the amount in the fourth column, then one row per
		// two-character group in CostGroup's natural order, with its amount in the third column.
		if (variant == 1) {
			Arrays.sort(allGroup2s);
			Vector group_row = new Vector(3);
			group_row.add("");
			group_row.add(ResourceStrings2.translate(texts[18]));
			group_row.add("");
			group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(total));
			v.add(group_row);
			for (int i = 0; i < allGroup2s.length; i++) {
				group_row = new Vector(3);
				group_row.add(allGroup2s[i].getCode());
				group_row.add(allGroup2s[i].getDescription());
				group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allGroup2s[i]
						.getTotal()));
				group_row.add("");
				v.add(group_row);
				if(flag!=0x0) break;
			}
		}else if (variant == 2) {


			// Both levels are merged into one map keyed by group key, so after sorting, the two-
			// and three-character groups interleave in CostGroup order.
			HashMap majorMinorGroups = new HashMap();
			Iterator iter = group2Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group2Map.get(gCode));
				if(flag!=0x0) break;
			}
			iter = group3Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group3Map.get(gCode));
				if(flag!=0x0) break;
			}
			CostGroup[] allMajorCostGroups = (CostGroup[]) majorMinorGroups.values()
					.toArray(new CostGroup[] {});
			Arrays.sort(allMajorCostGroups);
			Vector group_row = new Vector(3);
			group_row.add("");
			group_row.add(ResourceStrings2.translate(texts[18]));
			group_row.add("");
			group_row.add("");
			group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(total));
			v.add(group_row);
			for (int i = 0; i < allMajorCostGroups.length; i++) {
				group_row = new Vector(4);
				group_row.add(allMajorCostGroups[i].getCode());
				group_row.add(allMajorCostGroups[i].getDescription());
				// A major group's amount goes in the fourth column and any other group's in the
				// third, giving each row five cells in all, to match headers2.
				if(allMajorCostGroups[i].isMajor()) {
					group_row.add("");
					if(flag!=0x0) group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}else {
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}
				if(allMajorCostGroups[i].isMajor()){
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
					if(flag!=0x0) group_row.add("");
				} else {
					group_row.add("");
				}
				group_row.add("");
				v.add(group_row);
				if(flag!=0x0) break;
			}
		}else if (variant == 3) {



			HashMap majorMinorGroups = new HashMap();
			Iterator iter = group2Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group2Map.get(gCode));
				if(flag!=0x0) break;
			}
			iter = group3Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group3Map.get(gCode));
				if(flag!=0x0) break;
			}
			// Variant 3 also adds the leaf groups kept in groupMap, giving three levels in one
			// sorted list.
			iter = groupMap.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, groupMap.get(gCode));
				if(flag!=0x0) break;
			}
			CostGroup[] allMajorCostGroups = (CostGroup[]) majorMinorGroups.values()
					.toArray(new CostGroup[] {});

			Arrays.sort(allMajorCostGroups);
			Vector group_row = new Vector(3);
			group_row.add("");
			group_row.add(ResourceStrings2.translate(texts[18]));
			group_row.add("");
			group_row.add("");
			group_row.add("");
			group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(total));
			v.add(group_row);
			for (int i = 0; i < allMajorCostGroups.length; i++) {
				group_row = new Vector(4);
				group_row.add(allMajorCostGroups[i].getCode());
				group_row.add(allMajorCostGroups[i].getDescription());
				// The six cells are code, description, then the amount in one of three columns:
				// third for a leaf, fourth for minor-only, fifth for major.
				if(allMajorCostGroups[i].isMajor() || allMajorCostGroups[i].isMinor()) {
					group_row.add("");
					if(flag!=0x0) group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}else {
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}
				if(allMajorCostGroups[i].isMinor() && !allMajorCostGroups[i].isMajor()){
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
					if(flag!=0x0) group_row.add("");
				} else {
					group_row.add("");
				}
				if(allMajorCostGroups[i].isMajor()){
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
					if(flag!=0x0) group_row.add("");
				} else {
					group_row.add("");
				}
				group_row.add("");
				v.add(group_row);
				if(flag!=0x0) break;
			}
		}else if (variant == 4) {

			HashMap majorMinorGroups = new HashMap();
			Iterator iter = group2Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group2Map.get(gCode));
				if(flag!=0x0) break;
			}
			iter = group3Map.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, group3Map.get(gCode));
				if(flag!=0x0) break;
			}
			iter = groupMap.keySet().iterator();
			while(iter.hasNext()) {
				String gCode = (String)iter.next();
				majorMinorGroups.put(gCode, groupMap.get(gCode));
				if(flag!=0x0) break;
			}
			CostGroup[] allMajorCostGroups = (CostGroup[]) majorMinorGroups.values()
					.toArray(new CostGroup[] {});

			Arrays.sort(allMajorCostGroups);
			Vector group_row = new Vector(3);
			group_row.add("");
			group_row.add(ResourceStrings2.translate(texts[18]));
			group_row.add("");
			group_row.add("");
			group_row.add("");
			group_row.add("");
			group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(total));
			v.add(group_row);
			for (int i = 0; i < allMajorCostGroups.length; i++) {
				group_row = new Vector(4);
				group_row.add(allMajorCostGroups[i].getCode());
				group_row.add(allMajorCostGroups[i].getDescription());
				group_row.add("");
				// Variant 4 adds an empty third cell, shifting the three amount columns one place
				// right so that each row has seven cells, matching headers4.
				if(allMajorCostGroups[i].isMajor() || allMajorCostGroups[i].isMinor()) {
					group_row.add("");
					if(flag!=0x0) group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}else {
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
				}
				if(allMajorCostGroups[i].isMinor() && !allMajorCostGroups[i].isMajor()){
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
					if(flag!=0x0) group_row.add("");
				} else {
					group_row.add("");
				}
				if(allMajorCostGroups[i].isMajor()){
					group_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(allMajorCostGroups[i]
							.getTotal()));
					if(flag!=0x0) group_row.add("");
				} else {
					group_row.add("");
				}
				group_row.add("");
				v.add(group_row);

				// Each group row is followed by its own items, so an item is listed again under
				// each of its groups present in the merged map.
				Vector items = allMajorCostGroups[i].getItems();
				for(int n = 0; n < items.size(); n++) {
					Vector table_row = new Vector(4);
					BoqItemTable boqItem = (BoqItemTable)items.get(n);
					table_row.add(texts[19] + boqItem.getCode());
					table_row.add(boqItem.getTitle());
					table_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));
					// The item quantity always fills the third cell, and is repeated in the fourth
					// when the group is minor and the fifth when it is major.
					if(allMajorCostGroups[i].isMinor()){
						table_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));
						if(flag!=0x0) table_row.add("");
					} else {
						table_row.add("");
					}
					if(allMajorCostGroups[i].isMajor()){
						table_row.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));
						if(flag!=0x0) table_row.add("");
					} else {
						table_row.add("");
					}
					table_row.add("");
					table_row.add("");
					v.add(table_row);
					if(flag!=0x0) break;
				}
				if(flag!=0x0) break;
			}
		}
		return v;
	}
	/** Key of the two-character parent group of a group code. */
	private String groupKey2(String gc) {
		// Builds the key from the first two characters plus texts[16]; a code shorter than two
		// characters throws StringIndexOutOfBoundsException.
		return ""+gc.charAt(0)+gc.charAt(1) + texts[16];
	}
	/**
	 * Returns the key joined with texts[13] and the first query result when a match exists, or the
	 * key with texts[14] when none does.
	 */
	public String findGroupName2(Session ss, String gc) throws Exception {
		List grp = ss
				.createQuery(texts[15]
				             + quoteLiteral(groupKey2(gc)) + "")
				.list();
		if(grp.size() == 0) {
			return groupKey2(gc) + texts[14];
		}
		return groupKey2(gc) + texts[13] + grp.iterator().next().toString();
	}
	/** Key of the three-character parent group of a group code. */
	private String groupKey3(String gc) {
		// A code of length 3 gives its own full code as key, so that group and its leaf group
		// share one key in the merged map.
		return  ""+gc.charAt(0)+gc.charAt(1) + gc.charAt(2) + "";
	}
	/**
	 * Same lookup as findGroupName2 but for the three-character key; only the first row of the
	 * result is used.
	 */
	public String findGroupName3(Session ss, String gc) throws Exception {
		List grp = ss
				.createQuery(texts[15]
					+ quoteLiteral(groupKey3(gc)) + "").list();
		if(grp.size() == 0) {
			return groupKey3(gc) + texts[14];
		}
		return groupKey3(gc) + texts[13] + grp.iterator().next().toString();
	}

	/** Doubles the single quotes of a value placed inside a query string literal. */
	private static String quoteLiteral(String value) {
		// Example: a key a'b becomes a''b, so the quote stays inside the literal instead of ending
		// it.
		return value.replace("'", "''");
	}


	/**
	 * Only a one-character string is changed, by XOR with 0x42; since decodeText then applies 0x2b
	 * at index 0, that single character ends up XORed with 0x69 overall.
	 */
	private static char[] toXorChars(String text) {

		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x42;
		return chars;
	};

	/** XORs the characters with a repeating five-value key. */
	private static String decodeText(char[] chars) {
		// The key cycles by index mod 5 through 0x2b, 0x36, 0x11, 0x09 and 0x42; for example,
		// index 7 gives 7 mod 5 = 2 and uses 0x11. The array is changed in place.
		for (int index = 0, length = chars.length; index < length; index++) {
			chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 0x2b : index % 5 == 1 ? 0x36 : index % 5 == 2 ? 0x11 : index % 5 == 3 ? 0x9
					: 0x42));
		}
		// Interning makes equal decoded strings share one instance.
		return (new String(chars)).intern();
	};
}
