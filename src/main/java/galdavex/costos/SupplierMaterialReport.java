/*
 * Builds a JFreeReport that lists each supplier with its details and the materials it supplies,
 * laid out from the columns of the supplier and material tables shown in the panels. createReport
 * parses a report template, then calls buildPageHeaderFooter, buildSupplierGroup and
 * buildItemGroup, which add bands, groups and elements and append the matching data column names
 * to fieldNames. It then reads suppliers and their sorted materials through a Hibernate session
 * and pushes one value vector per material into rows, in the same column order. Both vectors
 * become the report's DefaultTableModel. Fixed texts, the font, field prefixes and query strings
 * come from the static encodedStrings table, which is filled once when the class loads.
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
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.db.local.AssemblyMaterialTable;
import galdavex.common.db.local.MaterialTable;
import galdavex.common.db.local.SupplierTable;
import galdavex.common.db.project.BoqItemMaterialTable;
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

/**
 * fieldNames and rows are only appended to and never cleared, so each createReport call on one
 * instance adds to what earlier calls left.
 */
public class SupplierMaterialReport implements ReportDefinition
{
    private JFreeReport report;
    /**
     * Panel that supplies the project properties, the database session and the tree node whose
     * parent icon can head the page.
     */
    private BoqItemPanel context;
    /**
     * Panel whose supplier table columns, detail material table, column mappings and sort state
     * shape both the layout and the row values.
     */
    private SupplierPanel reportData; 
    /**
     * Column names of the report data model; entry i names element i of every vector in rows, so
     * the build methods must add names in the order createReport adds values.
     */
    private Vector fieldNames = new Vector();
    /**
     * One Vector per output row, filled by createReport.
     */
    private Vector rows = new Vector();
    private static final ImageIcon logo;
    /**
     * Indexed string table; the //NN comments in the static block mark each slot's position, and
     * code refers to slots only by these numbers.
     */
    private static final String[] encodedStrings;
    
    static {
        // Each literal passes through toXorChars and then fromXorChars, and the interned result is
        // stored at the position shown by the comment above it.
        encodedStrings = new String[] { 
        //00
        fromXorChars(toXorChars("")),
        //01
        fromXorChars(toXorChars("")),
        //02
        fromXorChars(toXorChars(""
          )),
        //03
        fromXorChars(toXorChars(""
          )),
        //04
        fromXorChars(toXorChars("")),
        //05
        fromXorChars(toXorChars(""
          )),
        //06
        fromXorChars(toXorChars(""
          )),
        //07
        fromXorChars(toXorChars("")),
        //08
        fromXorChars(toXorChars(""
          )),
        //09
        fromXorChars(toXorChars("")),
        //10
        fromXorChars(toXorChars(""
          )),
        //11
        fromXorChars(toXorChars("")),
        //12
        fromXorChars(toXorChars(""
          )),
        //13 
        fromXorChars(toXorChars(""
          )),
        //14
        fromXorChars(toXorChars("")),
        //15
        fromXorChars(toXorChars("")),
        //16
        fromXorChars(toXorChars(""
          )),
        //17
        fromXorChars(toXorChars("")),
        //18,
        fromXorChars(toXorChars("")),
        //19,
        fromXorChars(toXorChars(""
         )),
        //20,
        fromXorChars(toXorChars("")),
        //21,
        fromXorChars(toXorChars("")),
        //22,
        fromXorChars(toXorChars("")),
        //23,
        fromXorChars(toXorChars("")),
        //24,
        fromXorChars(toXorChars("")),
        //25,
        fromXorChars(toXorChars("")),
        //26,
        fromXorChars(toXorChars("")),
        //27,
        fromXorChars(toXorChars("")),
        //28,
        fromXorChars(toXorChars("")),
        //29,
        fromXorChars(toXorChars(""
          )),
        //30
        fromXorChars(toXorChars("")),
        //31
        fromXorChars(toXorChars("")),
        //32
        fromXorChars(toXorChars("")),
        //33    
        fromXorChars(toXorChars("")),
        //34
        fromXorChars(toXorChars("")),
        //35
        fromXorChars(toXorChars("")),
        //36
        fromXorChars(toXorChars(""
         )),
        //37
        fromXorChars(toXorChars(""))
        };       
        
        // Loaded once, this icon is shared by the page header and getIcon.
        logo = AppUtil.loadIcon(fromXorChars(toXorChars("")));
    }
    /**
     * Only stores the two panels; all report building waits until createReport.
     */
    public SupplierMaterialReport(BoqItemPanel context, SupplierPanel reportData)
    {
        this.context = context;
         this.reportData = reportData;

    }
    /**
     * Builds the italic, wrapping title label for the page header at the given position.
     */
    private Element createLabel(String value, int x, int y)
    {
        LabelElementFactory factory = new LabelElementFactory();

        factory.setName(value);

        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(x, y));     
        // A negative width is read by JFreeReport as a percentage of the band width, so this label
        // spans 80% of the header.
        factory.setMinimumSize(new FloatDimension(-80,14));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(Boolean.TRUE);
        factory.setItalic(Boolean.TRUE);
        factory.setText(value);

