/*
 * Builds a JFreeReport from a ReorderLockTable and its DefaultTableModel, with column totals read
 * from SalaryTable rows through Hibernate. createReport parses a report definition, calls
 * buildHeaderFooter, and then adds a heading label and an item-band field for each table column,
 * scaled to the page width. It copies the model data into the report and adds a group footer that
 * holds the totals. Column positions found during the column loop are kept in fields and read
 * later by the footer, so that loop must come before the footer is built. The helper methods add
 * elements to report, so they work only after createReport has assigned it.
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.SalaryTable;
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

public class SalaryCostReport implements ReportDefinition
{
 
    /**
     * Taken from the host at construction; used to look up the page footer text.
     */
    private ProjectDBProperties projectProps = null;
    private JFreeReport report = null;
    private ReorderLockTable table = null;
    private DefaultTableModel dataModel = null;
    private ChartReportPanel host;

    /**
     * Loaded once for the class in the static block below; serves as the default header image and
     * as the report's icon.
     */
    private static ImageIcon icon = null;
    /**
     * X position and width of the columns whose headers match the translated names in strings[12],
     * strings[11] and strings[6]. They are set during the column loop and read when the footer
     * labels are placed. If no header matches, they stay 0 and the label has zero width at the
     * left edge.
     */
    private float compensationX = 0f;
    private float compensationWidth = 0f;
    private float totalX = 0f;
    private float totalWidth = 0f;
    private float netX = 0f;
    private float netWidth = 0f;

    /**
     * Indexes used below: 16 is the font name, 1 to 3 are boolean setting keys, 17 is a settings
     * key for footer text, and 0 is a project property key. 4 is the report definition resource
     * and 15 the query for the totals. 5, 9 and 13 name shapes, 7 and 14 name groups, and 6, 10,
     * 11, 12 and 18 are translated before use.
     */
    private final static String[] strings = 
    {
        xorDecode(toXorChars("")),         // 0
        xorDecode(toXorChars("")),         // 1
        xorDecode(toXorChars("")),         // 2
        xorDecode(toXorChars("")),         // 3
        xorDecode(toXorChars("")),         // 4
        xorDecode(toXorChars("")),         // 5
        xorDecode(toXorChars("")),         // 6
        xorDecode(toXorChars("")),     // 7
        xorDecode(toXorChars("")),      // 8
        xorDecode(toXorChars("")),      // 9
        xorDecode(toXorChars("")),        // 10
        xorDecode(toXorChars("")),      // 11
        xorDecode(toXorChars("")),     // 12
        xorDecode(toXorChars("")),     // 13
        xorDecode(toXorChars("")),   // 14
        xorDecode(toXorChars("")),     // 15
        xorDecode(toXorChars("")),         // 16
        xorDecode(toXorChars("")),  // 17
        xorDecode(toXorChars("")),    // 18
    };
    
    static
    {
        icon = AppUtil.loadIcon(xorDecode(toXorChars("")));
    }

    /**
     * Constructor
     */
    public SalaryCostReport(ChartReportPanel host, ReorderLockTable table, DefaultTableModel dataModel)
    {
        this.table = table;
        this.dataModel = dataModel;
        this.host = host;
        this.projectProps = host.getProjectProperties();
    }

    /**
     * <p> Creates a label element and returns it. The element can be used to display
     * static text. </p> <p>Label elements are defined by their name (to ease element
     * lookup), their position within the band (x,y coordinates), their size (width,
     * height), and their text.</p><p>In addition, you can set color and fontname of
     * the text.</p>
     *
     * @param text the text to be displayed.
     * @param x the relative horizontal position within a band.
     * @param y the relative vertical position within a band.
     * @return the label element.
     */
    private Element createLabel(String text, int x, int y)
    {
        //  label
        final LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(strings[16]);
        factory.setAbsolutePosition(new Point2D.Float(x, y));
        // A negative width is taken by JFreeReport as a percentage of the band, so the label spans
        // 80% of it.
        factory.setMinimumSize(new FloatDimension(-80, 14f));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setItalic(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
    }

    /**
     * Creates a label element, a text element as part of the page footer.
     *
     * @param text the text to be displayed.
     * @return the label element.
     */
    private Element createFooterLabel(String text) throws Exception
    {
        final LabelElementFactory factory = new LabelElementFactory();
        // A null or empty project text falls back to the application setting named by strings[17].
        if (text == null || text.equals("")) {
            AppSettings settings = AppSettings.getInstance();
            text = settings.getProperty(strings[17]);
        }
        factory.setName(text);
        factory.setFontName(strings[16]);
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

    /**
     * create a static image element.
     *
     * @param img the image for the element.
     * @return the image element.
     */
    private Element createImageElement(Image img) throws Exception
    {
        StaticImageElementFactory factory = new StaticImageElementFactory();
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        // The element is sized to the image's own pixel width and height; images from an ImageIcon
        // are already loaded, so these are real sizes.
        factory.setMinimumSize(new FloatDimension(img.getWidth(null), img.getHeight(null)));
        factory.setImage(img);
        factory.setDynamicHeight(Boolean.TRUE);
        return factory.createElement();
    }

    /**
     * Sets up the page header and footer from three boolean settings and returns the y where
     * column headings start. That is 16, or the node icon's height when the node icon is shown.
     * With flag 0: if strings[2] and not strings[1], the report name goes at x=18 next to the
     * class icon and y stays 16. If both are set, or only strings[1], the selected node's icon is
     * used. If neither is set, the header is hidden. With a nonzero flag the breaks are skipped
     * and later branches run as well.
     */
    private int buildHeaderFooter() throws Exception
    {
        int flag = DebugFlags.flag;
        Image image = null;
        int yPos = 16;

        AppSettings settings = AppSettings.getInstance();
        header:
        {
            if (settings.getBoolean(strings[2]))
            {
                if (!settings.getBoolean(strings[1]))
                {
                    report.getPageHeader().addElement(createLabel(getReportName(), 18, 0));
                    report.getPageHeader().addElement(createImageElement(icon.getImage()));
                    if (flag == 0)
                        break header;
                }
                ProjectTreeNode selNode = (ProjectTreeNode)host.getNode();
                image = selNode.getIcon(false).getImage();
                // The label starts 4 pixels right of the icon; a 16-pixel-wide icon puts it at
                // x=20.
                report.getPageHeader().addElement(createLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                yPos = image.getHeight(null);
                if (flag == 0)
                    break header;
            }
            if (settings.getBoolean(strings[1]))
            {
                ProjectTreeNode selNode = (ProjectTreeNode)host.getNode();
                image = selNode.getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                yPos = image.getHeight(null);
                if (flag != 0)
                    report.getPageHeader().setVisible(false);
            }
            else
            {
                report.getPageHeader().setVisible(false);
            }
        }

        // The footer shows the project property strings[0], or the fallback text, only when
        // strings[3] is set; otherwise the footer band is hidden.
        if (settings.getBoolean(strings[3]))
        {
            String text = projectProps.getProperty(strings[0]);
            report.getPageFooter().addElement(createFooterLabel(text));
            if (flag == 0)
                return yPos;
        }
        report.getPageFooter().setVisible(false);
        return yPos;
    }

    /**
     * <p> Creates a label element and returns it. The element can be used to display
     * static text.</p><p> In addition, you can set color and fontname of the text.</p>
     *
     * @param text the text to be displayed.
     * @param x the relative horizontal position within a band.
     * @param y the relative vertical position within a band.
     * @param w the width of the text field.
     * @param h the height of the text field.
     * @return the label element.
     */
    private Element createTextLabel(String text, double x, double y, double w, double h, ElementAlignment hAlign)
    {

        //  label
        final LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(strings[16]);
        factory.setAbsolutePosition(new Point2D.Float((float)x, (float)y));
        factory.setMinimumSize(new FloatDimension((float)w, (float)h));
        factory.setFontSize(new Integer(7));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(hAlign);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
    }

    /**
     * <p> Creates a label element and returns it. The element can be used to display
     * static text.</p> <p>In addition, you can set color and fontname of the text.</p>
     *
     * @param text the text to be displayed.
     * @param x the relative horizontal position within a band.
     * @param y the relative vertical position within a band.
     * @param w the width of the text field.
     * @param h the height of the text field.
     * @return the label element.
     */
    private Element createBoldTextLabel(String text, double x, double y, double w, double h, ElementAlignment hAlign, Boolean isBold)
    {

        //  label
        final LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(strings[16]);
        factory.setAbsolutePosition(new Point2D.Float((float)x, (float)y));
        factory.setMinimumSize(new FloatDimension((float)w, (float)h));
        factory.setFontSize(new Integer(7));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(hAlign);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        // Identical to createTextLabel apart from this bold setting.
        factory.setBold(isBold);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
    }


    @Override
    public JFreeReport createReport() throws Exception
    {
        int flag = DebugFlags.flag;
        // The parsed definition supplies the page definition whose width scales the columns below.
        URL reportDefUrl = AppUtil.getResourceUrl(strings[4]);
        report = ReportGenerator.getInstance().parseReport(reportDefUrl);
        report.setName(getReportName());

        float pageWidth = report.getPageDefinition().getWidth();
        // This local totalWidth is the table's summed column width and shadows the field of the
        // same name; the field is written as this.totalWidth further down.
        float totalWidth = table.getTableHeader().getColumnModel().getTotalColumnWidth();
        Group allItemsGrp = new Group();
        allItemsGrp.setName(strings[7]);

        // create data fields in itemband
        //
        Enumeration cols = table.getTableHeader().getColumnModel().getColumns();
        // Header texts in header order; they become the report data's column names, which the text
        // fields look up by name.
        Vector headings = new Vector(table.getTableHeader().getColumnModel().getColumnCount());

        // Must run first, because the heading rectangle and the line are placed at the y it
        // returns.
        int yPos = buildHeaderFooter();

        // Width -100 makes the gray bar span the full band; it is 18 high and sits behind the
        // white heading labels drawn at yPos+2.
        ShapeElement headingsRect = StaticShapeElementFactory.createRectangleShapeElement(strings[5], new Color(175,175,175), 
                                      new BasicStroke(), new Rectangle(0, yPos, -100, 18), true, true);
        report.getPageHeader().addElement(headingsRect);

        ShapeElement cline = StaticShapeElementFactory.createHorizontalLine(strings[13], new Color(207,207,207), 
                             new BasicStroke(), yPos + 16);
        report.getPageHeader().addElement(cline);

        float xPos = 0f;
        int cnt = 0;
        TextFieldElementFactory textFactory;
        LabelElementFactory lbl;
        
        while (cols.hasMoreElements())
        {

            TableColumn col = (TableColumn)cols.nextElement();
            // Scales screen widths to the page: with page width 500, total column width 1000 and a
            // 150-wide column, the cell is 75 wide.
            float cellWidth = ((pageWidth/totalWidth)*col.getWidth());

            textFactory = new TextFieldElementFactory();
            lbl = new LabelElementFactory();

            // The first three columns (cnt 0 to 2) are left aligned; a nonzero flag switches them
            // to right.
            if (cnt <= 2)
            {
                // first three columns are left justified text
                lbl.setHorizontalAlignment(ElementAlignment.LEFT);
                textFactory.setHorizontalAlignment(ElementAlignment.LEFT);
                if (flag != 0)
                {
                    lbl.setHorizontalAlignment(ElementAlignment.RIGHT);
                    textFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                }
            }
            else
            {
                // all other columns are right justified
                lbl.setHorizontalAlignment(ElementAlignment.RIGHT);
                textFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
            }

            lbl.setName(col.getHeaderValue().toString());
            lbl.setAbsolutePosition(new Point2D.Float((float)xPos, yPos + 2));
            lbl.setMinimumSize(new FloatDimension(cellWidth, 14f));
            lbl.setColor(Color.WHITE);
            lbl.setVerticalAlignment(ElementAlignment.MIDDLE);
            lbl.setText(col.getHeaderValue().toString());
            lbl.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(lbl.createElement());

            textFactory.setName(col.getHeaderValue().toString());
            // Item-band fields sit at a fixed y of 7 inside each row, independent of the header
            // offset.
            textFactory.setAbsolutePosition(new Point2D.Float((float)xPos, 7f));
            textFactory.setMinimumSize(new FloatDimension(cellWidth, 12f));
            textFactory.setColor(Color.BLACK);
            textFactory.setVerticalAlignment(ElementAlignment.TOP);
            // Null cell values print as nothing instead of as a null marker.
            textFactory.setNullString("");
            // The field name equals the header text, which is also the column name given to the
            // data model, so each field finds its column.
            textFactory.setFieldname(col.getHeaderValue().toString());
            textFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textFactory.createElement());
            headings.add(col.getHeaderValue().toString());

            // remember position and width of the columns that get a footer value
            matchColumn:
            {
                // Each match records where the column starts and how wide it is, for placing
                // footer values under it.
                if (col.getHeaderValue().toString().equals(ResourceStrings2.translate(strings[12])))
                {
                    compensationX = xPos;
                    compensationWidth = cellWidth;
                    if (flag == 0)
                        break matchColumn;
                }
                if (col.getHeaderValue().toString().equals(ResourceStrings2.translate(strings[11])))
                {
                    totalX = xPos;
                    this.totalWidth = cellWidth;
                    if (flag == 0)
                        break matchColumn;
                }
                if (col.getHeaderValue().toString().equals(ResourceStrings2.translate(strings[6])))
                {
                    netX = xPos;
                    netWidth = cellWidth;
                }
            }

            xPos += cellWidth;
            cnt++;

            // With a nonzero flag only the first column is laid out.
            if (flag != 0)
                break;
        }

        // set data in model
        Vector tableData = new Vector(dataModel.getDataVector().size());
        Vector row;
        int i = 0;
        // The iterator only counts rows; values are read through getValueAt by row index i.
        for (Iterator it = dataModel.getDataVector().iterator(); it.hasNext();)
        {
            it.next();
            row = new Vector(7);
            // Reads model columns 0 to 7 by model index, so the model needs at least 8 columns.
            // The values line up with headings only while header order matches model order.
            for (int ix = 0; ix < 8; ix++)
            {
                row.add(dataModel.getValueAt(i, ix));
                if (flag != 0)
                    break;
            }
            tableData.add(row);
            i++;
            if (flag != 0)
                break;
        }

        // DefaultTableModel pads or trims each row to the number of headings.
        report.setData(new DefaultTableModel(tableData, headings));
        // add group for item detail
        final Group bodyGroup = new Group(); bodyGroup.setName(strings[14]);
        ShapeElement hline = StaticShapeElementFactory.createHorizontalLine(strings[9], new Color(207,207,207),
            new BasicStroke(), 0d);
        ShapeElement hline2 = StaticShapeElementFactory.createHorizontalLine(strings[9], new Color(207,207,207),
            new BasicStroke(), 2d);
        bodyGroup.getFooter().addElement(hline);
        bodyGroup.getFooter().addElement(hline2);

        // A bold, right-aligned caption placed in the compensation column.
        bodyGroup.getFooter().addElement(createBoldTextLabel(
             ResourceStrings2.translate(strings[10]) + strings[8], 
                compensationX, 10, compensationWidth, 14f, ElementAlignment.RIGHT, Boolean.TRUE));

        // The compensation sum is placed under the column matched by strings[11], and the salary
        // sum below under the column matched by strings[6].
        bodyGroup.getFooter().addElement(createTextLabel
            (DBFieldFormatUtil.scaleAndFormatCurrency(sumTotalCompensation()).toString(),
                    totalX, 10, this.totalWidth, 14f, ElementAlignment.RIGHT));

        bodyGroup.getFooter().addElement(createTextLabel
            (DBFieldFormatUtil.scaleAndFormatCurrency(sumTotalSalary()).toString(),
                    netX, 10, netWidth, 14f, ElementAlignment.RIGHT));

        report.addGroup(bodyGroup);

        JFreeReport theReport = report;
        // When ReportFlags.enabled is set, each call raises the shared DebugFlags.flag by one, and
        // later calls then take the nonzero-flag paths above.
        if (ReportFlags.enabled)
        {
            flag++;
            DebugFlags.flag = flag;
        }
        return theReport;
    }

    /**
     * Returns the report name for display in a list, report tab title, etc.
     * @return The report name.
     */
    @Override
    public String toString()
    {
        return getReportName();
    }

    /**
     * Returns the name of the Report for display in a list, report tab title, etc.
     * @return The report name.
     */
    @Override
    public String getReportName()
    {
        return ResourceStrings2.translate(strings[18]);
    }

    /**
     * Returns the icon associated with this report.
     * @return The icon.
     */
    @Override
    public ImageIcon getIcon()
    {
        return icon;
    }

    /**
     * Opens a transaction on the current project session, runs the query in strings[15] and adds
     * getTotal from every SalaryTable row, then commits. On any failure it rolls back, prints the
     * trace, closes the session and rethrows. The session is closed on both paths.
     */
    private BigDecimal sumTotalSalary() throws Exception
    {
        int flag = DebugFlags.flag;
        BigDecimal sumTotal = new BigDecimal("");
        Session sess = ProjectDBUtil.currentProjectDBUtil().currentSession();
        Transaction tx = sess.beginTransaction();

        try{
            List dataList = sess.createQuery(strings[15]).list();
            Iterator iter = dataList.iterator();

            SalaryTable salaryTable = null;
            while (iter.hasNext()){
                salaryTable = (SalaryTable)iter.next();
                // BigDecimal is immutable; add returns a new value, so the result must be assigned
                // back.
                sumTotal = sumTotal.add(salaryTable.getTotal());
                if (flag != 0)
                    break;
            }
            tx.commit();
        }
        catch(Exception e){
            tx.rollback();
            e.printStackTrace();
            ProjectDBUtil.currentProjectDBUtil().closeSession();
            throw e;
        }
        ProjectDBUtil.currentProjectDBUtil().closeSession();

        return sumTotal;
    }

    /**
     * Same query and session handling as sumTotalSalary, but it sums getCompensation; each sum
     * runs its own query in its own transaction.
     */
    private BigDecimal sumTotalCompensation() throws Exception
    {
        int flag = DebugFlags.flag;
        BigDecimal sumTotal = new BigDecimal("");
        Session sess = ProjectDBUtil.currentProjectDBUtil().currentSession();
        Transaction tx = sess.beginTransaction();

        try{
            List dataList = sess.createQuery(strings[15]).list();
            Iterator iter = dataList.iterator();

            SalaryTable salaryTable = null;

            while (iter.hasNext()){
                salaryTable = (SalaryTable)iter.next();
                sumTotal = sumTotal.add(salaryTable.getCompensation());
                if (flag != 0)
                    break;
            }
            tx.commit();
        }
        catch(Exception e){
            tx.rollback();
            e.printStackTrace();
            ProjectDBUtil.currentProjectDBUtil().closeSession();
            throw e;
        }
        ProjectDBUtil.currentProjectDBUtil().closeSession();

        return sumTotal;
    }

		
    /**
     * A one-character string has its char XORed with 0x32; other lengths pass through unchanged as
     * a char array.
     */
    private static char[] toXorChars(final String str) 
		{
			char[] result = str.toCharArray();
			if (result.length == 1) 
			{
				result[0] = (char) (result[0] ^ 0x32);
			}
			return result;
		}

		/**
		 * XORs each char in place with a five-char key cycled by index modulo 5, so index 5 reuses
		 * keyArray[0], and returns the interned string.
		 */
		private static String xorDecode(final char[] chars) 
		{
			final int keyLength = 5;
			final char[] keyArray = new char[keyLength];
			keyArray[0] = (char) 0x12;
			keyArray[1] = (char) 0x5d;
			keyArray[2] = (char) 0x4a;
			keyArray[3] = (char) 0x5b;
			keyArray[4] = (char) 0x32;

			final int len = chars.length;
			char[] result = chars;
			for (int i = 0; i < len; i++) 
			{
				result[i] = (char) (result[i] ^ keyArray[i % keyLength]);
			}
			return new String(result).intern();
		}
}
