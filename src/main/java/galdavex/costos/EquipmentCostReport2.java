/*
 * Builds a JFreeReport document listing equipment records, each with a computed cost column,
 * followed by a grand total. createReport loads a base report definition and sets up the page
 * header and footer from application settings. It then lays out one header label and one item-band
 * text field per column of the source panel's editor table, scaling widths to the page, and
 * appends a fixed-width cost column. Next it queries equipment inside a Hibernate transaction and
 * sums each record's BOQ and assembly costs into its row and into a running total. The rows are
 * bound through a DefaultTableModel whose column names match the text fields' field names. The
 * fields report, columnX and headerY carry layout state between the helpers, so the header and
 * footer are built before the columns, and addHeaderColumn runs after them.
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
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Query;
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
 * This class is responsible for generating the equipment cost report.
 */
public class EquipmentCostReport2 implements ReportDefinition {

    /**
     * Shared by all instances and loaded once in the static block; it is drawn in the page header
     * when the full logo is chosen, and getIcon returns it.
     */
    private static ImageIcon icon;
    /**
     * Assigned by createReport; every layout helper adds elements to it, so none of them may run
     * before the definition is parsed.
     */
    private JFreeReport report = null;
    private EquipmentListPanel source;
    private BoqItemPanel context;
    /**
     * Left edge for the next column; each column advances it by its own width, so the cost column
     * lands after the last table column.
     */
    private float columnX = 0;
    /**
     * Height of the logo area returned by addPageHeaderAndFooter; the column header band is drawn
     * starting at this y.
     */
    private int headerY = 0;
    /**
     * Resolved once at class load; indexes are used throughout, for example 0 as the font name, 2
     * to 4 as settings flags, and 6 and 15 as query text.
     */
    private static final String[] STRINGS = {decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")), decode(toKeyChars(""))};

    static {
        // Static initializers run in textual order, so STRINGS is already filled when this runs.
        icon = AppUtil.loadIcon(decode(toKeyChars("")));
    }

    /**
     * Class constructor.
     *
     * @param context    Panel the report belongs to
     * @param dataSource Data source linked to report
     */
    public EquipmentCostReport2(BoqItemPanel context, EquipmentListPanel dataSource) {
        // Only stores the panels; no report is built until createReport is called.
        source = dataSource;
        this.context = context;
    }

    /**
     * Italic, left-aligned title label; in JFreeReport a negative minimum width is relative, so
     * -80 means 80 percent of the band width.
     */
    private Element createLabelAt(String message, int x, int yOffset) {
        LabelElementFactory factory = new LabelElementFactory();
        factory.setName(message);
        factory.setFontName(STRINGS[0]);
        factory.setAbsolutePosition(new Point2D.Float(x, yOffset));
        factory.setMinimumSize(new FloatDimension(-80, 14));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setItalic(Boolean.TRUE);
        factory.setText(message);
        return factory.createElement();
    }

    /**
     * An empty or null message falls back to the application setting named by STRINGS[1]; the text
     * is 8-point gray and bottom-aligned in the footer band.
     */
    private Element createFooterLabel(String msg) throws Exception {
        LabelElementFactory factory = new LabelElementFactory();
        if (msg == null || msg.equals("")) {
            msg = AppSettings.getInstance().getProperty(STRINGS[1]);
        }
        factory.setName(msg);
        factory.setFontName(STRINGS[0]);
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        factory.setMinimumSize(new FloatDimension(-80, 9));
        factory.setFontSize(new Integer(8));
        factory.setColor(Color.GRAY);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.BOTTOM);
        factory.setItalic(Boolean.TRUE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(msg);
        return factory.createElement();
    }

    /**
     * The element's minimum size is the image's own pixel size, so the header area grows to fit
     * the logo.
     */
    private Element createImageElement(Image img) throws Exception {
        StaticImageElementFactory factory = new StaticImageElementFactory();
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        factory.setMinimumSize(new FloatDimension(img.getWidth(null), img.getHeight(null)));
        factory.setImage(img);
        factory.setDynamicHeight(Boolean.TRUE);
        return factory.createElement();
    }

    /**
     * Returns the header height that the column band is placed under. If STRINGS[3] is on and
     * STRINGS[4] is off, the application icon is shown, the title sits at x=18 and the height
     * stays 16. If STRINGS[4] is on, the parent node's icon is used instead, the title is offset
     * by the icon width plus 4, and the height becomes the icon height (a 24-pixel icon gives 24).
     * If neither is on, the header is hidden.
     */
    private int addPageHeaderAndFooter() throws Exception {
        int headerHeight = 16;
        if (AppSettings.getInstance().getBoolean(STRINGS[3])) {
            if (!AppSettings.getInstance().getBoolean(STRINGS[4])) {
                // Display full logo on top
                report.getPageHeader().addElement(createLabelAt(getReportName(), 18, 0));
                report.getPageHeader().addElement(createImageElement(icon.getImage()));
            } else {
                // display main node icon on top
                Image img = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabelAt(getReportName(), img.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(img));
                headerHeight = img.getHeight(null);
            }
        } else if (AppSettings.getInstance().getBoolean(STRINGS[4])) {
            Image img = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();
            report.getPageHeader().addElement(createLabelAt(getReportName(), img.getWidth(null) + 4, 0));
            report.getPageHeader().addElement(createImageElement(img));
            headerHeight = img.getHeight(null);
            if(Config3.flag!=0) {
                report.getPageHeader().setVisible(false);
            }
        } else {
            report.getPageHeader().setVisible(false);
        }
        // The footer text comes from the project's properties; an empty value triggers the default
        // inside createFooterLabel.
        if (AppSettings.getInstance().getBoolean(STRINGS[2])) {
            String footer = context.getProjectProperties().getProperty(STRINGS[5]);
            report.getPageFooter().addElement(createFooterLabel(footer));
        } else {
            report.getPageFooter().setVisible(false);
        }
        return headerHeight;
    }

    /**
     * Creates the report document (JFreeReport) for the equipment costs.
     *
     * @return JFreeReport document
     * @throws Exception Includes input output exceptions and parse exceptions.
     */
    @Override
    public JFreeReport createReport() throws Exception {
        // The editor table supplies column order, header text and relative widths; only its layout
        // is read, and the data comes from the database below.
        ReorderLockTable jtable = source.createEditor();
        URL reportDefinitionURL = AppUtil.getResourceUrl(STRINGS[14]);
        ReportGenerator generator = ReportGenerator.getInstance();
        report = generator.parseReport(reportDefinitionURL);
        report.setName(getReportName());
        TableColumn column;
        // 79 points are held back for the cost column that addHeaderColumn appends.
        float availablePageWidth = (float) report.getPageDefinition().getWidth() - 79.0f;
        float totalRequestedColumnSize = (float) jtable.getTableHeader().getColumnModel().getTotalColumnWidth();
        float newWidth;
        Enumeration columns = jtable.getTableHeader().getColumnModel().getColumns();
        Vector headerSet = new Vector(jtable.getTableHeader().getColumnModel().getColumnCount());

        headerY = addPageHeaderAndFooter();

        // Add gray rectangle for column headers
        ShapeElement shape = StaticShapeElementFactory.createRectangleShapeElement(STRINGS[11],
                new Color(175, 175, 175), new BasicStroke(), new Rectangle(0, headerY, -100, 18), true, true);
        report.getPageHeader().addElement(shape);

        // Add thin line to separate the header
        shape = StaticShapeElementFactory.createHorizontalLine(STRINGS[12], new Color(207, 207, 207),
                new BasicStroke(), headerY + 16);
        report.getPageHeader().addElement(shape);

        while (columns.hasMoreElements()) {
            column = (TableColumn) columns.nextElement();
            // Widths are scaled to the page. For example, with a 595-point page the available
            // width is 516; a 100-wide column in a 400-wide table becomes 516*100/400 = 129.
            // Scaled widths sum to 516, so the cost column starts at 516.
            newWidth = (availablePageWidth * column.getWidth()) / totalRequestedColumnSize;
            TextFieldElementFactory factory = new TextFieldElementFactory();

            LabelElementFactory lfactory = new LabelElementFactory();
            lfactory.setName(column.getHeaderValue().toString());
            // Header labels are white and sit 2 points below headerY, over the gray rectangle
            // added above.
            lfactory.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
            lfactory.setMinimumSize(new FloatDimension(newWidth, 14));
            lfactory.setColor(Color.white);
            lfactory.setHorizontalAlignment(ElementAlignment.LEFT);
            lfactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            lfactory.setText(column.getHeaderValue().toString());
            lfactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(lfactory.createElement());

            factory.setName(column.getHeaderValue().toString());
            // The item band text field sits at a fixed y of 7 and is bound by field name to the
            // header text, which is also its column name in headerSet. Two columns with the same
            // header text would therefore map to the same name.
            factory.setAbsolutePosition(new Point2D.Float(columnX, 7));
            factory.setMinimumSize(new FloatDimension(newWidth, 12));
            factory.setColor(Color.black);
            factory.setHorizontalAlignment(ElementAlignment.LEFT);
            factory.setVerticalAlignment(ElementAlignment.TOP);
            // Null cell values print as empty text.
            factory.setNullString("");
            factory.setFieldname(column.getHeaderValue().toString());
            factory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(factory.createElement());

            // headerSet must stay in the same order as the dataColumns built per row, because
            // DefaultTableModel pairs names and values by position.
            headerSet.add(column.getHeaderValue().toString());
            columnX += newWidth;
            if( Config3.flag!=0) {
                break;
            }
        }

        // The cost column is added last, matching the per-row cost appended after the field
        // values.
        headerSet.add(addHeaderColumn(ResourceStrings2.translate(STRINGS[13])));

        // Fill data model
        BigDecimal bigkahuna = new BigDecimal("");
        // Indexes into EquipmentTable.FIELDS, one per displayed column, in the same order as the
        // header columns.
        int[] fields = source.getFieldColumnIndexes();
        Session session = context.getProjectDBUtil().currentSession();
        // sumEquipmentCost uses this same session, so its queries run inside this transaction.
        Transaction transaction = session.beginTransaction();
        Vector dataRows = new Vector(100);
        BigDecimal bd;
        try {
            String sql = STRINGS[15];
            Query query = session.createQuery(sql);
            List tlist = query.list();
            EquipmentTable ebd;
            for (Object aTlist : tlist) {
                ebd = (EquipmentTable) aTlist;
                Vector dataColumns = new Vector(fields.length);
                for (int i = 0; i < fields.length; i++) {
                    // For the field named STRINGS[16], the row shows the database id as a string
                    // instead of a scaled field value.
                    if (EquipmentTable.FIELDS[fields[i]].equals(STRINGS[16])) {
                        dataColumns.add(ebd.getDatabaseId().toString());
                        if(Config3.flag!=0) {
                            dataColumns.add(ebd.scaledValueForField(EquipmentTable.FIELDS[fields[i]]));
                            break;
                        }
                    } else {
                        dataColumns.add(ebd.scaledValueForField(EquipmentTable.FIELDS[fields[i]]));
                    }
                    if(Config3.flag!=0) {
                        break;
                    }
                }
                bd = sumEquipmentCost(ebd.getEquipmentId(), session);
                // The row receives the formatted amount, while the raw BigDecimal is what gets
                // added to the grand total.
                dataColumns.add(DBFieldFormatUtil.scaleAndFormatCurrency(bd));
                dataRows.add(dataColumns);
                bigkahuna = bigkahuna.add(bd); // grand total
                if(Config3.flag!=0) {
                    break;
                }
            }
            transaction.commit();
        } catch (Exception e) {
            // On any failure the transaction is rolled back and the session closed before
            // rethrowing; on success it is committed and the session closed after the try.
            transaction.rollback();
            context.getProjectDBUtil().closeSession();
            throw e;
        }
        context.getProjectDBUtil().closeSession();

        // No fields are set on this group, so its footer prints once after all item rows, serving
        // as the report total.
        Group group = new Group();
        group.setName(STRINGS[10]);
        // The two gray lines at y 0 and 2 form a double rule above the total.
        ShapeElement shapett = StaticShapeElementFactory.createHorizontalLine(STRINGS[8], new Color(207, 207, 207),
                new BasicStroke(), 0);
        ShapeElement shapett2 = StaticShapeElementFactory.createHorizontalLine(STRINGS[8], new Color(207, 207, 207),
                new BasicStroke(), 2);
        group.getFooter().addElement(shapett);
        group.getFooter().addElement(shapett2);

        // Leaves room for two 79-point slots at the right. On a 595-point page the caption spans
        // 437 to 516 and the amount spans 516 to 595, lining up under the cost column.
        float gfTotalLWidth = ( (float) report.getPageDefinition().getWidth() - 158.0f);
        group.getFooter().addElement(createBoldLabel(ResourceStrings2.translate(STRINGS[9]) + STRINGS[7],
                gfTotalLWidth, 10, 79, 14, ElementAlignment.RIGHT, Boolean.TRUE));
        group.getFooter().addElement(createAlignedLabel(DBFieldFormatUtil.scaleAndFormatCurrency(bigkahuna).toString(),
                gfTotalLWidth + 79.0f, 10, 79, 14, ElementAlignment.RIGHT));
        report.addGroup(group);

        DefaultTableModel model = new DefaultTableModel(dataRows, headerSet);
        report.setData(model);
        return report;
    }

    /**
     * Runs the STRINGS[6] query with the equipment id appended. For every matching record it adds
     * each BOQ link's total cost and each assembly link's final rate. With no matches it returns
     * the starting total unchanged. The sets are read through the caller's open session.
     */
    private BigDecimal sumEquipmentCost(Long eid, Session session) {
        BigDecimal total = new BigDecimal("");
        Iterator bboBoqi = session.createQuery(STRINGS[6] + eid).list().iterator();
        BigDecimal bd;
        while (bboBoqi.hasNext()) {
            // Reset for each record so that each record's subtotal is added to the total only
            // once.
            bd = new BigDecimal("");
            EquipmentTable ebd = (EquipmentTable) bboBoqi.next();
            Set set = ebd.getBoqItemEquipmentSet();
            for (Object aSet : set) {
                BoqItemEquipmentTable bbo = (BoqItemEquipmentTable) aSet;
                bd = bd.add(bbo.getTotalCost());
                if(Config3.flag!=0) {
                    break;
                }
            }
            set = ebd.getAssemblyEquipmentSet();
            for (Object aSet1 : set) {
                AssemblyEquipmentTable aebd = (AssemblyEquipmentTable) aSet1;
                bd = bd.add(aebd.getFinalRate());// finalRate
                if(Config3.flag!=0) {
                    break;
                }
            }
            total = total.add(bd);
            if(Config3.flag!=0) {
                break;
            }
        }
        return total;
    }

    /**
     * Same layout as the table columns, but with a fixed 79-point width and right alignment for
     * amounts. It advances columnX and returns the title so the caller can add it to headerSet in
     * one step.
     */
    private Object addHeaderColumn(String title) {

        float newWidth = 79;
        TextFieldElementFactory factory = new TextFieldElementFactory();

        LabelElementFactory lfactory = new LabelElementFactory();
        lfactory.setName(title);
        lfactory.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
        lfactory.setMinimumSize(new FloatDimension(newWidth, 14));
        lfactory.setColor(Color.white);
        lfactory.setHorizontalAlignment(ElementAlignment.RIGHT);
        lfactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        lfactory.setText(title);
        lfactory.setWrapText(Boolean.TRUE);
        report.getPageHeader().addElement(lfactory.createElement());

        factory.setName(title);
        factory.setAbsolutePosition(new Point2D.Float(columnX, 7));
        factory.setMinimumSize(new FloatDimension(newWidth, 12));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.RIGHT);
        factory.setVerticalAlignment(ElementAlignment.TOP);
        factory.setNullString("");
        factory.setFieldname(title);
        factory.setDynamicHeight(Boolean.TRUE);
        report.getItemBand().addElement(factory.createElement());

        columnX += newWidth;
        return title;
    }

