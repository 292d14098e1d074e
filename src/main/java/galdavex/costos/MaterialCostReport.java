/*
 * Builds a JFreeReport that lists materials with a per-material cost column and a grand total.
 * createReport loads a report template from a resource and calls buildPageHeader for the optional
 * title, icon and footer. It then lays out a header label and an item-band field for each column
 * of the MaterialListPanel editor table, scaled to the page, and appends a fixed-width cost column
 * through addColumn. Rows come from a Hibernate query on the project's database, and
 * sumMaterialCost adds up each material's BOQ item and assembly costs. columnX and headerY are
 * instance state shared by createReport and addColumn, and columnX is never reset.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.project.BoqItemMaterialTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.ShapeElement;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Report listing the materials together with their total cost.
 */
public class MaterialCostReport	implements ReportDefinition
{

	/** Report being built */
	private JFreeReport report = null;
	
	/** Icons */
	private static ImageIcon icon = null;
	
	/** Source of the column layout */
	private MaterialListPanel reportSource;
	
	/** Associated budget */
	private BoqItemPanel project;
	
	/** Current column x position */
	private float columnX = 0;

	/** Vertical offset of the column header row */
	private int headerY = 0;

	
		public MaterialCostReport(BoqItemPanel project, MaterialListPanel reportSource)
		{
			// Only stores the sources; nothing is built until createReport runs.
			super();
			this.reportSource = reportSource;
			this.project = project;
		}

