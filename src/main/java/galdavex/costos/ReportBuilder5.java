/*
 * Builds a JFreeReport from a Swing table and its data model so that the on-screen table can be
 * printed. createReport parses a base report definition from a resource, lets addPageHeader fill
 * the page header and footer according to application settings, and then adds one header label and
 * one item-band text field per visible table column, with widths scaled to the page. Finally it
 * copies the model's rows into a new DefaultTableModel whose column names are the header texts,
 * which is how each text field finds its data. The report name and the shared logo icon also serve
 * the ReportDefinition methods.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.ProjectDBProperties;
import galdavex.common.util.DBFieldFormatUtil;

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

public class ReportBuilder5 implements ReportDefinition {
    /**
     * Project properties from the source panel; the footer text is read from them.
     */
    private ProjectDBProperties properties = null;
    /**
     * Set by createReport and then filled in by addPageHeader, so addPageHeader must run only
     * after the report has been parsed.
     */
    private JFreeReport report = null;
    private ReorderLockTable table = null;
    private DefaultTableModel dataModel = null;
    private ChartReportPanel source;
    /**
     * Loaded once for the class and shared by every builder as the default header image and the
     * report icon.
     */
    private static ImageIcon logo;
    /**
     * Setting keys, font name, element names, report-name key and template resource, built once by
     * decodeToString.
     */
    private static final String[] labels = new String[]{decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")),
            decodeToString(encodeToChars("")), decodeToString(encodeToChars("")),
            decodeToString(encodeToChars(""))};

    static {
        logo = AppUtil.loadIcon(decodeToString(encodeToChars("")));
    }

    public ReportBuilder5(ChartReportPanel source, ReorderLockTable table, DefaultTableModel dataModel) {
        this.table = table;
        this.dataModel = dataModel;
        this.source = source;
        this.properties = source.getProjectProperties();
    }

    private Element createLabel(String name, int x, int y) {
        LabelElementFactory labelFactory = new LabelElementFactory();
        labelFactory.setName(name);
        labelFactory.setFontName(labels[1]);
        labelFactory.setAbsolutePosition(new Point2D.Float(x, y));
        // A negative width is read by JFreeReport as a percentage of the band, so the label spans
        // its band's full width, 14 points tall.
        labelFactory.setMinimumSize(new FloatDimension(-80.0f, 14.0f));
        labelFactory.setColor(Color.black);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setItalic(Boolean.TRUE);
        labelFactory.setText(name);
        return labelFactory.createElement();
    }

    private Element createFooterLabel(String text) throws Exception {
        LabelElementFactory labelFactory = new LabelElementFactory();
        // A null or empty footer text falls back to a value from the application settings.
        if (text == null || text.equals("")) {
            text = AppSettings.getInstance().getProperty(labels[0]);
        }
        labelFactory.setName(text);
        labelFactory.setFontName(labels[1]);
        labelFactory.setAbsolutePosition(new Point2D.Float(0.0f, 0.0f));
        labelFactory.setMinimumSize(new FloatDimension(-80.0f, 9.0f));
        labelFactory.setFontSize(new Integer(8));
        labelFactory.setColor(Color.GRAY);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
        labelFactory.setItalic(Boolean.TRUE);
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setText(text);
        return labelFactory.createElement();
    }

    private Element createImageElement(Image image) throws Exception {
        StaticImageElementFactory imageFactory = new StaticImageElementFactory();
        imageFactory.setAbsolutePosition(new Point2D.Float(0.0f, 0.0f));
        // The element is sized to the image's own pixel size.
        imageFactory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        imageFactory.setImage(image);
        imageFactory.setDynamicHeight(Boolean.TRUE);
        return imageFactory.createElement();
    }

    /**
     * Returns the height that the column header bar must be placed below: 16 by default, or the
     * project icon's height when that icon is drawn. With Config3.flag at 0, the first setting
     * together with the second one off gives the application logo with the title at x = 18;
     * otherwise the project icon is drawn with the title shifted right by the icon width plus 4,
     * so a 32-pixel icon puts the title at x = 36 and returns 32. With neither icon chosen the
     * page header is hidden. The footer shows the project's footer text only when its setting is
     * on and is hidden otherwise.
     */
    private int addPageHeader() throws Exception {
        int flag = Config3.flag;
        int headerOffset = 16;

        header:
        {
            if (AppSettings.getInstance().getBoolean(labels[5])) {
                if (!AppSettings.getInstance().getBoolean(labels[3])) {
                    report.getPageHeader().addElement(createLabel(getReportName(), 18, 0));
                    report.getPageHeader().addElement(createImageElement(logo.getImage()));
                    if (flag == 0) {
                        break header;
                    }
                }

                Image projectIcon = ((ProjectTreeNode) source.getNode()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(getReportName(), projectIcon.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(projectIcon));
                headerOffset = projectIcon.getHeight(null);
                if (flag == 0) {
                    break header;
                }
            }

            if (AppSettings.getInstance().getBoolean(labels[3])) {
                Image projectIcon = ((ProjectTreeNode) source.getNode()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(getReportName(), projectIcon.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(projectIcon));
                headerOffset = projectIcon.getHeight(null);
                if (flag != 0) {
                    report.getPageHeader().setVisible(false);
                }
            } else {
                report.getPageHeader().setVisible(false);
            }
        }

        if (AppSettings.getInstance().getBoolean(labels[6])) {
            String footerText = properties.getProperty(labels[4]);
            report.getPageFooter().addElement(createFooterLabel(footerText));
            if (flag == 0) {
                return headerOffset;
            }
        }
        report.getPageFooter().setVisible(false);

        return headerOffset;
    }

    @Override
    public JFreeReport createReport() throws Exception {
        int flag = Config3.flag;
        URL resourceUrl = AppUtil.getResourceUrl(labels[9]);
        // The template supplies the page definition whose width is used below to scale the
        // columns.
        report = ReportGenerator.getInstance().parseReport(resourceUrl);
        report.setName(getReportName());

        float pageWidth = report.getPageDefinition().getWidth();
        float totalColumnWidth = table.getTableHeader().getColumnModel().getTotalColumnWidth();
        Enumeration columnEnum = table.getTableHeader().getColumnModel().getColumns();
        Vector columnHeaderValues = new Vector();

        // The header offset is added to 5 to give the top of the column header bar. Example: an
        // offset of 32 puts the gray bar at y = 37, the line at y = 53 and the column labels at y
        // = 39.
        int headerHeight = addPageHeader();
        int headerY = headerHeight + 5;

        // Add header background
        ShapeElement headerBackground = StaticShapeElementFactory.createRectangleShapeElement(
                labels[7], new Color(175, 175, 175), new BasicStroke(),
                new Rectangle(0, headerY, -100, 18), true, true);
        report.getPageHeader().addElement(headerBackground);

        // Add header line
        ShapeElement headerLine = StaticShapeElementFactory.createHorizontalLine(
                labels[8], new Color(207, 207, 207), new BasicStroke(), headerY + 16);
        report.getPageHeader().addElement(headerLine);

        // Create column headers and item fields
        float xPosition = 0.0f;
        int columnIndex = 0;
        while (columnEnum.hasMoreElements()) {
            TableColumn tableColumn = (TableColumn) columnEnum.nextElement();
            // Scales each column to its share of the table's width. Example: a page 500 points
            // wide, a table 1000 pixels wide and a 200-pixel column give a 100-point column.
            float columnWidth = (pageWidth * (float) tableColumn.getWidth()) / totalColumnWidth;

            TextFieldElementFactory fieldFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            // With Config3.flag at 0, the first three columns are left-aligned and the rest
            // right-aligned; columns 3 to 6 get 6-point header text and the others 7-point.
            if (columnIndex <= 2) {
                labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
                fieldFactory.setHorizontalAlignment(ElementAlignment.LEFT);
                if (flag != 0) {
                    labelFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                    fieldFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                }
            } else {
                labelFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                fieldFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
            }

            if (columnIndex >= 3 && columnIndex <= 6) {
                labelFactory.setFontSize(new Integer(6));
                if (flag != 0) {
                    labelFactory.setFontSize(new Integer(7));
                }
            } else {
                labelFactory.setFontSize(new Integer(7));
            }

            // The header text is used as the label, the field's name and its field name, and as
            // the column name in the data model below, so each field finds its column by this
            // text.
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition(new Point2D.Float(xPosition, headerY + 2));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 16.0f));
            labelFactory.setColor(Color.white);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setTrimTextContent(Boolean.FALSE);
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            fieldFactory.setName(tableColumn.getHeaderValue().toString());
            // Fields sit at y = 7 in the item band, below the page header, and their height grows
            // with wrapped content.
            fieldFactory.setAbsolutePosition(new Point2D.Float(xPosition, 7.0f));
            fieldFactory.setMinimumSize(new FloatDimension(columnWidth, 12.0f));
            fieldFactory.setColor(Color.black);
            fieldFactory.setVerticalAlignment(ElementAlignment.TOP);
            fieldFactory.setNullString("");
            fieldFactory.setFieldname(tableColumn.getHeaderValue().toString());
            fieldFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(fieldFactory.createElement());

            columnHeaderValues.add(tableColumn.getHeaderValue().toString());
            xPosition += columnWidth;
            columnIndex++;
            if (flag != 0) break;
        }

        // Build data for report
        Vector dataRows = new Vector();
        Iterator rowIterator = dataModel.getDataVector().iterator();
        int rowIndex = 0;
        // Rows are copied column by column using the table's column count, so the values are read
        // by model index.
        int columnCount = table.getColumnCount();

        while (rowIterator.hasNext()) {
            rowIterator.next();
            Vector rowData = new Vector(columnCount);
            int colIndex = 0;
            while (colIndex < columnCount) {
                Object cellValue = dataModel.getValueAt(rowIndex, colIndex);
                // Cells in columns 3 to 6, 9 and 10 go through a numeric check that can turn the
                // value into an empty string; a value that fails to parse is kept as it is.
                if (colIndex == 3 || colIndex == 4 || colIndex == 5 || colIndex == 6 || colIndex == 9 || colIndex == 10) {
                    boolean isZero = false;
                    if (cellValue != null) {
                        try {
                            BigDecimal decimalValue = DBFieldFormatUtil.formatedRateToBigDecimal(cellValue.toString());
                            if (decimalValue.equals(new BigDecimal(""))) {
                                isZero = true;
                            }
                        } catch (Exception e) {
                            // Unparseable value: keep it as is
                            isZero = false;
                        }
                    }
                    if (isZero) {
                        rowData.add("");
                        if (flag != 0) {
                            rowData.add(cellValue);
                        }
                    } else {
                        rowData.add(cellValue);
                    }
                    if (flag != 0) {
                        rowData.add(cellValue);
                    }
                } else {
                    rowData.add(cellValue);
                }
                colIndex++;
                if (flag != 0) break;
            }
            dataRows.add(rowData);
            rowIndex++;
            if (flag != 0) break;
        }

        // The header values are the column names, so the text fields added above resolve against
        // this model.
        report.setData(new DefaultTableModel(dataRows, columnHeaderValues));
        return report;
    }

    @Override
    public String toString() {
        // Shows the translated report name wherever the builder is displayed as an object.
        return getReportName();
    }

    @Override
    public String getReportName() {
        // Translated each time it is called, not cached.
        return ResourceStrings2.translate(labels[2]);
    }

    @Override
    public ImageIcon getIcon() {
        return logo;
    }

    /**
     * Only a one-character string is changed, by an XOR with a fixed key; any other string is
     * returned as it is.
     */
    private static char[] encodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'd');
        }
        return chars;
    }

    /**
     * Works in place on the array, keyed by index modulo 5, and returns an interned string.
     */
    private static String decodeToString(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            char key;
            switch (i % 5) {
                case 0: key = 'x'; break; // XOR key 0x78
                case 1: key = 'E'; break; // XOR key 0x45
                case 2: key = '>'; break; // XOR key 0x3E
                case 3: key = 'C'; break; // XOR key 0x43
                default: key = 'd'; break; // XOR key 0x64
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
