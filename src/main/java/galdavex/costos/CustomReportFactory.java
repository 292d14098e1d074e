/*
 * Builds a JFreeReport listing the suppliers shown in a SupplierPanel, each followed by its
 * materials. The constructor parses the report definition, then populateRows adds page header and
 * footer elements, a supplier group whose header shows a label/value line per supplier table
 * column, and a material group whose header and item band spread the material table's columns
 * across the page width. Each field name is recorded in columnNames as elements are added;
 * populateRows then reads suppliers and their sorted materials through a Hibernate session into
 * rows in the same order and hands both to the report as its data model.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;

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
 * An instance lives for one build only: the constructor does all the work and buildReport keeps
 * just the finished report.
 */
public class CustomReportFactory {

  /**
   * Parsed from the definition resource, then given groups, elements and data by populateRows.
   */
  private JFreeReport report;
  
  private SupplierPanel source;
  
  /**
   * Its column model decides which supplier columns appear and in what order, both in the group
   * header layout and in each data row.
   */
  private ReorderLockTable table;
   
  /**
   * Only the first cell of each row is read, to get the supplier's source id.
   */
  private DefaultTableModel tableModel;
  
  /**
   * Field names of the report data model in column order; every name added here needs a value at
   * the same position in each row of rows.
   */
  private Vector columnNames;

  /**
   * One Vector per supplier/material pair, built by populateRows.
   */
  private Vector rows;

  private CustomReportFactory(SupplierPanel source) throws Exception {

    this.columnNames = new Vector();
    this.rows = new Vector();
    this.source = source;
    
    // Editor and model must be set before populateRows runs, since it reads both.
    table = source.createEditor();
    tableModel = source.createTableModel();

    URL reportDefinitionLocation = AppUtil.getResourceUrl(encodedStrings[24]);

    // The definition must be parsed before populateRows, because the element builders add to its
    // page header, footer, item band and groups.
    report = ReportGenerator.getInstance().parseReport(reportDefinitionLocation);
    populateRows();
  }

  private Element createLabel(String fieldName) {

    LabelElementFactory labelElementFactory = new LabelElementFactory();
    labelElementFactory.setName(fieldName);
    labelElementFactory.setFontName(encodedStrings[0]);
    // The label starts at x 18 so it sits right of the 16-wide image that createImage places at x
    // 0.
    labelElementFactory.setAbsolutePosition(new Point2D.Float(18, 0));
    // In JFreeReport a negative size is a percentage of the band, so -80 makes the label 80
    // percent of the header's width.
    labelElementFactory.setMinimumSize(new FloatDimension(-80, 14));
    labelElementFactory.setColor(Color.black);
    labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    labelElementFactory.setVerticalAlignment(ElementAlignment.MIDDLE);

    labelElementFactory.setWrapText(Boolean.TRUE);
    labelElementFactory.setItalic(Boolean.TRUE);
    labelElementFactory.setText(fieldName);

    return labelElementFactory.createElement();
  }

  private Element createImage(Image image) throws Exception {

    StaticImageElementFactory staticImageElementFactory = new StaticImageElementFactory();
    staticImageElementFactory.setAbsolutePosition(new Point2D.Float(0, 0));
    staticImageElementFactory.setMinimumSize(new FloatDimension(16, 16));
    staticImageElementFactory.setImage(image);

    return staticImageElementFactory.createElement();
  }
  
  private Element createFooterLabel(String fieldName) throws Exception {
    
    LabelElementFactory labelElementFactory = new LabelElementFactory();
    labelElementFactory.setName(fieldName);
    labelElementFactory.setFontName(encodedStrings[0]);
    labelElementFactory.setAbsolutePosition(new Point2D.Float(0, 0));
    labelElementFactory.setMinimumSize(new FloatDimension(-80, 9));
    labelElementFactory.setFontSize(new Integer(8));
    labelElementFactory.setColor(Color.GRAY);
    labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    labelElementFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
    labelElementFactory.setItalic(Boolean.TRUE);
    labelElementFactory.setWrapText(Boolean.TRUE);
    labelElementFactory.setText(fieldName);

    return labelElementFactory.createElement();
  }
  