		/**
		 * Creates a simple label.
		 *
		 * @param text  the user label text.
		 * @param x  the x pos.
		 * @param y  the y pos.
		 * @return The element.
		 */
		private Element createLabel(final String text, final int x, final int y)
		{
			final LabelElementFactory factory = new LabelElementFactory();
			factory.setName(text);
			factory.setFontName(strings[0]);
			factory.setAbsolutePosition(new Point2D.Float(x, y));
			// JFreeReport reads a negative minimum width as a percentage of the band, so this
			// label spans 80 percent of the header width at a fixed height of 14.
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
			if ((text == null) || text.equals("")) {
				// An empty or null footer text falls back to an application setting.
				text = AppSettings.getInstance().getProperty(strings[1]); 
			}
			factory.setName(text);
			factory.setFontName(strings[0]);
			factory.setAbsolutePosition(new Point2D.Float(0, 0));
			// The footer label also spans 80 percent of the band width; a height of 9 fits its
			// 8-point font.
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
		
		/**
		 * Creates a static image element.
		 *
		 * @return The element.
		 */
		private Element createImageElement(Image image)
			throws Exception
		{
			final StaticImageElementFactory factory = new StaticImageElementFactory();
			factory.setAbsolutePosition(new Point2D.Float(0, 0));
			// The element takes the image's own pixel size, so the icon is drawn unscaled.
			factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
			factory.setImage(image);
			factory.setDynamicHeight(Boolean.TRUE);
			return factory.createElement();
		}


		/**
		 * Fills the page header and the page footer.
		 *
		 * @return The height of the header image.
		 */
		private int buildPageHeader()
			throws Exception
		{
			int loopFlag = RuntimeFlags.loopFlag;
			// 16 is the header height used when no project icon is drawn; the returned value
			// becomes the y position of the column-header strip.
			int imageHeight = 16;
			header: {
				// With loopFlag 0: if strings[15] is on and strings[13] is off, the title sits at
				// x=18 beside the static icon and 16 is returned. If both are on, or only
				// strings[13] is on, the parent node's icon is used instead. Otherwise the header
				// is hidden.
				if (AppSettings.getInstance().getBoolean(strings[15])) {
					if (!AppSettings.getInstance().getBoolean(strings[13])) {
						report.getPageHeader().addElement(createLabel(getReportName(), 18, 0));
						report.getPageHeader().addElement(createImageElement(icon.getImage()));
						if (loopFlag == 0) {
							break header;
						}
					} 
					// The project node's parent must be a ProjectTreeNode or this cast throws.
					// Example: a 24x20 icon puts the title at x=28 and returns 20.
					Image projIcon = ((ProjectTreeNode)project.getNode().getParent()).getIcon(false).getImage();
					report.getPageHeader().addElement(createLabel(getReportName(), 4 + projIcon.getWidth(null), 0));
					report.getPageHeader().addElement(createImageElement(projIcon));
					imageHeight = projIcon.getHeight(null);
					if (loopFlag == 0) {
						break header;
					}
				} 
				if (AppSettings.getInstance().getBoolean(strings[13])) {
					Image projIcon = ((ProjectTreeNode)project.getNode().getParent()).getIcon(false).getImage();
					report.getPageHeader().addElement(createLabel(getReportName(), 4 + projIcon.getWidth(null), 0));
					report.getPageHeader().addElement(createImageElement(projIcon));
					imageHeight = projIcon.getHeight(null);
					if (loopFlag != 0) {
						report.getPageHeader().setVisible(false);
					}
				} else {
					report.getPageHeader().setVisible(false);
				}
			}
			// When strings[16] is on, the footer shows the project's property text (or the
			// fallback) and stays visible; otherwise it is hidden.
			if (AppSettings.getInstance().getBoolean(strings[16])) {
				String footerTxt = project.getProjectProperties().getProperty(strings[14]);
				report.getPageFooter().addElement(createFooterLabel(footerTxt));
				if (loopFlag == 0) {
					return imageHeight;
				}
			}
			report.getPageFooter().setVisible(false);
			return imageHeight;
		}


		/**
		 * Creates a report.
		 *
		 * @return A report.
		 *
		 * @throws Exception if the report cannot be built.
		 */
		@Override
		public JFreeReport createReport() throws Exception {
			int loopFlag = RuntimeFlags.loopFlag;
			ReorderLockTable boqEditor = reportSource.createEditor();
			URL reportURL = AppUtil.getResourceUrl(strings[6]);
			report = ReportGenerator.getInstance().parseReport(reportURL);
			report.setName(getReportName());
			// 79 points are reserved on the right for the cost column that addColumn adds with the
			// same width.
			final float freeSpace = report.getPageDefinition().getWidth() - 79;
			float totalWidth = boqEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
			final Enumeration cols = boqEditor.getTableHeader().getColumnModel().getColumns();
			final Vector colNames = new Vector(boqEditor.getTableHeader().getColumnModel().getColumnCount()); 
			// The header must be built before the strip below, because its height sets the strip's
			// y position.
			headerY = buildPageHeader();
			final ShapeElement rect =
				StaticShapeElementFactory.createRectangleShapeElement(
						strings[7],
						new Color(175, 175, 175),
						new BasicStroke(), new Rectangle(0, headerY, -100, 18), true, true);
			report.getPageHeader().addElement(rect);
			final ShapeElement line =
				StaticShapeElementFactory.createHorizontalLine(
						strings[4],
						new Color(207,207,207), 
						new BasicStroke(), headerY + 16);
			report.getPageHeader().addElement(line);
			TableColumn col = null;
			float colWidth = 0;
			while (cols.hasMoreElements())
			{
				col = (TableColumn)cols.nextElement();
				// Example: page width 500 gives freeSpace 421; editor columns of 100, 200 and 100
				// (total 400) become 105.25, 210.5 and 105.25, so columnX ends at 421.
				colWidth = freeSpace * col.getWidth() / totalWidth;
				final TextFieldElementFactory tfFactory = new TextFieldElementFactory();
				final LabelElementFactory factory = new LabelElementFactory();
				factory.setName(col.getHeaderValue().toString());
				// Header text sits 2 points into the strip, in white on grey; the light line at
				// headerY+16 marks the strip's lower edge.
				factory.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
				factory.setMinimumSize(new FloatDimension(colWidth, 14));
				factory.setColor(Color.white);
				factory.setHorizontalAlignment(ElementAlignment.LEFT);
				factory.setVerticalAlignment(ElementAlignment.MIDDLE);
				factory.setText(col.getHeaderValue().toString());
				factory.setWrapText(Boolean.TRUE);
				report.getPageHeader().addElement(factory.createElement());
				tfFactory.setName(col.getHeaderValue().toString());
				// The y value of 7 is relative to the item band, not the page.
				tfFactory.setAbsolutePosition(new Point2D.Float(columnX, 7));
				tfFactory.setMinimumSize(new FloatDimension(colWidth, 12));
				tfFactory.setColor(Color.black);
				tfFactory.setHorizontalAlignment(ElementAlignment.LEFT);
				tfFactory.setVerticalAlignment(ElementAlignment.TOP);
				tfFactory.setNullString("");
				// Each field is bound by the header text, which is also added to colNames, so the
				// field finds its values in the table model's column of the same name.
				tfFactory.setFieldname(col.getHeaderValue().toString());
				tfFactory.setDynamicHeight(Boolean.TRUE);
				report.getItemBand().addElement(tfFactory.createElement());
				colNames.add(col.getHeaderValue().toString());
				columnX += colWidth;
				if (loopFlag != 0) {
					break;
				}
			}
			float amtX = columnX;
			// addColumn returns the name so that it also becomes the model's last column name, the
			// one the cost field is bound to.
			colNames.add(addColumn(ResourceStrings2.translate(strings[11])));
			BigDecimal totalCost = new BigDecimal("");
			// Material table rows
			String fldName = null;
			// Row values are matched to colNames by position, so this map should give one value
			// per editor column, in the same order.
			int[] displayFields = reportSource.getDefaultColumnMap();
			Session matSession  = project.getProjectDBUtil().currentSession();
			Transaction tx = matSession.beginTransaction();
			Vector data = new Vector(100);
			try {
				for (MaterialTable itemMat : (List<MaterialTable>)matSession.createQuery(strings[10]).list()) {
					Vector dataRow = new Vector(displayFields.length);
					int i = 0;
					for ( ; i < displayFields.length; i++) {
						fldName = MaterialTable.FIELDS[displayFields[i]];
						// The field named by strings[8] shows the database id as text instead of a
						// scaled value.
						if (fldName.equals(strings[8])) {
							dataRow.add(itemMat.getDatabaseId().toString());
							if (loopFlag != 0) {
								dataRow.add(itemMat.scaledValueForField(MaterialTable.FIELDS[displayFields[i]]));
							} 
						} else {
							dataRow.add(itemMat.scaledValueForField(MaterialTable.FIELDS[displayFields[i]]));
						}
						if (loopFlag != 0) {
							break;
						}
					}
					BigDecimal sumRate = sumMaterialCost(itemMat.getMaterialId(), matSession);
					// The row shows the formatted figure, while the unrounded BigDecimal goes into
					// the total, so rounding is applied to the total only once.
					dataRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(sumRate));
					data.add(dataRow);
					totalCost = totalCost.add(sumRate);
					if (loopFlag != 0) {
						break;
					}
				}				
				tx.commit();
			} catch (Exception e) {
				tx.rollback();
				project.getProjectDBUtil().closeSession();
				throw e;
			}
			project.getProjectDBUtil().closeSession();
			final Group group = new Group();
			group.setName(strings[5]);
			// Two lines at y 0 and 2 form a double rule above the total.
			final ShapeElement line1 = StaticShapeElementFactory.createHorizontalLine(strings[9], new Color(207,207,207), new BasicStroke(), 0);
			final ShapeElement line2 = StaticShapeElementFactory.createHorizontalLine(strings[9], new Color(207,207,207), new BasicStroke(), 2);
			group.getFooter().addElement(line1);
			group.getFooter().addElement(line2);
			double ypos = 10.0;
			double eleheight = 14.0;
			double hg = 79.0;
			// Two 79-point widths from the right: with a page width of 500, the caption covers 342
			// to 421 and the amount covers 421 to 500, under the cost column.
			final float amountX = report.getPageDefinition().getWidth() - 158;			
			group.getFooter().addElement(createBoldAmountLabel(ResourceStrings2.translate(strings[2]) + strings[3], amountX, ypos, hg, eleheight, ElementAlignment.RIGHT, Boolean.TRUE));
			group.getFooter().addElement(createAmountLabel(DBFieldFormatUtil.scaleAndFormatCurrency(totalCost).toString(), amountX + 79, ypos, hg, eleheight, ElementAlignment.RIGHT));
			report.addGroup(group);
			// Data is set last, with the same names that the item-band fields were bound to.
			report.setData(new DefaultTableModel(data, colNames));
			return report;
		}

