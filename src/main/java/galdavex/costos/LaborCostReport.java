/*
 * Builds a JFreeReport of the project's labours. The report's columns copy the labour table's
 * column layout, and a last column holds each labour's cost. That cost sums the total cost of its
 * BOQ item links and the final rate of its assembly links. A group footer shows the grand total.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.db.local.AssemblyLaborTable;
import galdavex.common.db.local.LaborTable;
import galdavex.common.db.project.BoqItemLaborTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Report listing the labours of the project with their total cost, in the columns of the labour list.
 * Written from its caller in the shape of MaterialCostReport; the empty literals stand where that sibling has its
 * hidden ones (report template, icon, labels).
 */
public class LaborCostReport implements ReportDefinition
{
	private static ImageIcon icon = AppUtil.loadIcon("");

	private JFreeReport report = null;
	private LaborTablePanel reportSource;
	private BoqItemPanel project;
	/**
	 * Left edge for the next addColumn. It starts at 0 and only grows, so columns appear left to
	 * right in call order.
	 */
	private float columnX = 0;

	public LaborCostReport(BoqItemPanel project, LaborTablePanel reportSource)
	{
		this.reportSource = reportSource;
		this.project = project;
	}

	@Override
	public JFreeReport createReport() throws Exception {
		// report must be set before addColumn runs, since addColumn adds elements to it.
		ReorderLockTable laborTable = reportSource.createEditor();
		report = ReportGenerator.getInstance().parseReport(AppUtil.getResourceUrl(""));
		report.setName(getReportName());
		report.getPageHeader().addElement(createLabel(getReportName(), 0, 0, -80, ElementAlignment.LEFT, false));
		report.getPageHeader().addElement(StaticShapeElementFactory.createRectangleShapeElement("", new Color(175, 175, 175),
				new BasicStroke(), new Rectangle(0, 16, -100, 18), true, true));
		// The last 79 units are kept for the cost column. The rest is shared in proportion to the
		// table's column widths: on a 500-wide page, columns 100 and 300 wide out of 400 get
		// 105.25 and 315.75.
		float freeSpace = report.getPageDefinition().getWidth() - 79;
		float totalWidth = laborTable.getTableHeader().getColumnModel().getTotalColumnWidth();
		Vector colNames = new Vector();
		for (Enumeration cols = laborTable.getTableHeader().getColumnModel().getColumns(); cols.hasMoreElements();) {
			TableColumn col = (TableColumn) cols.nextElement();
			colNames.add(addColumn(col.getHeaderValue().toString(), freeSpace * col.getWidth() / totalWidth, ElementAlignment.LEFT));
		}
		colNames.add(addColumn(ResourceStrings2.translate(""), 79, ElementAlignment.RIGHT));

		BigDecimal totalCost = BigDecimal.ZERO;
		int[] displayFields = reportSource.getFieldColumnIndexes();
		Vector data = new Vector(100);
		Session session = project.getProjectDBUtil().currentSession();
		Transaction tx = session.beginTransaction();
		try {
			// Each row holds one entry per display field, then the formatted cost;
			// DefaultTableModel maps the entries to colNames by position.
			for (Iterator i = session.createQuery("from LaborTable").list().iterator(); i.hasNext();) {
				LaborTable labor = (LaborTable) i.next();
				Vector row = new Vector(displayFields.length + 1);
				for (int j = 0; j < displayFields.length; j++) {
					// Field index 0 means the database id; any other index reads the scaled value
					// of that field.
					row.add(displayFields[j] == 0 ? labor.getDatabaseId() : labor.scaledValueForField(LaborTable.FIELDS[displayFields[j]]));
				}
				BigDecimal cost = BigDecimal.ZERO;
				for (Iterator j = labor.getBoqItemLaborSet().iterator(); j.hasNext();) {
					cost = cost.add(((BoqItemLaborTable) j.next()).getTotalCost());
				}
				for (Iterator j = labor.getAssemblyLaborSet().iterator(); j.hasNext();) {
					cost = cost.add(((AssemblyLaborTable) j.next()).getFinalRate());
				}
				row.add(DBFieldFormatUtil.scaleAndFormatCurrency(cost));
				data.add(row);
				totalCost = totalCost.add(cost);
			}
			tx.commit();
		} catch (Exception e) {
			// On failure the session is closed before the exception is rethrown; on success it is
			// closed after the commit.
			tx.rollback();
			project.getProjectDBUtil().closeSession();
			throw e;
		}
		project.getProjectDBUtil().closeSession();

		Group group = new Group();
		group.setName("");
		group.getFooter().addElement(StaticShapeElementFactory.createHorizontalLine("", new Color(207, 207, 207), new BasicStroke(), 0));
		// Two 79-wide slots from the right edge: the total's label takes the first and the amount
		// the second, under the cost column.
		float amountX = report.getPageDefinition().getWidth() - 158;
		group.getFooter().addElement(createLabel(ResourceStrings2.translate(""), amountX, 10, 79, ElementAlignment.RIGHT, true));
		group.getFooter().addElement(createLabel(DBFieldFormatUtil.scaleAndFormatCurrency(totalCost).toString(), amountX + 79, 10, 79,
				ElementAlignment.RIGHT, false));
		report.addGroup(group);
		// The item band's text fields find their values through column names equal to the names
		// addColumn returned.
		report.setData(new DefaultTableModel(data, colNames));
		return report;
	}

	/**
	 * Shared settings for every label: a minimum height of 14, vertical centring and wrapped text.
	 */
	private LabelElementFactory labelFactory(String text, float x, float y, float width, ElementAlignment alignment) {
		LabelElementFactory factory = new LabelElementFactory();
		factory.setName(text);
		factory.setAbsolutePosition(new Point2D.Float(x, y));
		factory.setMinimumSize(new FloatDimension(width, 14));
		factory.setHorizontalAlignment(alignment);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setWrapText(Boolean.TRUE);
		factory.setText(text);
		return factory;
	}

	private org.jfree.report.Element createLabel(String text, float x, float y, float width, ElementAlignment alignment, boolean bold) {
		LabelElementFactory factory = labelFactory(text, x, y, width, alignment);
		factory.setColor(Color.black);
		factory.setBold(Boolean.valueOf(bold));
		return factory.createElement();
	}

	/** Adds a column: its title in the page header and its field in the item band. */
	private String addColumn(String name, float width, ElementAlignment alignment) {
		// White title at y 18, which lies inside the grey header band drawn from y 16.
		LabelElementFactory factory = labelFactory(name, columnX, 18, width, alignment);
		factory.setColor(Color.white);
		report.getPageHeader().addElement(factory.createElement());
		TextFieldElementFactory tfFactory = new TextFieldElementFactory();
		tfFactory.setName(name);
		tfFactory.setAbsolutePosition(new Point2D.Float(columnX, 7));
		tfFactory.setMinimumSize(new FloatDimension(width, 12));
		tfFactory.setColor(Color.black);
		tfFactory.setHorizontalAlignment(alignment);
		tfFactory.setVerticalAlignment(ElementAlignment.TOP);
		// Null values print as an empty string, and dynamic height lets long values grow the row.
		tfFactory.setNullString("");
		tfFactory.setFieldname(name);
		tfFactory.setDynamicHeight(Boolean.TRUE);
		report.getItemBand().addElement(tfFactory.createElement());
		columnX += width;
		return name;
	}

	@Override
	public String toString() {
		return getReportName();
	}

	@Override
	public String getReportName() {
		return ResourceStrings2.translate("");
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}
}
