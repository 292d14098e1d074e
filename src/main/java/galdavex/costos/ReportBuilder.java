/*
 * Builds a chart report for a chart panel, ready for the report engine. createReport loads a
 * report template from a resource URL and names it with the translated report name. It then adds a
 * page header and footer according to application settings and renders the panel's chart into a
 * named group header. Last, it fills a one-row table whose columns pair fixed keys with project
 * properties and translated labels. The report field is set first in createReport, and the
 * header/footer and chart helpers read it, so those helpers only work after the template is
 * parsed. The shared class icon serves both as the report's list icon and as one of the header
 * images.
 */
package galdavex.costos;

import java.awt.Image;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import galdavex.common.ProjectDBProperties;
import galdavex.common.util.DBFieldFormatUtil;

public class ReportBuilder implements ReportDefinition{


    /**
     * Taken from the chart panel at construction; it supplies the footer text and most values in
     * the report's data row.
     */
    private ProjectDBProperties properties = null;
    /**
     * Null until createReport parses the template; addPageHeaderFooter and createChartElement
     * dereference it.
     */
    private org.jfree.report.JFreeReport report = null;
    private ChartReportPanel dataSource;
    /**
     * Loaded once per class, shared by all instances, and returned by getIcon.
     */
    private static javax.swing.ImageIcon icon;

    static {
        // Static initializers run in textual order, so the strings array declared further down is
        // still null here; this block therefore calls decodeString directly.
        icon = AppUtil.loadIcon(decodeString(toXorChars("")));
    }

    public ReportBuilder(ChartReportPanel chartReportPanel) {
        dataSource = chartReportPanel;
        properties = chartReportPanel.getProjectProperties();
    }

    /**
     * The name doubles as the element name and its text; the label is placed at absolute (X, Y)
     * with height 14, black, italic, wrapped, left and middle aligned.
     */
    private org.jfree.report.Element createLabel(String name, int X, int Y) {
        org.jfree.report.elementfactory.LabelElementFactory labelElementFactory =
                new org.jfree.report.elementfactory.LabelElementFactory();
        labelElementFactory.setName(name);
        labelElementFactory.setFontName(strings[53]);
        labelElementFactory.setAbsolutePosition(new java.awt.geom.Point2D.Float(X, Y));
        labelElementFactory.setMinimumSize(new org.jfree.ui.FloatDimension(-80, 14));
        labelElementFactory.setColor(java.awt.Color.black);
        labelElementFactory.setHorizontalAlignment(org.jfree.report.ElementAlignment.LEFT);
        labelElementFactory.setVerticalAlignment(org.jfree.report.ElementAlignment.MIDDLE);
        labelElementFactory.setWrapText(Boolean.TRUE);
        labelElementFactory.setItalic(Boolean.TRUE);
        labelElementFactory.setText(name);
        return labelElementFactory.createElement();
    }

    private org.jfree.report.Element createFooterLabel(String text) throws Exception {
        org.jfree.report.elementfactory.LabelElementFactory labelElementFactory =
                new org.jfree.report.elementfactory.LabelElementFactory();
        // An empty or null text falls back to an application setting, so the footer shows the
        // configured default text.
        if (text == null || text.equals(""))
            text = AppSettings.getInstance().getProperty(strings[54]);
        labelElementFactory.setName(text);
        labelElementFactory.setFontName(strings[53]);
        labelElementFactory.setAbsolutePosition(new java.awt.geom.Point2D.Float(0, 0));
        labelElementFactory.setMinimumSize(new org.jfree.ui.FloatDimension(-80, 9));
        labelElementFactory.setFontSize(new Integer(8));
        labelElementFactory.setColor(java.awt.Color.GRAY);
        labelElementFactory.setHorizontalAlignment(org.jfree.report.ElementAlignment.LEFT);
        labelElementFactory.setVerticalAlignment(org.jfree.report.ElementAlignment.BOTTOM);
        labelElementFactory.setItalic(Boolean.TRUE);
        labelElementFactory.setWrapText(Boolean.TRUE);
        labelElementFactory.setText(text);
        return labelElementFactory.createElement();
    }

