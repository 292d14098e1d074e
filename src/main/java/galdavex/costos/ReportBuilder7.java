/*
 * Builds a JFreeReport from a definition parsed from a resource. It fills the page header and
 * footer according to application settings, adds a bar chart of total item cost per group, and
 * supplies a one-row data table holding one project property. createReport() drives the sequence
 * and must set the report field before the helpers run, because they add elements to it. Item
 * costs come from the project database through Hibernate, and group names come from a second,
 * local session. Both sessions are committed and closed before the chart image is drawn.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/** 
 * Builds a report.
 */
public class ReportBuilder7 implements ReportDefinition {

    /**
     * Supplies the database helper, the project properties and the tree node whose parent icon can
     * head the report.
     */
    private BoqItemPanel dataSource = null;
    /**
     * Null until createReport() parses the definition; buildPageHeaderFooter() and
     * createCostChart() both read it.
     */
    private JFreeReport report = null;
    private ProjectDBProperties properties = null;
    private ProjectDBUtil dbUtil = null;
    /**
     * Loaded once in the static block and used both in the page header and by getIcon().
     */
    private static final ImageIcon icon;
    /**
     * Texts decoded at class initialisation and used by index for settings keys, queries, font
     * name and resource names. This initializer runs before the static block below.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")), // 0
            decodeString(toXorChars("")), // 1
            decodeString(toXorChars("")), // 2
            decodeString(toXorChars("")), // 3
            decodeString(toXorChars("")), // 4
            decodeString(toXorChars("")), // 5
            decodeString(toXorChars("")), // 6
            decodeString(toXorChars("")), // 7
            decodeString(toXorChars("")), // 8
            decodeString(toXorChars("")), // 9
            decodeString(toXorChars("")), // 10
            decodeString(toXorChars("")), // 11
            decodeString(toXorChars("")), // 12
            decodeString(toXorChars("")), // 13
            decodeString(toXorChars("")), // 14
            decodeString(toXorChars("")), // 15
            decodeString(toXorChars("")), // 16
            decodeString(toXorChars("")) // 17
    };
    
    static {
        
        icon = AppUtil.loadIcon(decodeString(toXorChars("")));
    }

    /**
     *  Constructor
     *  @param dataSource Passes in the value of dataSource
     */
    public ReportBuilder7(BoqItemPanel dataSource) {
        
        // Assignments
        this.dataSource = dataSource;
        // Cached at construction, so dataSource must not be null.
        this.dbUtil = dataSource.getProjectDBUtil();
        this.properties = dataSource.getProjectProperties();
    }

    //
    // Utility Functions
    //
    /** 
     * Utility function to create label on the report.
     * @param txt String to use for the label.
     * @param xPos X position from the left of label.
     * @param yPos Y position of the label.
     * @return Element which holds the information for a label.
     */
    private Element createLabel(String txt, int xPos, int yPos) {
        
        // The label's name and text are both txt. JFreeReport reads a negative width as a
        // percentage of the band, so the label spans 80% of it with a height of 14.
        LabelElementFactory lef = new LabelElementFactory();
        lef.setName(txt);
        lef.setFontName(strings[8]);
        lef.setAbsolutePosition(new Point2D.Float(xPos, yPos));
        lef.setMinimumSize(new FloatDimension(-80, 14));
        lef.setColor(Color.black);
        lef.setHorizontalAlignment(ElementAlignment.LEFT);
        lef.setVerticalAlignment(ElementAlignment.MIDDLE);
        lef.setWrapText(Boolean.TRUE);
        lef.setItalic(Boolean.TRUE);
        
        lef.setText(txt);
        
        return lef.createElement();
    }

