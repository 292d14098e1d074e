/*
 * Builds a printable JFreeReport for one equipment record. A report definition loaded from a
 * resource gets an italic title and a small icon in its header, a grey footer line from the
 * application settings, and an item band with a chart image and the equipment's cost parameters
 * beside it. The static build method creates a fresh builder for each report, and every helper
 * adds elements to the report that buildReport loads first.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.jfree.chart.JFreeChart;
import org.jfree.report.Element;
import org.jfree.report.ElementAlignment;
import org.jfree.report.JFreeReport;
import org.jfree.report.elementfactory.LabelElementFactory;
import org.jfree.report.elementfactory.StaticImageElementFactory;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.parser.base.ReportGenerator;
import org.jfree.ui.FloatDimension;

/**
 * Construye un JFreeReport con el grafico de un equipo y sus parametros.
 *        Contiene el logo, el titulo del reporte y un pie de pagina.
 */
public class EquipmentReportBuilder {
  private EquipmentReportBuilder(EquipmentTable equipmentTable) {
    this.equipmentTable = equipmentTable;

  }

  private void buildReport(JFreeChart chart) throws Exception {
    URL resource = AppUtil.getResourceUrl(strings[12]);

    // Must run before any element is added, since the header, footer and item band all belong to
    // the report parsed here.
    reportFieldsLabel  = ReportGenerator.getInstance().parseReport(resource);
    reportFieldsLabel.setName(ResourceStrings2.translate(strings[7]));
    // Page height sets the vertical layout: for a height of 800 the chart is 550 by 700 at
    // (25,25), and the bold row goes at y 710.
    float pageHeight=reportFieldsLabel.getPageDefinition().getHeight();
    reportFieldsLabel.getPageHeader().addElement(createLabel(equipmentTable.getTitle()));
    reportFieldsLabel.getPageHeader().addElement(createImage(AppUtil.loadIcon(strings[1]).getImage()));

    reportFieldsLabel.getPageFooter().addElement
        (createFooterLabel(AppSettings.getInstance().getProperty(strings[13])));

    java.awt.image.BufferedImage image = chart.createBufferedImage(550,(int)pageHeight - 100);
    StaticImageElementFactory factory= new StaticImageElementFactory();
    // The chart spans x 25 to 575, so parameter labels at x 585 and their values at 685 form a
    // column to its right.
    factory.setAbsolutePosition(new Point2D.Float(25, 25));
    factory.setMinimumSize(new FloatDimension(550,(int)pageHeight - 100));
    factory.setImage(image);
    reportFieldsLabel.getItemBand().addElement(factory.createElement());

    // The six parameter rows start at y 35 and step down by 15, landing at 35, 50, 65, 80, 95 and
    // 110.
    int vpos = 35;
    addParameterRow(ResourceStrings2.translate(strings[5]),DBFieldFormatUtil.formatRate(equipmentTable.getInitAquasitionPrice()).toString(),585,vpos,false);
    vpos= vpos + 15;
    addParameterRow(ResourceStrings2.translate(strings[9]),DBFieldFormatUtil.formatRate(equipmentTable.getSalvageValue()).toString(),585,vpos,false);
    vpos= vpos + 15;
    addParameterRow(ResourceStrings2.translate(strings[3]),DBFieldFormatUtil.formatRate(equipmentTable.getInterestRate()).toString(),585,vpos,false);
    vpos= vpos + 15;
    addParameterRow(ResourceStrings2.translate(strings[2]),DBFieldFormatUtil.formatRate(new BigDecimal(equipmentTable.getDepreciationYears())).toString(),585,vpos,false);
    vpos= vpos + 15;
    addParameterRow(ResourceStrings2.translate(strings[8]),DBFieldFormatUtil.formatRate(equipmentTable.getOccupationHoursPerMonth()).toString(),585,vpos,false);
    vpos= vpos + 15;
    addParameterRow(ResourceStrings2.translate(strings[4]),DBFieldFormatUtil.formatRate(equipmentTable.getOccupationalFactor()).toString(),585,vpos,false);
    // The depreciation rate row is bold and underlined, and it is placed by page height rather
    // than after the previous row, so it stays near the bottom.
    addParameterRow(ResourceStrings2.translate(strings[11]),DBFieldFormatUtil.formatRate(equipmentTable.getDepreciationRate()).toString(),585,(int)pageHeight - 90,true);

    TextFieldElementFactory fieldElement = new TextFieldElementFactory();
    fieldElement.setName(strings[10]);
    // A zero-size text field far off the page at (20000, 20000) binds the band to a data field
    // without showing anything, and null values print as empty text.
    fieldElement.setAbsolutePosition (new Point2D.Float(20000, 20000));
    fieldElement.setMinimumSize (new FloatDimension(0, 0));
    fieldElement.setColor (Color.black);
    fieldElement.setHorizontalAlignment(ElementAlignment.LEFT);
    fieldElement.setVerticalAlignment (ElementAlignment.TOP);
    fieldElement.setNullString("");
    fieldElement.setFieldname (strings[6]);
    fieldElement.setDynamicHeight(Boolean.TRUE);
    reportFieldsLabel.getItemBand().addElement(fieldElement.createElement());
    // The data model has one column and a single row holding null; JFreeReport prints the item
    // band once per row, so the chart and parameters appear exactly once.
    Vector columns = new Vector();
    columns.add(strings[10]);
    Vector rows = new Vector();
    Vector row = new Vector();
    row.add(null);
    rows.add(row);
    reportFieldsLabel.setData(new  javax.swing.table.DefaultTableModel(rows,columns));

  }

