/*
 * Builds a JFreeReport cost report for one bill-of-quantities item held by the panel model passed
 * to the constructor. createReport parses a base report definition from a resource, names it, and
 * then fills bands in a fixed order. It adds the page header and footer, picked from application
 * settings, and a column-header band that lists the editor table's columns as label/value pairs.
 * It then adds six detail sections, each putting a caption strip with column headings into one
 * shared group's header and a row of data fields into the item band. Section column widths are the
 * on-screen widths of a panel table, scaled to the page width. All texts, field names and resource
 * keys come from a static string table looked up by index; the builder methods read the report
 * field and rely on createReport having assigned it first.
 */
package galdavex.costos;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumn;

import org.jfree.report.Band;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.StaticShapeElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Report definition whose instances keep the state of one build: the model, its editor table and
 * the report being filled.
 */
public class CostReportBuilder2 implements ReportDefinition
{
    /**
     * Assigned by createReport before any builder method runs; every builder method dereferences
     * it to reach bands, groups and the page definition.
     */
    private JFreeReport report;
    /**
     * Supplies the title, project properties, tree node, detail panels and, at the end of
     * createReport, the table data.
     */
    private BoqItemPanel model;
    /**
     * Editor table made once in the constructor; only buildColumnHeaderBand reads its column
     * model, so columns are read as they stand when the report is built.
     */
    private ReorderLockTable table;

    /**
     * Loaded once when the class is initialised, and shared by the page header (logo branch) and
     * getIcon.
     */
    private final static ImageIcon logoIcon;

	/**
	 * Looked up purely by position everywhere below, so inserting or removing an entry shifts
	 * every later index and rebinds all of its uses; the inline index comments are the only map.
	 * Built during class initialisation, before the static block below, because static
	 * initialisers run in textual order.
	 */
	private static final String [] strings=new String[]{
		/*0*/	decodeString(toChars("")),
		/*1*/	decodeString(toChars("")),
		/*2*/	decodeString(toChars("")),
		/*3*/	decodeString(toChars("")),
		/*4*/	decodeString(toChars("")),
		/*5*/	decodeString(toChars("")),
		/*6*/	decodeString(toChars("")),
		/*7*/	decodeString(toChars("")),
		/*8*/	decodeString(toChars("")),
		/*9*/	decodeString(toChars("")),
		/*10*/	decodeString(toChars("")),
		/*11*/	decodeString(toChars("")),
		/*12*/	decodeString(toChars("")),
		/*13*/	decodeString(toChars("")),
		/*14*/	decodeString(toChars("")),
		/*15*/	decodeString(toChars("")),
		/*16*/	decodeString(toChars("")),
		/*17*/	decodeString(toChars("")),
		/*18*/	decodeString(toChars("")),
		/*19*/	decodeString(toChars("")),
		/*20*/	decodeString(toChars("")),
		/*21*/	decodeString(toChars("")),
		/*22*/	decodeString(toChars("")),
		/*23*/	decodeString(toChars("")),
		/*24*/	decodeString(toChars("")),
		/*25*/	decodeString(toChars("")),
		/*26*/	decodeString(toChars("")),
		/*27*/	decodeString(toChars("")),
		/*28*/	decodeString(toChars("")),
		/*29*/	decodeString(toChars("")),
		/*30*/	decodeString(toChars("")),
		/*31*/	decodeString(toChars("")),
		/*32*/	decodeString(toChars("")),
		/*33*/	decodeString(toChars("")),
		/*34*/	decodeString(toChars("")),
		/*35*/	decodeString(toChars("")),
		/*36*/	decodeString(toChars("")),
		/*37*/	decodeString(toChars("")),
		/*38*/	decodeString(toChars(""))
	};