		/**
		 * Appends the id to the query text, then, for each material returned, adds the total cost
		 * of every BOQ item link and the final rate of every assembly link. Example: links of
		 * 10.50 and 4.25 plus one assembly rate of 3 give 17.75.
		 */
		private BigDecimal sumMaterialCost(Long materialId, Session dbSession) {
			int loopFlag = RuntimeFlags.loopFlag;
			BigDecimal sumCost = new BigDecimal("");
			for (MaterialTable mat : (List<MaterialTable>)dbSession.createQuery(strings[12] + materialId).list()) {
				BigDecimal itemCost = new BigDecimal("");
				for (BoqItemMaterialTable itemMat : (Set<BoqItemMaterialTable>)mat.getBoqItemMaterialSet()) {
					sumCost = sumCost.add(itemMat.getTotalCost());
					if (loopFlag != 0) {
						break;
					}
				}
				for (AssemblyMaterialTable itemMat : (Set<AssemblyMaterialTable>)mat.getAssemblyMaterialSet()) {
					sumCost = sumCost.add(itemMat.getFinalRate());
					if (loopFlag != 0) {
						break;
					}
				}
				if (loopFlag != 0) {
					break;
				}
			}
			return sumCost;
		}
		
		/**
		 * Adds a right-aligned column of fixed width 79 at the current columnX, then advances
		 * columnX past it.
		 */
		private Object addColumn(String ncolname) {
			float colWidth = 79;
			final TextFieldElementFactory tfFactory = new TextFieldElementFactory();
			final LabelElementFactory factory = new LabelElementFactory();
			factory.setName(ncolname);
			factory.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
			factory.setMinimumSize(new FloatDimension(colWidth, 14));
			factory.setColor(Color.white);
			factory.setHorizontalAlignment(ElementAlignment.RIGHT);
			factory.setVerticalAlignment(ElementAlignment.MIDDLE);
			factory.setText(ncolname);
			factory.setWrapText(Boolean.TRUE);
			report.getPageHeader().addElement(factory.createElement());
			tfFactory.setName(ncolname);
			tfFactory.setAbsolutePosition(new Point2D.Float(columnX, 7));
			tfFactory.setMinimumSize(new FloatDimension(colWidth, 12));
			tfFactory.setColor(Color.black);
			tfFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
			tfFactory.setVerticalAlignment(ElementAlignment.TOP);
			tfFactory.setNullString("");
			tfFactory.setFieldname(ncolname);
			tfFactory.setDynamicHeight(Boolean.TRUE);
			report.getItemBand().addElement(tfFactory.createElement());
			columnX += colWidth;
			return ncolname;
		}

