/*
 * Builds a JFreeReport that lists consumables with their summed costs and ends with a grand total.
 * createReport parses a report definition from a resource. It then fills the page header through
 * buildPageHeader and adds a shaded caption banner. Next it lays out one field per column of an
 * editor table, scaled to the page width, plus a fixed 79-wide cost column. Finally it loads
 * consumables in a Hibernate transaction and sets them as a DefaultTableModel. The fields report,
 * columnX and headerY carry layout state between these steps. buildPageHeader must set headerY
 * before any captions are placed, and addColumn must run after the column loop so it starts at the
 * advanced columnX.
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

import galdavex.common.db.local.AssemblyConsumableTable;
import galdavex.common.db.local.ConsumableTable;
import galdavex.common.db.project.BoqItemConsumableTable;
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

public class ReportBuilder4 implements ReportDefinition {

    /**
     * Loaded once in the static block and shared by all instances. It is drawn in the page header
     * and returned by getIcon.
     */
    private static ImageIcon icon;

    /**
     * Set by createReport. Every helper that adds elements writes into it, so it must be parsed
     * before they run.
     */
    private JFreeReport report = null;

    private ConsumableTablePanel tableSelection;

    private BoqItemPanel context;

    /**
     * Running x offset of the next column. Each added column advances it by that column's width.
     */
    private float columnX = 0;

    /**
     * Top of the caption banner. It is the header image height returned by buildPageHeader.
     */
    private int headerY = 0;

    private static final String[] STRINGS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    static {
        icon = AppUtil.loadIcon(xorDecode(toXorChars("")));
    }

    public ReportBuilder4(BoqItemPanel context, ConsumableTablePanel tableSelection) {
        this.tableSelection = tableSelection;
        this.context = context;

    }

    /**
     * Builds an italic, wrapping black label at a fixed position. In JFreeReport a negative
     * minimum width is read as a percentage of the band, so -80 means 80% of its width.
     */
    private Element createLabelAt(String text, int x, int y) {
        LabelElementFactory labelElementFactory = new LabelElementFactory();
        labelElementFactory.setName(text);
        labelElementFactory.setFontName(STRINGS[0]);
        labelElementFactory.setAbsolutePosition(new Point2D.Float(x, y));
        labelElementFactory.setMinimumSize(new FloatDimension(-80, 14));
        labelElementFactory.setColor(Color.black);
        labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelElementFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        labelElementFactory.setWrapText(Boolean.TRUE);
        labelElementFactory.setItalic(Boolean.TRUE);
        labelElementFactory.setText(text);

        return labelElementFactory.createElement();
    }

    /**
     * Builds the footer caption as a small gray 8-point italic label, bottom-aligned at the band
     * origin.
     */
    private Element createCaptionLabel(String name) throws Exception {
        LabelElementFactory labelElementFactory = new LabelElementFactory();
        // A null or empty name falls back to an application setting.
        if (name == null || name.equals("")) name = AppSettings.getInstance().getProperty(STRINGS[1]);
        labelElementFactory.setName(name);
        labelElementFactory.setFontName(STRINGS[0]);
        labelElementFactory.setAbsolutePosition(new Point2D.Float(0, 0));
        labelElementFactory.setMinimumSize(new FloatDimension(-80, 9));
        labelElementFactory.setFontSize(new Integer(8));
        labelElementFactory.setColor(Color.GRAY);
        labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelElementFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
        labelElementFactory.setItalic(Boolean.TRUE);
        labelElementFactory.setWrapText(Boolean.TRUE);
        labelElementFactory.setText(name);

        return labelElementFactory.createElement();
    }

    private Element createImageElement(Image image) throws Exception {

        StaticImageElementFactory factory = new StaticImageElementFactory();
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        // The minimum size equals the image's own width and height, so the element is never
        // smaller than the image it shows.
        factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        factory.setImage(image);
        factory.setDynamicHeight(Boolean.TRUE);

        return factory.createElement();
    }

    /**
     * Fills the page header and footer and returns the header image height, which starts at 16.
     * With ControlFlags.state zero, four cases apply. If setting 16 is on and setting 15 is off,
     * the report icon goes at x 0 and the label at x 18, returning 16. If setting 15 is on, the
     * project icon is used and the label is placed after it. If both are off, the header is
     * hidden.
     */
    private int buildPageHeader() throws Exception {
        int flag = ControlFlags.state;

        int imageHeight = 16;
        // header shows the report name next to either the report icon or the project icon
        header: {
            if (AppSettings.getInstance().getBoolean(STRINGS[16])) {
                if (!AppSettings.getInstance().getBoolean(STRINGS[15])) {
                    report.getPageHeader().addElement(createLabelAt(getReportName(), 18, 0));
                    report.getPageHeader().addElement(createImageElement(icon.getImage()));
                    if (flag == 0) break header;
                }
                // print project icon
                Image projImage = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();
                // The label starts 4 units past the project image, so a 24-wide image puts it at x
                // 28. The returned height becomes that image's height.
                report.getPageHeader().addElement(createLabelAt(getReportName(), projImage.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(projImage));
                imageHeight = projImage.getHeight(null);
                if (flag == 0) break header;
            }
            if (AppSettings.getInstance().getBoolean(STRINGS[15])) {
                // print project icon
                Image projImage = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabelAt(getReportName(), projImage.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(projImage));
                imageHeight = projImage.getHeight(null);
                if (flag != 0) report.getPageHeader().setVisible(false);
            }
            else {
                // Neither icon setting is on, so no header content is shown.
                report.getPageHeader().setVisible(false);
            }
        }
        // footer text is added when enabled, otherwise the footer is hidden
        if (AppSettings.getInstance().getBoolean(STRINGS[14])) {
            // Footer text is a project property. An empty or null value is replaced inside
            // createCaptionLabel.
            String name = context.getProjectProperties().getProperty(STRINGS[13]);
            report.getPageFooter().addElement(createCaptionLabel(name));
            // A zero state returns with the footer visible. Otherwise the footer is hidden below.
            if (flag == 0) return imageHeight;
        }
        report.getPageFooter().setVisible(false);

        return imageHeight;
    }

    /**
     * Lays out the header, columns and footer, then queries and totals the data before attaching
     * it as the report's table model.
     */
    @Override
    public JFreeReport createReport() throws Exception {
        int flag = ControlFlags.state;
        // dummy table header used for sizing
        float tableWidth = 0;
        // This table is used only as a source of column captions and widths. It never appears in
        // the report.
        ReorderLockTable dummyTable = tableSelection.createEditor();

        URL inputURL = AppUtil.getResourceUrl(STRINGS[5]);

        report = ReportGenerator.getInstance().parseReport(inputURL);
        report.setName(getReportName());

        // Subtracting 79 reserves room for the fixed-width cost column that addColumn appends
        // after the scaled columns.
        float tableBoundary = report.getPageDefinition().getWidth() -79;
        float dummyTableBoundary = dummyTable.getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = dummyTable.getTableHeader().getColumnModel().getColumns();
        Vector headerRow = new Vector(dummyTable.getTableHeader().getColumnModel().getColumnCount());

        // Add a banner with table column captions at the top and start of the report
        headerY = buildPageHeader();

        // A width of -100 makes the gray banner span the full band. It sits at headerY, below the
        // icon and report name.
        ShapeElement banner = StaticShapeElementFactory.createRectangleShapeElement(
        		STRINGS[10],
                new Color(175, 175, 175),
                new BasicStroke(),
                new Rectangle(0, headerY, -100, 18),
                true,
                true);
        report.getPageHeader().addElement(banner);

        ShapeElement headerLine = StaticShapeElementFactory.createHorizontalLine(
        		STRINGS[7],
                new Color(207, 207, 207),
                new BasicStroke(),
                headerY + 16);
        report.getPageHeader().addElement(headerLine);

        while (columns.hasMoreElements()) {
            TableColumn tc = (TableColumn) columns.nextElement();
            // Column widths keep their on-screen proportions. For example, a page width of 500
            // gives a boundary of 421. With a total header width of 842, a 200-wide column becomes
            // 421 * 200 / 842 = 100.
            float colWidth = (tableBoundary * tc.getWidth()) / dummyTableBoundary;
            TextFieldElementFactory tff = new TextFieldElementFactory();
            LabelElementFactory lbl = new LabelElementFactory();

            lbl.setName(tc.getHeaderValue().toString());
            // Captions sit 2 units into the 18-high banner, and their white text shows against its
            // gray fill.
            lbl.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
            lbl.setMinimumSize(new FloatDimension(colWidth, 14));
            lbl.setColor(Color.white);
            lbl.setHorizontalAlignment(ElementAlignment.LEFT);
            lbl.setVerticalAlignment(ElementAlignment.MIDDLE);
            lbl.setText(tc.getHeaderValue().toString());
            lbl.setWrapText(Boolean.TRUE);

            report.getPageHeader().addElement(lbl.createElement());

            tff.setName(tc.getHeaderValue().toString());
            tff.setAbsolutePosition(new Point2D.Float(columnX, 7));
            tff.setMinimumSize(new FloatDimension(colWidth, 12));
            tff.setColor(Color.black);
            tff.setHorizontalAlignment(ElementAlignment.LEFT);
            tff.setVerticalAlignment(ElementAlignment.TOP);
            tff.setNullString("");
            // The field name is the column caption. The same caption goes into headerRow, and that
            // is how each model column binds to its text field.
            tff.setFieldname(tc.getHeaderValue().toString());
            tff.setDynamicHeight(Boolean.TRUE);

            report.getItemBand().addElement(tff.createElement());
            headerRow.add(tc.getHeaderValue().toString());
            columnX += colWidth;

            // A nonzero state stops after the first column.
            if (flag != 0) break;
        }

        // Set rate column data
        float totalWidth = columnX;

        // The cost column is added last, both in the layout and in headerRow. It matches the cost
        // value appended last to each data row.
        headerRow.add(addColumn(ResourceStrings2.translate(STRINGS[3])));

        BigDecimal grandTotal = new BigDecimal("");
        // Each row gets one value per index in this array, in this order, and then the cost. These
        // positions must line up with the captions in headerRow.
        int[] fields = tableSelection.getFieldColumnIndexes();
        Session session = context.getProjectDBUtil().currentSession();
        // The query and every lazy set read by sumConsumableCosts run inside this transaction on
        // the one session.
        Transaction tx = session.beginTransaction();
        Vector data = new Vector(100);

        try {
            List items = session.createQuery(STRINGS[6]).list();

            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                Vector conData = new Vector(fields.length);
                ConsumableTable consumable = (ConsumableTable) iter.next();

                for (int k = 0; k < fields.length; k++) {
                    // For the database id field, the row holds the id as a string instead of a
                    // scaled field value.
                    if (ConsumableTable.FIELDS[fields[k]].equals(STRINGS[2])) {
                        // display database id
                        conData.add(consumable.getDatabaseId().toString());

                        if (flag != 0)
                            conData.add(consumable.scaledValueForField(ConsumableTable.FIELDS[fields[k]]));
                    }
                    else
                        conData.add(consumable.scaledValueForField(ConsumableTable.FIELDS[fields[k]]));

                    if (flag != 0) break;
                }
                // get connected assemblies and boq items for cost.
                BigDecimal finalCost = sumConsumableCosts(consumable.getConsumableId(), session);
                // The row shows the formatted cost, while the grand total adds the unformatted
                // BigDecimal.
                conData.add(DBFieldFormatUtil.scaleAndFormatCurrency(finalCost));
                data.add(conData);
                grandTotal = grandTotal.add(finalCost);

                if (flag != 0) break;
            }
            tx.commit();
        }
        catch (Exception ex) {
            // On failure the transaction is rolled back and the session closed before the
            // exception is rethrown. The success path closes the session after the try block, so
            // the session is closed once on each path.
            tx.rollback();
            context.getProjectDBUtil().closeSession();
            throw ex;
        }

        context.getProjectDBUtil().closeSession();

        // The group contributes only a footer. It holds a double rule at y 0 and y 2 and the grand
        // total line below them.
        Group group = new Group();
        group.setName(STRINGS[8]);

        ShapeElement topLine = StaticShapeElementFactory.createHorizontalLine(
        		STRINGS[9],
                new Color(207, 207, 207),
                new BasicStroke(),
                0);
        ShapeElement bottomLine = StaticShapeElementFactory.createHorizontalLine(
        		STRINGS[9],
                new Color(207, 207, 207),
                new BasicStroke(),
                2);
        group.getFooter().addElement(topLine);
        group.getFooter().addElement(bottomLine);

        // group footer with the grand total
        float xDelta = report.getPageDefinition().getWidth() - 158;
        // The two 79-wide cells end at the page's right edge. For example, a width of 500 places
        // the label at 342 and the value at 421.
        group.getFooter().addElement(
        		createBoldCell(ResourceStrings2.translate(STRINGS[11]) + STRINGS[4], xDelta, 10, 79, 14, ElementAlignment.RIGHT, Boolean.TRUE));

        group.getFooter().addElement(
        		createCell(
        				DBFieldFormatUtil.scaleAndFormatCurrency(grandTotal).toString(),
                        xDelta + 79,
                        10,
                        79,
                        14,
                        ElementAlignment.RIGHT));

        report.addGroup(group);
        // Model columns are named from headerRow, so each item band field finds its data by
        // caption.
        DefaultTableModel model = new DefaultTableModel(data, headerRow);
        report.setData(model);
        return report;
    }

    /**
     * Runs the query built from STRINGS[12] and the consumable id. For each result it adds the
     * total cost of every linked BOQ item and the final rate of every linked assembly. For
     * example, BOQ items of 10 and 5 and an assembly rate of 3 give 18.
     */
    private BigDecimal sumConsumableCosts(Long consumable, Session session) {
        int flag = ControlFlags.state;
        BigDecimal total = new BigDecimal("");

        Iterator iter = session.createQuery(STRINGS[12] + consumable).list().iterator();

        while (iter.hasNext()) {
            BigDecimal assemblyTotal = new BigDecimal("");
            ConsumableTable consumableItem = (ConsumableTable) iter.next();

            // add total cost of the boq items
            Set items = consumableItem.getBoqItemConsumableSet();
            Iterator iter1 = items.iterator();
            while (iter1.hasNext()) {
                BoqItemConsumableTable boqItem = (BoqItemConsumableTable) iter1.next();
                total = total.add(boqItem.getTotalCost());

                if (flag != 0) break;
            }

            items = consumableItem.getAssemblyConsumableSet();
            iter1 = items.iterator();
            while (iter1.hasNext()) {
                AssemblyConsumableTable assemblyItem = (AssemblyConsumableTable) iter1.next();
                total = total.add(assemblyItem.getFinalRate());
                if (flag != 0) break;
            }
            if (flag != 0) break;
        }
        return total;
    }

    /**
     * Appends a fixed 79-wide, right-aligned column at columnX. It uses the same caption and field
     * offsets as the scaled columns, then advances columnX by 79. It returns the name so the
     * caller can add it to headerRow.
     */
    private Object addColumn(String columnName) {
        float colWidth = 79;
        TextFieldElementFactory tff = new TextFieldElementFactory();
        LabelElementFactory lbl = new LabelElementFactory();

        lbl.setName(columnName);
        lbl.setAbsolutePosition(new Point2D.Float(columnX, headerY + 2));
        lbl.setMinimumSize(new FloatDimension(colWidth, 14));
        lbl.setColor(Color.white);
        lbl.setHorizontalAlignment(ElementAlignment.RIGHT);
        lbl.setVerticalAlignment(ElementAlignment.MIDDLE);
        lbl.setText(columnName);
        lbl.setWrapText(Boolean.TRUE);

        report.getPageHeader().addElement(lbl.createElement());

        tff.setName(columnName);
        tff.setAbsolutePosition(new Point2D.Float(columnX, 7));
        tff.setMinimumSize(new FloatDimension(colWidth, 12));
        tff.setColor(Color.black);
        tff.setHorizontalAlignment(ElementAlignment.RIGHT);
        tff.setVerticalAlignment(ElementAlignment.TOP);
        tff.setNullString("");
        tff.setFieldname(columnName);
        tff.setDynamicHeight(Boolean.TRUE);

        report.getItemBand().addElement(tff.createElement());
        columnX += colWidth;
        return columnName;
    }

    /**
     * Builds a 7-point, middle-aligned label at the given position and size, with bold set from
     * the argument.
     */
    private Element createBoldCell(String text, double x, double y, double width, double height, ElementAlignment alignment, Boolean yes) {

        LabelElementFactory labElemLabel = new LabelElementFactory();

        labElemLabel.setName(text);
        labElemLabel.setFontName(STRINGS[0]);
        labElemLabel.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
        labElemLabel.setMinimumSize(new FloatDimension((float) width, (float) height));
        labElemLabel.setFontSize(new Integer(7));
        labElemLabel.setColor(Color.BLACK);
        labElemLabel.setHorizontalAlignment(alignment);
        labElemLabel.setVerticalAlignment(ElementAlignment.MIDDLE);
        labElemLabel.setBold(yes);
        labElemLabel.setWrapText(Boolean.TRUE);
        labElemLabel.setText(text);

        return labElemLabel.createElement();
    }

    /**
     * Same as createBoldCell but without the bold setting.
     */
    private Element createCell(String text, double x, double y, double width, double height, ElementAlignment alignment) {

        LabelElementFactory labElemLabel = new LabelElementFactory();

        labElemLabel.setName(text);
        labElemLabel.setFontName(STRINGS[0]);
        labElemLabel.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
        labElemLabel.setMinimumSize(new FloatDimension((float) width, (float) height));
        labElemLabel.setFontSize(new Integer(7));
        labElemLabel.setColor(Color.BLACK);
        labElemLabel.setHorizontalAlignment(alignment);
        labElemLabel.setVerticalAlignment(ElementAlignment.MIDDLE);
        labElemLabel.setWrapText(Boolean.TRUE);
        labElemLabel.setText(text);

        return labElemLabel.createElement();
    }

    @Override
    public String toString() {
        return getReportName();
    }

    /**
     * The translated name serves as the report name, the header label and toString.
     */
    @Override
    public String getReportName() {
        return ResourceStrings2.translate(STRINGS[17]);
    }

    @Override
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed value. Empty or longer input
     * comes back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 7);
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5. The result
     * is interned.
     */
    private static String xorDecode(char[] chars) {
        // reverses the xor encoding with a cycle of five keys and interns the result
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[j] = (char) (chars[j] ^ key);
        }
        return new String(chars).intern();
    }

}