  private Element createFieldElement(String fieldName) throws Exception {

    TextFieldElementFactory tFieldFactory = new TextFieldElementFactory();
    tFieldFactory.setFontName(encodedStrings[0]);
    tFieldFactory.setAbsolutePosition(new Point2D.Float(0, 7));
    tFieldFactory.setMinimumSize(new FloatDimension(-100, 30));
    tFieldFactory.setColor(Color.white);
    tFieldFactory.setHorizontalAlignment(ElementAlignment.CENTER);
    tFieldFactory.setVerticalAlignment(ElementAlignment.MIDDLE);

    tFieldFactory.setBold(Boolean.TRUE);
    tFieldFactory.setItalic(Boolean.TRUE);
    tFieldFactory.setFontSize(new Integer(12));
    tFieldFactory.setNullString("");
    // The field name is a fixed prefix plus the lower-cased label, the same form addSupplierGroup
    // adds to columnNames, so the element finds its value in the data model.
    tFieldFactory.setFieldname(encodedStrings[11] + fieldName.toLowerCase());
    tFieldFactory.setDynamicHeight(Boolean.TRUE);

    return tFieldFactory.createElement();
  }

  private Element createHeaderLabel(String label, int yPosition) throws Exception {

    LabelElementFactory labelElementFactory = new LabelElementFactory();
    labelElementFactory.setFontName(encodedStrings[0]);
    labelElementFactory.setAbsolutePosition(new Point2D.Float(0, yPosition));
    labelElementFactory.setMinimumSize(new FloatDimension(150, 14));
    labelElementFactory.setColor(Color.black);
    labelElementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    labelElementFactory.setVerticalAlignment(ElementAlignment.TOP);
    labelElementFactory.setText(label);
    labelElementFactory.setWrapText(Boolean.TRUE);
    labelElementFactory.setFontSize(new Integer(8));

    return labelElementFactory.createElement();
  }

  private Element createHeaderField(String fieldName, int yPosition) throws Exception {

    TextFieldElementFactory tFieldFactory = new TextFieldElementFactory();
    tFieldFactory.setFontName(encodedStrings[0]);
    // Values start at x 150, just after the 150-wide label createHeaderLabel puts on the same y,
    // forming one label/value line.
    tFieldFactory.setAbsolutePosition(new Point2D.Float(150, yPosition));
    tFieldFactory.setMinimumSize(new FloatDimension(-100, 14));
    tFieldFactory.setColor(Color.black);
    tFieldFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    tFieldFactory.setVerticalAlignment(ElementAlignment.TOP);
    tFieldFactory.setNullString("");
    tFieldFactory.setFieldname(encodedStrings[11] + fieldName.toLowerCase());
    tFieldFactory.setDynamicHeight(Boolean.TRUE);
    tFieldFactory.setFontSize(new Integer(8));

    return tFieldFactory.createElement();
  }

  private void addPageElements() throws Exception {
    
    // Page header gets the panel title beside an icon; the footer gets a text read from
    // AppSettings.
    report.getPageHeader().addElement(createLabel(source.getTitle()));
    report.getPageHeader().addElement(createImage(AppUtil.loadIcon(encodedStrings[25]).getImage()));
    String text = AppSettings.getInstance().getProperty(encodedStrings[26]);
    report.getPageFooter().addElement(createFooterLabel(text));
  }