        return factory.createElement();

    }
    /**
     * Places the image at the band origin, sized to the image's own pixel width and height; the
     * header label is shifted right to leave room for it.
     */
    private Element createImageElement(Image image) throws Exception 
    {
        StaticImageElementFactory factory = new StaticImageElementFactory();


        factory.setAbsolutePosition(new Point2D.Float(0,0));
        factory.setMinimumSize(new FloatDimension(image.getWidth(null), (image.getHeight(null)) ));
        factory.setImage(image);
        factory.setDynamicHeight(Boolean.TRUE);

        return factory.createElement();
    }
    
    /**
     * Makes the small grey italic footer text; a null or empty label is replaced by an application
     * setting, so the footer is not left blank.
     */
    private Element createFooterLabel(String label) throws Exception 
    {
        LabelElementFactory factory = new LabelElementFactory();

        if(label == null || label.equals(""))
          label = AppSettings.getInstance().getProperty(encodedStrings[28]);
        
        factory.setName(label);

        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(0, 0));     
        factory.setMinimumSize(new FloatDimension(-80,9));
        factory.setFontSize(new Integer(8));
        factory.setColor(Color.GRAY);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.BOTTOM);
        factory.setItalic(Boolean.TRUE);
        factory.setWrapText(Boolean.TRUE);
        factory.setText(label);


        return factory.createElement();


    }
    /**
     * Builds the supplier heading drawn in white bold text over the grey bar of the supplier
     * group; its position and height of 30 match the bar's rectangle at y=7.
     */
    private Element createFieldElement(String name) throws Exception 
    {
        TextFieldElementFactory factory = new TextFieldElementFactory();

        factory.setName(name);

        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(0, 7));
        factory.setMinimumSize(new FloatDimension(-100,30));
        factory.setColor(Color.white);
        factory.setHorizontalAlignment(ElementAlignment.CENTER);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setBold(Boolean.TRUE);
        factory.setItalic(Boolean.TRUE);
        factory.setFontSize(new Integer(12));
        factory.setNullString("");


        // The bound column is the table prefix plus the lowercased name, the same string
        // buildSupplierGroup adds to fieldNames, so the field finds its data.
        factory.setFieldname(encodedStrings[8] + name.toLowerCase());
        factory.setDynamicHeight(Boolean.TRUE);


        return factory.createElement();   
    }
    /**
     * Left half of a label and value pair: a 150-wide caption at x=0 and the given y.
     */
    private Element createPositionedLabel(String hdr, int y) throws Exception 
    {
        LabelElementFactory factory = new LabelElementFactory();


        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(0, y));     
        factory.setMinimumSize(new FloatDimension(150,14));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.TOP);
        factory.setText(hdr);
        factory.setWrapText(Boolean.TRUE);
        factory.setFontSize(new Integer(8));


        return factory.createElement();
    }
    /**
     * Right half of the pair: a value field at x=150, beside the caption made by
     * createPositionedLabel for the same y.
     */
    private Element createPositionedField(String hdr, int y) throws Exception 
    {
        TextFieldElementFactory factory = new TextFieldElementFactory();


        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(150, y));     
        factory.setMinimumSize(new FloatDimension(150,14));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.LEFT);
        factory.setVerticalAlignment(ElementAlignment.TOP);
        factory.setNullString("");


        // Binds to the prefix plus the lowercased header text, matching the names added to
        // fieldNames for supplier columns.
        factory.setFieldname(encodedStrings[8] + hdr.toLowerCase());
        factory.setDynamicHeight(Boolean.TRUE);
        factory.setFontSize(new Integer(8));

        return factory.createElement();
    }
    
    /**
     * Two application settings choose the page header, and a third the footer: with no icon
     * setting the app logo sits beside the title, with it the icon of the current tree node's
     * parent is used, and with neither the header is hidden.
     */
    private void buildPageHeaderFooter() throws Exception
    {
        int flag = Config3.flag;
        String projectName = this.context.getProjectProperties().getProperty(encodedStrings[0]);

        header:
        {
            if(AppSettings.getInstance().getBoolean(encodedStrings[5]))
            {
                if(!AppSettings.getInstance().getBoolean(encodedStrings[2]))
                {
                    // The title is the project name joined by a separator string to a translated
                    // caption; x=18 leaves room for the logo placed at the origin.
                    report.getPageHeader().addElement(createLabel(projectName + encodedStrings[4] + ResourceStrings2.translate(encodedStrings[3]), 18, 0));
                    report.getPageHeader().addElement(createImageElement(logo.getImage()));
                    if(flag == 0) break header;
                }

                // The parent of the current node must be a ProjectTreeNode, or this cast throws.
                Image nodeIcon = ((ProjectTreeNode)context.getNode().getParent()).getIcon(false).getImage();

                report.getPageHeader().setDynamicContent(true);

                // The label starts 4 units past the icon's width, e.g. a 16-pixel icon puts the
                // title at x=20.
                report.getPageHeader().addElement(createLabel(projectName+ encodedStrings[4] + ResourceStrings2.translate(encodedStrings[3]), nodeIcon.getWidth(null)+4, 0));
                report.getPageHeader().addElement(createImageElement(nodeIcon));
                if(flag == 0) break header;
            }
            // Reached when the first setting is off, or when Config3.flag is nonzero.
            if(AppSettings.getInstance().getBoolean(encodedStrings[2]))
            {
                Image nodeIcon = ((ProjectTreeNode)context.getNode().getParent()).getIcon(false).getImage();

                report.getPageHeader().setDynamicContent(true);

                report.getPageHeader().addElement(createLabel(projectName+ encodedStrings[4] + ResourceStrings2.translate(encodedStrings[3]), nodeIcon.getWidth(null)+4, 0));
                report.getPageHeader().addElement(createImageElement(nodeIcon));
                if(flag != 0)
                    report.getPageHeader().setVisible(false);
            }
            else
            {
                // No header setting is on, so the page header band is not printed.
                report.getPageHeader().setVisible(false);
            }
        }
        if(AppSettings.getInstance().getBoolean(encodedStrings[1]))
        {
            // The footer text is a project property; createFooterLabel substitutes the application
            // default when it is missing or empty.
            String footer = context.getProjectProperties().getProperty(encodedStrings[6]);
            report.getPageFooter().addElement(createFooterLabel(footer));
            if(flag == 0) return;
        }
        // Don't show footer - just hide it.
        report.getPageFooter().setVisible(false);

    }

    /**
     * Adds the outer group, keyed on the supplier id column, whose header shows the supplier title
     * on a grey bar and then a caption and value pair for each supplier column; returns the y just
     * below the last pair.
     */
    private int buildSupplierGroup() throws Exception
    {
        int flag = Config3.flag;
        Group supplierGroup = new Group();


        supplierGroup.setName(encodedStrings[25]);
        // The group key is also the first data column, matched by supplier.getSupplierId() in each
        // row.
        supplierGroup.addField(encodedStrings[22]);
        fieldNames.add(encodedStrings[22]);

        // The grey bar, 30 high at y=7 across the full band width given as -100, sits behind the
        // white title field.
        ShapeElement bar = StaticShapeElementFactory.createRectangleShapeElement(encodedStrings[27],new Color(175,175,175),new BasicStroke(),new Rectangle(0, (int) 7, (int)-100, 30), true, true);

        supplierGroup.getHeader().addElement(bar);

        supplierGroup.getHeader().addElement(createFieldElement(ResourceStrings2.translate(encodedStrings[9])));
        fieldNames.add(encodedStrings[8] + ResourceStrings2.translate(encodedStrings[9]).toLowerCase());
        int cnt = 1;

        // A fresh editor from the supplier panel supplies the column order; createReport walks the
        // same columns in the same order, so names and values stay aligned.
        for(Enumeration e = reportData.createEditor().getTableHeader().getColumnModel().getColumns();e.hasMoreElements();)
        {
            TableColumn column = (TableColumn) e.nextElement();

            // The title column is already shown on the bar and the other skipped column is placed
            // last, so neither is added here.
            if(column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[9]))
            || column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[20])))
            {
                continue; 
            }
            else
            {
                // Rows are 10 apart starting at 42: the first column at 32+1*10, the second at 52,
                // and so on.
                supplierGroup.getHeader().addElement(createPositionedLabel(column.getHeaderValue().toString(),32+(cnt*10)));
                supplierGroup.getHeader().addElement(createPositionedField(column.getHeaderValue().toString(),32+(cnt*10)));
                fieldNames.add(encodedStrings[8] + column.getHeaderValue().toString().toLowerCase());
                cnt++;
            }
            if(flag != 0) break;
        }

        // The total material cost pair goes below the columns, followed by one more pair; its data
        // column name is added next so it lines up with the currency value createReport adds.
        supplierGroup.getHeader().addElement(createPositionedLabel(ResourceStrings2.translate(encodedStrings[24]),32+(cnt*10)));
        supplierGroup.getHeader().addElement(createPositionedField(encodedStrings[26],32+(cnt*10)));
        fieldNames.add(encodedStrings[23]);
        cnt++;

        supplierGroup.getHeader().addElement(createPositionedLabel(ResourceStrings2.translate(encodedStrings[20]),32+(cnt*10)));
        supplierGroup.getHeader().addElement(createPositionedField(ResourceStrings2.translate(encodedStrings[20]),32+(cnt*10)));
        fieldNames.add(encodedStrings[8] + ResourceStrings2.translate(encodedStrings[20]).toLowerCase());

        report.addGroup(supplierGroup);
        
        // Example: with three listed columns cnt ends at 5, so the result is 32+50+5 = 87.
        int y = 32+(cnt*10)+5;
        return y;
    }

    /**
     * Adds two nested groups below the supplier group, one per supplier heading and one per
     * material, and lays out the material columns across the page in the item band.
     */
    private void buildItemGroup(int y) throws Exception
    {
        int flag = Config3.flag;
        Group masterGroup = new Group(); 
        masterGroup.setName(encodedStrings[32]);
        // This group repeats the supplier key and adds a second field, so it starts again for each
        // supplier.
        masterGroup.addField(encodedStrings[22]);
        masterGroup.addField(encodedStrings[34]);
        
        TextFieldElementFactory factory = new TextFieldElementFactory();

        factory.setFontName(encodedStrings[7]);
        factory.setAbsolutePosition(new Point2D.Float(0, 12)); 
        factory.setMinimumSize(new FloatDimension(-100,20));
        factory.setColor(Color.black);
        factory.setHorizontalAlignment(ElementAlignment.CENTER);
        factory.setVerticalAlignment(ElementAlignment.TOP);
        factory.setBold(Boolean.TRUE);
        factory.setFontSize(new Integer(10));
        factory.setNullString("");


        // Binds to the heading column that createReport fills with the supplier title plus a
        // translated caption.
        factory.setFieldname(encodedStrings[31]);
        factory.setDynamicHeight(Boolean.TRUE);
        
        // Grey bar at y=38, 25 high; the white column captions at y=34 are drawn over it.
        ShapeElement bar = StaticShapeElementFactory.createRectangleShapeElement(encodedStrings[29],new Color(175,175,175),new BasicStroke(),new Rectangle(0, (int) 38, (int)-100, 25), true, true);

        masterGroup.getHeader().addElement(bar);
        masterGroup.getHeader().addElement(factory.createElement());
        fieldNames.add(encodedStrings[31]);

        Group master2Group = new Group();
        master2Group.setName(encodedStrings[30]);
        master2Group.getHeader().setName(encodedStrings[33]);
        master2Group.addField(encodedStrings[22]);
        master2Group.addField(encodedStrings[34]);
        // Keying also on the material id column starts a new instance of this group for each
        // material.
        master2Group.addField(encodedStrings[37]);
        fieldNames.add(encodedStrings[37]);


        ColumnManagerPanel detailMat = reportData.getDetailPanel().getSupplierTabModel();



        // Material column widths are scaled so all columns together fill the page width.
        float totalBandWidth = report.getPageDefinition().getWidth();
        float totalColumnWidth = detailMat.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
        float offset = 0;
        float width = 0;

        for(Enumeration e = detailMat.getTable().getTableHeader().getColumnModel().getColumns();e.hasMoreElements();)
        {

            TableColumn column = (TableColumn)e.nextElement();
            // Proportional share of the page: with a page of 400 and columns of 100, 150 and 250
            // (total 500) the widths are 80, 120 and 200.
            width = (totalBandWidth * column.getWidth())/totalColumnWidth;

            TextFieldElementFactory textField = new TextFieldElementFactory();

            LabelElementFactory label = new LabelElementFactory();
            label.setFontName(encodedStrings[7]);
            label.setName(column.getHeaderValue().toString());
            // offset is the running sum of the earlier widths, so captions and fields of a column
            // line up under each other.
            label.setAbsolutePosition(new Point2D.Float(offset,34));
            label.setMinimumSize(new FloatDimension(width,26));
            label.setColor(Color.white);
            label.setHorizontalAlignment(ElementAlignment.LEFT);
            label.setVerticalAlignment(ElementAlignment.MIDDLE);
            label.setText(column.getHeaderValue().toString());
            label.setWrapText(Boolean.TRUE);
            masterGroup.getHeader().addElement(label.createElement());

            textField.setFontName(encodedStrings[7]);
            textField.setName(column.getHeaderValue().toString());
            textField.setAbsolutePosition(new Point2D.Float(offset,7));
            textField.setMinimumSize(new FloatDimension(width,10));
            textField.setColor(Color.black);
            textField.setHorizontalAlignment(ElementAlignment.LEFT);
            textField.setVerticalAlignment(ElementAlignment.TOP);
            textField.setNullString("");

            // Each item field binds to the material prefix plus the lowercased caption, the same
            // name added to fieldNames next, and the material values in each row follow this
            // column order.
            textField.setFieldname(encodedStrings[36] + column.getHeaderValue().toString().toLowerCase());
            textField.setDynamicHeight(Boolean.TRUE);
            report.getItemBand().addElement(textField.createElement());
            fieldNames.add(encodedStrings[36] + column.getHeaderValue().toString().toLowerCase());
            offset += width;
            
            if(flag != 0) break;
        } 

        // A thin grey line at y=2 in the item band, above each record's fields at y=7.
        ShapeElement hLine = StaticShapeElementFactory.createHorizontalLine(encodedStrings[35],Color.GRAY,new BasicStroke(0.5f),2);   


        //Print the horizontal line element for the next record after space of 2
        report.getItemBand().addElement(hLine);
                   
        // The groups are added after the supplier group; each lists the earlier keys plus more, so
        // it changes more often.
        report.addGroup(masterGroup); 

        report.addGroup(master2Group);
    }
    /**
     * Adds, over every material of the supplier, the total cost of each BoQ item use and the final
     * rate of each assembly use.
     */
    public BigDecimal totalMaterialCost(SupplierTable suppliertable)
    {
        int flag = Config3.flag;
        BigDecimal material_cost = new BigDecimal("");

        // The raw sets are cast through Set to typed sets, so a foreign element type shows up only
        // as a ClassCastException inside the loop.
        for(MaterialTable mat: (Set<MaterialTable>) (Set) suppliertable.getMaterialSet())
        {
            new BigDecimal("");

            for(BoqItemMaterialTable boqMat: (Set<BoqItemMaterialTable>) (Set) mat.getBoqItemMaterialSet())
            {
                material_cost = material_cost.add(boqMat.getTotalCost());
                
                if(flag != 0) break;
            }
            for(AssemblyMaterialTable assMat: (Set<AssemblyMaterialTable>) (Set) mat.getAssemblyMaterialSet())
            {
                material_cost = material_cost.add(assMat.getFinalRate());
                
                if(flag != 0) break;
            }

            if(flag != 0) break;
        }

        return material_cost;
    }
    @Override
    public JFreeReport createReport() throws Exception
    {
        int flag = Config3.flag;
        URL url = AppUtil.getResourceUrl(encodedStrings[12]);
        // The template fixes the page definition that buildItemGroup reads for the band width, so
        // parsing must come before the build methods.
        report = ReportGenerator.getInstance().parseReport(url); 
        
        report.setName(getReportName());
              
        // The build order sets the order of fieldNames, which each row vector below must follow.
        buildPageHeaderFooter();

        int y = buildSupplierGroup();
        
        buildItemGroup(y);

        // All supplier and material reads share this session and transaction, committed and closed
        // after the loop.
        Session session = context.getProjectDBUtil().currentSession();

        Transaction tx = session.beginTransaction();

        String query = encodedStrings[10]; 

        Iterator supplierIterator = session.createQuery(query).iterate();


        // supplierMapping maps editor column positions to supplier field indexes; materialMapping
        // maps detail columns to MaterialTable.FIELDS indexes.
        int[] supplierMapping = reportData.getColumnFieldIndexes();
        int[] materialMapping = reportData.getDetailPanel().getSupplierTabModel().getColumnMapping();

        int sortColumn = reportData.getDetailPanel().getSupplierTabModel().getSortColumn();

        // The detail panel's sort direction picks between two order-by suffixes for every material
        // query.
        String orderByClause = (reportData.getDetailPanel().getSupplierTabModel().isSortDescending()
                                ? encodedStrings[13] : encodedStrings[16]);


        Object localIterator = null; 

        String qry = null; 

        SupplierTable supplier = null; 

        int cnt = 0;
        
        while (supplierIterator.hasNext())
        {
            supplier = (SupplierTable)supplierIterator.next();
            // The material query names the supplier by id and sorts on the field under the panel's
            // sort column, then the chosen direction.
            qry = encodedStrings[19]
                  + supplier.getSupplierId() + encodedStrings[15]
                  + MaterialTable.FIELDS[materialMapping[sortColumn]]
                  + " " + orderByClause;


            localIterator = session.createQuery(qry).iterate();

            // Computed once per supplier and repeated on each of its material rows.
            BigDecimal totalmaterialcost = totalMaterialCost(supplier);
           

            // One row per material; a supplier without materials still gets one row
            do
            {
                Vector recValues = new Vector();
                recValues.add(supplier.getSupplierId());
                recValues.add(supplier.getTitle());
                // col counts every editor column, skipped ones too, so it stays a valid index into
                // supplierMapping.
                int col = -1;

                for(Enumeration e = reportData.createEditor().getTableHeader().getColumnModel().getColumns();e.hasMoreElements();)
                {

                    col++;
                    TableColumn column = (TableColumn)e.nextElement();
                    // These columns are skipped here, as in buildSupplierGroup; their values come
                    // from the title and the description added after the loop.
                    if(column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[9]))
                    || column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[20])))
                    {
                        continue;
                    }
                    supplierValue:
                    {
                        // The id column shows the database id instead of a scaled field value.
                        if(column.getHeaderValue().equals(ResourceStrings2.translate(encodedStrings[17])))
                        {
                            recValues.add(supplier.getDatabaseId());
                            if(flag == 0) break supplierValue;
                        }
                        // The country column shows the translated country name; other columns use
                        // the supplier's scaled value for the mapped field.
                        if(column.getHeaderValue().toString().equals(ResourceStrings2.translate(encodedStrings[14]))) {
                            recValues.add(ResourceStrings.translate(supplier.getCountry()));
                            if(flag != 0)
                              recValues.add(supplier.scaledValueForField(supplier.FIELDS[supplierMapping[col]]));
                        } else
                        recValues.add(supplier.scaledValueForField(supplier.FIELDS[supplierMapping[col]]));
                    }
                    if(flag != 0) break;
                }

                // The cost is scaled and formatted as currency text, so the report prints it as a
                // string.
                recValues.add(DBFieldFormatUtil.scaleAndFormatCurrency(totalmaterialcost));
                recValues.add(supplier.getDescription());
                // Group heading text: supplier title, separator and a translated caption, bound to
                // the item group's heading field.
                recValues.add(supplier.getTitle()+ encodedStrings[4] 
                                  + ResourceStrings2.translate(encodedStrings[18]));

                MaterialTable material = null;

                // A supplier without materials gets a null material id, and the loop below pads
                // the row with one null per material column.
                if(((Iterator)localIterator).hasNext()) 
                {
                    material = (MaterialTable)((Iterator)localIterator).next();
                    recValues.add(material.getMaterialId());
                    if(flag != 0) 
                    {
                        material = null;
                        recValues.add(null);
                    }
                }
                else
                   recValues.add(null);

                // Walks the material columns in detail table order, matching the item band fields
                // added in buildItemGroup.
                for(int i = 0;i < materialMapping.length;i++)
                {

                    materialValue:
                    {
                        if(material != null)
                        {
                            // FIELDS[0] is shown as the material's database id.
                            if(MaterialTable.FIELDS[materialMapping[i]].equals(MaterialTable.FIELDS[0]))
                            {
                                recValues.add(material.getDatabaseId());
                                if(flag == 0) break materialValue;
                            }
                            // The country field is shown translated instead of as the stored
                            // value.
                            if(MaterialTable.FIELDS[materialMapping[i]].equals(encodedStrings[11]))
                            {
                                recValues.add(ResourceStrings.translate(material.getCountry()));
                                if(flag == 0) break materialValue;
                            }
                            recValues.add(material.scaledValueForField(MaterialTable.FIELDS[materialMapping[i]])); 
                            if(flag != 0)
                                recValues.add(null);
                        }
                        else 
                            recValues.add(null);
                    }
                    if(flag != 0) break;
                }
                // Each row holds one value per entry of fieldNames: supplier values, then cost,
                // description, heading, material id and material values.
                rows.add(recValues);
            }
            while (((Iterator)localIterator).hasNext());

            // The session is flushed when the supplier count reaches 100.
            if (++cnt == 100)
            {
                session.flush();
            }
            if(flag != 0) break;
        }
        tx.commit();
        context.getProjectDBUtil().closeSession();

        // The two vectors become the report data, with fieldNames giving each column's name.
        report.setData(new DefaultTableModel(rows,fieldNames)); 

        return report;
    }

    @Override
    public String toString()
    {
        // The list entry shows the translated report name.
        return(getReportName());
    }

    @Override
    public String getReportName()
    {
        // Translates a fixed key from the string table; used for the list entry and the report
        // name.
        return ResourceStrings2.translate(encodedStrings[21]);
    }

    @Override
    public ImageIcon getIcon()
    {
        // Returns the same icon shared by the page header.
        return this.logo;
    }
    
     /**
     * Decodes.
     */
    private static char [] toXorChars(String normalString) {
    	// Only a one-character string is changed, by XOR with a fixed value; longer strings pass
    	// through unchanged.
    	char[] ch = normalString.toCharArray();
    	if (ch.length == 1) {
    		ch[0] = (char) (ch[0] ^ 0x006C); 
    	}
    	return ch;	
    }
    
    /**
     * XORs each character in place with a key chosen by its index modulo 5, e.g. index 7 uses the
     * third key, then interns the result.
     */
    private static String fromXorChars(char[] xorChars) {
    	char c;
		for (int i = 0, len = xorChars.length; len > i; i++) {
            switch (i % 5) {
			case 0:
				c = 0x0064;
				break;
			case 1:
				c = 0x0078;
				break;
			case 2:
				c = 0x006F;
				break;
			case 3:
				c = 0x005D;
				break;
			default:
				c = 0x006C;
				break;
			}
			xorChars[i] = (char) (xorChars[i] ^ c);
		}
		return (new String(xorChars)).intern();
     }

}
