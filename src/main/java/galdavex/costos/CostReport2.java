package galdavex.costos;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBProperties;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;

import org.hibernate.Query;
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
 * Report for an item with cost.
 */
public class CostReport2 implements ReportDefinition
{
    /*
     * Reference to the frame that contains the BOQ
     */
    private BoqItemPanel reportContext = null;

    
    /*
     * Report object to fill.
     */
    private JFreeReport report = null;
    
    /*
     * Properties of selected project.
     */
    private ProjectDBProperties projectProperties = null;
    
    /*
     * Database utility for currently selected project.
     */
    private ProjectDBUtil projectDb = null;

    
    /*
     * Icon for the menu entry.
     */
    
    private static final ImageIcon logoIcon = AppUtil.loadIcon(xorDecode(toXorChars("")));
    
    /*
     * Strings to internationalize.
     */
    private static final String[] strings = {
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
        xorDecode(toXorChars(""))
    };
    
    public CostReport2(BoqItemPanel reportContext)
    {
        this.reportContext = reportContext;
        this.projectDb = reportContext.getProjectDBUtil();
        this.projectProperties = reportContext.getProjectProperties();
    }

    /**
     * Creates a label at the given position.
     * @param fqn the text and name of the label
     */
    private Element createPositionedLabel(String fqn, int x, int y)
    {
        LabelElementFactory labelFactory = new LabelElementFactory();

        labelFactory.setName(fqn);
        labelFactory.setFontName(strings[0]);
        labelFactory.setAbsolutePosition(new Point2D.Float(x,y));
        labelFactory.setMinimumSize(new FloatDimension(-80, 14));

        labelFactory.setColor(Color.black);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setItalic(Boolean.TRUE);

        labelFactory.setText(fqn);
        return labelFactory.createElement();
    }
    
    /**
     * Creates a small footer label.
     * @param text the text of the label; a default text is used if empty
     */
    private Element createLabel(String text) throws Exception
    {
        LabelElementFactory labelFactory = new LabelElementFactory();

        if (text == null || text.equals(""))
            text = AppSettings.getInstance().getProperty(strings[14]);
        
        labelFactory.setName(text);
        labelFactory.setFontName(strings[0]);
        labelFactory.setAbsolutePosition(new Point2D.Float(0,0));
        labelFactory.setMinimumSize(new FloatDimension(-80, 9));

        labelFactory.setFontSize(new Integer(8));
        labelFactory.setColor(Color.GRAY);
        labelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment(ElementAlignment.BOTTOM);
        labelFactory.setItalic(Boolean.TRUE);
        labelFactory.setWrapText(Boolean.TRUE);

        labelFactory.setText(text);
        return labelFactory.createElement();
    }