	/**
	 * Copies the literal into a new array (toCharArray never hands out the String's own storage),
	 * so decodeString can change it in place. A one-character input gets an extra XOR first.
	 */
	private static char [] toChars(final String source)
	{
		final char [] savePoint=source.toCharArray();
		// Only length-one arrays get this step; combined with the index-0 key in decodeString, a
		// single character ends up XORed with 0x3f ^ 0x76 = 0x49.
		if ( savePoint.length == 1 )
			savePoint[0]^=0x3f;
		return savePoint;
	}

	/**
	 * Rewrites the given array in place and turns it into a String; the caller's array is changed,
	 * which is why it only receives fresh arrays from toChars.
	 */
	private static String decodeString(final char [] savePoint)
	{
		// The key cycles every five positions: index % 5 of 0, 1, 2, 3, 4 picks 0x76, 0x40, 0x5a,
		// 0x7b, 0x3f. For example, index 7 gives 7 % 5 = 2 and uses 0x5a. XOR is its own inverse,
		// so applying the same pass twice restores the input.
		for(int reset=0,len=savePoint.length; reset<len; reset++)
			savePoint[reset] = (char)(savePoint[reset] ^ ((reset % 5)==0 ? 0x76: ((reset % 5)==1? 0x40:((reset % 5)==2 ? 0x5a:((reset % 5)==3? 0x7b:0x3f)))));
		// intern returns the pooled instance, so equal results share a single String object.
		return new String(savePoint).intern();
	}

    /**
     * Runs once per class load; if loadIcon throws, class initialisation fails and the class
     * cannot be used.
     */
    static
    {
        logoIcon=AppUtil.loadIcon(decodeString(toChars("")));
    }

    /**
     * Keeps the model and asks it for an editor table whose header columns drive the column-header
     * band.
     */
    public CostReportBuilder2(BoqItemPanel model)
    {
        this.model=model;
        table=this.model.createEditor();
    }

    /**
     * Italic, wrapping black label placed at an absolute point; used for the page-header title
     * line, with x shifted past any image drawn at the left.
     */
    private Element createPositionedLabel (String text, int x, int y)
    {
        LabelElementFactory rep = new LabelElementFactory();
        rep.setName(text);
        rep.setFontName(strings[4]);
        rep.setAbsolutePosition(new Point2D.Float(x, y));
        // In JFreeReport a negative size is read as a percentage of the parent band, so -80 means
        // 80% of the band width at a fixed 14-unit height.
        rep.setMinimumSize(new FloatDimension(-80, 14));
        rep.setColor(Color.black);
        rep.setHorizontalAlignment(ElementAlignment.LEFT);
        rep.setVerticalAlignment(ElementAlignment.MIDDLE);
        rep.setWrapText(Boolean.TRUE);
        rep.setItalic(Boolean.TRUE);
        rep.setText(text);
        return rep.createElement();
    }

    /**
     * Small grey italic footer text; an empty or null text is replaced by an application-settings
     * value, so the footer always shows a setting when the project property is missing.
     */
    private Element createTitleLabel (String text) throws Exception
    {
        LabelElementFactory rep = new LabelElementFactory();

        // Both null and "" fall back. Whitespace-only text does not, because equals("") is false
        // for it.
        if ( text==null || text.equals("") )
            text = AppSettings.getInstance().getProperty(strings[38]);

        rep.setName(text);
        rep.setFontName(strings[4]);
        rep.setAbsolutePosition(new Point2D.Float(0,0));
        // Full-width (80%) line, 9 units high, matching the 8-point font set next.
        rep.setMinimumSize(new FloatDimension(-80, 9));
        rep.setFontSize(new Integer(8));
        rep.setColor(Color.GRAY);
        rep.setHorizontalAlignment(ElementAlignment.LEFT);
        rep.setVerticalAlignment(ElementAlignment.BOTTOM);
        rep.setItalic(Boolean.TRUE);
        rep.setWrapText(Boolean.TRUE);

        rep.setText(text);

        return rep.createElement();
    }

