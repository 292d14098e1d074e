/*
 * Builds a JFreeReport that lists every subcontractor with two extra money columns, one for IKA
 * cost and one for total cost, and a footer with the sums of both. createReport parses a template,
 * then buildPageHeader fills the header and footer bands according to the application settings.
 * Next, each column of the subcontractor table becomes a header label plus an item-band field,
 * scaled to the page, and addColumnHeader appends the two fixed-width cost columns. Finally, one
 * Hibernate transaction loads the subcontractors and builds one row per subcontractor, with
 * sumIkaCost and sumTotalCost supplying the cost cells. The fields report, xPosition and yPosition
 * carry layout state between these methods, so report must be parsed before buildPageHeader or
 * addColumnHeader runs.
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

import galdavex.common.db.local.AssemblySubcontractorTable;
import galdavex.common.db.local.SubcontractorTable;
import galdavex.common.db.project.BoqItemSubcontractorTable;
import galdavex.common.db.project.BoqItemTable;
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
 * Report listing the subcontractors with their IKA and total costs in the
 * columns of the subcontractor table. A group footer shows the sums of both
 * cost columns.
 */
public class SubcontractorCostReport implements ReportDefinition
{
    /**
     * Loaded once when the class is initialised and shared by getIcon and the page header.
     */
    private static ImageIcon icon;
    static
    {
        icon = AppUtil.loadIcon(fromXorChars(toXorChars("")));
    }

    private JFreeReport report = null;
    private SubcontractorPanel tableSource;
    /**
     * Advanced by each column width as columns are laid out, so every new header and field starts
     * where the previous one ended.
     */
    private float xPosition = 0F;     // Position of columns in item band
    /**
     * Set from buildPageHeader's return value; the grey field-name box and the header labels are
     * placed relative to it.
     */
    private int yPosition;            // Vertical position of header band
    private BoqItemPanel context;     // Main application UI context

    public SubcontractorCostReport( BoqItemPanel context,
                                    SubcontractorPanel tableSource)
    {
        this.tableSource = tableSource;
        this.context = context;
    }

    /**
     * Builds the italic report-name label for the page header. Its negative minimum width is read
     * by JFreeReport as a percentage of the band, here 80 percent.
     */
    private Element createLabelAt(String name, int x, int y)
    {
        LabelElementFactory labelFactory = new LabelElementFactory();
        labelFactory.setName(name);
        labelFactory.setFontName(strings[12]);
        labelFactory.setAbsolutePosition(new Point2D.Float(x, y));
        labelFactory.setMinimumSize(new FloatDimension(-80, 14));
        labelFactory.setColor(Color.black);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        labelFactory.setWrapText(true);
        labelFactory.setItalic(true);
        labelFactory.setText(name);
        return labelFactory.createElement();
    }

    /**
     * Builds the grey page-footer text. A null or empty name falls back to the application setting
     * under strings[13].
     */
    private Element createFooterLabel(String name)
      throws Exception
    {
    	AppSettings as = AppSettings.getInstance();
        LabelElementFactory labelFactory = new LabelElementFactory();
        String footerText = (name == null || name.equals( "")) ?
        		as.getProperty( strings[13]): name;
        labelFactory.setName(footerText);
        labelFactory.setFontName(strings[12]);
        labelFactory.setAbsolutePosition(new Point2D.Float(0, 0));
        labelFactory.setMinimumSize(new FloatDimension(-80, 9));
        labelFactory.setFontSize(Integer.valueOf(8));
        labelFactory.setColor(Color.GRAY);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
        labelFactory.setItalic(true);
        labelFactory.setWrapText(true);
        labelFactory.setText( footerText);
        return labelFactory.createElement();
    }

    private Element createImageElement(Image image)
      throws Exception
    {
        final StaticImageElementFactory builder = new StaticImageElementFactory();
        builder.setAbsolutePosition(new Point2D.Float(0, 0));
        // The element is sized to the image's own pixel width and height, so a taller project icon
        // makes a taller header.
        builder.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        builder.setImage(image);
        builder.setDynamicHeight(true);
        return builder.createElement();
    }


