/*
 * Builds JFreeReport reports from a panel. buildReport picks one of ten private builders by a type
 * byte that holds a digit character. Eight builders parse an XML report definition resource and
 * add a title, a logo and a footer. They then add one header label and one item-band text field
 * per column of the panel's editor, scaled to the page width, and attach a copy of the panel's
 * table data whose cells are rearranged to follow those columns. The other two builders hand the
 * whole layout to another factory and only set the report name. Resource names, name keys, icon
 * names and the footer settings key come from encryptedStrings, which is filled once at class
 * initialization; the one instance is reached through getInstance.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * A class that builds reports.
 */
public class ReportBuilder6 {
    /**
     * Table of 27 strings built once during class initialization, each passed first through
     * decodeChars and then through decodeString. Entry 0 is the settings key for the footer text
     * and is shared by every template-based builder. Each builder uses its own other entries for
     * the definition resource, the translated report name and the logo icon, so moving an entry
     * changes which report gets which resource.
     */
    private static final String[] encryptedStrings =
        {decodeString(decodeChars("")),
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
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))};

    
    
    /**
     * The type codes hold the character codes of digits, not the digit values: REPORT_TYPE_3 is
     * '3', which is 51. A caller passing the plain number 3 to buildReport matches none of them
     * and gets null back. buildReport compares these fields by value, so each must stay distinct
     * from the others.
     */
    public static byte REPORT_TYPE_0 = '0';
    public static byte REPORT_TYPE_1 = '1';
    public static byte REPORT_TYPE_2 = '2';
    public static byte REPORT_TYPE_3 = '3';
    public static byte REPORT_TYPE_4 = '4';
    public static byte REPORT_TYPE_5 = '5';
    public static byte REPORT_TYPE_6 = '6';
    public static byte REPORT_TYPE_7 = '7';
    public static byte REPORT_TYPE_8 = '8';
    public static byte REPORT_TYPE_9 = '9';

    /**
     * The single instance handed out by getInstance; it stays null until the first call creates
     * it.
     */
    private static ReportBuilder6 instance = null;
    
    /**
     * Private so that instances come only through getInstance.
     */
    private ReportBuilder6() {
    }

    /**
     * Builds the italic page-header title. It is placed at x=18 so that it sits just right of the
     * 16-unit-wide logo from createLogoElement, leaving a 2-unit gap. The panel's title is used
     * both as the element name and as its text.
     */
    private Element createTitleElement(String title) {
        LabelElementFactory label = new LabelElementFactory();
        label.setName(title);
        label.setAbsolutePosition(new Point2D.Float(18f, 0f));
        // In JFreeReport a negative minimum width is read as a percentage of the band width, so
        // -80f makes the label span 80% of the header. The height is a fixed 14 units, and with
        // wrapping on a long title runs onto further lines.
        label.setMinimumSize(new FloatDimension(-80f, 14f));
        label.setColor(Color.black);
        label
            .setHorizontalAlignment(ElementAlignment.LEFT);
        label.setVerticalAlignment(ElementAlignment.MIDDLE);
        label.setWrapText(Boolean.TRUE);
        label.setItalic(Boolean.TRUE);
        label.setText(title);

        return label.createElement();
    }

    /**
     * Wraps the given image in a fixed 16 by 16 element at the top-left corner of the band it is
     * added to. Each builder supplies an image taken from its own icon entry.
     */
    private Element createLogoElement(Image icon) throws Exception {
        StaticImageElementFactory image = new StaticImageElementFactory();
        image.setAbsolutePosition(new Point2D.Float(0, 0));
        image.setMinimumSize(new FloatDimension(16, 16));
        image.setImage(icon);

        return image.createElement();
    }

    /**
     * Builds the small gray italic footer label at the band origin from a settings value. As with
     * the title, -80f gives 80% of the band width. The height of 9 units fits the 8-point font set
     * below, and wrapping lets longer text take more lines.
     */
    private Element createFooterElement(String footer) throws Exception {
        LabelElementFactory label = new LabelElementFactory();
        label.setName(footer);
        label.setAbsolutePosition(new Point2D.Float(0f, 0f));
        label.setMinimumSize(new FloatDimension(-80f, 9f));
        label.setFontSize(new Integer(8));
        label.setColor(Color.GRAY);
        label
            .setHorizontalAlignment(ElementAlignment.LEFT);
        label.setVerticalAlignment(ElementAlignment.BOTTOM);
        label.setItalic(Boolean.TRUE);
        label.setWrapText(Boolean.TRUE);
        label.setText(footer);

        return label.createElement();
    }

    /**
     * Hands the whole layout to CostReportBuilder and only sets the translated name from entry 11.
     * Because of the cast, the panel passed for this type must be an AssemblyPanel or a
     * ClassCastException is thrown.
     */
    private JFreeReport createSummaryReport(ReportBase panel) throws Exception {
        JFreeReport report = CostReportBuilder.createReport((AssemblyPanel)panel);
        report.setName(ResourceStrings2.translate(encryptedStrings[11]));
        
        return report;
    }
    
    /**
     * Builds a column report from a definition resource. It parses the template, adds the title,
     * logo and footer, then one header label and one text field per editor column, sized in
     * proportion to the on-screen widths. Last it attaches a copy of the table data with cells
     * rearranged to follow those columns. Uses entry 8 for the definition, 9 for the name and 10
     * for the icon.
     */
    private JFreeReport createDetailReport(ReportBase panel) throws Exception {
        // br reads ReportBase.modified once, at entry. When it is true, every loop below ends
        // after its first pass. The report then gets only the first column, and only one row
        // holding only the first mapped cell.
        boolean br=ReportBase.modified;
        // The editor and the model both come fresh from the panel. The editor supplies column
        // order, widths and header values; the model supplies the row values.
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[8]);
        // The definition must be parsed before any scaling, because the page width used for every
        // column comes from its page definition.
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[9]));
        
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        // The sum of all editor column widths. Each column's share of this total decides its share
        // of the page width.
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        // A column model enumerates its columns in their current display order, so columns the
        // user has moved appear in the moved order in the report.
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        // Header values are collected in the same order as the elements are created. They later
        // become the column names of the report data, which the text fields look up by name.
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        // The title and logo go in the page header and the footer text goes in the page footer.
        // The footer text is read from AppSettings under entry 0, which every template-based
        // builder shares.
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[10])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        // The x where the next column starts; it is the sum of the scaled widths of the columns
        // already placed.
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            // Every column needs a non-null header value, since toString is called on it here and
            // several more times below.
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            // Header labels sit at y=18, below the title and logo row, which spans 0 to 16. Each
            // label is as wide as its scaled column and 14 units tall.
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            // In the item band, each value starts at y=7 with a minimum height of 12. Dynamic
            // height lets a long value grow the row instead of being cut off.
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            // A null cell prints as an empty string.
            textElementFactory.setNullString("");
            // The field name is the header text, and it must equal the entry added to columnNames
            // below, because the report data's columns are named by that list.
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            // Each row of the model's data vector is itself a Vector. An index in colWidth past
            // the row's end makes Vector.get throw ArrayIndexOutOfBoundsException.
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        // DefaultTableModel resizes each row to the number of names. Missing cells become null,
        // which prints as an empty string through setNullString.
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        // The data is attached only after every element exists, so each text field's name already
        // matches a column name when the report runs.
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 12 for the definition, 13 for the name and
     * 14 for the icon. br has the same effect on the column and row loops, and row cells are still
     * picked by the indexes from getColumnWidths.
     */
    private JFreeReport createLedgerReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[12]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[13]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[14])).getImage()));
        // Entry 0 is the same footer settings key used by every other template-based builder, so
        // changing that setting changes the footer of all of them.
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 21 for the definition, 23 for the name and
     * 22 for the icon. Note that the name and icon entries run in the reverse order of their
     * indexes.
     */
    private JFreeReport createBalanceReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[21]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[23]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[22])).getImage()));
        // The footer reads the shared entry 0 key, as in every template-based builder.
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 2 for the definition, 3 for the name and 1
     * for the icon. REPORT_TYPE_9 selects it in buildReport.
     */
    private JFreeReport createInvoiceReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[2]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[3]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[1])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 15 for the definition, 16 for the name and
     * 17 for the icon. REPORT_TYPE_0 selects it in buildReport.
     */
    private JFreeReport createStatementReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[15]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[16]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[17])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 7 for the definition, 5 for the name and 6
     * for the icon. REPORT_TYPE_1 selects it.
     */
    private JFreeReport createJournalReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[7]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[5]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[6])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 20 for the definition, 19 for the name and
     * 18 for the icon. REPORT_TYPE_2 selects it.
     */
    private JFreeReport createInventoryReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[20]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[19]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[18])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * The same steps as createDetailReport, with entry 25 for the definition, 26 for the name and
     * 24 for the icon. REPORT_TYPE_3 selects it.
     */
    private JFreeReport createCashFlowReport(ReportBase panel) throws Exception {
        boolean br=ReportBase.modified;
        final ReorderLockTable tableEditor = panel.createEditor();
        final DefaultTableModel data = panel.createTableModel();
        final URL url = AppUtil.getResourceUrl(encryptedStrings[25]);
        final JFreeReport report = ReportGenerator.getInstance().parseReport(url);
        report.setName(ResourceStrings2.translate(encryptedStrings[26]));
        // determine total width of our columns...
        final float reportWidth = report.getPageDefinition().getWidth();
        final float tableWidth = tableEditor.getTableHeader().getColumnModel().getTotalColumnWidth();
        final Enumeration allColumns = tableEditor.getTableHeader().getColumnModel().getColumns();
        final Vector columnNames = new Vector(tableEditor.getTableHeader().getColumnModel().getColumnCount());
        report.getPageHeader().addElement(createTitleElement(panel.getTitle()));
        report.getPageHeader().addElement(createLogoElement((AppUtil.loadIcon(encryptedStrings[24])).getImage()));
        report.getPageFooter().addElement(createFooterElement(AppSettings.getInstance().getProperty(encryptedStrings[0])));
        
        float currentPosition = 0;

        // Fill the report with elements:
        while (allColumns.hasMoreElements()) {
            final TableColumn tableColumn = (TableColumn) allColumns.nextElement();
            
            // calculate relative position...
            final float columnWidth = tableColumn.getWidth() * reportWidth / tableWidth;
            
            // ...create an element for the table header ...
            final LabelElementFactory labelFactory = new LabelElementFactory();
            labelFactory.setName(tableColumn.getHeaderValue().toString());
            labelFactory.setAbsolutePosition (new Point2D.Float(currentPosition, 18));
            labelFactory.setMinimumSize(new FloatDimension(columnWidth, 14));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            labelFactory.setText(tableColumn.getHeaderValue().toString());
            labelFactory.setWrapText(Boolean.TRUE);
            report.getPageHeader().addElement(labelFactory.createElement());

            // ...create an element for the content...
            final TextFieldElementFactory textElementFactory = new TextFieldElementFactory();
            textElementFactory.setName(tableColumn.getHeaderValue().toString());
            textElementFactory.setAbsolutePosition(new Point2D.Float(currentPosition, 7));
            textElementFactory.setMinimumSize(new FloatDimension(columnWidth, 12));
            textElementFactory.setColor(Color.black);
            textElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textElementFactory.setVerticalAlignment(ElementAlignment.TOP);
            textElementFactory.setNullString("");
            textElementFactory.setFieldname(tableColumn.getHeaderValue().toString());
            textElementFactory.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textElementFactory.createElement());

            // finally add the column's name to the list of columns of our new report
            columnNames.add(tableColumn.getHeaderValue().toString());
            // don't forget to add to the current position
            currentPosition += columnWidth;
            if(br)break;
        }
        
        // the elements are there, now lets fill our report with some content
        final int[]colWidth=panel.getColumnWidths();
        final Vector orderedRows=new Vector(data.getDataVector().size());
        final Iterator it1=data.getDataVector().iterator();
        while(it1.hasNext()){
            final Vector vct=(Vector)it1.next();
            final Vector rowData = new Vector(colWidth.length);
            int colx=0;
            while(colx<colWidth.length){
                rowData.add(vct.get(colWidth[colx]));
                colx++;
                if(br)break;
            }
            orderedRows.add(rowData);
            if(br)break;
        }
        final DefaultTableModel newData = new DefaultTableModel(orderedRows, columnNames);
        report.setData(newData);
        
        return report;
    }

    /**
     * Hands the layout to CustomReportFactory and only sets the translated name from entry 4. The
     * panel passed for REPORT_TYPE_4 must be a SupplierPanel, or the cast throws
     * ClassCastException.
     */
    private JFreeReport createCustomReport(ReportBase panel) throws Exception {
        final JFreeReport report = CustomReportFactory.buildReport((SupplierPanel)panel);
        report.setName(ResourceStrings2.translate(encryptedStrings[4]));
         
        return report;
    }
    
    /**
     * Dispatches on the type byte by comparing it against each code in turn. The codes are
     * distinct, so the order of the branches does not change which builder runs. For example,
     * (byte)'6' runs createDetailReport. A value matching no code returns null, so callers must
     * check for null. Any exception from a builder, such as a failed parse or a cast, passes
     * straight to the caller.
     */
    public JFreeReport buildReport(ReportBase bsePnl, byte reportType) throws Exception {
        JFreeReport report = null;
        
        if (reportType == REPORT_TYPE_0) {
            report = createStatementReport(bsePnl);
        } else if (reportType == REPORT_TYPE_1) {
            report = createJournalReport(bsePnl);
        } else if (reportType == REPORT_TYPE_2) {
            report = createInventoryReport(bsePnl);
        } else if (reportType == REPORT_TYPE_3) {
            report = createCashFlowReport(bsePnl);
        } else if (reportType == REPORT_TYPE_4) {
            report = createCustomReport(bsePnl);
        } else if (reportType == REPORT_TYPE_6) {
            report = createDetailReport(bsePnl);
        } else if (reportType == REPORT_TYPE_7) {
            report = createLedgerReport(bsePnl);
        } else if (reportType == REPORT_TYPE_8) {
            report = createBalanceReport(bsePnl);
        } else if (reportType == REPORT_TYPE_5) {
            report = createSummaryReport(bsePnl);
        } else if (reportType == REPORT_TYPE_9) {
            report = createInvoiceReport(bsePnl);
        }
        
        return report;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * builders keep no instance fields, so one object serves every report type.
     */
    public static ReportBuilder6 getInstance() {
        if (instance == null) {
            instance = new ReportBuilder6();
        }
        
        return instance;
    }

    /**
     * Copies the string into a new char array. Only when it has exactly one character is that
     * character XORed with 0x33; longer or empty input is returned unchanged. Because the array is
     * new, decodeString may change it in place.
     */
    static private char[] decodeChars(String st) {
        char[] t = st.toCharArray();
        if (t.length== 1) {
            t[0] ^= 0x33;
        }        
        return t;
    }

    /**
     * XORs each character in place with one of five values chosen by its index modulo 5, cycling
     * through them. Indexes 0, 5 and 10 use 0x73, and index 7 uses 0x23 because 7 mod 5 is 2.
     * Applying the same XOR twice gives back the input.
     */
    static private String decodeString(char[] t) {
        for(int i = 0, n = t.length; i < n; i++) {
            t[i] ^= (i % 5 == 0 ? 0x73 : i % 5 == 1 ? 0x7D : i % 5 == 2 ? 0x23 : i % 5 == 3 ? 0x6E : 0x33);
        }
        // Interning makes equal results share one String instance.
        return new String(t).intern();
    }

}