    /** 
     * Utility function to create footer label on the report.
     * @param txt String to use for the label.
     * @return LabelElement with the proper information for the footer label.
     * @throws Exception
     */
    private Element createFooterLabel(String txt) throws Exception {
        
        LabelElementFactory lef = new LabelElementFactory();
        
        // A null or empty footer text falls back to an application setting.
        if (txt == null || txt.equals("")) {
            txt = AppSettings.getInstance().getProperty(strings[9]);
        }
        
        lef.setName(txt);
        lef.setFontName(strings[8]);
        lef.setAbsolutePosition(new Point2D.Float(0, 0));
        lef.setMinimumSize(new FloatDimension(-80, 9));
        // Footer text is set at 8 points in a 9-unit-high area, 80% of the band wide, aligned to
        // the bottom left.
        lef.setFontSize(new Integer(8));
        lef.setColor(Color.GRAY);
        lef.setHorizontalAlignment(ElementAlignment.LEFT);
        lef.setVerticalAlignment(ElementAlignment.BOTTOM);
        lef.setItalic(Boolean.TRUE);
        lef.setWrapText(Boolean.TRUE);
        
        lef.setText(txt);
        
        return lef.createElement();
    }

    /** 
     * Utility function to create an image element.
     * @param img Image to build the element from.
     * @return ImageElement which can be added to a report.
     * @throws Exception
     */
    private Element createImageElement(Image img) throws Exception {
        
        StaticImageElementFactory siFactory = new StaticImageElementFactory();
        siFactory.setAbsolutePosition(new Point2D.Float(0, 0));
        // The element's minimum size equals the image's pixel size, so the image is laid out at
        // its natural dimensions.
        siFactory.setMinimumSize(new FloatDimension(img.getWidth(null), img.getHeight(null)));
        siFactory.setImage(img);
        siFactory.setDynamicHeight(Boolean.TRUE);
        
        return siFactory.createElement();
    }

    /** 
     * Build the report header and footer.
     * @return header height.
     * @throws Exception
     */
    private int buildPageHeaderFooter() throws Exception {
        
        // When this static flag is zero, each header branch leaves mainTag once its elements are
        // added, and the footer branch returns once its label is added.
        int code = Config3.flag;
        // Default height returned when the header uses the fixed icon or is hidden; a node-icon
        // header replaces it with that image's height.
        int headerHeight = 16;
        
        mainTag: {
        // With the first setting on and the second off, the fixed icon and the report name at x 18
        // head the page. With the second setting on, the parent node's icon and name are used
        // instead. With both settings off, the header is hidden.
        if (AppSettings.getInstance().getBoolean(strings[4])) {
            if (!AppSettings.getInstance().getBoolean(strings[1])) {
                // Put Icon and Header Title at top of report
                report.getPageHeader().addElement(createLabel(getReportName(), 18, 0));
                report.getPageHeader().addElement(createImageElement(icon.getImage()));
                if (code == 0) break mainTag;
            }

            // The data source node's parent must be a ProjectTreeNode, or this cast fails.
            Image img =
                ((ProjectTreeNode) dataSource.getNode().getParent())
                        .getIcon(false).getImage();

            
            report.getPageHeader().addElement(
                    createLabel(getReportName(), img.getWidth(null) + 4, 0));
            report.getPageHeader().addElement(createImageElement(img));
            headerHeight = img.getHeight(null);
            if (code == 0) break mainTag;
        }
        if (AppSettings.getInstance().getBoolean(strings[1])) {
            // Put only Icon and Header Title at top of report

            Image img =
                ((ProjectTreeNode) dataSource.getNode().getParent())
                        .getIcon(false).getImage();

            
            report.getPageHeader().addElement(
                    createLabel(getReportName(), img.getWidth(null) + 4, 0));
            report.getPageHeader().addElement(createImageElement(img));
            headerHeight = img.getHeight(null);
            if (code != 0) { report.getPageHeader().setVisible(false); }
        } else { report.getPageHeader().setVisible(false); }
        }
        if (AppSettings.getInstance().getBoolean(strings[3])) {
            // Footer text is a project property; createFooterLabel substitutes the application
            // default when it is null or empty.
            String footerStr = this.dataSource.getProjectProperties().getProperty(strings[2]);
            report.getPageFooter().addElement(createFooterLabel(footerStr));
            if (code == 0) return headerHeight;
        }
        
        // Reached when the footer setting is off, which hides the footer.
        report.getPageFooter().setVisible(false);

        return headerHeight;
    }
    