		/**
		 * Creates a simple label.
		 *
		 * @param text  the user label text.
		 * @param x  the x pos.
		 * @param y  the y pos.
		 * @return The element.
		 */
		private Element createBoldAmountLabel(final String text, double x, double y, double width, double height, ElementAlignment horizontalAlignment, Boolean bold)
		{
			final LabelElementFactory factory = new LabelElementFactory();
			factory.setName(text);
			factory.setFontName(strings[0]);
			factory.setAbsolutePosition(new Point2D.Float((float)x, (float)y));
			factory.setMinimumSize(new FloatDimension((float)width, (float)height));
			// Amount labels use a 7-point font; this one can also be bold, as the total caption
			// is.
			factory.setFontSize(new Integer(7));
			factory.setColor(Color.BLACK);
			factory.setHorizontalAlignment(horizontalAlignment);
			factory.setVerticalAlignment(ElementAlignment.MIDDLE);
			factory.setBold(bold);
			factory.setWrapText(Boolean.TRUE);
			factory.setText(text);
			return factory.createElement();
		}

		/**
		 * Creates a simple label.
		 *
		 * @param x  the x pos.
		 * @param y  the y pos.
		 * @return The element.
		 */
		private Element createAmountLabel(final String text, double x, double y, double width, double height, ElementAlignment horizontalAlignment)
		{
			// Same as createBoldAmountLabel but never bold; it is used for the total figure.
			final LabelElementFactory factory = new LabelElementFactory();
			factory.setName(text);
			factory.setFontName(strings[0]);
			factory.setAbsolutePosition(new Point2D.Float((float)x, (float)y));
			factory.setMinimumSize(new FloatDimension((float)width, (float)height));
			factory.setFontSize(new Integer(7));
			factory.setColor(Color.BLACK);
			factory.setHorizontalAlignment(horizontalAlignment);
			factory.setVerticalAlignment(ElementAlignment.MIDDLE);
			factory.setWrapText(Boolean.TRUE);
			factory.setText(text);
			return factory.createElement();
		}
		
		
		@Override
		public String toString() {
			// The report name is what shows wherever this object is turned into text.
			return getReportName();
		}

		@Override
		public String getReportName() {
			return ResourceStrings2.translate(strings[17]);
		}
		
		@Override
		public ImageIcon getIcon() {
			return icon;
		}
		
		/**
		 * Same scheme as in the other classes, with this class's own five masks.
		 */
		private static String unscrambleChars(char[] ca) {
			for (int ix = 0, len = ca.length; ix < len; ix++) {
				switch (ix % 5) {
				case 0:
					ca[ix] ^= 0x49;
					break;
				case 1:
					ca[ix] ^= 0xb;
					break;
				case 2:
					ca[ix] ^= 0x59;
					break;
				case 3:
					ca[ix] ^= 0x32;
					break;
				default:
					ca[ix] ^= 0x4b;
					break;
				}
			}
			return (new String(ca)).intern();
		}

		static {
			// Runs during class initialisation, before the strings array below is assigned, so it
			// must not read strings.
			icon = AppUtil.loadIcon(unscrambleChars(scrambleChars("")));
		}
		private static char[] scrambleChars(String s) {
			char[] ca = s.toCharArray();
			if (ca.length == 1) {
				ca[0] ^= 0x4b;
			}
			return ca;
		}

		/**
		 * Constants for the font name, settings and property keys, template path, element and
		 * group names, queries, the id field name and the report name key.
		 */
		private static final String[] strings = {
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")), 
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars("")),
			unscrambleChars(scrambleChars(""))
		};
	}
