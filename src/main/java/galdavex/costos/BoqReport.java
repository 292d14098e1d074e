/*
 * Builds a JFreeReport that lists bill-of-quantity items rolled up by their cost code at three
 * levels: the full code, a two-character prefix with a fixed suffix, and a three-character prefix.
 * The constructor picks the column labels and percentage widths for one of four report types.
 * createReport parses a report template and calls addPageHeader for the header and footer. It then
 * lays out one header label and one item-band text field per column, and fills a table model from
 * buildTableRows. buildTableRows reads the items from the project database and the group names
 * from the local database. It sums the groups and emits a summary row followed by group rows, plus
 * item rows for type 4.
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
 * Report of BOQ items grouped by their cost group codes.
 */
public class   BoqReport implements ReportDefinition
{
    /**
     * Chosen by the constructor from the type tables. Each name is used as the header label text,
     * the item-band field name and the table-model column name, so all three stay matched.
     */
    private String[] columnNames = null;
    /**
     * Entries are percentages of the page width: createReport turns each one into width =
     * pageWidth * entry / 100.
     */
    private int[] columnWidths = null;

    /**
     * Type 1 labels; a type 1 row built in buildTableRows has four cells: code, description, group
     * total and grand total.
     */
    private static final String[] labelsType1 = {ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))),     ResourceStrings2.translate(decodeString(decodeChars("")))};
    private static final int[] widthsType1 = {};

    /**
     * Type 2 labels; its rows add a second total column so parent-group totals sit apart from the
     * other totals.
     */
    private static final String[] labelsType2 = {ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))),         ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars("")))};
    private static final int[] widthsType2 = {};

    /**
     * Type 3 labels; its rows carry separate columns for plain, subtotal and parent group totals,
     * plus the grand total.
     */
    private static final String[] labelsType3 = {ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars("")))};
    private static final int[] widthsType3 = {};

    /**
     * Type 4 labels; its rows put one more column after the description, which item rows fill with
     * the quantity.
     */
    private static final String[] labelsType4 = {ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars(""))), ResourceStrings2.translate(decodeString(decodeChars("")))};
    private static final int[] widthsType4 = {};

    /**
     * Panel the constructor reads the database helper and project properties from.
     */
    private BoqItemPanel dataSource = null;
    /**
     * Assigned at the start of createReport; addPageHeader writes into it, so it must not run
     * before that assignment.
     */
    private JFreeReport report = null;

    /**
     * Project properties; addPageHeader reads the footer text from them.
     */
    private ProjectDBProperties properties = null;
    private ProjectDBUtil dbUtil = null;
    /**
     * Owner whose tree node supplies the project icon drawn in the header.
     */
    private ChartReportPanel owner = null;
    /**
     * Selects the columns, the report name and the row layout; buildTableRows only produces rows
     * for values 1 to 4.
     */
    private int reportType = 1;

    /**
     * Static icon returned by getIcon and drawn beside the title in one header variant.
     */
    private static final ImageIcon icon = AppUtil.loadIcon(decodeString(decodeChars("")));

    /**
     * Creates a new BoqReport object.
     *
     * @param owner      owner of this report
     * @param dataSource panel providing the project database access
     * @param reportType report type, 1 to 4
     */
    public BoqReport(ChartReportPanel owner, BoqItemPanel dataSource, int reportType)
    {
        // The database helper and properties are taken once, here, and kept for every later
        // createReport call.
        this.dataSource = dataSource;
        dbUtil = this.dataSource.getProjectDBUtil();
        properties = this.dataSource.getProjectProperties();

        this.owner = owner;
        this.reportType = reportType;

        // A reportType outside 1 to 4 leaves columnNames and columnWidths null, and createReport
        // then throws a NullPointerException at columnWidths.length.
        if (reportType == 1)
        {
            columnNames = labelsType1;
            columnWidths = widthsType1;
        }
        if (reportType == 2)
        {
            columnNames = labelsType2;
            columnWidths = widthsType2;
        }
        if (reportType == 3)
        {
            columnNames = labelsType3;
            columnWidths = widthsType3;
        }
        if (reportType == 4)
        {
            columnNames = labelsType4;
            columnWidths = widthsType4;
        }
    }

    /**
     * Builds an italic, black, left-aligned title label at the given point, 14 units high. Its
     * name and text are both cmpName. The negative minimum width follows JFreeReport's rule that
     * negative sizes are percentages of the band, so the label spans 80 percent of it.
     */
    private Element createLabel(String cmpName, int xPosition, int yPosition)
    {
        LabelElementFactory labelFactory = new LabelElementFactory();
        labelFactory.setName(cmpName);
        labelFactory.setFontName(encodedStrings[11]);
        labelFactory.setAbsolutePosition(new Point2D.Float(xPosition, yPosition));
        labelFactory.setMinimumSize(new FloatDimension(-80, 14));
        labelFactory.setColor(Color.black);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setItalic(Boolean.TRUE);
        labelFactory.setText(cmpName);
        return labelFactory.createElement();
    }

    /**
     * Creates the footer label; falls back to the application setting when the text is empty.
     */
    private Element createFooterLabel(String cmpName) throws Exception
    {
        LabelElementFactory labelFactory = new LabelElementFactory();
        // Null and empty text are treated alike: both fall back to the application setting named
        // by encodedStrings[12].
        if (cmpName == null || cmpName.equals(""))
            cmpName = AppSettings.getInstance().getProperty(encodedStrings[12]);
        labelFactory.setName(cmpName);
        labelFactory.setFontName(encodedStrings[11]);
        labelFactory.setAbsolutePosition(new Point2D.Float(0, 0));
        // Height 9 fits the 8-point gray text. Bottom alignment keeps the line at the foot of the
        // page footer band.
        labelFactory.setMinimumSize(new FloatDimension(-80, 9));
        labelFactory.setFontSize(Integer.valueOf(8));
        labelFactory.setColor(Color.GRAY);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
        labelFactory.setItalic(Boolean.TRUE);
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setText(cmpName);
        return labelFactory.createElement();
    }

    /**
     * Places the image at the band origin, sized to the image's own pixel width and height.
     * Dynamic height lets the band grow to fit it.
     */
    private Element createImageElement(Image image) throws Exception
    {
        StaticImageElementFactory factory = new StaticImageElementFactory();
        factory.setAbsolutePosition(new Point2D.Float(0, 0));
        factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        factory.setImage(image);
        factory.setDynamicHeight(Boolean.TRUE);
        return factory.createElement();
    }

    /**
     * Fills page header and footer.
     *
     * @return height of the header content
     */
    private int addPageHeader() throws Exception
    {
        // Default height used when only the static icon is drawn; the node-icon variants replace
        // it with that icon's height.
        int headerHeight = 16;

        // A labelled block: each break header skips the remaining header variants and goes
        // straight on to the footer setup.
        header:
        {
            // When setting encodedStrings[10] is on, the title is drawn with an icon. Setting
            // encodedStrings[7] then chooses between the static icon and the project node's icon.
            if (AppSettings.getInstance().getBoolean(encodedStrings[10]))
            {
                if (!AppSettings.getInstance().getBoolean(encodedStrings[7]))
                {
                    // The static icon sits at x 0, so the title starts at x 18. The header height
                    // stays 16.
                    report.getPageHeader().addElement(createLabel(getReportName(), 18, 0));
                    report.getPageHeader().addElement(createImageElement(icon.getImage()));
                    // With Config3.flag at zero the block ends here; otherwise the node-icon
                    // variant below is added as well.
                    if (Config3.flag == 0)
                        break header;
                }
                // The owner's node must be a ProjectTreeNode or the cast throws. The title is
                // shifted right by the icon width plus 4: a 24-pixel icon puts it at x 28 and
                // makes the header height 24.
                Image image = ((ProjectTreeNode) owner.getNode()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                headerHeight = image.getHeight(null);
                if (Config3.flag == 0)
                    break header;
            }
            // Reached when setting encodedStrings[10] is off. Setting encodedStrings[7] alone then
            // decides whether the node icon and title are shown or the whole page header is
            // hidden.
            if (AppSettings.getInstance().getBoolean(encodedStrings[7]))
            {
                Image image = ((ProjectTreeNode) owner.getNode()).getIcon(false).getImage();
                report.getPageHeader().addElement(createLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                headerHeight = image.getHeight(null);
                if (Config3.flag != 0)
                    report.getPageHeader().setVisible(false);
            }
            else
                report.getPageHeader().setVisible(false);
        }

        // The footer shows the project property encodedStrings[9] when setting encodedStrings[8]
        // is on. An empty value falls back inside createFooterLabel.
        if (AppSettings.getInstance().getBoolean(encodedStrings[8]))
        {
            String securityString = properties.getProperty(encodedStrings[9]);
            report.getPageFooter().addElement(createFooterLabel(securityString));
            if (Config3.flag == 0)
                return headerHeight;
        }
        // Reached when the footer setting is off, or when the flag is non-zero after the footer
        // label was added.
        report.getPageFooter().setVisible(false);

        // Returned to createReport, which places the column title strip 5 units below this height.
        return headerHeight;
    }

    @Override
    public JFreeReport createReport()   throws Exception
    {
        // The parsed template supplies the page definition and the bands that the elements below
        // are added to. A new report object replaces any earlier one on each call.
        URL url = AppUtil.getResourceUrl(encodedStrings[18]);
        report = ReportGenerator.getInstance().parseReport(url);

        report.setName(getReportName());

        // Column widths are fractions of this printable page width, so all columns together span
        // the page when the width entries sum to 100.
        float fPageWidth = (float) report.getPageDefinition().getWidth();
        float fHundredPercent = 100;

        float elementLeft = 0;

        // Collects the column names in layout order; they become the table model's column
        // identifiers, which the text fields look up by name.
        Vector fieldNames = new Vector();

        // Must run after report is assigned above, since addPageHeader adds elements to it. For
        // example, a returned height of 16 puts the strip top at 21.
        int elementTop = addPageHeader() + 5;

        // Gray background for the column titles, 18 high from elementTop. Width -100 means the
        // full band width under JFreeReport's negative-as-percentage rule.
        ShapeElement shapeTitle = StaticShapeElementFactory.createRectangleShapeElement(
                encodedStrings[19], new Color(175, 175, 175),
                new BasicStroke(),
                new Rectangle(0, elementTop, -100, 18),
                true, true);
        report.getPageHeader().addElement(shapeTitle);

        // Light rule 16 below the strip top: at 37 for a strip starting at 21, just above the
        // strip's bottom at 39.
        ShapeElement shapeLine = StaticShapeElementFactory.createHorizontalLine(encodedStrings[17], new Color(207, 207, 207),
                new BasicStroke(), elementTop + 16);
        report.getPageHeader().addElement(shapeLine);

        // Lays the columns out left to right, each starting where the previous one ended.
        // columnIndex counts the columns for the alignment choice and advances in step with
        // colNumber.
        for (int columnIndex = 0, colNumber = 0; colNumber < columnWidths.length; colNumber++)
        {
            // For example, a 500-unit page and a width entry of 20 give a 100-unit column, and the
            // next column starts 100 units further right.
            float elementWidth = ((fPageWidth * columnWidths[colNumber]) / (fHundredPercent));

            TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            LabelElementFactory labelElementFactory = new LabelElementFactory();

            // the first two columns are left aligned, the amounts right aligned
            if (columnIndex < 2)
            {
                labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
                textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
                if (Config3.flag != 0)
                {
                    labelElementFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                    textElementFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                }
            }
            else
            {
                labelElementFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
                textElementFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
            }

            labelElementFactory.setFontSize(Integer.valueOf(7));
            labelElementFactory.setName(columnNames[colNumber]);
            // Header labels sit 2 below the strip top in white, so they read against the gray
            // rectangle.
            labelElementFactory.setAbsolutePosition(new Point2D.Float(elementLeft, elementTop + 2));
            labelElementFactory.setMinimumSize(new FloatDimension(elementWidth, 16));
            labelElementFactory.setColor(Color.white);
            labelElementFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelElementFactory.setText(columnNames[colNumber]);
            labelElementFactory.setTrimTextContent(Boolean.FALSE);
            labelElementFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelElementFactory.createElement());

            textElementFactory.setName(columnNames[colNumber]);
            // Item-band fields sit at y 7 inside each row band; dynamic height lets long
            // descriptions wrap and make that row taller.
            textElementFactory.setAbsolutePosition(new Point2D.Float(elementLeft, 7));
            textElementFactory.setMinimumSize(new FloatDimension(elementWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            // Null cells, such as those DefaultTableModel adds when padding short rows, print as
            // nothing.
            textElementFactory.setNullString("");
            // The field name must equal a table-model column name, which is why the same
            // columnNames entry feeds both.
            textElementFactory.setFieldname(columnNames[colNumber]);
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            fieldNames.add(columnNames[colNumber]);
            elementLeft += elementWidth;
            columnIndex++;
            if (Config3.flag != 0)
                break;
        }

        // Rows are built only after the layout, so a database failure thrown from buildTableRows
        // leaves this report with elements but no data.
        Vector rowList = buildTableRows();

        // DefaultTableModel resizes each row vector to the number of column names, dropping extra
        // cells and padding short rows with null.
        TableModel model = new DefaultTableModel(rowList, fieldNames);
        report.setData(model);

        return report;
    }

    @Override
    public String toString()
    {
        return getReportName();
    }

    @Override
    public String getReportName()
    {
        // Types 1 to 3 have their own names; every other value, including 4, gets the
        // encodedStrings[0] name.
        if (reportType == 1)
            return ResourceStrings2.translate(encodedStrings[3]);
        if (reportType == 2)
            return ResourceStrings2.translate(encodedStrings[2]);
        if (reportType == 3)
            return ResourceStrings2.translate(encodedStrings[1]);

        return ResourceStrings2.translate(encodedStrings[0]);
    }

    @Override
    public ImageIcon getIcon()
    {
        return icon;
    }

    /**
     * Groups the BOQ items by cost code and builds the rows for the selected report type.
     */
    private Vector buildTableRows() throws Exception
    {
        // The three maps are keyed by the full code, by codePrefix2 and by codePrefix3. Each item
        // lands in one group per level.
        Vector rowList = new Vector();
        HashMap majorGroups = new HashMap();
        HashMap interMediateGroups = new HashMap();
        HashMap minorGroups = new HashMap();

        // Items come from the project database. Group names come from the local database through
        // resolveNameByPrefix2 and resolveNameByPrefix3.
        Session dbSession = dbUtil.currentSession();
        Session dbLocalSession = LocalDBUtil.currentSession();

        // Both transactions are opened up front so the reads on each session run inside one, and
        // both are committed or rolled back together.
        Transaction tx = dbSession.beginTransaction();
        Transaction txLocal = dbLocalSession.beginTransaction();

        try
        {
            List boqItems = dbSession.createQuery(encodedStrings[14]).list();

            Iterator iterator = boqItems.iterator();
            while (iterator.hasNext())
            {
                BoqItemTable boqItem = (BoqItemTable) iterator.next();

                // Items without a cost code are left out of every group and total. The check also
                // keeps the charAt calls in the prefix helpers off empty codes.
                if (boqItem.getGekCode() == null || boqItem.getGekCode().equals(""))
                    continue;

                // A full-code group takes the code itself as its name. A new group is only stored
                // if it was filled below.
                BoqCostGroup group = (BoqCostGroup) majorGroups.get(boqItem.getGekCode());
                if (group == null)
                {
                    group = new BoqCostGroup(this, boqItem.getGekCode());
                }

                // A group that reports itself as a parent or subtotal group is neither filled nor
                // kept in majorGroups, so such codes have no full-code entry.
                if (!group.isParentGroup() && !group.isSubtotalGroup())
                {
                    group.addItem(boqItem);
                    majorGroups.put(boqItem.getGekCode(), group);
                }

                // The two-character level gets every coded item. Its group name is resolved from
                // the local database only when the prefix is first seen; later items reuse the
                // stored group.
                group = (BoqCostGroup) interMediateGroups.get(codePrefix2(boqItem.getGekCode()));
                if (group == null)
                {
                    group = new BoqCostGroup(this, this.resolveNameByPrefix2(dbLocalSession, boqItem.getGekCode()));
                }
                group.addItem(boqItem);
                interMediateGroups.put(codePrefix2(boqItem.getGekCode()), group);

                // Same for the three-character level. A code shorter than three characters throws
                // StringIndexOutOfBoundsException in codePrefix3, which reaches the catch below.
                group = (BoqCostGroup) minorGroups.get(codePrefix3(boqItem.getGekCode()));
                if (group == null)
                {
                    group = new BoqCostGroup(this, this.resolveNameByPrefix3(dbLocalSession, boqItem.getGekCode()));
                }
                group.addItem(boqItem);
                minorGroups.put(codePrefix3(boqItem.getGekCode()), group);
                if (Config3.flag != 0)
                    break;
            }

            tx.commit();
            txLocal.commit();
        }
        catch (Exception ex)
        {
            tx.rollback();
            txLocal.rollback();
            ex.printStackTrace();
            LocalDBUtil.closeSession();
            dbUtil.closeSession();
            throw ex;
        }

        // Sessions are closed on success too; the groups keep the item objects read before
        // closing.
        LocalDBUtil.closeSession();
        dbUtil.closeSession();

        // Every coded item sits in exactly one two-character group, so summing those group totals
        // counts each item once.
        BigDecimal grandTotal = new BigDecimal("");
        BoqCostGroup[] parentGroups = (BoqCostGroup[]) interMediateGroups.values().toArray(new BoqCostGroup[0]);
        for (int groupIndex = 0; groupIndex < parentGroups.length; groupIndex++)
        {
            grandTotal = grandTotal.add(parentGroups[groupIndex].getTotal());
            if (Config3.flag != 0)
                break;
        }

        // Type 1 lists only the two-character groups, in the order given by BoqCostGroup's natural
        // ordering.
        if (reportType == 1)
        {
            BoqCostGroup[] groups = (BoqCostGroup[]) interMediateGroups.values().toArray(new BoqCostGroup[0]);
            Arrays.sort(groups);

            // The summary row comes first, with the total label in the second cell and the grand
            // total in the fourth, apart from the group totals in the third.
            Vector summaryRow = new Vector(3);
            summaryRow.add("");
            summaryRow.add(ResourceStrings2.translate(encodedStrings[15]));
            summaryRow.add("");
            summaryRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(grandTotal));
            rowList.add(summaryRow);

            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++)
            {
                Vector rowItems = new Vector(3);
                rowItems.add(groups[groupIndex].getCode());
                rowItems.add(groups[groupIndex].getDescription());
                rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                rowItems.add("");
                rowList.add(rowItems);
                if (Config3.flag != 0)
                    break;
            }
        }
        else
        if (reportType == 2)
        {
            // Groups from both levels are merged into one map, so a later put with an equal key
            // replaces the earlier group.
            HashMap subTotalsMap = new HashMap();
            Iterator it = interMediateGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, interMediateGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }
            it = minorGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, minorGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }

            BoqCostGroup[] groups = (BoqCostGroup[] ) subTotalsMap.values().toArray(new BoqCostGroup[0]);
            Arrays.sort(groups);

            Vector summaryRow = new Vector(3);
            summaryRow.add("");
            summaryRow.add(ResourceStrings2.translate(encodedStrings[15]));
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(grandTotal));
            rowList.add(summaryRow);

            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++)
            {
                Vector rowItems = new Vector(4);
                rowItems.add(groups[groupIndex].getCode());
                rowItems.add(groups[groupIndex].getDescription());

                // Parent groups put their total in the fourth cell and others in the third. For
                // example, a parent group row reads code, description, blank, total, blank.
                if (groups[groupIndex].isParentGroup())
                {
                    rowItems.add("");
                    if (Config3.flag != 0)
                        rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                }
                else
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));

                if (groups[groupIndex].isParentGroup())
                {
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                    if (Config3.flag != 0)
                        rowItems.add("");
                }
                else
                    rowItems.add("");
                rowItems.add("");
                rowList.add(rowItems);
                if (Config3.flag != 0)
                    break;
            }
        }
        else
        if (reportType == 3)
        {
            HashMap subTotalsMap = new HashMap();
            Iterator it = interMediateGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, interMediateGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }
            it = minorGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, minorGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }
            // Type 3 also adds the full-code groups, giving three levels in one sorted list.
            it = majorGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, majorGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }

            BoqCostGroup[] groups = (BoqCostGroup[] ) subTotalsMap.values().toArray(new BoqCostGroup[0]);
            Arrays.sort(groups);

            Vector summaryRow = new Vector(3);
            summaryRow.add("");
            summaryRow.add(ResourceStrings2.translate(encodedStrings[15]));
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(grandTotal));
            rowList.add(summaryRow);

            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++)
            {
                Vector rowItems = new Vector(4);
                rowItems.add(groups[groupIndex].getCode());
                rowItems.add(groups[groupIndex].getDescription());

                // Plain groups fill the third cell, subtotal groups that are not parents the
                // fourth, and parent groups the fifth. A group that is both parent and subtotal
                // shows its total only in the fifth.
                if (groups[groupIndex].isParentGroup() || groups[groupIndex].isSubtotalGroup())
                {
                    rowItems.add("");
                    if (Config3.flag != 0)
                        rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                }
                else
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));

                if (groups[groupIndex].isSubtotalGroup() && !groups[groupIndex].isParentGroup())
                {
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                    if (Config3.flag != 0)
                        rowItems.add("");
                }
                else
                    rowItems.add("");

                if (groups[groupIndex].isParentGroup())
                {
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                    if (Config3.flag != 0)
                        rowItems.add("");
                }
                else
                    rowItems.add("");
                rowItems.add("");
                rowList.add(rowItems);
                if (Config3.flag != 0)
                    break;
            }
        }
        else
        if (reportType == 4)
        {
            // Type 4 merges the same three levels as type 3. Each group row is followed by one row
            // per item in that group, so an item appears under every group it was added to.
            HashMap subTotalsMap = new HashMap();
            Iterator it = interMediateGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, interMediateGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }
            it = minorGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, minorGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }
            it = majorGroups.keySet().iterator();
            while (it.hasNext())
            {
                String code = (String) it.next();
                subTotalsMap.put(code, majorGroups.get(code));
                if (Config3.flag != 0)
                    break;
            }

            BoqCostGroup[] groups = (BoqCostGroup[] ) subTotalsMap.values().toArray(new BoqCostGroup[0]);
            Arrays.sort(groups);

            Vector summaryRow = new Vector(3);
            summaryRow.add("");
            summaryRow.add(ResourceStrings2.translate(encodedStrings[15]));
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add("");
            summaryRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(grandTotal));
            rowList.add(summaryRow);

            for (int groupIndex = 0; groupIndex < groups.length; groupIndex++)
            {
                Vector rowItems = new Vector(4);
                rowItems.add(groups[groupIndex].getCode());
                rowItems.add(groups[groupIndex].getDescription());
                // Extra blank cell so the totals shift one column right; item rows below fill this
                // column with their quantity.
                rowItems.add("");

                if (groups[groupIndex].isParentGroup() || groups[groupIndex].isSubtotalGroup())
                {
                    rowItems.add("");
                    if (Config3.flag != 0)
                        rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                }
                else
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));

                if (groups[groupIndex].isSubtotalGroup() && !groups[groupIndex].isParentGroup())
                {
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                    if (Config3.flag != 0)
                        rowItems.add("");
                }
                else
                    rowItems.add("");

                if (groups[groupIndex].isParentGroup())
                {
                    rowItems.add(DBFieldFormatUtil.scaleAndFormatCurrency(groups[groupIndex].getTotal()));
                    if (Config3.flag != 0)
                        rowItems.add("");
                }
                else
                    rowItems.add("");
                rowItems.add("");
                rowList.add(rowItems);

                Vector items = groups[groupIndex].getItems();
                Iterator itemsIterator = items.iterator();
                while (itemsIterator.hasNext())
                {
                    BoqItemTable boqItem = (BoqItemTable) itemsIterator.next();

                    Vector detailsRow = new Vector(4);
                    // encodedStrings[16] is put before the item code to mark item rows apart from
                    // group rows.
                    detailsRow.add(encodedStrings[16] + boqItem.getCode());
                    detailsRow.add(boqItem.getTitle());
                    // The quantity is formatted with the currency formatter and repeated in the
                    // fourth cell for subtotal groups and the fifth for parent groups, matching
                    // where the group's total sits.
                    detailsRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));

                    if (groups[groupIndex].isSubtotalGroup())
                    {
                        detailsRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));
                        if (Config3.flag != 0)
                            detailsRow.add("");
                    }
                    else
                        detailsRow.add("");

                    if (groups[groupIndex].isParentGroup())
                    {
                        detailsRow.add(DBFieldFormatUtil.scaleAndFormatCurrency(boqItem.getQuantity()));
                        if (Config3.flag != 0)
                            detailsRow.add("");
                    }
                    else
                        detailsRow.add("");
                    detailsRow.add("");
                    detailsRow.add("");
                    rowList.add(detailsRow);
                    if (Config3.flag != 0)
                        break;
                }
                if (Config3.flag != 0)
                    break;
            }
        }

        return rowList;
    }

    /**
     * Key and display prefix for the middle level: the first two code characters plus the fixed
     * suffix encodedStrings[13]. Codes shorter than two characters throw.
     */
    private String codePrefix2(String originalCode)
    {
        return "" + originalCode.charAt(0) + originalCode.charAt(1) + encodedStrings[13];
    }

    /**
     * Looks up the name of the group identified by the two character code prefix.
     */
    public String resolveNameByPrefix2(Session txLocal, String originalCode)    throws Exception
    {
        // The query text is encodedStrings[6] followed directly by the prefix. With no match the
        // name is the prefix plus encodedStrings[5]; otherwise it is the prefix, encodedStrings[4]
        // and the first result's toString.
        List result = txLocal.createQuery(encodedStrings[6] + codePrefix2(originalCode) + "").list();
        if (result.size() == 0)
            return codePrefix2(originalCode) + encodedStrings[5];
        else
            return codePrefix2(originalCode) + encodedStrings[4] + result.iterator().next().toString();
    }

    /**
     * Key for the lower level: exactly the first three code characters, with no suffix.
     */
    private String codePrefix3(String originalCode)
    {
        return "" + originalCode.charAt(0) + originalCode.charAt(1) + originalCode.charAt(2) + "";
    }

    /**
     * Looks up the name of the group identified by the three character code prefix.
     */
    public String resolveNameByPrefix3(Session txLocal, String originalCode) throws Exception
    {
        // Same lookup and naming rule as resolveNameByPrefix2, using the three-character prefix.
        List result = txLocal.createQuery(encodedStrings[6] + codePrefix3(originalCode) + "").list();
        if (result.size() == 0)
            return codePrefix3(originalCode) + encodedStrings[5];
        else
            return codePrefix3(originalCode) + encodedStrings[4] + result.iterator().next().toString();
    }

    /**
     * Shared constants, indexed across the class: report names, name separators, query texts,
     * setting and property keys, the font name, element names and the template resource. They are
     * assigned after the static fields above, so no static initializer above this one may read
     * this array, or it would still see null.
     */
    private static final String[] encodedStrings = new String[]{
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
    };

    /**
     * Copies the text into a new array that decodeString then changes in place. Only a
     * one-character input is altered here, by XOR with 0x6a; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * XOR-decodes the string constants with a five character key.
     */
    private static String decodeString(char[] chars)
    {
        // Works on the passed array in place and builds the result from it, so the caller's array
        // is changed too.
        int length = chars.length;
        for (int index = 0; length > index; index++)
        {
            char current = chars[index];
            int key;
            // The key cycles every five characters; index 7 gives 7 % 5 = 2 and key 71.
            switch (index % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