    /**
     * Bold white title bound to a data field; it is drawn over the grey box from createFrameShape,
     * so white text is readable on the fill.
     */
    private Element createTitleField (String fieldName) throws Exception
    {
	    TextFieldElementFactory titleLabelField = new TextFieldElementFactory();
	    // y=7 and the -100 x 30 size match the rectangle in createFrameShape exactly, so the text
	    // centres inside that box.
	    titleLabelField.setAbsolutePosition(new Point2D.Float(0,7));
	    titleLabelField.setMinimumSize(new FloatDimension(-100, 30));
	    titleLabelField.setColor(Color.WHITE);
	    titleLabelField.setHorizontalAlignment(ElementAlignment.CENTER);
	    titleLabelField.setVerticalAlignment(ElementAlignment.MIDDLE);
	    titleLabelField.setBold(Boolean.TRUE);
	    titleLabelField.setItalic(Boolean.TRUE);
	    titleLabelField.setFontName(strings[4]);
	    titleLabelField.setFontSize(new Integer(12));
	    titleLabelField.setNullString("");
	    // The field name is the prefix at index 8 plus the lower-cased argument; createFieldAt
	    // uses the same prefix but keeps the argument's case.
	    titleLabelField.setFieldname(strings[8] + fieldName.toLowerCase());
	    titleLabelField.setDynamicHeight(Boolean.TRUE);

        return titleLabelField.createElement();
    }

    /**
     * Grey rectangle at y=7, full band width (-100 = 100%), 30 high; the two true flags ask for
     * both an outline and a fill.
     */
    private Element createFrameShape()
    {
        return  StaticShapeElementFactory.createRectangleShapeElement(strings[37], new Color(175,175,175), new BasicStroke(), new Rectangle(0,7,-100,30), true, true);
    }

    /**
     * Left-hand caption for one header row; its fixed 150 width ends where createFieldAt starts
     * its value, so label and value sit side by side on the same y.
     */
    private Element createLabelAt (String text, int y) throws Exception
    {
        LabelElementFactory rep = new LabelElementFactory();
        rep.setAbsolutePosition(new Point2D.Float(0,y));
        rep.setMinimumSize(new FloatDimension(150,14));
        rep.setColor(Color.black);
        rep.setHorizontalAlignment(ElementAlignment.LEFT);
        rep.setVerticalAlignment(ElementAlignment.TOP);
        rep.setFontName(strings[4]);
        rep.setText(text);
        rep.setWrapText(Boolean.TRUE);
        rep.setDynamicHeight(Boolean.TRUE );
        rep.setFontSize(new Integer(8));
        return rep.createElement();
    }

    /**
     * Right-hand value for one header row, starting at x=150 and bound to the prefix at index 8
     * joined to fieldName as given. Dynamic height lets long values grow downward.
     */
    private Element createFieldAt (String fieldName, int y) throws Exception
    {
	    TextFieldElementFactory rep = new TextFieldElementFactory();
	    rep.setAbsolutePosition(new Point2D.Float(150,y));
	    rep.setMinimumSize(new FloatDimension(-100, 14));
	    rep.setColor(Color.black);
	    rep.setHorizontalAlignment(ElementAlignment.LEFT);
	    rep.setVerticalAlignment(ElementAlignment.TOP);
	    rep.setNullString("");
	    rep.setFontName(strings[4]);
	    rep.setFieldname(strings[8] + fieldName);
	    rep.setDynamicHeight(Boolean.TRUE);
	    rep.setFontSize(new Integer(8));

        return rep.createElement();
    }

    /**
     * Static image at the band origin with its minimum size set to the image's own pixel size, so
     * the header reserves the full image.
     */
    private Element createImageElement (Image image) throws Exception
    {
        StaticImageElementFactory image1 = new StaticImageElementFactory();
        image1.setAbsolutePosition(new Point2D.Float(0,0));
        // Image.getWidth(null) and getHeight(null) give the size known now; the images here come
        // from ImageIcon objects.
        image1.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
        image1.setImage(image);
        image1.setDynamicHeight(Boolean.TRUE);
        return image1.createElement();
    }