  /**
   * Adds a label pair at (x_pos, y_pos): the key in a 100 by 14 box and the value 100 units to the
   * right in an equal box, both wrapping text; bold only underlines and bolds the key.
   */
  private void addParameterRow(String key,String value,int x_pos, int y_pos, boolean bold){
    LabelElementFactory parameterLabelFactory = new LabelElementFactory();
    if (bold)  {
      parameterLabelFactory.setUnderline(Boolean.TRUE);
      parameterLabelFactory.setBold(Boolean.TRUE);
    }
    parameterLabelFactory.setFontName(strings[0]);
    parameterLabelFactory.setName(key);
    parameterLabelFactory.setAbsolutePosition(new Point2D.Float(x_pos, y_pos));
    parameterLabelFactory.setMinimumSize(new FloatDimension(100, 14));
    parameterLabelFactory.setColor(Color.black);
    parameterLabelFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    parameterLabelFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
    parameterLabelFactory.setText(key);
    parameterLabelFactory.setWrapText(Boolean.TRUE);
    reportFieldsLabel.getItemBand().addElement(parameterLabelFactory.createElement());
    LabelElementFactory valueFactory = new LabelElementFactory();
    valueFactory.setFontName(strings[0]);
    valueFactory.setName(value);
    valueFactory.setAbsolutePosition(new Point2D.Float(x_pos + 100, y_pos));
    valueFactory.setMinimumSize(new FloatDimension(100, 14));
    valueFactory.setColor(Color.black);
    valueFactory.setHorizontalAlignment(ElementAlignment.LEFT);
    valueFactory.setVerticalAlignment(ElementAlignment.MIDDLE);
    valueFactory.setText(value);
    valueFactory.setWrapText(Boolean.TRUE);
    reportFieldsLabel.getItemBand().addElement(valueFactory.createElement());
  }

  public static JFreeReport build(EquipmentTable equipmentTable,
                                  JFreeChart chart) throws Exception {
    EquipmentReportBuilder builder=new EquipmentReportBuilder(equipmentTable) ;
    builder.buildReport(chart);
    return builder.reportFieldsLabel;
  }

  /**
   * Builds the italic header title starting 18 units from the left, which leaves room for the 16
   * by 16 icon that createImage places at the origin.
   */
  private Element createLabel(String text) {
      LabelElementFactory elementFactory = new LabelElementFactory ();
      elementFactory.setName(text);
      elementFactory.setFontName(strings[0]);
      elementFactory.setAbsolutePosition (new Point2D.Float (18,0));
      elementFactory.setMinimumSize (new FloatDimension (-80,14));
      elementFactory.setColor (Color.black);
      elementFactory.setHorizontalAlignment(ElementAlignment.LEFT);
      elementFactory.setVerticalAlignment (ElementAlignment.MIDDLE);
      elementFactory.setWrapText(Boolean.TRUE);
      elementFactory.setItalic(Boolean.TRUE);
      elementFactory.setText (text);
      return elementFactory.createElement();
    }

  /**
   * Places the given image at the header's top-left corner with a minimum size of 16 by 16.
   */
  private  Element createImage(Image image)throws Exception{
   StaticImageElementFactory elementFactory = new StaticImageElementFactory();
      elementFactory.setAbsolutePosition(new Point2D.Float(0, 0));
      elementFactory.setMinimumSize(new FloatDimension(16, 16));

      elementFactory.setImage(image);
      return elementFactory.createElement();
  }

  /**
   * Builds the grey 8-point italic footer text at the band's origin, aligned to its bottom and
   * wrapped when needed.
   */
  private Element createFooterLabel(String text)throws Exception {
             LabelElementFactory elementFactory = new LabelElementFactory ();
        elementFactory.setName (text);
        elementFactory.setFontName(strings[0]);
        elementFactory.setAbsolutePosition (new Point2D.Float (0,0));
        elementFactory.setMinimumSize (new FloatDimension (-80,9));
        elementFactory.setFontSize(new Integer(8));
        elementFactory.setColor (Color.GRAY);
        elementFactory.setHorizontalAlignment (ElementAlignment.LEFT);
        elementFactory.setVerticalAlignment (ElementAlignment.BOTTOM);
        elementFactory.setItalic(Boolean.TRUE);
        elementFactory.setWrapText(Boolean.TRUE);
        elementFactory.setText (text);
        return elementFactory.createElement();

  }

  private JFreeReport reportFieldsLabel=null;
  private EquipmentTable equipmentTable=null;
    // declared before strings so it is initialized when the strings are decoded
    private static final int pattern[] = {91,87,123,65,108};
  /**
   * Each entry is made by passing a literal through toXorChars and decrypt and then interning it;
   * the report code refers to the entries only by index.
   */
  private static final String strings[]= {
      intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars(""))),
  intern(decrypt(toXorChars("")))};

            /**
             * Only a one-character input is changed, by XOR with 'l'; longer or empty inputs come
             * back as their plain character arrays.
             */
            private static char[] toXorChars(String str){
    char[] chars = str.toCharArray();
    if(chars.length== 1)
      chars[0]^='l';
    return chars;
  }
  private static String intern(String str){
    return str.intern();
  }
  /**
   * XORs character i with pattern[i % 5], so the five values repeat along the string, and for
   * example the seventh character uses pattern[1]; the array is changed in place before the
   * interned string is made.
   */
  private static String decrypt(char[] chars){
    for(int i=0,length=chars.length;i<length;i++)
      chars[i]^=pattern[i%pattern.length];
    return intern(new String(chars));
  }
}