    /**
     * Fills the page header with the report name and either the local icon
     * or the project icon, and the page footer with the footer text, as
     * selected in the application settings. Unused bands are hidden.
     * 
     * @return the height of the page header content
     * @throws Exception
     */
    private int buildPageHeader()
      throws Exception
    {
    	// The header layout depends on two settings. If only strings[15] is set, the local icon
    	// goes at x 0 with the name at x 18, and the height stays 16. If strings[16] is set, with
    	// or without strings[15], the project icon is used, the name is placed 4 units past its
    	// width and the height becomes the icon height; for example, a 32 by 32 icon puts the name
    	// at x 36 and returns 32. If neither is set, the header is hidden.
    	int ph = 16;
    	if( AppSettings.getInstance().getBoolean( strings[15]))
    	{
    		if( !AppSettings.getInstance().getBoolean( strings[16]))
    		{
		        report.getPageHeader().addElement(createLabelAt( getReportName(), 18, 0));
		        report.getPageHeader().addElement(createImageElement(icon.getImage()));
    		}
    		else
    		{
    			// The project icon comes from the parent tree node of the current context node,
    			// which is expected to be a ProjectTreeNode.
    			ProjectTreeNode ptn = (ProjectTreeNode) context.getNode().getParent();
    			Image pIcon = ptn.getIcon( false).getImage();
    			report.getPageHeader().addElement(createLabelAt( getReportName(), 4 + pIcon.getWidth( null), 0));
    			report.getPageHeader().addElement(createImageElement( pIcon));
    			ph = pIcon.getHeight( null);
    		}
    	}
    	else if( AppSettings.getInstance().getBoolean( strings[16]))
    	{
			ProjectTreeNode ptn = (ProjectTreeNode) context.getNode().getParent();
			Image pIcon = ptn.getIcon( false).getImage();
			report.getPageHeader().addElement(createLabelAt( getReportName(), 4 + pIcon.getWidth( null), 0));
			report.getPageHeader().addElement(createImageElement( pIcon));
			ph = pIcon.getHeight( null);
    	}
    	else
    		report.getPageHeader().setVisible( false);
    	// The footer text comes from the project properties; createFooterLabel supplies the
    	// fallback when it is missing or empty.
    	if( AppSettings.getInstance().getBoolean( strings[17]))
    	{
	        String footerLabel = context.getProjectProperties().getProperty(strings[14]);
	        report.getPageFooter().addElement(createFooterLabel( footerLabel));
    	}
    	else
    		report.getPageFooter().setVisible( false);
    	return ph;
    }