    /**
     * Minimum size comes from the image's own size; java.awt.Image reports -1 for a dimension that
     * is not yet known.
     */
    private org.jfree.report.Element createImageElement(java.awt.Image image)
            throws Exception {
        org.jfree.report.elementfactory.StaticImageElementFactory staticImageElementFactory =
                new org.jfree.report.elementfactory.StaticImageElementFactory();
        staticImageElementFactory.setAbsolutePosition(new java.awt.geom.Point2D.Float(0, 0));
        staticImageElementFactory.setMinimumSize(new org.jfree.ui.FloatDimension(image.getWidth(null), image.getHeight(null)));
        staticImageElementFactory.setImage(image);
        staticImageElementFactory.setDynamicHeight(Boolean.TRUE);
        return staticImageElementFactory.createElement();
    }

    /**
     * Header cases, with A the first setting flag and B the second: A false, B true adds the node
     * label and node icon; A false, B false hides the header; A true, B false adds the label at x
     * 18 with the class icon; A true, B true adds the node label and node icon. Returns 16 unless
     * the node icon was used.
     */
    private int addPageHeaderFooter() throws Exception {
        int imageHeight = 16;
        // add page header
        if (!AppSettings.getInstance().getBoolean(strings[2])) {
            if (AppSettings.getInstance().getBoolean(strings[1])) {
                // add the node label and icon image
                Image nodeImage = ((ProjectTreeNode) dataSource.getNode()).getIcon(false).getImage();
                // The label starts 4 pixels right of the icon, so a 16-pixel-wide icon puts it at
                // x 20.
                report.getPageHeader().addElement(createLabel(ResourceStrings2.translate(strings[3]), nodeImage.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(nodeImage));
                imageHeight = nodeImage.getHeight(null);
            } else
                report.getPageHeader().setVisible(false);
        } else {
            // The class icon case uses a fixed x of 18, and the returned height stays at 16.
            int x = 18;
            if (!AppSettings.getInstance().getBoolean(strings[1])) {
                report.getPageHeader().addElement(createLabel(ResourceStrings2.translate(strings[3]), x, 0));
                report.getPageHeader().addElement(createImageElement(icon.getImage()));
            } else {
                // add the node label and icon image
                Image nodeImage = ((ProjectTreeNode) dataSource.getNode()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(ResourceStrings2.translate(strings[3]), nodeImage.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(nodeImage));
                imageHeight = nodeImage.getHeight(null);
            }
        }

        // add page footer
        if (!AppSettings.getInstance().getBoolean(strings[0]))
            report.getPageFooter().setVisible(false);
        else {
            String nameAndAddressText = properties.getProperty(strings[4]);
            report.getPageFooter().addElement(createFooterLabel(nameAndAddressText));
        }

        return imageHeight;
    }

    /**
     * Removes the chart's subtitles and border, then renders it as a fixed image at page width by
     * 200 pixels.
     */
    private org.jfree.report.Element createChartElement(org.jfree.chart.JFreeChart jFreeChart) throws Exception {
        jFreeChart.clearSubtitles();
        jFreeChart.setBorderVisible(false);
        int chartImageHeight = 200;
        // The float page width is truncated to int, so 595.3 becomes 595 pixels of image width.
        int width = (int) report.getPageDefinition().getWidth();
        org.jfree.report.elementfactory.StaticImageElementFactory staticImageElementFactory =
                new org.jfree.report.elementfactory.StaticImageElementFactory();
        java.awt.image.BufferedImage chartImage =
                jFreeChart.createBufferedImage(width, chartImageHeight);
        // Placed 190 units down inside the group header, below content at the top of the band.
        staticImageElementFactory.setAbsolutePosition(new java.awt.geom.Point2D.Float(0, 190));
        staticImageElementFactory.setDynamicHeight(Boolean.TRUE);
        staticImageElementFactory.setMinimumSize(new org.jfree.ui.FloatDimension(width,
                chartImageHeight));
        staticImageElementFactory.setImage(chartImage);
        return staticImageElementFactory.createElement();
    }

    @Override
    public org.jfree.report.JFreeReport createReport() throws Exception {
        java.net.URL url = AppUtil.getResourceUrl(strings[49]);
        // The template at this resource URL must define the group looked up below, because its
        // header receives the chart image.
        report = org.jfree.report.modules.parser.base.ReportGenerator.getInstance().parseReport(url);
        report.setName(getReportName());
        addPageHeaderFooter();
        dataSource.buildContent();
        // The chart is taken after the first buildContent call and before the second, so it
        // reflects the content built just before.
        report.getGroupByName(strings[18]).getHeader().addElement(createChartElement
                (dataSource.getChart()));
        dataSource.buildContent();

        // Each column name is added immediately before its value, so both vectors stay
        // index-aligned; there are 23 pairs in total.
        Vector row = new Vector();
        Vector columnNames = new Vector();
        // add the table data
        columnNames.add(strings[29]);
        row.add(properties.getProperty(strings[29]));
        columnNames.add(strings[38]);
        // Concatenating with an empty string turns the translated label into a non-null String; a
        // null result becomes the text "null".
        row.add(ResourceStrings2.translate(strings[10]) + "");
        columnNames.add(strings[47]);
        row.add(ResourceStrings2.translate(properties.getProperty(strings[45])));
        columnNames.add(strings[28]);
         row.add(ResourceStrings2.translate(strings[15]) + "");
        columnNames.add(strings[22]);
        row.add(properties.getProperty(strings[17]));
        columnNames.add(strings[33]);
        row.add(ResourceStrings2.translate(strings[50]) + "");
        columnNames.add(strings[20]);
        row.add(properties.getProperty(strings[24]));
        columnNames.add(strings[51]);
        row.add(ResourceStrings2.translate(strings[12]) + "");
        columnNames.add(strings[26]);
        // The property is parsed into a BigDecimal, so a non-numeric or missing value throws and
        // aborts createReport.
        row.add(DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal(properties.getProperty(strings[25]))));
        columnNames.add(strings[14]);
        row.add(ResourceStrings2.translate(strings[16]) + "");
        columnNames.add(strings[46]);
        row.add(properties.getProperty(strings[42]));
        columnNames.add(strings[7]);
        row.add(ResourceStrings2.translate(strings[36]) + "");
        columnNames.add(strings[9]);
        row.add(properties.getProperty(strings[27]));
        columnNames.add(strings[11]);
        row.add(ResourceStrings2.translate(strings[30]) + "");
        columnNames.add(strings[8]);
        row.add(properties.getProperty(strings[48]));
        columnNames.add(strings[44]);
        row.add(ResourceStrings2.translate(strings[13]) + "");
        columnNames.add(strings[43]);
        row.add(properties.getProperty(strings[39]));
        columnNames.add(strings[31]);
        row.add(ResourceStrings2.translate(strings[32]) + "");
        columnNames.add(strings[41]);
        row.add(properties.getProperty(strings[19]));
        columnNames.add(strings[37]);
        row.add(ResourceStrings2.translate(strings[35]) + "");
        columnNames.add(strings[40]);
        java.util.Date date;
        String dateString = properties.getProperty(strings[23]);
        // If the stored timestamp cannot be parsed, today's date is shown instead, so this column
        // is never left empty.
        try {
            date = DBFieldFormatUtil.parseTimeStamp(dateString);
            row.add(DBFieldFormatUtil.formatDate(date));
        } catch (Exception e) {
            row.add(DBFieldFormatUtil.formatDate(new java.util.Date()));
        }
        columnNames.add(strings[34]);
        row.add(ResourceStrings2.translate(strings[6]));
        columnNames.add(strings[21]);
        row.add(properties.getProperty(strings[5]));

        Vector data = new Vector();
        data.add(row);
        // A single-row DefaultTableModel; the template's fields look up values by these column
        // names.
        report.setData(new DefaultTableModel(data, columnNames));

        return report;
    }

    @Override
    public String toString() {
        return getReportName();
    }

    @Override
    public String getReportName() {
        return ResourceStrings2.translate(strings[52]);
    }

    @Override
    public javax.swing.ImageIcon getIcon() {
        return icon;
    }

    /**
     * Only a one-character input is XORed, with 0x5e; any other length is returned unchanged.
     */
    private static char[] toXorChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x5e);
        }
        return chars;
    }

    /**
     * The key is chosen by index modulo 5, for example index 3 gives key 0x62; the result is
     * interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            // xor against one of 5 keys, chosen by position
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x56);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x2b);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x73);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x62);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x5e);
            }
        }
        return new String(chars).intern();
    }

    /**
     * Indices up to 54 are referenced; this array is initialized after the icon static block,
     * which runs earlier in textual order.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
}