  private int addSupplierGroup() throws Exception {

    int DEBUG = SupplierPanel.debugMode;

    // The group breaks on the first data column, which populateRows fills with the supplier id, so
    // a new header prints for each supplier.
    Group group = new Group();
    group.setName(encodedStrings[13]);
    group.addField(encodedStrings[10]);
    columnNames.add(encodedStrings[10]);
    
    // Grey band behind the title field: both span the full width (-100) from y 7 with height 30.
    group.getHeader().addElement(StaticShapeElementFactory.createRectangleShapeElement(
        encodedStrings[12], new Color(175, 175, 175), new BasicStroke(), new Rectangle(0, 7, -100, 30), true, true));

    group.getHeader().addElement(createFieldElement(
        ResourceStrings2.translate(encodedStrings[14])));
    columnNames.add(encodedStrings[11] + ResourceStrings2.translate(encodedStrings[14]).toLowerCase());

    // index counts header lines from 1 and line n sits at y 32 + 10 n, so three shown columns land
    // at 42, 52 and 62 and the closing line at 72.
    int index = 1;
    Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
    while (columns.hasMoreElements()) {
      TableColumn column = (TableColumn) columns.nextElement();
      // The first matched column is already shown as the title field above and the second is
      // placed last, after the loop.
      if (column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[14])) ||
          column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[15]))) {
        // These two columns are handled separately
      } else {
        group.getHeader().addElement(createHeaderLabel(column.getHeaderValue().toString(), 32 + 10 * index));
        group.getHeader().addElement(createHeaderField(column.getHeaderValue().toString(), 32 + 10 * index));
        columnNames.add(encodedStrings[11] + column.getHeaderValue().toString().toLowerCase());
        index++;
        if (DEBUG != 0)
          break;
      }
    }
    group.getHeader().addElement(createHeaderLabel(ResourceStrings2.translate(encodedStrings[15]), 32 + 10 * index));
    group.getHeader().addElement(createHeaderField(ResourceStrings2.translate(encodedStrings[15]), 32 + 10 * index));
    columnNames.add(encodedStrings[11] + ResourceStrings2.translate(encodedStrings[15]).toLowerCase());
   
    report.addGroup(group);

    // Height below the last line: with three shown columns index ends at 4, giving 35 + 40 + 5 =
    // 80.
    return 35 + 10 * index + 5;
  }

  private void addItemGroups(int supplierGroupHeight) throws Exception {
    int DEBUG = SupplierPanel.debugMode;

    // Breaks on the supplier field plus a second field; its header shows the title-with-suffix
    // value populateRows adds to each row, in bold over a grey band at y 38.
    Group group = new Group();
    group.setName(encodedStrings[5]);
    group.addField(encodedStrings[10]);
    group.addField(encodedStrings[2]);

    TextFieldElementFactory tFieldFactory = new TextFieldElementFactory();
    tFieldFactory.setFontName(encodedStrings[0]);
    tFieldFactory.setAbsolutePosition(new Point2D.Float(0, 12));
    tFieldFactory.setMinimumSize(new FloatDimension(-100, 30));
    tFieldFactory.setColor(Color.black);
    tFieldFactory.setHorizontalAlignment(ElementAlignment.CENTER);
    tFieldFactory.setVerticalAlignment(ElementAlignment.TOP);
    tFieldFactory.setBold(Boolean.TRUE);
    tFieldFactory.setFontSize(new Integer(10));
    tFieldFactory.setNullString("");
    tFieldFactory.setFieldname(encodedStrings[6]);
    tFieldFactory.setDynamicHeight(Boolean.TRUE);

    ShapeElement se = StaticShapeElementFactory.createRectangleShapeElement(
        encodedStrings[3], new Color(175, 175, 175), new BasicStroke(), new Rectangle(0, 38, -100, 25), true, true);
    group.getHeader().addElement(se);
    group.getHeader().addElement(tFieldFactory.createElement());

    columnNames.add(encodedStrings[6]);

    // Adds the material id column as a third break field, so each material starts a new group.
    Group itemGroup = new Group();
    itemGroup.setName(encodedStrings[8]);
    itemGroup.getHeader().setName(encodedStrings[7]);
    itemGroup.addField(encodedStrings[10]);
    itemGroup.addField(encodedStrings[2]);
    itemGroup.addField(encodedStrings[9]);

    columnNames.add(encodedStrings[9]);
    
    // Each column gets the share of the page width that it has of the
    // material table's total column width
    ColumnManagerPanel materialCostPanel = source.getDetailPanel().getSupplierTabModel();
    // Example: with page width 500 and columns 100 and 300 wide out of 400, the widths become 125
    // and 375, placed at x 0 and 125.
    float totalReportWidth = report.getPageDefinition().getWidth();
    
    float headerColumnWidth;
    float headerColumnFloat = materialCostPanel.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
    Enumeration columns = materialCostPanel.getTable().getTableHeader().getColumnModel().getColumns();
    float headerPosition = 0;
    while (columns.hasMoreElements()) {
      TableColumn column = (TableColumn) columns.nextElement();
      headerColumnWidth = (totalReportWidth * column.getWidth())/ headerColumnFloat ;

        TextFieldElementFactory tableHeaderFactory = new TextFieldElementFactory();
        LabelElementFactory tableHeaderLabelFactory = new LabelElementFactory();
        tableHeaderLabelFactory.setFontName(encodedStrings[0]);
        tableHeaderLabelFactory.setName(column.getHeaderValue().toString());
        // The white header label lies over the grey rectangle added above, which starts at y 38.
        tableHeaderLabelFactory.setAbsolutePosition(new Point2D.Float(headerPosition, 34));
        tableHeaderLabelFactory.setMinimumSize(new FloatDimension(headerColumnWidth, 26));
        tableHeaderLabelFactory.setColor(Color.white);
        tableHeaderLabelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        tableHeaderLabelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        tableHeaderLabelFactory.setText(column.getHeaderValue().toString());
        tableHeaderLabelFactory.setWrapText(Boolean.TRUE);
        group.getHeader().addElement(tableHeaderLabelFactory.createElement());

        tableHeaderFactory.setFontName(encodedStrings[0]);
        tableHeaderFactory.setName(column.getHeaderValue().toString());
        tableHeaderFactory.setAbsolutePosition(new Point2D.Float(headerPosition, 7));
        tableHeaderFactory.setMinimumSize(new FloatDimension(headerColumnWidth, 10));
        tableHeaderFactory.setColor(Color.black);
        tableHeaderFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        tableHeaderFactory.setVerticalAlignment(ElementAlignment.TOP);
        tableHeaderFactory.setNullString("");
        // The item field name uses a second prefix plus the lower-cased header text; the same name
        // goes into columnNames in the same loop pass, matching the value populateRows adds for
        // that material column.
        tableHeaderFactory.setFieldname(encodedStrings[4] + column.getHeaderValue().toString().toLowerCase());
        tableHeaderFactory.setDynamicHeight(Boolean.TRUE);
        report.getItemBand().addElement(tableHeaderFactory.createElement());
        
        columnNames.add(encodedStrings[4] + column.getHeaderValue().toString().toLowerCase());
        headerPosition += headerColumnWidth;
        if (DEBUG != 0)
          break;
      }


    // Thin grey rule drawn in every item row.
    ShapeElement shapeElement = StaticShapeElementFactory.createHorizontalLine
        (encodedStrings[1], Color.GRAY, new BasicStroke(0.5f), 2.0);
    report.getItemBand().addElement(shapeElement);

    // The three groups have one, two and three break fields, each extending the previous, so they
    // nest supplier, then this group, then itemGroup.
    report.addGroup(group);
    report.addGroup(itemGroup);
  }

  private void populateRows() throws Exception {
    int DEBUG = SupplierPanel.debugMode;
    
    // Layout comes first: these calls fill columnNames, which the rows built below must follow.
    addPageElements();
    int supplierSecondPartYPosition = addSupplierGroup();
    addItemGroups(supplierSecondPartYPosition);

    Iterator supplierIterator = tableModel.getDataVector().iterator();

    SupplierTable supplier;
    MaterialTable material;
    Vector singleRow;
    // All supplier and material reads share one session and transaction, committed and closed
    // after the loop.
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();
    int flushInterval = 0;

    // columnIndexes maps each supplier table view column to a SupplierTable.FIELDS index;
    // materialColumnIndexes does the same for MaterialTable.FIELDS.
    int[] columnIndexes = source.getColumnFieldIndexes();
    int[] materialColumnIndexes = source.getDetailPanel().getSupplierTabModel().getColumnMapping();
    
    // Materials are ordered by the field behind the detail panel's sort column, ascending unless
    // that panel sorts descending.
    int sortType = source.getDetailPanel().getSupplierTabModel().getSortColumn();
    String order = encodedStrings[19];
    if (source.getDetailPanel().getSupplierTabModel().isSortDescending())
      order = encodedStrings[17];
		
    while (supplierIterator.hasNext()) {
      singleRow = (Vector) supplierIterator.next();
      // The first cell carries the database id of the supplier shown in that row.
      supplier = (SupplierTable) session.get(SupplierTable.class, ((FormattedCellValue) singleRow.get(0)).getSourceId());

      // The query text is built from the supplier id, the sort field name and the order keyword;
      // iterate yields materials one at a time as the loop advances.
      Iterator materialIterator = session.createQuery(encodedStrings[21] + supplier.getSupplierId() + encodedStrings[16] +
        MaterialTable.FIELDS[materialColumnIndexes[sortType]] + " " + order
        ).iterate();

      // One row per material, at least one row per supplier
      do {
        // Values follow the order of columnNames: supplier id, title, each shown column,
        // description, title with suffix, material id, then material columns.
        singleRow = new Vector();

        singleRow.add(supplier.getSupplierId());
        singleRow.add(supplier.getTitle());

        Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
        // Starts at -1 so that after the increment it equals the column's view position, skipped
        // columns included, for the columnIndexes lookup.
        int index = -1;
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn) columns.nextElement();
            index++;
            if (column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[14])) ||
                column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[15]))) {
              // These two columns are added separately
            } else {
              Object val = supplier.scaledValueForField(SupplierTable.FIELDS[columnIndexes[index]]);
              // Values of one specific column are translated through ResourceStrings for display.
              if (column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[22])))
                val = ResourceStrings.translate(val.toString());
              singleRow.add(val);
              if (DEBUG != 0)
                break;
            }
          }
        
        singleRow.add(supplier.getDescription());
        singleRow.add(supplier.getTitle() + encodedStrings[23] + 
                      ResourceStrings2.translate(encodedStrings[18]));

        // A supplier without materials still yields one row, with a null material id and nulls in
        // every material column.
        if (materialIterator.hasNext()) {
          material = (MaterialTable) materialIterator.next();
          singleRow.add(material.getMaterialId());
          if (DEBUG != 0) {
            singleRow.add(null);
            material = null;
          }
        } else {
          material = null;
          singleRow.add(null); // So all rows have same number of fields
        }
        
        for (int i = 0; i < materialColumnIndexes.length; i++) {
          if (material != null) {
            // The country field is shown translated instead of as its scaled value.
            if (MaterialTable.FIELDS[materialColumnIndexes[i]].equals(encodedStrings[20])) {
              singleRow.add(ResourceStrings.translate(material.getCountry()));
              if (DEBUG == 0)
                continue;
            }
            singleRow.add(material.scaledValueForField(MaterialTable.FIELDS[materialColumnIndexes[i]]));
            if (DEBUG != 0)
              singleRow.add(null);
          } else {
            singleRow.add(null); // So all compatible on rows
          }
          if (DEBUG != 0)
            break;
        }

        rows.add(singleRow);
      } while (materialIterator.hasNext());

      flushInterval++;
      if (flushInterval == 100) {
        session.flush();
      }
      if (DEBUG != 0)
        break;
    }
    tx.commit();
    LocalDBUtil.closeSession();

    // Column names and rows are paired by position in the model the report reads.
    report.setData(new DefaultTableModel(rows, columnNames));
  }

  /**
   * Each call parses and fills a new report; the factory object is not kept.
   */
  public static JFreeReport buildReport(SupplierPanel source) throws Exception {
    return new CustomReportFactory(source).report;
  }

  /**
   * Table of encoded strings, decoded once at class initialization.
   */
  static private final String encodedStrings[] = {
    decodeXor(toXorChars("")), // [0]
    decodeXor(toXorChars("")), // [1]
    decodeXor(toXorChars("")), // [2]
    decodeXor(toXorChars("")), // [3]
    decodeXor(toXorChars("")), // [4]
    decodeXor(toXorChars("")), // [5]
    decodeXor(toXorChars("")), // [6]
    decodeXor(toXorChars("")), // [7]
    decodeXor(toXorChars("")), // [8]
    decodeXor(toXorChars("")), // [9]
    decodeXor(toXorChars("")), // [10]
    decodeXor(toXorChars("")), // [11]
    decodeXor(toXorChars("")), // [12]
    decodeXor(toXorChars("")), // [13]
    decodeXor(toXorChars("")), // [14]
    decodeXor(toXorChars("")), // [15]
    decodeXor(toXorChars("")), // [16]
    decodeXor(toXorChars("")), // [17]
    decodeXor(toXorChars("")), // [18]
    decodeXor(toXorChars("")), // [19]
    decodeXor(toXorChars("")), // [20]
    decodeXor(toXorChars("")), // [21]
    decodeXor(toXorChars("")), // [22]
    decodeXor(toXorChars("")), // [23]
    decodeXor(toXorChars("")), // [24]
    decodeXor(toXorChars("")), // [25]
    decodeXor(toXorChars("")), // [26]
  };

  /*
   * Converts a string to a character array; a string shorter than two
   * characters gets its first character xored with 63.
   */
  private static char[] toXorChars(String clear) {

    // A one-character string has its character xored with 63 here, before decodeXor applies its
    // own key; longer strings pass through unchanged.
    final char[] charVal = clear.toCharArray();
    if (charVal.length == 1) {
      charVal[0] ^= 63;
    }
    return charVal;
  }

  /*
   * Xors each char with a key chosen by its position and returns the
   * interned result. The array is modified in place.
   */
  private static String decodeXor(char[] charVal) {
    
    final String result;
    
    for (int i = 0, charValLength = charVal.length; i < charValLength; i++) {
      
      final char encodedChar = charVal[i];
      final char xorToken;
      
      // The key cycles every five positions: 0100 (64), 0054 (44), 0160 (112), 0053 (43), then 077
      // (63); position 7 uses 7 % 5 = 2, key 0160.
      switch (i % 5) {
        case 0:
          xorToken = 0100;
          break;
        case 1:
          xorToken = 0054;
          break;
        case 2:
          xorToken = 0160;
          break;
        case 3:
          xorToken = 0053;
          break;
        
        default:
          xorToken = 077;
          break;
      }
      // Xor is its own inverse, so applying the same keys again restores the input.
      charVal[i] = (char) (encodedChar ^ xorToken);
    }
    // Interning makes equal results share one String instance.
    result = new String(charVal).intern();
    return (result);
  }
}