    @Override
    public JFreeReport createReport()
      throws Exception
    {
        final String dateString = ResourceStrings.translate(strings[4]);
        final String dateString2 = ResourceStrings.translate(strings[10]);
        final ReorderLockTable subcontractorListTable = tableSource.createEditor();
        final URL templateUrl = AppUtil.getResourceUrl(strings[2]);

        report = ReportGenerator.getInstance().parseReport(templateUrl);
        report.setName(getReportName());
        // 158 is two fixed 79-wide cost columns, so the scaled table columns fill the rest of the
        // page. With a page width of 595, usableWidth is 437, and the two cost columns then run
        // from 437 to 595.
        final float usableWidth = report.getPageDefinition().getWidth() - 158;
        final float widthAvailable = subcontractorListTable.getTableHeader().getColumnModel().getTotalColumnWidth();

        final Enumeration columnEnumerator = subcontractorListTable.getTableHeader().getColumnModel().getColumns();
        final Vector fieldNameVector = new Vector(subcontractorListTable.getTableHeader().getColumnModel().getColumnCount());

        // Must follow the parse above, because buildPageHeader adds elements to the new report's
        // bands and yPosition depends on what it chose.
        yPosition = buildPageHeader();

        // Add a box block for the fieldnames
        final ShapeElement boxElement = StaticShapeElementFactory.createRectangleShapeElement
            (strings[5], new Color(175, 175, 175), new BasicStroke(),
             new Rectangle(0, yPosition, -100, 18), true, true);
        // The negative width spans the whole band, giving a grey strip 18 high behind the white
        // field names.
        report.getPageHeader().addElement(boxElement);

        final ShapeElement lineElement = StaticShapeElementFactory.createHorizontalLine(strings[3],
             new Color(207, 207, 207), new BasicStroke(), yPosition + 16);
        report.getPageHeader().addElement(lineElement);

        while (columnEnumerator.hasMoreElements())
        {
            final TableColumn column = (TableColumn) columnEnumerator.nextElement();
            // Keeps each column's share of the on-screen table width. With usableWidth 437 and a
            // table 400 wide, a 100-wide column gets 109.25.
            final float prettyWidth = (usableWidth * column.getWidth()) / widthAvailable;

            // Add the field name to the page header
            final TextFieldElementFactory textFactory = new TextFieldElementFactory();
            LabelElementFactory headerFactory = new LabelElementFactory();
            headerFactory.setName(column.getHeaderValue().toString());
            headerFactory.setAbsolutePosition(new Point2D.Float(xPosition, yPosition + 2));
            headerFactory.setMinimumSize(new FloatDimension(prettyWidth, 14));
            headerFactory.setColor(Color.white);
            headerFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            headerFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
            headerFactory.setText(column.getHeaderValue().toString());
            headerFactory.setWrapText(true);
            report.getPageHeader().addElement(headerFactory.createElement());


            textFactory.setName(column.getHeaderValue().toString());
            textFactory.setAbsolutePosition(new Point2D.Float(xPosition, 7));
            textFactory.setMinimumSize(new FloatDimension(prettyWidth, 12));
            textFactory.setColor(Color.black);
            textFactory.setHorizontalAlignment(ElementAlignment.LEFT);
            textFactory.setVerticalAlignment(ElementAlignment.TOP);
            textFactory.setNullString("");
            // The item-band field is bound by name to the data-model column that has the same
            // header text, which fieldNameVector adds just below.
            textFactory.setFieldname(column.getHeaderValue().toString());
            textFactory.setDynamicHeight(Boolean.TRUE);

            report.getItemBand().addElement(textFactory.createElement());

            fieldNameVector.add(column.getHeaderValue().toString());
            xPosition += prettyWidth;
        }

        final float afterlastWidth = xPosition;
        // Each cost column is placed at the current xPosition and moves it on by 79. The returned
        // name becomes the matching data-model column name, so rows must end with the two cost
        // cells in the same order.
        final Object columnHeader = addColumnHeader( dateString);
        fieldNameVector.add(columnHeader);

        final float afterlastWidth2 = xPosition;	// Spacing for the IKA and Total subcontractor costs
        final Object columnHeader2 = addColumnHeader( dateString2);
        fieldNameVector.add(columnHeader2);

        // Sums of the IKA and total costs over all subcontractors
        BigDecimal totalIka = new BigDecimal("");
        BigDecimal total = new BigDecimal("");

        // Order of the subcontractor fields shown in the table columns
        int[] fieldsNavigationOrder = tableSource.getFieldColumnOrder();

        final Session session = context.getProjectDBUtil().currentSession();
        Transaction tran = session.beginTransaction();
        Vector totalVector = new Vector(100);
        try
        {
        	// Runs inside one transaction. On any exception it rolls back, closes the session and
        	// rethrows; on success it commits and then closes the session.
        	Query subcontractorQuery = session.createQuery( strings[8]);
        	Iterator iterator = subcontractorQuery.list().iterator();
        	while( iterator.hasNext())
        	{
        		Vector subcontractorVector = new Vector(fieldsNavigationOrder.length);
        		SubcontractorTable st = (SubcontractorTable) iterator.next();

        		for( int i = 0; i < fieldsNavigationOrder.length; i++)
        		{
        			// The field that matches strings[0] is filled with the database id as text
        			// rather than with the record's scaled value.
        			if( SubcontractorTable.FIELDS[fieldsNavigationOrder[i]].equals( strings[0]))
        			{
        				subcontractorVector.add( st.getDatabaseId().toString());
        			}
        			else
        				subcontractorVector.add(st.scaledValueForField(SubcontractorTable.FIELDS[fieldsNavigationOrder[i]]));
        		}
        		// Both sums use the same session as the outer query, so they run inside the open
        		// transaction.
        		BigDecimal	ika = sumIkaCost( st.getSubcontractorId(), session);

        		BigDecimal total2 = sumTotalCost( st.getSubcontractorId(), session);

        		subcontractorVector.add( DBFieldFormatUtil.scaleAndFormatCurrency( ika));
        		subcontractorVector.add( DBFieldFormatUtil.scaleAndFormatCurrency( total2));
        		totalVector.add(subcontractorVector);

        		// The unformatted BigDecimal values are accumulated, so the footer totals keep
        		// full precision and are formatted only once at the end.
        		totalIka = totalIka.add( ika);
        		total = total.add( total2);
        	}
        	tran.commit();
        }
        catch( Exception e)
        {
        	tran.rollback();
        	context.getProjectDBUtil().closeSession();
        	throw e;
        }
        context.getProjectDBUtil().closeSession();

        // Group footer with the totals
        final Group group = new Group();
        // No group fields are set, so the group spans all rows and its footer appears once, after
        // the last row.
        group.setName( strings[6]);

        final ShapeElement grlineElement = StaticShapeElementFactory.createHorizontalLine(strings[1],
                new Color(207, 207, 207), new BasicStroke(), 0.0);
        final ShapeElement grlineElement2 = StaticShapeElementFactory.createHorizontalLine(strings[1],
                new Color(207, 207, 207), new BasicStroke(), 2.0);

        // Two rules, at y 0 and y 2, form a double line above the totals.
        group.getFooter().addElement(grlineElement);
        group.getFooter().addElement(grlineElement2);

        // 237 is three 79-wide cells: a label, the IKA sum and the total sum, ending at the right
        // edge. With width 595 the cells start at 358, 437 and 516, so the two sums sit under the
        // cost columns placed at usableWidth.
        float fxpos = report.getPageDefinition().getWidth() - 237;

        group.getFooter().addElement(createBoldFooterCell(ResourceStrings.translate(strings[9]) + strings[7], fxpos, 10.0, 79.0, 14.0, ElementAlignment.RIGHT, true));

        fxpos += 79.0f;
        group.getFooter().addElement(createFooterCell(DBFieldFormatUtil.scaleAndFormatCurrency(totalIka).toString(), fxpos, 10.0, 79.0, 14.0, ElementAlignment.RIGHT));

        fxpos += 79.0f;
        group.getFooter().addElement(createFooterCell(DBFieldFormatUtil.scaleAndFormatCurrency(total).toString(), fxpos, 10.0, 79.0, 14.0, ElementAlignment.RIGHT));

        // That's all - now add the group to the report
        report.addGroup(group);

        // Attach a DefaultTableModel. This version will import all the row data.
        report.setData(new DefaultTableModel(totalVector, fieldNameVector));

        return report;
    }
    