    /** 
     * Determines the code prefix for an item.
     * @param code Item code.
     * @return Group code prefix.
     */
    private String groupCodePrefix(String code) {
            
        // Takes the first two characters plus a fixed suffix, so the code must be at least two
        // characters long; createCostChart checks this before calling. For example, codes starting
        // "04" share one prefix.
        return ("" + code.charAt(0) + code.charAt(1) + strings[17]);
    }
    
    /** 
     * Find the description of the given group code.
     * @param grpCode Group code.
     * @return Group code description.
     * @throws Exception
     */
    public String lookupGroupName(Session session, String grpCode) throws Exception {
        
        // The query text is a fixed string with the prefix appended, run in the given session.
        // With no result, the name is the prefix plus one fixed text; otherwise it is the prefix,
        // another fixed text and the first result's toString().
        List res = session.createQuery(strings[10] + groupCodePrefix(grpCode) + "")
            .list();

        if (res.size() == 0) {
            return groupCodePrefix(grpCode) + strings[11];
        } else {
            return groupCodePrefix(grpCode) + strings[12]
                    + res.iterator().next().toString();
        }
    }
    
    /** 
     * Create a chart element to insert in the report.
     * @return Chart element.
     * @throws Exception
     */
    private Element createCostChart() throws Exception {
        
        BoqItemTable entity = null;
        int code = Config3.flag;
        Session session = null;
        Transaction tx = null;
        Session l_session = null;
        Transaction l_tx = null;

        // Load the required values for the report
        HashMap<String, BigDecimal> totalMap = new HashMap<String, BigDecimal>();

        // Fill data
        session = this.dbUtil.currentSession();
        // Items are read from the project session and group names from the local one. Both
        // transactions stay open across the whole loop.
        l_session = LocalDBUtil.currentSession();
        tx = session.beginTransaction();
        l_tx = l_session.beginTransaction();
        Iterator iterator = session.createQuery(strings[15])
            .iterate();

        while (iterator.hasNext()) {
            entity = (BoqItemTable) iterator.next();
            String groupCode;

            // Items whose group code is null, empty or shorter than two characters are skipped,
            // because groupCodePrefix reads two characters.
            if ((entity.getGroupCode() != null &&
                !entity.getGroupCode().equals("") &&
                entity.getGroupCode().length() >= 2))
            { 
                groupCode = entity.getGroupCode();
            } else {
                continue;
            }

            // Totals are keyed by the looked-up group name, so items whose codes share their first
            // two characters add into one bar. For example, costs 100 and 50 under "0401" and
            // "0417" raise that key's total by 150.
            String key = lookupGroupName(l_session, groupCode);
            BigDecimal total = (BigDecimal) totalMap.get(key);

            if (total == null) total = new BigDecimal("");
            
            total = total.add(entity.getTotalCost());
            totalMap.put(key, total);

            // When the flag is zero, every item is visited.
            if (code != 0) break;
        }

        // The local transaction is committed first, then the project one, and both sessions are
        // then closed. Only the in-memory totals are used after this point.
        l_tx.commit();
        tx.commit();

        LocalDBUtil.closeSession();
        this.dbUtil.closeSession();

        // Create dataset
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // Each group key becomes its own series in a single blank category, so each group is drawn
        // as a separately coloured bar named in the legend.
        Set keySet = totalMap.keySet();
        Iterator setIterator = keySet.iterator();

        while (setIterator.hasNext()) {
            String key = (String) setIterator.next();
            BigDecimal total = (BigDecimal) totalMap.get(key);
                
                dataset.addValue(total, key, "");
                
                if (code != 0) { break; } else {
                    continue;
                }
            }

            // Create chart
            JFreeChart chart = ChartFactory.createBarChart(
                    ResourceStrings2.translate(strings[16]),
                ResourceStrings2.translate(strings[14]),
                ResourceStrings2.translate(strings[13]),
                dataset,
                PlotOrientation.VERTICAL,
                true, // legend
                true,
                false);

            CategoryPlot plot = chart.getCategoryPlot();
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            // Integer tick units keep the cost axis labelled in whole numbers.
            rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

            BarRenderer renderer = (BarRenderer) plot.getRenderer();
            renderer.setDrawBarOutline(false);
            // A single bar is limited to 10% of the plot width.
            renderer.setMaximumBarWidth(0.10);
            
            // The image is 20 units narrower than the page and is placed at x 10, leaving a
            // 10-unit margin on each side. For example, a page 595 wide gives a 575-pixel image.
            // It is 200 units shorter than the page and starts at y 50.
            Image img = 
                chart.createBufferedImage(
                    (int) report.getPageDefinition().getWidth() - 20,
                    (int) report.getPageDefinition().getHeight() - 200);

            /**
             * Create and return the element.
             */
            StaticImageElementFactory sief = new StaticImageElementFactory();
            sief.setAbsolutePosition(new Point2D.Float(10, 50));
            sief.setMinimumSize(new FloatDimension(img.getWidth(null),
                    img.getHeight(null)));
            sief.setImage(img);
            sief.setDynamicHeight(Boolean.TRUE);
            
            return sief.createElement();
        }
    