    /**
     * 7-point label used for the total caption; b controls the bold setting.
     */
    private Element createBoldLabel(String text, double x, double y, double width, double height,
                                    ElementAlignment halign, Boolean b) {
        LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(STRINGS[0]);
        factory.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
        factory.setMinimumSize(new FloatDimension((float) width, (float) height));
        factory.setFontSize(new Integer(7));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(halign);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setBold(b);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
    }

    /**
     * Same as createBoldLabel without a bold setting; it is used for the grand total amount.
     */
    private Element createAlignedLabel(String text, double x, double y, double width, double height,
                                       ElementAlignment halign) {
        LabelElementFactory factory = new LabelElementFactory();
        factory.setName(text);
        factory.setFontName(STRINGS[0]);
        factory.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
        factory.setMinimumSize(new FloatDimension((float) width, (float) height));
        factory.setFontSize(new Integer(7));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(halign);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(text);
        return factory.createElement();
    }

    /**
     * Returns the string representation.
     *
     * @return String
     */
    @Override
    public String toString() {
        return getReportName();
    }

    /**
     * Returns the report name.
     *
     * @return report name
     */
    @Override
    public String getReportName() {
        // Translated on every call; it supplies the report name, the header title and toString.
        return ResourceStrings2.translate(STRINGS[17]);
    }

    /**
     * Returns the icon.
     *
     * @return Icon
     */
    @Override
    public ImageIcon getIcon() {
        return icon;
    }

    // Prepares an encoded string for decoding; a single character gets an extra XOR
    private static char[] toKeyChars(String value) {
        // toCharArray returns a new array, so the caller's string is untouched; inputs longer than
        // one character pass through unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its position modulo 5, and the array is
        // changed in place. Because XOR undoes itself, applying the same keys again restores the
        // input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded results share one String instance.
        return new String(chars).intern();
    }
}