    /**
     * Runs the query built from strings[18] and the given id, then sums over every subcontractor
     * it returns. A link to a BOQ item adds its final IKA rate times that item's quantity; for
     * example, a rate of 2.50 and a quantity of 4 add 10.00. A link to an assembly adds its final
     * IKA rate once, without any quantity.
     */
    public BigDecimal sumIkaCost(	Long boqItemId, Session currentSession)
    {
    	BigDecimal valueSum = new BigDecimal( "");
        Iterator i = currentSession.createQuery( strings[18] + boqItemId).list().iterator();
        while( i.hasNext())
        {
        	BigDecimal bd = new BigDecimal( "");
        	SubcontractorTable st = (SubcontractorTable) i.next();
        	Iterator boqItemSubcontractorIterator = st.getBoqItemSubcontractorSet().iterator();
        	while( boqItemSubcontractorIterator.hasNext())
        	{
          		BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable) boqItemSubcontractorIterator.next();
          		BoqItemTable bit = bist.getBoqItemTable();
          		bd = bist.getFinalIKARate().multiply( bit.getQuantity());
        		valueSum = valueSum.add( bd);
        	}
        	
        	Iterator assemblySubcontractorIterator = st.getAssemblySubcontractorSet().iterator();
        	while( assemblySubcontractorIterator.hasNext())
        	{
        		AssemblySubcontractorTable ast = (AssemblySubcontractorTable) assemblySubcontractorIterator.next();
          		valueSum = valueSum.add( ast.getFinalIKARate());
        	}
        }
        return valueSum;
    }

    /**
     * Uses the same query as sumIkaCost, but here each BOQ link adds its stored total cost and
     * each assembly link adds its final rate, without multiplying by quantity.
     */
    private BigDecimal sumTotalCost( Long boqItemId, Session currentSession)
    {
    	BigDecimal valueSum = new BigDecimal( "");
        Iterator i = currentSession.createQuery( strings[18] + boqItemId).list().iterator();
        while( i.hasNext())
        {
        	BigDecimal bd = new BigDecimal( "");
        	SubcontractorTable st = (SubcontractorTable) i.next();
        	Iterator boqItemSubcontractorIterator = st.getBoqItemSubcontractorSet().iterator();
        	while( boqItemSubcontractorIterator.hasNext())
        	{
          		BoqItemSubcontractorTable bist = (BoqItemSubcontractorTable) boqItemSubcontractorIterator.next();
        		valueSum = valueSum.add( bist.getTotalCost());
        	}
        	
        	Iterator assemblySubcontractorIterator = st.getAssemblySubcontractorSet().iterator();
        	while( assemblySubcontractorIterator.hasNext())
        	{
        		AssemblySubcontractorTable ast = (AssemblySubcontractorTable) assemblySubcontractorIterator.next();
        		valueSum = valueSum.add( ast.getFinalRate());
        	}
        }
        return valueSum;
    }

    /**
     * Adds a right-aligned header label and item-band field, each 79 wide, at the current
     * xPosition. It relies on yPosition already set by buildPageHeader and advances xPosition for
     * the next column.
     */
    private Object addColumnHeader(String fieldToAdd)
    {
        final float width = 79;
        final TextFieldElementFactory textFactory = new TextFieldElementFactory();
        LabelElementFactory headerFactory = new LabelElementFactory();
        headerFactory.setName(fieldToAdd);
        headerFactory.setAbsolutePosition(new Point2D.Float(xPosition, yPosition + 2));
        headerFactory.setMinimumSize(new FloatDimension(width, 14));
        headerFactory.setColor(Color.white);
        headerFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
        headerFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        headerFactory.setText(fieldToAdd);
        headerFactory.setWrapText(true);
        report.getPageHeader().addElement(headerFactory.createElement());

        textFactory.setName(fieldToAdd);
        textFactory.setAbsolutePosition(new Point2D.Float(xPosition, 7));
        textFactory.setMinimumSize(new FloatDimension(width, 12));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment(ElementAlignment.RIGHT);
        textFactory.setVerticalAlignment(ElementAlignment.TOP);
        textFactory.setNullString("");
        textFactory.setFieldname(fieldToAdd);
        textFactory.setDynamicHeight(Boolean.TRUE);

        report.getItemBand().addElement(textFactory.createElement());
        xPosition += width;

        return fieldToAdd;
    }

    /**
     * Creates a footer cell.
     *
     * @param valueToDisplay the display value of the cell.
     * @param xPos the X position.
     * @param yPos the Y position.
     * @param width the width of the cell.
     * @param height the height of the cell.
     * @param justify the horizontal alignment.
     * @return The label.
     */
    private Element createFooterCell(final String valueToDisplay,
                                     final double xPos,
                                     final double yPos,
                                     final double width,
                                     final double height, ElementAlignment justify)
    {
        // Plain 7-point label used for the two footer sums.
        final LabelElementFactory factory = new LabelElementFactory();
        factory.setName(valueToDisplay);
        factory.setFontName(strings[12]);
        factory.setAbsolutePosition(new Point2D.Float((float) xPos, (float) yPos));
        factory.setMinimumSize(new FloatDimension((float) width, (float) height));
        factory.setFontSize(Integer.valueOf(7));
        factory.setColor(Color.BLACK);
        factory.setHorizontalAlignment(justify);
        factory.setVerticalAlignment(ElementAlignment.MIDDLE);
        factory.setWrapText(true);
        factory.setText(valueToDisplay);
        return factory.createElement();
    }

    /**
     * Creates a footer cell like createFooterCell, with the given bold flag.
     * @param valueToDisplay
     * @param xPos
     * @param yPos
     * @param width
     * @param height
     * @param justify
     * @param flag whether the text is bold
     * @return The label.
     */
    private Element createBoldFooterCell(final String valueToDisplay,
            final double xPos,
            final double yPos,
            final double width,
            final double height, ElementAlignment justify, Boolean flag)
	{
	final LabelElementFactory factory = new LabelElementFactory();
	factory.setName(valueToDisplay);
	factory.setFontName(strings[12]);
	factory.setAbsolutePosition(new Point2D.Float((float) xPos, (float) yPos));
	factory.setMinimumSize(new FloatDimension((float) width, (float) height));
	factory.setFontSize(Integer.valueOf(7));
	factory.setColor(Color.BLACK);
	factory.setHorizontalAlignment(justify);
	factory.setVerticalAlignment(ElementAlignment.MIDDLE);
	factory.setBold( flag);
	factory.setWrapText(true);
	factory.setText(valueToDisplay);
	return factory.createElement();
	}

    /**
     * @return The name of this report object.
     */
    @Override
    public String toString()
    {
        // Lets the object display as its report name wherever it is turned into text.
        return getReportName();
    }

    @Override
    public String getReportName()
    {
        return ResourceStrings.translate(strings[11]);
    }


    @Override
    public ImageIcon getIcon()
    {
        return icon;
    }

    private static char[] toXorChars( String plainVersion)
    {
        char[] cs = plainVersion.toCharArray();
        if( cs.length == 1)
            cs[0] ^= 72;
        return cs;
    }

    /**
     * XORs each character with one of five values picked by its index modulo 5, then interns the
     * result so equal texts share one instance.
     */
    private static String fromXorChars( char[] xorVersion)
    {
        int len;
        for( int i = 0; i < (len = xorVersion.length); i++)
            xorVersion[i] ^= ((i % 5 == 0) ? 126 : 
                              (i % 5 == 1) ? 79 : 
                              (i % 5 == 2) ? 42 :
                              (i % 5 == 3) ? 46 : 72);
        return (new String( xorVersion)).intern();
    }

    /**
     * Built once at class load; the methods above read entries by index for settings keys,
     * template paths, element names and query text.
     */
    private static final String[] strings = { fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars("")),
                                              fromXorChars(toXorChars(""))
                                              };
}