    /**
     * Creates the image field for a generic image.
     */
    private Element createImageElement(Image image) throws Exception
    {
        StaticImageElementFactory imageFactory = new StaticImageElementFactory();

        imageFactory.setAbsolutePosition(new Point2D.Float(0,0));
        imageFactory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));

        imageFactory.setImage(image);
        imageFactory.setDynamicHeight(Boolean.TRUE);

        return imageFactory.createElement();
    }
    
    /**
     * Builds the report header. Return the height needed for the header.
     */
    private int buildPageHeader() throws Exception
    {
        int imageHeight = 16;
        
        // If the user wants to show logo on report, show default program icon,
        if (AppSettings.getInstance().getBoolean(strings[5]) == true)
        {
            if (AppSettings.getInstance().getBoolean(strings[4]) == false)
            {
                report.getPageHeader().addElement(createPositionedLabel(getReportName(), 18, 0));
                report.getPageHeader().addElement(createImageElement(logoIcon.getImage()));
            }
            else
            {
                // Else if the user wants to show project icon (and hide program icon)
                
                ProjectTreeNode parent = (ProjectTreeNode) reportContext.getNode().getParent();
                ImageIcon icon = parent.getIcon(false);
                Image image = icon.getImage();       

                report.getPageHeader().addElement(createPositionedLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));
                
                imageHeight = image.getHeight(null);
            }
        }
        else
        {
            if (AppSettings.getInstance().getBoolean(strings[4]) == true)
            {
                ProjectTreeNode parent = (ProjectTreeNode) reportContext.getNode().getParent();
                ImageIcon icon = parent.getIcon(false);
                Image image = icon.getImage();       

                report.getPageHeader().addElement(createPositionedLabel(getReportName(), image.getWidth(null) + 4, 0));
                report.getPageHeader().addElement(createImageElement(image));

                imageHeight = image.getHeight(null);
            }
            else
            {
                // If neither project icon nor program icon is shown, hide page header.
                
                report.getPageHeader().setVisible(false);
            }
        }

        // If the user wants to use a custom message as report footer, add this
        // message to the report page footer.        
        if (AppSettings.getInstance().getBoolean(strings[3]))
        {
            String s = reportContext.getProjectProperties().getProperty(strings[6]);
            report.getPageFooter().addElement(createLabel(s));
        }
        else
        {
            report.getPageFooter().setVisible(false);
        }
        
        return imageHeight;
    }
    
    /*
     * Build the group prefix from the first two characters of the GEK code.
     */
    private String gekPrefix(String id)
    {
        return "" + id.charAt(0) + id.charAt(1) + strings[1];
    }
    
    /*
     * Return a description for a given group, prefixed by the group code.
     */
    public String describeGroup(Session session, String key) throws Exception
    {
        Query query = session.createQuery(strings[15] + escapeHqlLiteral("" + key.charAt(0) + key.charAt(1)) + strings[1] + "");
        List gekList = query.list();

        if (gekList.size() == 0)
        {
            return gekPrefix(key) + strings[16];
        }
        else
        {
            String desc = gekList.iterator().next().toString();
            return gekPrefix(key) + strings[17] + desc;
        }
    }
    
    /**
     * Build a chart graph for displaying next to the subtitle.
     * @return element with the image.
     */
    private Element createCostChart() throws Exception
    {
        // Create empty chart dataset
        HashMap costData = new HashMap();
        Session projectSession = projectDb.currentSession();
        Session localSession = LocalDBUtil.currentSession();
        Transaction projectTx = projectSession.beginTransaction();
        Transaction localTx = localSession.beginTransaction();
            
        try
        {
            // Load all BOQ items that belong to this project from the 
            // currently selected node.
            Query prjQuery = projectSession.createQuery(strings[10]);
            Iterator qIter = prjQuery.iterate();
        
            while (qIter.hasNext())
            {
                BoqItemTable item = (BoqItemTable) qIter.next();
            
                // Group BOQ items by their GEK code (only codes with at least two characters)
                if (item.getGekCode() != null && !item.getGekCode().equals("") && item.getGekCode().length() >= 2)
                {
                    // Look up the description of the group this GEK code belongs to
                    String xanswer = describeGroup(localSession, item.getGekCode());
                
                    // Retrieve the current sum for the GEK category described by [xanswer]
                    Object costSum = costData.get(xanswer);
                    if (costSum == null)
                        costSum = new BigDecimal("");
                
                    // Increase the GEK category with the cost of the current item
                    costData.put(xanswer, ((BigDecimal) costSum).add(item.getTotalCost()));
                }
            }
        
            localTx.commit();
            projectTx.commit();
        }
        catch (Exception ex)
        {
            localTx.rollback();
            projectTx.rollback();
            ex.printStackTrace();
            LocalDBUtil.closeSession();
            projectDb.closeSession();
            throw ex;
        }
        LocalDBUtil.closeSession();
        projectDb.closeSession();
        
        // Use a separate data set for the chart
        DefaultCategoryDataset data = new DefaultCategoryDataset();     
        for (Iterator dataIter = costData.keySet().iterator(); dataIter.hasNext(); )
        {
            String xanswer = (String) dataIter.next();
            BigDecimal amount = (BigDecimal) costData.get(xanswer);
            
            data.addValue(amount, xanswer, "");
        }
        
        // Create bar chart containing the GEK category costs
        JFreeChart chart = ChartFactory.createBarChart(ResourceStrings2.translate(strings[9]), // chart title 
                ResourceStrings2.translate(strings[7]), // domain axis label
                ResourceStrings2.translate(strings[8]),                 // range axis label
                data,                  // data
                PlotOrientation.VERTICAL, // orientation
                true,                // include legend
                true,                  // tooltips?
                false                  // URLs?
                );                
        
        // Use integer tick units on the range axis
        final CategoryPlot plot = chart.getCategoryPlot();
        final NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());        

        // Make renderer more elegant
        final BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setMaximumBarWidth(0.1);

        // Render the bar chart into an image.
        final Image image = chart.createBufferedImage(
                (int) report.getPageDefinition().getWidth() - 2 * 10, 
                (int) report.getPageDefinition().getHeight() - 2 * 100);
        
        // Wrap the chart image in a report element
        StaticImageElementFactory imageFactory = new StaticImageElementFactory();

        imageFactory.setAbsolutePosition(new Point2D.Float(10, 50));
        imageFactory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
    
        imageFactory.setImage(image);
        imageFactory.setDynamicHeight(Boolean.TRUE);

        // Return the image as report element
        return imageFactory.createElement();
    }
    
    /**
     * Creates a report object with the currently selected item as context.
     */
    @Override
    public JFreeReport createReport() throws Exception
    {
        // Load empty report from its resource definition
        URL url = AppUtil.getResourceUrl(strings[12]);
        report = ReportGenerator.getInstance().parseReport(url);
        report.setName(getReportName());

        buildPageHeader();

        Vector rowData = new Vector();
        Vector columnNames = new Vector();

        columnNames.add(strings[11]);
        rowData.add(projectProperties.getProperty(strings[11]));

        report.getGroupByName(strings[13]).getHeader().addElement(createCostChart());        
        
        Vector allRows = new Vector();
        allRows.add(rowData);

        DefaultTableModel data = new DefaultTableModel(allRows, columnNames);   
        report.setData(data);

        return report;
    }

    /*
     * Return string for toString() method
     */
    @Override
    public String toString()
    {
        return getReportName();
    }

    /*
     * Return the name of the report
     */
    @Override
    public String getReportName()
    {
        return ResourceStrings2.translate(strings[2]);
    }

    /*
     * Return icon for the menu entry
     */
    @Override
    public ImageIcon getIcon()
    {
        return logoIcon;
    }

    /*
     * Doubles single quotes so the text stays inside an HQL string literal.
     */
    private static String escapeHqlLiteral(String text)
    {
        return text.replace("'", "''");
    }

    private static char[] toXorChars(String input)
    {
    	char chars[] = input.toCharArray();
    	
    	if (chars.length == 1)
    	{
    		chars[0] ^= 0x7a;
    	}
    	
		return chars;
    }
    
    private static String xorDecode(char[] chars)
    {
    	final int numChars = chars.length;
    	for (int i = 0; i < numChars; i++)
    	{
    		int keyChar = 0;
    		
    		switch (i % 5)
    		{
    			case 0:
    				keyChar = 0x33;
    				break;
    			case 1:
    				keyChar = 0x20;
    				break;
    			case 2:
    				keyChar = 0x03;
    				break;
    			case 3:
    				keyChar = 0x40;
    				break;
    			default:
    				keyChar = 0x7a;
    		}
    				
    		chars[i] = (char) (chars[i] ^ keyChar);
    	}

    	return new String(chars).intern();
    }
}