    /**
     * Fills or hides the page header and footer from three boolean settings. The header text is
     * the project property at index 21, then the separator at index 18, then the model title.
     */
    private void buildPageHeaderFooter () throws Exception
    {
        String tmp;

        // header
        tmp = model.getProjectProperties().getProperty(strings[21]);

        // Four cases: 22 on and 19 off shows the logo; 22 on and 19 on, or 22 off and 19 on, shows
        // the tree-node icon; both off hides the header. Setting 19 therefore wins over the logo
        // whenever it is on.
        if ( AppSettings.getInstance().getBoolean(strings[22])  )
        {
            if ( !AppSettings.getInstance().getBoolean(strings[19]) )
            {
                // x=18 leaves a fixed gap for the logo drawn at the origin by the next line,
                // whatever the logo's real width.
                report.getPageHeader().addElement(createPositionedLabel (tmp + strings[18] + model.getTitle(), 18, 0));
                report.getPageHeader().addElement(createImageElement (logoIcon.getImage()));
            }
            else
            {	// use WBS image
                    // Takes the icon of the parent of the model's tree node; this assumes the node
                    // has a parent and that the parent is a ProjectTreeNode, otherwise a
                    // NullPointerException or ClassCastException stops the build.
                    Image p_wbsIcon = ((ProjectTreeNode)model.getNode().getParent()).getIcon(false).getImage();
                // Marked dynamic because the icon's height, not a fixed layout, decides how tall
                // the header must be.
                report.getPageHeader().setDynamicContent(true);
                // The label starts just past the icon: a 16-pixel-wide icon puts the text at x =
                // 16 + 4 = 20.
                report.getPageHeader().addElement(createPositionedLabel (tmp + strings[18] + model.getTitle(), p_wbsIcon.getWidth (null) + 4, 0));
                report.getPageHeader().addElement(createImageElement (p_wbsIcon));
            }
        }
        else if ( AppSettings.getInstance().getBoolean(strings[19]) )
        {	// use WBS image
                // Same tree-node icon path as above, reached when setting 22 is off but 19 is on.
                Image p_wbsIcon = ((ProjectTreeNode)model.getNode().getParent()).getIcon(false).getImage();
            report.getPageHeader().setDynamicContent(true);
            report.getPageHeader().addElement(createPositionedLabel (tmp + strings[18] + model.getTitle(), p_wbsIcon.getWidth (null) + 4, 0));
            report.getPageHeader().addElement(createImageElement (p_wbsIcon));
        }
        else
        {
            // Neither setting is on, so the header band is suppressed instead of printing an empty
            // strip.
            report.getPageHeader().setVisible(false);
        }

        // footer
        if ( AppSettings.getInstance().getBoolean(strings[23])  )
        {
            // Footer text is the project property at index 20; createTitleLabel swaps in the
            // settings default when that property is null or empty.
            tmp = model.getProjectProperties().getProperty(strings[20]);
            report.getPageFooter().addElement(createTitleLabel(tmp));
        }
        else
        {
            // Footer suppressed when its setting is off, independent of the header choice.
            report.getPageFooter().setVisible(false);
        }
    }