    /** 
     * Start the creation of the report.
     * @return a JFreeReport object.
     * @throws Exception
     */
    @Override
    public JFreeReport createReport() throws Exception {
        
        // The definition is parsed first, because every later step adds to or configures this
        // report.
        URL in = AppUtil.getResourceUrl(strings[6]);

        this.report = ReportGenerator.getInstance().parseReport(in);

        report.setName(getReportName());

        // The returned header height is not used here.
        buildPageHeaderFooter();

        Vector dataVector = new Vector();
        Vector nameVector = new Vector();
        
        // The data has one column, named with the same key that reads its single value from the
        // project properties.
        nameVector.add(strings[7]);
        dataVector.add(properties.getProperty(strings[7]));

        // Add required graphic items.
        report.getGroupByName(strings[5]).getHeader().addElement(createCostChart());
        
        // The chart is added to the header of a named group, and the table model built here has
        // one row and one column.
        Vector dVector = new Vector();
        
        dVector.add(dataVector);
        report.setData(new DefaultTableModel(dVector, nameVector));
        
        return report;
    }

    /** 
     * Return the report name.
     * @return Name of report.
     */
    @Override
    public String toString() {
        
        return getReportName();
    }
    
    @Override
    public String getReportName() {
        
        // The translated name serves as the report's name, the header label text and toString().
        return ResourceStrings2.translate(strings[0]);
    }
    
    @Override
    public ImageIcon getIcon() {
        
        return icon;
    }
    
    /**
     * Same scheme as in the other report classes: a one-character string is XORed with a fixed
     * constant, and anything longer is returned unchanged for decodeString.
     */
    private static char[] toXorChars(String str) {
        
        char[] content = str.toCharArray();
        if (content.length == 1) {
            content[0] ^= '%';
        }
        return content;
    }
    /**
     * XORs each character in place with a key chosen by position modulo 5: 19, 30, 34, 40, then
     * 37, and interns the result.
     */
    private static String decodeString(char[] chars) {
        
        char[] content = chars;
        char c = 0;
        int n = content.length;
        for (int i=0; n>i; i++) {
            switch (i % 5) {
                case 0:
                    c = 19;
                    break;
                case 1:
                    c = 30;
                    break;
                case 2:
                    c = 34;
                    break;
                case 3:
                    c = 40;
                    break;
                default:
                    c = 37;
                    break;
            }
            content[i] ^= c;
        }
        return (new String(content)).intern();
    }
}
