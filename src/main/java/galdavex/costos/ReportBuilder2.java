/*
 * Builds a JFreeReport layout for one assembly and attaches its cost data. createReport parses a
 * base report definition from a resource, then adds page header and footer elements, a group
 * header of label/value rows, and five tabular sections. Each tabular section puts a column-title
 * strip into the same group header and a row of value fields into the shared item band, both sized
 * from one detail panel's Swing table. The builder methods read and fill the report field, so they
 * only work after createReport has parsed it. Text constants come from the strings table, which is
 * decoded once when the class loads.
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
import javax.swing.table.TableModel;

import galdavex.common.db.local.AssemblyTable;

import org.jfree.report.Band;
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

public class ReportBuilder2 implements ReportDefinition {
    /**
     * Reporte
     */
    private JFreeReport report;
    /**
     * Assembly whose detail panels supply the column layout of the five tabular sections and the
     * extra column indexes of the group header.
     */
    private AssemblyPanel context;
    /**
     * Source of the project properties for the header title and footer text, and of the tree node
     * whose parent's icon can replace the default logo.
     */
    private BoqItemPanel settings;
    /**
     * Editor table created by the constructor; its column headers decide which label/value rows
     * buildGroupHeader emits.
     */
    private ReorderLockTable table;
    /**
     * Shared icon used as the default page-header logo and returned by getIcon for every instance.
     */
    private static final ImageIcon logoIcon;


    static {
        // The block decodes its own literal instead of reading strings, because strings is
        // declared further down and is still null when this static block runs in textual order.
        logoIcon = AppUtil.loadIcon( decodeString(toMutableChars("")) ); //$NON-NLS-1$
    }



    /**
     * Decoded once at class load and read only by index; the same index stands for the same font,
     * group, band or field prefix in every method, so a change to one entry affects each method
     * that reads that index.
     */
    private static final String strings[] = {
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
            decodeString(toMutableChars("")),
    };



    /**
     * Constructor.
     */
    public ReportBuilder2( BoqItemPanel settings, AssemblyPanel context ) {
        // context must be non-null, because the next lines immediately ask it for an editor.
        this.context = context;
        this.settings = settings;
        // The editor is built once, here, so buildGroupHeader sees the columns as they are at
        // construction, not as they are at createReport.
        this.table = this.context.createEditor();
    }



    /**
     * Crea las instancias del style y fija el nombre de la letra.
     */
    private Element createLabel( String name, int x, int y ) {
        // Builds the page-header title: a black italic wrapped label whose text is also its
        // element name.
        LabelElementFactory labelFactory = new LabelElementFactory();
        labelFactory.setName( name);
        labelFactory.setFontName(strings[3]);
        // x is chosen by buildPageHeaderAndFooter so the text starts just right of the logo image
        // at the origin.
        labelFactory.setAbsolutePosition( new Point2D.Float( x, y ));
        // JFreeReport reads a negative width as a percentage of the band width, so the label spans
        // 80% of the header and is 14 high.
        labelFactory.setMinimumSize(new FloatDimension(-80,14));
        labelFactory.setColor(Color.black);
        labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
        labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE );
        labelFactory.setWrapText(Boolean.TRUE);
        labelFactory.setItalic(Boolean.TRUE);

        labelFactory.setText( name);

        return labelFactory.createElement();
    }


    /**
     * Places the image at the band origin with a 16x16 minimum size; with the default logo, a
     * title at x 18 leaves a 2-point gap.
     */
    private Element createImageElement( final Image img )
            throws Exception {
        StaticImageElementFactory imageFactory = new StaticImageElementFactory();
        imageFactory.setAbsolutePosition( new Point2D.Float( 0, 0 ));
        imageFactory.setMinimumSize(new FloatDimension(16,16) );
        imageFactory.setImage(img);
        return imageFactory.createElement();
    }




    /**
     * Crea las instancias de las cajas para poner cadenas.
     * @throws Exception
     */
    private Element createFooterLabel( String name ) throws Exception {
        // Builds the gray 8-point italic page-footer text, wrapped and aligned to the bottom of an
        // 80%-wide, 9-high box.
        LabelElementFactory textFactory = new LabelElementFactory();
        // A null or empty text falls back to an application setting, so the footer still shows
        // text when the project property is missing or blank.
        if ((name == null) || name.equals( "")) { //$NON-NLS-1$
            name = AppSettings.getInstance().getProperty(strings[16]);
        }

        textFactory.setName( name);
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 0 ));
        textFactory.setMinimumSize(new FloatDimension(-80,9));
        textFactory.setFontSize(new Integer(8) );
        textFactory.setColor(Color.GRAY);
        textFactory.setHorizontalAlignment( ElementAlignment.LEFT);
        textFactory.setVerticalAlignment( ElementAlignment.BOTTOM);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setWrapText(Boolean.TRUE);

        textFactory.setText( name);
        return textFactory.createElement();
    }


    /**
     * Crea las instancias de las cajas para poner cadenas.
     * @throws Exception
     */
    private Element createFieldElement( String name ) throws Exception {
        // Builds the group header title: white bold 12-point text centred inside a full-width box
        // 30 high at y 7, the same bounds as the gray rectangle that buildGroupHeader adds first,
        // so the text shows over that fill.
        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 7));
        textFactory.setMinimumSize( new FloatDimension( -100, 30));
        textFactory.setColor(Color.white);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.MIDDLE );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(12));
        // A null value in the data prints as nothing instead of a null marker.
        textFactory.setNullString( "" ); //$NON-NLS-1$
        // The data field name is a fixed prefix plus the lower-cased argument; it has to match a
        // column of the report data exactly.
        textFactory.setFieldname(strings[38] + name.toLowerCase());
        // Lets the box grow taller than 30 when the value wraps.
        textFactory.setDynamicHeight( Boolean.TRUE );

        return textFactory.createElement();
    }


    /**
     * Crea las instancias de las cajas para poner cadenas.
     * @throws Exception
     */
    private Element createTopLabel( String text, int top ) throws Exception {
        // Left half of a group-header row: an 8-point wrapped caption 150 wide at x 0, with top
        // giving the row's vertical offset.
        LabelElementFactory textFactory = new LabelElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, top ));
        textFactory.setMinimumSize( new FloatDimension( 150, 14 ));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.LEFT);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );

        textFactory.setText( text );
        textFactory.setWrapText( Boolean.TRUE);
        textFactory.setFontSize( new Integer(8) );

        return textFactory.createElement();
    }


    /**
     * Crea las instancias de las cajas para poner cadenas.
     * @throws Exception
     */
    private Element createValueField( String fieldname, int top ) throws Exception {
        // Right half of a group-header row: the data value starts at x 150, where the caption from
        // createTopLabel ends, and uses the same top so both sit on one line.
        TextFieldElementFactory valuesFactory = new TextFieldElementFactory();
        valuesFactory.setFontName(strings[3] );
        valuesFactory.setAbsolutePosition( new Point2D.Float( 150, top ));
        // -100 asks for the full band width as the minimum; the value starts at 150, so a long
        // value may extend past the caption column.
        valuesFactory.setMinimumSize( new FloatDimension( -100, 14 ));
        valuesFactory.setColor(Color.black);
        valuesFactory.setHorizontalAlignment( ElementAlignment.LEFT);
        valuesFactory.setVerticalAlignment( ElementAlignment.TOP );
        valuesFactory.setNullString( "" ); //$NON-NLS-1$
        // Prefix plus lower-cased name forms the data field; lower-casing here means callers may
        // pass names in any case.
        valuesFactory.setFieldname(strings[38] + fieldname.toLowerCase());
        valuesFactory.setDynamicHeight( Boolean.TRUE );
        valuesFactory.setFontSize( new Integer(8) );

        return valuesFactory.createElement();
    }



    /**
     * Crea los encabezados.
     *
     * @throws Exception
     */
    private void buildPageHeaderAndFooter() throws Exception {
        // Project name that opens the title; the same title text is built in every branch that
        // shows the header.
        String projectName = settings.getProjectProperties().getProperty(strings[10]);

        // Three layouts follow. First flag on and second off gives the default logo with the title
        // at x 18. Second flag on, in either outer branch, gives the project's icon with the title
        // at its width plus 4. Both off hides the page header.
        if( AppSettings.getInstance().getBoolean(strings[11])){
            // With the second flag on, the inner else repeats the same steps as the outer else-if,
            // so the first flag only matters when the second is off.
            if( !AppSettings.getInstance().getBoolean(strings[9]) ) {
                report.getPageHeader().addElement( createLabel( projectName + strings[12] + ResourceStrings2.translate( strings[14] ), 18, 0 ));
                report.getPageHeader().addElement( createImageElement( logoIcon.getImage() ));
            } else {
                // The node's parent must be a ProjectTreeNode, or the cast throws
                // ClassCastException and the report is not built.
                Image logo = ((ProjectTreeNode)settings.getNode().getParent()).getIcon(false).getImage();

                // Dynamic content lets the header grow to fit an icon taller than the space it was
                // given.
                report.getPageHeader().setDynamicContent(true);
                // Example: a 32-pixel-wide icon puts the title at x 36, 4 points right of the
                // image.
                report.getPageHeader().addElement( createLabel( projectName + strings[12] + ResourceStrings2.translate( strings[14] ), logo.getWidth(null) + 4, 0 ));
                report.getPageHeader().addElement( createImageElement( logo ));
            }
        }else if( AppSettings.getInstance().getBoolean(strings[9]) ) {
            Image logo = ((ProjectTreeNode)settings.getNode().getParent()).getIcon(false).getImage();

            report.getPageHeader().setDynamicContent(true);
            report.getPageHeader().addElement( createLabel( projectName + strings[12] + ResourceStrings2.translate( strings[14] ), logo.getWidth(null) + 4, 0 ));
            report.getPageHeader().addElement( createImageElement( logo ));
        } else {
            // With neither logo option the page header is hidden, not left empty.
            report.getPageHeader().setVisible(false);
        }

        // The footer text is the project property; createFooterLabel applies its own fallback when
        // that property is null or empty.
        if( AppSettings.getInstance().getBoolean(strings[15])) {
            String symbol = settings.getProjectProperties().getProperty(strings[13]);
            report.getPageFooter().addElement( createFooterLabel( symbol ));
        } else {
            // With the flag off the footer band is hidden.
            report.getPageFooter().setVisible(false);
        }

    }




    /**
     * Crea los nombres de todos los campos de una columna.
     * @throws Exception
     */
    private void buildGroupHeader() throws Exception {
        // Maps each editor column's position to an index in AssemblyTable.FIELDS; it needs at
        // least as many entries as the editor has columns.
        int[] extraColumns = context.getColumnIndexes();

        // The parsed definition must hold a group with this name; the header of that group
        // receives every row built here.
        Group group = report.getGroupByName(strings[28]);

        // Adds this field to the group's key, so a new group header starts when its value changes
        // between rows.
        group.addField(strings[26]);

        // Gray filled rectangle, full width and 30 high at y 7. It is added before the title field
        // so the white title text draws over it.
        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[30],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 7, -100, 30 ),							//	bounds
                true,														//	draw
                true														//	fill
        );

        group.getHeader().addElement(rectAd);
        group.getHeader().addElement(createFieldElement(strings[24]));

        // j counts the rows emitted so far and starts at 1, so the first row is at y 42 (32 +
        // 10*1), the next at 52, and so on.
        int j=1;
        // dy starts at -1 and is raised before each test, so it always equals the position of the
        // current column in the model, including columns that are skipped.
        int dy = -1;
        Enumeration columns = table.getTableHeader().getColumnModel().getColumns();
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();
            dy ++;
            // Columns whose header matches either of these two translated texts are left out of
            // the loop; the second of them is added again as the last row below.
            if( !column.getHeaderValue().toString().equals( ResourceStrings2.translate(strings[23] )) && !column.getHeaderValue().toString().equals( ResourceStrings2.translate(strings[25] )))
            {
                group.getHeader().addElement(createTopLabel(column.getHeaderValue().toString(), 32 + 10*j));
                // The field comes from FIELDS at the mapped index, not from the header text, so
                // the caption and the value can differ in wording.
                group.getHeader().addElement(createValueField(AssemblyTable.FIELDS[extraColumns[dy]].toLowerCase(), 32 + 10*j));
                j++;
            }
        }
        // last two:
        group.getHeader().addElement(createTopLabel(ResourceStrings2.translate(strings[29]), 32 + 10*j) );
        // Example: with three kept columns j ends at 4, so this row is at y 72 and the last row,
        // after the next increment, is at y 82.
        group.getHeader().addElement(createValueField(strings[27], 32 + 10*j));

        j++;
        group.getHeader().addElement(createTopLabel(ResourceStrings2.translate(strings[25]), 32 + 10*j ));
        group.getHeader().addElement(createValueField(strings[31], 32 + 10*j));
    }





    /**
     * Crea las cabeceras de la tabla.
     * @throws Exception
     */
    private void buildFirstTableBand() throws Exception {
        // All five tabular sections put their title strip into the header of this same group, in
        // the order createReport calls them.
        Group group = report.getGroupByName(strings[5]);

        Band rBand = new Band();
        // The title strip and the item row both take this name.
        rBand.setName(strings[21]);
        rBand.setLayoutCacheable(false);

        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        // The section title is a data field, not fixed text, so its value comes from the current
        // data row.
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 12));
        textFactory.setMinimumSize( new FloatDimension( -100, 20));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(10));
        textFactory.setFieldname(strings[22]);

        // Gray strip 25 high at y 38, added first so the white column captions drawn from y 34
        // appear over it.
        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[6],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 38, -100, 25 ),							//	bounds
                true,														//	draw
                true														//	fill
        );

        rBand.addElement(rectAd);
        rBand.addElement(textFactory.createElement());

        /*
        * Obtain data from other tabs
        */
        AssemblyMaterialPanel tabMaterial = this.context.getDetailPanel().getMaterialPanel();
        Band itemBand = new Band();
        itemBand.setName(strings[21]);

        itemBand.setLayoutCacheable(false);

        // Page width is the space into which the table's columns are scaled.
        float width = (float)  report.getPageDefinition().getWidth();
        // Total width of all columns in the material table; each column gets its share of the page
        // width from this.
        float totalWidth = tabMaterial.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = tabMaterial.getTable().getTableHeader().getColumnModel().getColumns();
        // Data field names for the columns, read by position; the array needs at least as many
        // entries as the column model has columns, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String columnNames[] = this.context.getDetailPanel().getMaterialPanel().visibleColumnNames();

        int i=0;
        float x=0;
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();

            // Scales the column to the page. Example: page width 500, column 100 of a 400 total
            // gives 125; x moves on by 125 so the next column starts there, and all columns
            // together fill exactly the page width.
            float aux = ( width * column.getWidth() / totalWidth );

            TextFieldElementFactory valueFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            labelFactory.setFontName(strings[3] );
            labelFactory.setName(column.getHeaderValue().toString());
            // Caption sits at y 34, partly over the gray strip, and is wrapped into the column's
            // scaled width.
            labelFactory.setAbsolutePosition( new Point2D.Float( x, 34 ));
            labelFactory.setMinimumSize( new FloatDimension( aux, 26 ));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE);
            labelFactory.setText(column.getHeaderValue().toString());
            labelFactory.setWrapText( Boolean.TRUE);

            rBand.addElement(labelFactory.createElement());

            valueFactory.setFontName(strings[3] );
            valueFactory.setFontSize(new Integer(8) );
            valueFactory.setName(column.getHeaderValue().toString());
            // Value fields start at y 7, below the gray separator line at y 2 added after the
            // loop.
            valueFactory.setAbsolutePosition( new Point2D.Float( x,  7));
            valueFactory.setMinimumSize( new FloatDimension( aux, 10 ));
            valueFactory.setColor(Color.black);
            valueFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            valueFactory.setVerticalAlignment( ElementAlignment.TOP );
            valueFactory.setNullString( "" ); //$NON-NLS-1$
            // Field name is this section's prefix plus the lower-cased visible column name at the
            // same position.
            valueFactory.setFieldname(strings[20] + columnNames[i].toLowerCase());
            valueFactory.setDynamicHeight( Boolean.TRUE );

            itemBand.addElement(valueFactory.createElement());
            x += aux;
            i ++;
        }

        // Thin gray line at y 2 that separates each item row from the row before it.
        itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(strings[4],	Color.GRAY,	new BasicStroke(0.5f),	2));

        // This method adds its title strip before its item row, while the other four sections add
        // the item row first; the order within each band is what the report keeps.
        group.getHeader().addElement(rBand);
        report.getItemBand().addElement(itemBand);
    }


    /**
     * Crea las cabeceras de la tabla.
     * @throws Exception
     */
    private void buildSecondTableBand() throws Exception {

        // Same layout as buildFirstTableBand, built from the equipment detail panel and using its
        // own band name, title field and field prefix.
        Group group = report.getGroupByName(strings[5]);

        Band rBand = new Band();
        rBand.setName(strings[17]);
        rBand.setLayoutCacheable(false);

        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 12));
        textFactory.setMinimumSize( new FloatDimension( -100, 20));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(10));
        textFactory.setFieldname(strings[18] );

        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[6],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 38, -100, 25 ),							//	bounds
                true,														//	draw
                true														//	fill
        );


        rBand.addElement(rectAd);
        rBand.addElement(textFactory.createElement());

        AssemblyEquipmentPanel tabEquipment = this.context.getDetailPanel().getEquipmentPanel();
        Band itemBand = new Band();
        itemBand.setName(strings[17]);

        itemBand.setLayoutCacheable(false);

        float width = (float)  report.getPageDefinition().getWidth();
        // Total width of the equipment table's columns; each column is scaled by its share of
        // this.
        float totalWidth = tabEquipment.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = tabEquipment.getTable().getTableHeader().getColumnModel().getColumns();
        // Parallel to the column model by position; it must hold an entry for each column
        // enumerated below.
        String columnNames[] = this.context.getDetailPanel().getEquipmentPanel().getVisibleColumnNames();

        int i=0;
        float x=0;
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();

            // Proportional width, as in buildFirstTableBand: the widths of all equipment columns
            // add up to the page width.
            float aux = ( width * column.getWidth() / totalWidth );

            TextFieldElementFactory valueFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            labelFactory.setFontName(strings[3]);
            labelFactory.setName(column.getHeaderValue().toString());
            labelFactory.setAbsolutePosition( new Point2D.Float( x, 34 ));
            labelFactory.setMinimumSize( new FloatDimension( aux, 26 ));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE);
            labelFactory.setText(column.getHeaderValue().toString());
            labelFactory.setWrapText( Boolean.TRUE);

            rBand.addElement(labelFactory.createElement());

            valueFactory.setFontName(strings[3] );
            valueFactory.setFontSize(new Integer(8) );
            valueFactory.setName(column.getHeaderValue().toString());
            valueFactory.setAbsolutePosition( new Point2D.Float( x, 7));
            valueFactory.setMinimumSize( new FloatDimension( aux, 10 ));
            valueFactory.setColor(Color.black);
            valueFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            valueFactory.setVerticalAlignment( ElementAlignment.TOP );
            valueFactory.setNullString( "" ); //$NON-NLS-1$
            // Prefix for equipment fields plus the lower-cased visible column name.
            valueFactory.setFieldname(strings[19] + columnNames[i].toLowerCase());
            valueFactory.setDynamicHeight( Boolean.TRUE );

            itemBand.addElement(valueFactory.createElement());
            x += aux;
            i ++;
        }


        itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(strings[4],	Color.GRAY,	new BasicStroke(0.5f),	2));
        report.getItemBand().addElement(itemBand);
        group.getHeader().addElement(rBand);
    }


    /**
     * Crea las cabeceras de la tabla.
     * @throws Exception
     */
    private void buildThirdTableBand() throws Exception {

        // Same layout, built from the subcontractor detail panel, with its own band name, title
        // field and field prefix.
        Group group = report.getGroupByName(strings[5]);

        Band rBand = new Band();
        rBand.setName(strings[2]);

        rBand.setLayoutCacheable(false);

        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 12));
        textFactory.setMinimumSize( new FloatDimension( -100, 20));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(10));
        textFactory.setFieldname(strings[0]);

        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[6],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 38, -100, 25 ),							//	bounds
                true,														//	draw
                true														//	fill
        );



        rBand.addElement(rectAd);
        rBand.addElement(textFactory.createElement());

        AssemblySubcontractorPanel tabSubcontractor = this.context.getDetailPanel().getSubcontractorPanel();
        Band itemBand = new Band();
        itemBand.setName(strings[2]);

        itemBand.setLayoutCacheable(false);

        float width = (float)  report.getPageDefinition().getWidth();
        float totalWidth = tabSubcontractor.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = tabSubcontractor.getTable().getTableHeader().getColumnModel().getColumns();
        // Read by position against the subcontractor column model, so it must hold at least as
        // many entries as that model has columns.
        String columnNames[] = this.context.getDetailPanel().getSubcontractorPanel().getVisibleColumns();

        int i=0;
        float x=0;
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();

            // Proportional share of the page width for this subcontractor column.
            float aux = ( width * column.getWidth() / totalWidth );

            TextFieldElementFactory valueFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            labelFactory.setFontName( strings[3] );
            labelFactory.setName(column.getHeaderValue().toString());
            labelFactory.setAbsolutePosition( new Point2D.Float( x, 34 ));
            labelFactory.setMinimumSize( new FloatDimension( aux, 26 ));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE);
            labelFactory.setText(column.getHeaderValue().toString());
            labelFactory.setWrapText( Boolean.TRUE);

            rBand.addElement(labelFactory.createElement());

            valueFactory.setFontName(strings[3] );
            valueFactory.setFontSize(new Integer(8) );
            valueFactory.setName(column.getHeaderValue().toString());
            valueFactory.setAbsolutePosition( new Point2D.Float( x, 7));
            valueFactory.setMinimumSize( new FloatDimension( aux, 10 ));
            valueFactory.setColor(Color.black);
            valueFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            valueFactory.setVerticalAlignment( ElementAlignment.TOP );
            valueFactory.setNullString( "" ); //$NON-NLS-1$
            // Prefix for subcontractor fields plus the lower-cased visible column name.
            valueFactory.setFieldname(strings[1] + columnNames[i].toLowerCase());
            valueFactory.setDynamicHeight( Boolean.TRUE );

            itemBand.addElement(valueFactory.createElement());
            x += aux;
            i ++;
        }



        itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(strings[4],	Color.GRAY,	new BasicStroke(0.5f),	2));
        report.getItemBand().addElement(itemBand);
        group.getHeader().addElement(rBand);
    }


    /**
     * Crea las cabeceras de la tabla.
     * @throws Exception
     */
    private void buildFourthTableBand() throws Exception {

        // Same layout, built from the labor detail panel, with its own band name, title field and
        // field prefix.
        Group group = report.getGroupByName(strings[5]);

        Band rBand = new Band();
        rBand.setName(strings[33]);
        rBand.setLayoutCacheable(false);

        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 12));
        textFactory.setMinimumSize( new FloatDimension( -100, 20));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(10));
        textFactory.setFieldname(strings[32]);


        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[6],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 38, -100, 25 ),							//	bounds
                true,														//	draw
                true														//	fill
        );


        rBand.addElement(rectAd);
        rBand.addElement(textFactory.createElement());

        AssemblyLaborPanel tabLabor = this.context.getDetailPanel().getLaborPanel();
        Band itemBand = new Band();
        itemBand.setName(strings[33]);

        itemBand.setLayoutCacheable(false);

        float width = (float) report.getPageDefinition().getWidth();
        float totalWidth = tabLabor.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = tabLabor.getTable().getTableHeader().getColumnModel().getColumns();
        // Read by position against the labor column model; needs an entry for each column.
        String columnNames[] = this.context.getDetailPanel().getLaborPanel().getVisibleFieldNames();

        int i=0;
        float x=0;
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();

            // Proportional share of the page width for this labor column.
            float aux = ( width * column.getWidth() / totalWidth );

            TextFieldElementFactory valueFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            labelFactory.setFontName( strings[3] );
            labelFactory.setName(column.getHeaderValue().toString());
            labelFactory.setAbsolutePosition( new Point2D.Float( x, 34 ));
            labelFactory.setMinimumSize( new FloatDimension( aux, 26 ));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE);
            labelFactory.setText(column.getHeaderValue().toString());
            labelFactory.setWrapText( Boolean.TRUE);

            rBand.addElement(labelFactory.createElement());

            valueFactory.setFontName(strings[3] );
            valueFactory.setFontSize(new Integer(8) );
            valueFactory.setName(column.getHeaderValue().toString());
            valueFactory.setAbsolutePosition( new Point2D.Float( x, 7));
            valueFactory.setMinimumSize( new FloatDimension( aux, 10 ));
            valueFactory.setColor(Color.black);
            valueFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            valueFactory.setVerticalAlignment( ElementAlignment.TOP );
            valueFactory.setNullString( "" ); //$NON-NLS-1$
            // Prefix for labor fields plus the lower-cased visible column name.
            valueFactory.setFieldname(strings[34] + columnNames[i].toLowerCase());
            valueFactory.setDynamicHeight( Boolean.TRUE );

            itemBand.addElement(valueFactory.createElement());
            x += aux;
            i ++;
        }


        itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(strings[4],	Color.GRAY,	new BasicStroke(0.5f),	2));
        report.getItemBand().addElement(itemBand);
        group.getHeader().addElement(rBand);

    }


    /**
     * Crea las cabeceras de la tabla.
     * @throws Exception
     */
    private void buildFifthTableBand() throws Exception {

        // Same layout, built from the consumable detail panel, whose type here is ColorPanel.
        Group group = report.getGroupByName(strings[5]);

        Band rBand = new Band();
        rBand.setName(strings[36]);
        rBand.setLayoutCacheable(false);

        TextFieldElementFactory textFactory = new TextFieldElementFactory();
        textFactory.setFontName(strings[3] );
        textFactory.setAbsolutePosition( new Point2D.Float( 0, 12));
        textFactory.setMinimumSize( new FloatDimension( -100, 20));
        textFactory.setColor(Color.black);
        textFactory.setHorizontalAlignment( ElementAlignment.CENTER);
        textFactory.setVerticalAlignment( ElementAlignment.TOP );
        textFactory.setBold(Boolean.TRUE);
        textFactory.setItalic(Boolean.TRUE);
        textFactory.setFontSize(new Integer(10));
        textFactory.setFieldname(strings[35]);


        ShapeElement rectAd = StaticShapeElementFactory.createRectangleShapeElement(
                strings[6],	// name
                new Color( 175, 175, 175 ),									//	paint
                new BasicStroke(),											//	stroke
                new Rectangle( 0, 38, -100, 25 ),							//	bounds
                true,														//	draw
                true														//	fill
        );


        rBand.addElement(rectAd);
        rBand.addElement(textFactory.createElement());

        ColorPanel tabConsumable = this.context.getDetailPanel().getConsumablePanel();
        Band itemBand = new Band();
        itemBand.setName(strings[36]);

        itemBand.setLayoutCacheable(false);

        float width = (float)  report.getPageDefinition().getWidth();
        float totalWidth = tabConsumable.getTable().getTableHeader().getColumnModel().getTotalColumnWidth();

        Enumeration columns = tabConsumable.getTable().getTableHeader().getColumnModel().getColumns();
        // Read by position against the consumable column model; needs an entry for each column.
        String columnNames[] = this.context.getDetailPanel().getConsumablePanel().getVisibleColumns();

        int i=0;
        float x=0;
        while( columns.hasMoreElements() ) {
            TableColumn column = (TableColumn)columns.nextElement();

            // Proportional share of the page width for this consumable column.
            float aux = ( width * column.getWidth() / totalWidth );

            TextFieldElementFactory valueFactory = new TextFieldElementFactory();
            LabelElementFactory labelFactory = new LabelElementFactory();

            labelFactory.setFontName(strings[3] );
            labelFactory.setName(column.getHeaderValue().toString());
            labelFactory.setAbsolutePosition( new Point2D.Float( x, 34 ));
            labelFactory.setMinimumSize( new FloatDimension( aux, 26 ));
            labelFactory.setColor(Color.white);
            labelFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            labelFactory.setVerticalAlignment( ElementAlignment.MIDDLE);
            labelFactory.setText(column.getHeaderValue().toString());
            labelFactory.setWrapText( Boolean.TRUE);

            rBand.addElement(labelFactory.createElement());

            valueFactory.setFontName(strings[3] );
            valueFactory.setFontSize(new Integer(8) );
            valueFactory.setName(column.getHeaderValue().toString());
            valueFactory.setAbsolutePosition( new Point2D.Float( x, 7));
            valueFactory.setMinimumSize( new FloatDimension( aux, 10 ));
            valueFactory.setColor(Color.black);
            valueFactory.setHorizontalAlignment( ElementAlignment.LEFT);
            valueFactory.setVerticalAlignment( ElementAlignment.TOP );
            valueFactory.setNullString( "" ); //$NON-NLS-1$
            // Prefix for consumable fields plus the lower-cased visible column name.
            valueFactory.setFieldname(strings[37] + columnNames[i].toLowerCase());
            valueFactory.setDynamicHeight( Boolean.TRUE );

            itemBand.addElement(valueFactory.createElement());
            x += aux;
            i ++;
        }


        itemBand.addElement(StaticShapeElementFactory.createHorizontalLine(strings[4],	Color.GRAY,	new BasicStroke(0.5f),	2));
        report.getItemBand().addElement(itemBand);
        group.getHeader().addElement(rBand);

    }


    //	/---------------------------------------------------------------------
    //	//	ReportDefinition Implementation
    //	---------------------------------------------------------------------/

    /**
     * <p>
     * Builds the report.
     * </p>
     * @return The report.
     */
    @Override
    public JFreeReport createReport()
            throws Exception{
        // Base report definition loaded from a resource; its groups and bands are extended by the
        // builder methods below.
        URL url = AppUtil.getResourceUrl(strings[8]);

        // Must run before any build method, since each one reads the report field; a new report is
        // parsed on each call, so elements from an earlier call do not carry over.
        report = ReportGenerator.getInstance().parseReport(url);
        report.setName(getReportName());
        // Header and footer come first because they do not depend on the groups.
        buildPageHeaderAndFooter();

        // Call order decides the vertical order of the sections in the group header and item band:
        // equipment, subcontractor, labor, material, then consumable.
        buildGroupHeader();
        buildSecondTableBand();
        buildThirdTableBand();
        buildFourthTableBand();
        buildFirstTableBand();
        buildFifthTableBand();


        /*
         * Pass the context and the settings to the table model.
         */
        TableModel valueBoq = AssemblyCostTableModel2.create(settings, context);

        // now set this as data to the report.
        report.setData(valueBoq);
        // Elements look up their field names in this model, so each prefix plus column name must
        // exist there.
        return report;
    }


    /**
     * Returns the string representation for this object.
     * @return My textual representation (the name).
     */
    @Override
    public String toString() {
        // Lists and combo boxes that show this object display the translated report name.
        return getReportName();
    }

    /**
     * <p>
     * Returns the name of this report.
     * </p>
     * @return The name of the report.
     */
    @Override
    public String getReportName() {
        // Translated each time it is called, so the name follows the current language setting.
        return ResourceStrings2.translate(strings[7]);
    }




    /**
     * <p>
     * Returns the icon for this report.
     * </p>
     * @return The icon.
     */
    @Override
    public ImageIcon getIcon() {
        // The same static icon for every instance; it is also the default page-header logo.
        return logoIcon;
    }



    /**
     * Copies the literal into a new array, which decodeString then overwrites in place without
     * touching the literal. A one-character input is XORed with 0x7 first, before decodeString
     * applies its own key.
     */
    private static char[] toMutableChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7;
        }
        return (chars);
    }

    /**
     * Reverses the XOR by position: each character is XORed with one of five constants chosen by
     * its index mod 5. Example: index 7 gives 7 % 5 = 2 and uses 0x2E; index 10 starts the cycle
     * again at 0x63.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:  c ^= 0x63; break;
                case 1:  c ^= 0x43; break;
                case 2:  c ^= 0x2E; break;
                case 3:  c ^= 0x20; break;
                default: c ^= 0x07; break;
            }
            // The argument array is overwritten, so a caller that passes it again gets a different
            // result.
            chars[i] = c;
        }
        // Interning returns the shared instance, so equal decoded strings are the same object.
        return (new String(chars).intern());
    }
}