    /**
     * Builds one band in the group named at index 14: a grey title box, then one label/value row
     * per editor-table column, then a closing row for the column whose translated header is index
     * 13.
     */
    private void buildColumnHeaderBand () throws Exception
    {
        // column headers
        Group p_aGroup=report.getGroupByName(strings[14]);
        // The band is new on each build and is attached to the group header only at the end, after
        // all rows are in place.
        Band p_hdrBand = new Band();
        p_hdrBand.setName(strings[17]);
        // Caching is turned off because rows grow with dynamic-height fields, so a cached layout
        // could be stale.
        p_hdrBand.setLayoutCacheable(false);
        p_hdrBand.addElement (createFrameShape());

        // The title field is bound to the prefix at index 8 plus the lower-cased key at index 12,
        // drawn inside the frame added just before.
        p_hdrBand.addElement (createTitleField (strings[12]));
        // Rows start at 1, so the first row sits at y = 32 + 10 = 42, just below the 7..37 title
        // box.
        int p_nRow=1;
        int nCol=-1;
	    Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();
		    nCol++;

		    // Columns whose header text matches either translated key are left out here. The index
		    // 13 column is added after the loop so it is always last, whatever its position in the
		    // table.
		    if( tableColumn.getHeaderValue().toString().equals(ResourceStrings2.translate(strings[15]))
                || tableColumn.getHeaderValue().toString().equals(ResourceStrings2.translate(strings[13])))
                continue;

            // Each kept column takes the next 10-unit slot: with three columns and one skipped,
            // rows land at y=42 and 52, and the closing row at 62.
            p_hdrBand.addElement (createLabelAt (tableColumn.getHeaderValue().toString() + "", 32 + 10 * p_nRow));
            // The identifier is used as-is after the index 8 prefix, unlike the lower-cased title
            // field name.
            p_hdrBand.addElement (createFieldAt (tableColumn.getIdentifier().toString(), 32 + 10 * p_nRow));
            p_nRow++;
	    }

        // After the loop p_nRow points one past the last row written, so this closing row never
        // overlaps a column row.
        p_hdrBand.addElement (createLabelAt (ResourceStrings2.translate(strings[13]) + "", 32 + 10 * p_nRow));
        p_hdrBand.addElement (createFieldAt (strings[16], 32 + 10 * p_nRow));

        // Because this band goes into the group header, it prints once per group, not per item.
        p_aGroup.getHeader().addElement (p_hdrBand);
    }

    /**
     * Adds one detail section for the assembly panel. It puts a caption strip with the panel
     * table's column headings into the header of the group named at index 7, and a row of fields
     * into the item band, both named by index 29.
     */
    private void addFirstDetailBand() throws Exception
    {
	    // All six section builders add to this same group, so its header stacks their strips in
	    // call order.
	    Group bvmGroup=report.getGroupByName(strings[7]);

        Band bvmLine = new Band();
	    // The strip and the data row below share this name, which pairs them for this section.
	    bvmLine.setName(strings[29]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(strings[4]);
	    // Bold caption centred across the band at y=12, bound to the field named at index 27.
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(strings[27]);

	    // Grey filled box from y=38 to 63 across the full width; the white column headings below
	    // are drawn over it.
	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        AssemblyCollection ls=model.getDetailPanel().getAssemblyPanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    // Sum of all column widths in the panel table, the denominator for scaling each column to
	    // the page.
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Visible column names, read by the same running index as the column model, so the array
        // must list names in column-model order with at least one name per column.
        String[] elementNames = model.getDetailPanel().getAssemblyPanel().visibleColumns();

        // Running x offset; each column starts where the previous one ended, so the row spans the
        // page with no gaps.
        float pos = 0;
        int p_nColumn = 0;

	    // Item-band row for this section; it holds one text field per column plus a rule.
	    Band detailLine = new Band();
		detailLine.setName(strings[29]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Scales the on-screen width to the page: a page 540 wide and a table 900 wide turn a
		    // 300-wide column into 540 * 300 / 900 = 180.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    // Headings sit at y=34, 26 high, so they fall over the grey box from y=38; white text
		    // is chosen for that fill.
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    // Data fields start at y=7 with a 10-unit minimum height and grow with content,
		    // keeping them below the rule drawn at y=2.
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Field name is the section prefix at index 28 plus the lower-cased visible column
		    // name; the post-increment moves to the next name for the next column.
		    texfieldE.setFieldname(strings[28] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			// The next column starts at this column's right edge: widths 100, 150 and 250 give
			// starts at 0, 100 and 250.
			pos += currentWidth;
	    }

	    // The strip is added only after the loop has put every heading into it.
	    bvmGroup.getHeader().addElement(bvmLine);

        // A thin grey rule at y=2 in each data row separates one item from the next.
        Element line = StaticShapeElementFactory.createHorizontalLine(strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        // Sections are appended to the item band in the order createReport calls them.
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Same layout as addFirstDetailBand, for the materials panel. It names the bands by index 31,
     * captions with field 32 and prefixes data fields with index 30.
     */
    private void addSecondDetailBand() throws Exception
    {
	    Group bvmGroup=report.getGroupByName(strings[7]);

        Band bvmLine = new Band();
	    bvmLine.setName(strings[31]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(strings[4]);
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(strings[32]);

	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        BoqMaterialsPanel ls=this.model.getDetailPanel().getMaterialsPanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    // Total width comes from the materials table, so this section scales its own columns
	    // independently of the other sections.
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Names are read in column-model order, one per column, by the running index below.
        String[] elementNames = this.model.getDetailPanel().getMaterialsPanel().getVisibleColumnNames();

        float pos = 0;
        int p_nColumn = 0;

	    Band detailLine = new Band();
		detailLine.setName(strings[31]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Same proportional width as in the first section, using the materials table total.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Materials fields use the prefix at index 30 plus the lower-cased visible column
		    // name.
		    texfieldE.setFieldname(strings[30] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			pos += currentWidth;
	    }

	    // Appended to the shared group header after the strips already added by earlier calls.
	    bvmGroup.getHeader().addElement(bvmLine);

        Element line = StaticShapeElementFactory.createHorizontalLine(strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        // In createReport this row follows the labour section and precedes the consumables
        // section.
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Same layout for the equipment panel. It names the bands by index 25, captions with field 26
     * and prefixes data fields with index 24; the class-qualified strings references reach the
     * same static array.
     */
    private void addThirdDetailBand() throws Exception
    {
	    Group bvmGroup=report.getGroupByName(CostReportBuilder2.strings[7]);

        Band bvmLine = new Band();
	    bvmLine.setName(CostReportBuilder2.strings[25]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(CostReportBuilder2.strings[4]);
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(CostReportBuilder2.strings[26]);

	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(CostReportBuilder2.strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        EquipmentCollection ls=model.getDetailPanel().getEquipmentPanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Visible names for the equipment table, consumed in the same order as its column model.
        String[] elementNames = model.getDetailPanel().getEquipmentPanel().visibleColumnNames();

        float pos = 0;
        int p_nColumn = 0;

	    Band detailLine = new Band();
		detailLine.setName(CostReportBuilder2.strings[25]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Equipment columns scaled against the equipment table's own total width.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(CostReportBuilder2.strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(CostReportBuilder2.strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Equipment fields use the prefix at index 24.
		    texfieldE.setFieldname(CostReportBuilder2.strings[24] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			pos += currentWidth;
	    }

	    // Adds the equipment strip to the group header used by every section.
	    bvmGroup.getHeader().addElement(bvmLine);

        Element line = StaticShapeElementFactory.createHorizontalLine(CostReportBuilder2.strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        // Second row in the item band, right after the assembly row.
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Same layout for the subcontractor panel. It names the bands by index 9, captions with field
     * 10 and prefixes data fields with index 11.
     */
    private void addFourthDetailBand() throws Exception
    {
	    Group bvmGroup=report.getGroupByName(strings[7]);

        Band bvmLine = new Band();
	    bvmLine.setName(strings[9]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(strings[4]);
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(strings[10]);

	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        BoqSubcontractorPanel ls=model.getDetailPanel().getSubcontractorPanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Subcontractor visible names; their count and order must follow the column model walked
        // below.
        String[] elementNames = model.getDetailPanel().getSubcontractorPanel().getVisibleColumns();

        float pos = 0;
        int p_nColumn = 0;

	    Band detailLine = new Band();
		detailLine.setName(strings[9]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Subcontractor columns scaled against the subcontractor table's total width.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Subcontractor fields use the prefix at index 11.
		    texfieldE.setFieldname(strings[11] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			pos += currentWidth;
	    }

	    // Subcontractor strip added to the shared group header.
	    bvmGroup.getHeader().addElement(bvmLine);

        Element line = StaticShapeElementFactory.createHorizontalLine(strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Same layout for the labour panel. It names the bands by index 1, captions with field 2 and
     * prefixes data fields with index 6.
     */
    private void addFifthDetailBand() throws Exception
    {
	    Group bvmGroup=report.getGroupByName(strings[7]);

        Band bvmLine = new Band();
	    bvmLine.setName(strings[1]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(strings[4]);
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(strings[2]);

	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        LaborCollection ls=model.getDetailPanel().getLaborPanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Labour panel supplies column keys rather than names; they are lower-cased and prefixed
        // the same way.
        String[] elementNames = model.getDetailPanel().getLaborPanel().getVisibleColumnKeys();

        float pos = 0;
        int p_nColumn = 0;

	    Band detailLine = new Band();
		detailLine.setName(strings[1]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Labour columns scaled against the labour table's total width.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Labour fields use the prefix at index 6.
		    texfieldE.setFieldname(strings[6] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			pos += currentWidth;
	    }

	    // Labour strip added to the shared group header.
	    bvmGroup.getHeader().addElement(bvmLine);

        Element line = StaticShapeElementFactory.createHorizontalLine(strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Same layout for the consumables panel. It names the bands by index 35, captions with field
     * 36 and prefixes data fields with index 34; it runs last, so its strip and row come after all
     * others.
     */
    private void addSixthDetailBand() throws Exception
    {
	    Group bvmGroup=report.getGroupByName(strings[7]);

        Band bvmLine = new Band();
	    bvmLine.setName(strings[35]);
	    bvmLine.setLayoutCacheable(false);

	    // bvm row label
	    TextFieldElementFactory bvmItemLabelField = new TextFieldElementFactory();
	    bvmItemLabelField.setFontName(strings[4]);
	    bvmItemLabelField.setAbsolutePosition(new Point2D.Float(0,12));
	    bvmItemLabelField.setMinimumSize(new FloatDimension(-100, 20));
	    bvmItemLabelField.setColor(Color.black);
	    bvmItemLabelField.setHorizontalAlignment(ElementAlignment.CENTER );
	    bvmItemLabelField.setVerticalAlignment(ElementAlignment.TOP);
	    bvmItemLabelField.setBold(Boolean.TRUE);
	    bvmItemLabelField.setItalic(Boolean.TRUE);
        bvmItemLabelField.setFontSize(new Integer(10));
        bvmItemLabelField.setFieldname(strings[36]);

	    bvmLine.addElement(StaticShapeElementFactory.createRectangleShapeElement(strings[3],
                                                new Color(175,175,175),
                                                new BasicStroke(),
                                                new Rectangle(0,38,-100,25), true, true));

	    bvmLine.addElement(bvmItemLabelField.createElement());

        // get model data/sort order
        ConsumableCollection ls=model.getDetailPanel().getConsumablePanel();

        // column dimensions
        float p_nPageWidth = report.getPageDefinition().getWidth();
	    float p_nTotalWidth = ls.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();
	    Enumeration columns = ls.getTable().getTableHeader().getColumnModel().getColumns();
        // Consumable visible names, matched to columns by the running index.
        String[] elementNames = model.getDetailPanel().getConsumablePanel().getVisibleColumns();

        float pos = 0;
        int p_nColumn = 0;

	    Band detailLine = new Band();
		detailLine.setName(strings[35]);
		detailLine.setLayoutCacheable(false);

	    while (columns.hasMoreElements())
	    {
		    TableColumn tableColumn = (TableColumn) columns.nextElement();

		    // Consumable columns scaled against the consumables table's total width.
		    float currentWidth = (p_nPageWidth * tableColumn.getWidth())/p_nTotalWidth;

	        // Add label
	        TextFieldElementFactory texfieldE = new TextFieldElementFactory();
            LabelElementFactory header = new LabelElementFactory();

            header.setFontName(strings[4]);
		    header.setName(tableColumn.getHeaderValue().toString());
		    header.setAbsolutePosition(new Point2D.Float(pos, 34));
		    header.setMinimumSize(new FloatDimension(currentWidth, 26));
		    header.setColor(Color.white);
		    header.setHorizontalAlignment(ElementAlignment.LEFT);
		    header.setVerticalAlignment(ElementAlignment.MIDDLE);
		    header.setText(tableColumn.getHeaderValue().toString());
            header.setWrapText(Boolean.TRUE);
		    bvmLine.addElement(header.createElement());

	        texfieldE.setFontName(strings[4]);
            texfieldE.setFontSize(new Integer(8));
		    texfieldE.setName(tableColumn.getHeaderValue().toString());
		    texfieldE.setAbsolutePosition(new Point2D.Float(pos, 7));
		    texfieldE.setMinimumSize(new FloatDimension(currentWidth, 10));
		    texfieldE.setColor(Color.black);
		    texfieldE.setHorizontalAlignment(ElementAlignment.LEFT);
		    texfieldE.setVerticalAlignment(ElementAlignment.TOP);
		    texfieldE.setNullString("");
		    // Consumable fields use the prefix at index 34.
		    texfieldE.setFieldname(strings[34] + elementNames[p_nColumn++].toLowerCase());
		    texfieldE.setDynamicHeight(Boolean.TRUE);
		    detailLine.addElement(texfieldE.createElement());

			pos += currentWidth;
	    }

	    // Last strip added to the shared group header.
	    bvmGroup.getHeader().addElement(bvmLine);

        Element line = StaticShapeElementFactory.createHorizontalLine(strings[5], Color.GRAY, new BasicStroke(0.5f), 2);
        detailLine.addElement(line);
        report.getItemBand().addElement(detailLine);
    }

    /**
     * Produces a new report on each call. It replaces the report field, parses the definition
     * fresh, fills every band, then binds the data, so the returned report is fully assembled.
     */
    @Override
    public JFreeReport createReport() throws Exception
    {
        // The base definition must already define the groups named at index 14 and 7; the builders
        // look them up by name and use them without a null check.
        URL url=AppUtil.getResourceUrl(strings[33]);
        report=ReportGenerator.getInstance().parseReport(url);

        // The same translated name is used by toString and getReportName.
        report.setName(getReportName());

        // Header and footer first, then the column-header band, then the six sections in the order
        // assembly, equipment, subcontractor, labour, materials, consumables; this call order is
        // the order in which the strips and rows appear in their bands.
        buildPageHeaderFooter();
        buildColumnHeaderBand();
        addFirstDetailBand();
        addThirdDetailBand();
        addFourthDetailBand();
        addFifthDetailBand();
        addSecondDetailBand();
        addSixthDetailBand();

        // Data is attached last, after every field name exists; each field reads the column whose
        // name matches its prefix-plus-name string.
        report.setData(BoqItemCostTableModel.createTableModel(this.model));
        return report;
    }

    /**
     * Shows the translated report name wherever this definition is displayed as text, such as in a
     * list or combo box.
     */
    @Override
    public String toString()
    {
        return getReportName();
    }

    /**
     * Translates the key at index 0 on each call, so the name follows the current resource
     * strings.
     */
    @Override
    public String getReportName()
    {
	    final String typeName=ResourceStrings2.translate(strings[0]);
        return typeName;
    }

    /**
     * Returns the logo loaded at class initialisation, the same instance the page header uses.
     */
    @Override
    public ImageIcon getIcon()
    {
        return logoIcon;
    }

}
