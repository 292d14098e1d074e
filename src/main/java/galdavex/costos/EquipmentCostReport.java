/*
 * Builds a JFreeReport that lists project equipment with three computed money columns: cost from
 * the calculated fuel rate, depreciation, and total rate, each summed over the BOQ items and
 * assemblies that use the equipment. createReport drives the whole run. It parses a report
 * definition and lets buildPageHeader add the page header and footer. It then lays out one column
 * per column of the equipment list's table and appends three fixed-width columns through
 * addColumnHeader. Finally it queries the equipment in one Hibernate session, fills one
 * DefaultTableModel row per equipment, and adds a group footer with grand totals; the layout
 * helpers share the mutable report, columnX and headerY fields.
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
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import galdavex.common.BothDBPreferences;
import galdavex.common.db.local.AssemblyEquipmentTable;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.db.project.BoqItemAssemblyTable;
import galdavex.common.db.project.BoqItemEquipmentTable;
import galdavex.common.db.project.BoqItemTable;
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
 * Imprime los costos de los equipos.
 *
 */
public class EquipmentCostReport implements ReportDefinition {
	/**
	 * Source of the column layout (through createEditor) and of the field indexes that decide
	 * which equipment attribute fills each leading row value.
	 */
	private EquipmentListPanel tableSource;
	/**
	 * Supplies the tree node whose parent icon may head the page, the project properties for the
	 * footer text, and the project database session.
	 */
	private BoqItemPanel context;
	/**
	 * Running x offset of the next column; the table-column loop and addColumnHeader both advance
	 * it, and createReport never resets it, so it carries over between calls on the same instance.
	 */
	private float columnX = 0;
	/**
	 * Top of the gray column-title band, taken from the header image height returned by
	 * buildPageHeader; addColumnHeader reads it, so it must be set before any column is laid out.
	 */
	private int headerY = 0;
	/**
	 * Width of each of the three computed columns; three of them make 240, the same amount
	 * createReport reserves as rightMargin, so these columns fill exactly the space left after the
	 * scaled table columns.
	 */
	private final int columnWidth = 80;
	/**
	 * Assigned by createReport from the parsed definition; every helper that adds elements
	 * dereferences it, so they can only run after parsing.
	 */
	private JFreeReport report = null;
	
	/**
	 * Grand totals that createReport sums across all rows, kept unformatted until the group footer
	 * formats them; like columnX they are not reset between calls.
	 */
	private BigDecimal totalEquipmentCost = new BigDecimal("");
	private BigDecimal totalDepreciation = new BigDecimal("");
	private BigDecimal totalRate = new BigDecimal("");

	/**
	 * Shared by all instances and initialized before the strings array below, because static
	 * initializers run in textual order; this initializer must not read strings, which would still
	 * be null at this point.
	 */
	private static ImageIcon icon = AppUtil.loadIcon(decode(encode("")));

	/**
	 * Constructor.
	 * @param boqPanel BoqItemPanel donde se esta imprimiendo.
	 * @param tableSource EquipmentListPanel con la lista de equipos.
	 */
	public EquipmentCostReport(BoqItemPanel boqPanel, EquipmentListPanel tableSource) {
		this.tableSource = tableSource;
		this.context = boqPanel;
	}
	
	
	/**
	 * Crea un label en una posicion especifica.
	 * @param label Label.
	 * @param x posicion horizontal.
	 * @param y posicion vertical.
	 * @return Element con el label.
	 */
	private Element createLabelAt(String label, int x, int y) {
		// Places an italic black label at an absolute point; buildPageHeader uses it for the
		// report title, shifted right of whichever icon is drawn.
		LabelElementFactory factory = new LabelElementFactory();
		factory.setName(label);
		factory.setFontName(strings[5]); 
		factory.setAbsolutePosition(new Point2D.Float(x, y));
		factory.setMinimumSize(new FloatDimension(-80, 14));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.LEFT);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setWrapText(Boolean.TRUE);
		factory.setItalic(Boolean.TRUE);
		factory.setText(label);
		return factory.createElement();
	}
		
	/**
	 * Crea el footer de la pagina con el texto especificado.
	 * @param label Texto del label a mostrar.
	 * @return Element con el label generado por el factory.
	 * @throws Exception .
	 */	
	private Element createLabel(String label) throws Exception {
		LabelElementFactory factory = new LabelElementFactory();
		// A null or empty footer text falls back to an application-wide setting, so projects
		// without their own footer text still get one.
		if ((label == null) || label.equals("")){
			label = AppSettings.getInstance().getProperty(strings[4]);
		}
		factory.setName(label);
		factory.setFontName(strings[5]); 
		// Always placed at the band origin, since it is the only element this class adds to the
		// page footer.
		factory.setAbsolutePosition(new Point2D.Float(0, 0));
		factory.setMinimumSize(new FloatDimension(-80, 9));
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
	 * Crea un elemento con la imagen especificada.
	 * @param image Imagen a mostrar.
	 * @return Element con la imagen.
	 * @throws Exception .
	 */
	private Element createImageElement(Image image) throws Exception {
		StaticImageElementFactory factory = new StaticImageElementFactory(); 
		factory.setAbsolutePosition(new Point2D.Float(0, 0)); 				
		// The minimum size is the image's own pixel size, so the header band is at least as tall
		// as the icon.
		factory.setMinimumSize(new FloatDimension(image.getWidth(null), image.getHeight(null)));
		factory.setImage(image);
		factory.setDynamicHeight(Boolean.TRUE);
		return factory.createElement();
	}	
	
	/**
	 * Crea el header y el footer de la pagina del layout en base a la configuracion de usuario.
	 * @return Alto de la imagen del header.
	 * @throws Exception .
	 */	
	private int buildPageHeader() throws Exception {
		// Returns the height of the icon drawn at the left of the page header, or 16 when the
		// report's own icon is used or no icon is drawn; createReport uses the result as the y
		// position of the column titles.
		int flowMode = Config3.flowMode;
		Image image;
		int imageHeight = 16;
		// With flowMode 0 this labeled block picks exactly one layout. If the strings[0] setting
		// is on and strings[2] is off, it draws the report's own icon with the title at x 18. If
		// strings[2] is on, it draws the parent node's icon with the title 4 points right of it.
		// If neither applies, it hides the page header. A nonzero flowMode skips the breaks, so
		// later branches also run and add more elements.
		header: {
			if (AppSettings.getInstance().getBoolean(strings[0])) {			
				if (!AppSettings.getInstance().getBoolean(strings[2])) {					
					report.getPageHeader().addElement(createLabelAt(getReportName(), 18, 0));
					report.getPageHeader().addElement(createImageElement(icon.getImage()));	
					if (flowMode == 0) break header;
				}				
				// The icon comes from the parent of the panel's node; for a 32 by 32 icon the
				// title starts at x 36, and the column band below begins at y 32.
				image = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();
				report.getPageHeader().addElement(createLabelAt(getReportName(), image.getWidth(null) + 4, 0));						
				report.getPageHeader().addElement(createImageElement(image));	
				imageHeight = image.getHeight(null);
				if (flowMode == 0) break header;
			}
			if (AppSettings.getInstance().getBoolean(strings[2])) {		
				image = ((ProjectTreeNode) context.getNode().getParent()).getIcon(false).getImage();								 
				report.getPageHeader().addElement(createLabelAt(getReportName(), image.getWidth(null) + 4, 0));
				report.getPageHeader().addElement(createImageElement(image));	
				imageHeight = image.getHeight(null);
				if (flowMode != 0) {
					report.getPageHeader().setVisible(false);
				}
			} else {
				report.getPageHeader().setVisible(false);
			}
		}
	
		// The footer shows the project's strings[1] property, or the fallback chosen in
		// createLabel; when the strings[3] setting is off, the footer band is hidden instead.
		if (AppSettings.getInstance().getBoolean(strings[3])) {
			String footerText = context.getProjectProperties().getProperty(strings[1]);						
			report.getPageFooter().addElement(createLabel(footerText));
			if (flowMode == 0) return imageHeight;
		}			
		report.getPageFooter().setVisible(false);
	
		return imageHeight;
	}
	
	/**
	 * Crea el layout parseando la definicion del reporte y usa DefaultTableModel como el DataModel para imprimir.
	 * @return JFreeReport con el layout generado dinamicamente.
	 * @throws Exception .
	 */
	@Override
	public JFreeReport createReport() throws Exception {
		// A nonzero flowMode makes each loop below stop after its first element: one table column,
		// one field and one equipment row.
		int flowMode = Config3.flowMode;
		//Recupera los titulos de las columnas mostradas en la lista de equipos, esto para saber cuales atributos de cada equipo se imprimiran
		ReorderLockTable table = tableSource.createEditor();

		// The definition is parsed again on every call, so each call builds a fresh report whose
		// bands are then extended in code.
		URL url = AppUtil.getResourceUrl(strings[18]);
		report = ReportGenerator.getInstance().parseReport(url);
	
		report.setName(getReportName());

		// 240 points are kept for the three computed columns of columnWidth each; the remaining
		// width iWidth is shared among the list's table columns in proportion to their on-screen
		// widths.
		float rightMargin = 240;
		float iWidth = report.getPageDefinition().getWidth() - rightMargin;
		float totalSettingsWidth = table.getTableHeader().getColumnModel().getTotalColumnWidth();
		Enumeration columnEnum = table.getTableHeader().getColumnModel().getColumns();
		Vector columnNames = new Vector(table.getTableHeader().getColumnModel().getColumnCount());
		
		// Must run before any column element is placed, because headerY positions the gray band,
		// its underline and every column title.
		headerY = buildPageHeader();
		
		//recuadro gris de encabezado
		ShapeElement rect = StaticShapeElementFactory.createRectangleShapeElement(strings[12], 
				new Color(175, 175, 175), 
				 new BasicStroke(), 
				 new Rectangle(0, headerY, -100, 18), 
				 true, 
				 true);
		// The gray band is 18 points high starting at headerY and sits behind the white column
		// titles; the underline at headerY + 16 falls inside it.
		report.getPageHeader().addElement(rect);

		//linea debajo del titulo de las columnas en el header
		ShapeElement horizontalLine = StaticShapeElementFactory.createHorizontalLine(strings[14], 
				 new Color(207, 207, 207), 
				 new BasicStroke(), 
				 headerY + 16);
		report.getPageHeader().addElement(horizontalLine);

		int count = 0;
		while (columnEnum.hasMoreElements()) {
			TableColumn column = (TableColumn)columnEnum.nextElement();
						
			// Example: a page 842 wide gives iWidth 602, so a column 150 wide in a table totaling
			// 600 gets 602 * 150 / 600 = 150.5 points.
			float actualWidth = iWidth * column.getWidth() / totalSettingsWidth;
				
			TextFieldElementFactory factory2 = new TextFieldElementFactory();

			//titulo de las columnas en el encabezado de la pagina
			LabelElementFactory factory = new LabelElementFactory();
		
			factory.setHorizontalAlignment(ElementAlignment.LEFT);
			// The same header text names the page-header label, the item-band field and the
			// table-model column, so the text field finds its value by matching this column name.
			factory.setName(column.getHeaderValue().toString());
			factory.setAbsolutePosition(new Point2D.Float(columnX, (float) headerY + 2));  
			factory.setMinimumSize(new FloatDimension(actualWidth, 14));
			factory.setColor(Color.white);
			factory.setVerticalAlignment(ElementAlignment.MIDDLE);		
			factory.setText(column.getHeaderValue().toString());
			factory.setWrapText(Boolean.TRUE);
			report.getPageHeader().addElement(factory.createElement());
		
			factory2.setHorizontalAlignment(ElementAlignment.LEFT);
			factory2.setName(column.getHeaderValue().toString());
			// Item-band fields sit at y 7 with dynamic height, so long values wrap and grow the
			// row rather than being cut.
			factory2.setAbsolutePosition(new Point2D.Float(columnX, 7));  
			factory2.setMinimumSize(new FloatDimension(actualWidth, 12));
			factory2.setColor(Color.black);
			factory2.setVerticalAlignment(ElementAlignment.TOP);		
			factory2.setNullString("");
			factory2.setFieldname(column.getHeaderValue().toString());
			factory2.setDynamicHeight(Boolean.TRUE);
			report.getItemBand().addElement(factory2.createElement());
				
			columnNames.add(column.getHeaderValue().toString());
						
			columnX += actualWidth;
			count++;
			if (flowMode != 0) break;
		}

		// The three computed columns follow the table columns, in the same order in which the row
		// loop adds the cost, depreciation and rate values.
		columnNames.add(addColumnHeader(ResourceStrings2.translate(strings[10])));
		columnNames.add(addColumnHeader(ResourceStrings2.translate(strings[13])));
		columnNames.add(addColumnHeader(ResourceStrings2.translate(strings[11])));

		// Indexes into EquipmentTable.FIELDS, one per table column; each row's leading values
		// follow this order, and DefaultTableModel pairs values with columnNames purely by
		// position.
		int[] columnIndexes = tableSource.getFieldColumnIndexes();
		// One session and one transaction serve the equipment query and all three per-equipment
		// calculations; the session is closed on both the success path and the failure path.
		Session s = context.getProjectDBUtil().currentSession();
		Transaction tx = s.beginTransaction();
		
		Vector rows = new Vector(100);
		try {
			// Every equipment returned by the strings[9] query becomes one report row.
			List equipmentList = s.createQuery(strings[9]).list();

			for (Iterator iter = equipmentList.iterator(); iter.hasNext();) {
				EquipmentTable eq = (EquipmentTable) iter.next(); 
						
				Vector row = new Vector(columnIndexes.length);
				
				for (int i = 0; i < columnIndexes.length; i++) {						
					// The field matching strings[15] prints the equipment's database id instead of
					// its scaled field value.
					if (EquipmentTable.FIELDS[columnIndexes[i]].equals(strings[15])) {		
						row.add(eq.getDatabaseId().toString());
						if (flowMode != 0) {
							row.add(eq.scaledValueForField(EquipmentTable.FIELDS[columnIndexes[i]]));
						}
					} else {
						row.add(eq.scaledValueForField(EquipmentTable.FIELDS[columnIndexes[i]]));
					}
					if (flowMode != 0) break;
				}
				
				BigDecimal tmp;
				//Calculo del costo del equipo.
				tmp = calculateEquipmentCost(eq.getEquipmentId(), s);
				totalEquipmentCost = totalEquipmentCost.add(tmp);
				
				row.add(DBFieldFormatUtil.scaleAndFormatCurrency(tmp));

				//Calculo de la depreciacion.
				tmp = calculateDepreciation(eq.getEquipmentId(), s);

				totalDepreciation = totalDepreciation.add(tmp);
				row.add(DBFieldFormatUtil.scaleAndFormatCurrency(tmp));

				//Calculo de la tarifa total.
				tmp = calculateTotalRate(eq.getEquipmentId(), s);
				totalRate = totalRate.add(tmp);				
				row.add(DBFieldFormatUtil.scaleAndFormatCurrency(tmp));

				rows.add(row);	
				if (flowMode != 0) break;
			}
	
			tx.commit();
		} catch (Exception e) {
			// On any failure the transaction is rolled back and the session closed before the
			// exception is rethrown, so no session is left open.
			tx.rollback();
			context.getProjectDBUtil().closeSession();
			throw e;
		}
		
		context.getProjectDBUtil().closeSession();

		// Each row is a Vector as DefaultTableModel expects; the model's column count comes from
		// columnNames.
		report.setData(new DefaultTableModel(rows, columnNames));
		
		// A single group whose footer closes the listing with a double rule and the three grand
		// totals.
		Group group = new Group();
		group.setName(strings[8]);
		
		ShapeElement horizontalLine0 = StaticShapeElementFactory.createHorizontalLine(strings[17], 
			new Color(207, 207, 207), 
			new BasicStroke(), 
			0d);
		// This line at y 2 and the one at y 0 together draw a double rule above the totals.
		ShapeElement horizontalLine2 = StaticShapeElementFactory.createHorizontalLine(strings[17], 
			new Color(207, 207, 207), 
			new BasicStroke(), 
			2d);				
		
		group.getFooter().addElement(horizontalLine0);
		group.getFooter().addElement(horizontalLine2);

		float fWidth = 707;
		// Example: with a page width of 842, lastX starts at 842 - 240 - 80 = 522. The caption
		// then sits just left of the computed columns, and the three totals land at 602, 682 and
		// 762, under their columns.
		float lastX = report.getPageDefinition().getWidth() - rightMargin - columnWidth;

		// total en el footer de las tarifas, costo y depreciacion		

		group.getFooter().addElement(createFooterLabel(ResourceStrings2.translate(strings[16]) + strings[7], lastX, 10, columnWidth, 14, ElementAlignment.RIGHT, Boolean.TRUE));
		lastX += columnWidth;
		
		group.getFooter().addElement(createValueLabel(DBFieldFormatUtil.scaleAndFormatCurrency(totalEquipmentCost).toString(), lastX, 10, columnWidth, 14, ElementAlignment.RIGHT));
		lastX += columnWidth;
		
		group.getFooter().addElement(createValueLabel(DBFieldFormatUtil.scaleAndFormatCurrency(totalDepreciation).toString(), lastX, 10, columnWidth, 14, ElementAlignment.RIGHT));
		lastX += columnWidth;
		
		group.getFooter().addElement(createValueLabel(DBFieldFormatUtil.scaleAndFormatCurrency(totalRate).toString(), lastX, 10, columnWidth, 14, ElementAlignment.RIGHT));
									
		report.addGroup(group);		

		return report;
	}
	
	/**
	 * Crea un label en el footer.
	 * @param label Texto a mostrar.
	 * @param x - posicion horizontal.
	 * @param y - posicion vertical.
	 * @param width - ancho.
	 * @param height - alto.
	 * @param alignment - Posicion del texto.
	 * @param bold - Negrita.
	 * @return Element con el label.
	 */
	private Element createFooterLabel(String label, double x, double y, double  width, double  height, ElementAlignment alignment, Boolean bold) {
		// Footer caption label at 7 points with optional bold; createValueLabel builds the same
		// label without the bold flag.
		LabelElementFactory factory = new LabelElementFactory();
		factory.setName(label);
		factory.setFontName(strings[5]); 
		factory.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
		factory.setMinimumSize(new FloatDimension((float) width, (float) height));
		factory.setFontSize(new Integer(7));
		factory.setColor(Color.BLACK);
		factory.setHorizontalAlignment(alignment);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setBold(bold);
		factory.setWrapText(Boolean.TRUE);
		factory.setText(label);
		return factory.createElement();
	}

	/**
	 * Crea un label con un valor en el footer.
	 * @param label Texto a mostrar.
	 * @param x - posicion horizontal.
	 * @param y - posicion vertical.
	 * @param width - ancho.
	 * @param height - alto.
	 * @param alignment - Posicion del texto.
	 * @return Element con el label.
	 */
	private Element createValueLabel(String label, double x, double y, double  width, double  height, ElementAlignment alignment) {
		LabelElementFactory factory = new LabelElementFactory();
		factory.setName(label);
		factory.setFontName(strings[5]); 
		factory.setAbsolutePosition(new Point2D.Float((float) x, (float) y));
		factory.setMinimumSize(new FloatDimension((float) width, (float) height));
		factory.setFontSize(new Integer(7));
		factory.setColor(Color.BLACK);
		factory.setHorizontalAlignment(alignment);
		factory.setVerticalAlignment(ElementAlignment.MIDDLE);
		factory.setWrapText(Boolean.TRUE);
		factory.setText(label);
		return factory.createElement();
	}	


	/**
	 * Calcula el costo de un equipo especifico.
	 * @param equipmentId ID del equipo.
	 * @param s Sesion de hibernate.
	 * @return Costo calculado.
	 */
	private BigDecimal calculateEquipmentCost(Long equipmentId, Session s) {
		// Sums, over every BOQ item and assembly that uses the equipment, the usage factors times
		// the equipment's calculated fuel rate. For a direct item it computes factor1 * factor2 *
		// factor3 * rate, then multiplies by quantity / productivity under the productivity
		// method, otherwise by the link's total units. Example: factors 1, 2 and 1 with rate 50
		// give 100; quantity 200 over productivity 40 gives 5, so the item adds 500.
		int flowMode = Config3.flowMode;
		BigDecimal amount = new BigDecimal("");
		// The transaction begun here is not ended in this method; createReport closes the session
		// after its row loop.
		s.beginTransaction();
		try {
			
			// The query text is strings[6] with the id appended; every row it returns is summed.
			List list = s.createQuery(strings[6] + equipmentId).list();
			for (Iterator eqListIter = list.iterator(); eqListIter.hasNext();) {
				BigDecimal tmpAmount = new BigDecimal("");				
				EquipmentTable eqtable = (EquipmentTable) eqListIter.next();

				//Items
				Set boqSet = eqtable.getBoqItemEquipmentSet();
				for (Iterator boqSetIter = boqSet.iterator(); boqSetIter.hasNext();) {
					BoqItemEquipmentTable boqitemequipment = (BoqItemEquipmentTable) boqSetIter.next();
				
					tmpAmount = boqitemequipment.getFactor1().multiply(boqitemequipment.getFactor2()).multiply(boqitemequipment.getFactor3()).multiply(eqtable.getCalculatedFuelRate());
					
					BoqItemTable boqitem = boqitemequipment.getBoqItemTable();

					BigDecimal quantity = new BigDecimal("");
					if (boqitem.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
						// Division uses the shared scale and rounding mode from BothDBPreferences;
						// a zero productivity throws ArithmeticException, which the catch below
						// absorbs, and only what was summed so far is returned.
						quantity = boqitem.getQuantity().divide(boqitem.getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
						tmpAmount = tmpAmount.multiply(quantity);
						if (flowMode != 0) {
							tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
						}
					} else {
						tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
					}

					amount = amount.add(tmpAmount);
					
					if (flowMode != 0) break;
				}

				//Assemblies
				Set assemblySet = eqtable.getAssemblyEquipmentSet();
				for (Iterator assemblySetIter = assemblySet.iterator(); assemblySetIter.hasNext();) {
					AssemblyEquipmentTable assemblyequipment = (AssemblyEquipmentTable) assemblySetIter.next();
					// For an assembly the rate-weighted factors are first divided by the
					// assembly's productivity. The result is then applied to each BOQ item using
					// the assembly, weighted by that item's own three factors and by its quantity
					// per productivity or its total units.
					tmpAmount = assemblyequipment.getFactor1().multiply(assemblyequipment.getFactor2()).multiply(assemblyequipment.getFactor3()).multiply(eqtable.getCalculatedFuelRate())
					.divide(assemblyequipment.getAssemblyTable().getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
						
					Set items = assemblyequipment.getAssemblyTable().getBoqItemAssemblySet();
					for (Iterator itemsIter = items.iterator(); itemsIter.hasNext();) {
						BoqItemAssemblyTable itemTable = (BoqItemAssemblyTable) itemsIter.next();

						BigDecimal itemFactor = itemTable.getFactor1().multiply(itemTable.getFactor2()).multiply(itemTable.getFactor3());												
						BigDecimal itemAmount = tmpAmount.multiply(itemFactor);
						
						BigDecimal itemQuantity = new BigDecimal("");
						if (itemTable.getBoqItemTable().getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
							itemQuantity = itemTable.getBoqItemTable().getQuantity().divide(itemTable.getBoqItemTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
	
							itemAmount = itemAmount.multiply(itemQuantity);
							if (flowMode != 0) {
								itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
							}
						} else {
							itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
						}
												
						amount = amount.add(itemAmount);
						if (flowMode != 0) break;
					}
					if (flowMode != 0) break;
				}
				if (flowMode != 0) break;
			}
		} catch (Exception e) {
			// Any failure is printed and the partial amount returned, so the row still renders,
			// with a smaller value.
			e.printStackTrace();
		}
		return amount;
	}	
	
	/**
	 * Calcula la depreciacion de un equipo.
	 * @param equipmentId ID del equipo.
	 * @param s - Sesion de hibernate.
	 * @return Costo de la depreciacion.
	 */
	public static BigDecimal calculateDepreciation(Long equipmentId, Session s) {
		// Same computation as calculateEquipmentCost, but with the depreciation rate in place of
		// the calculated fuel rate; being static and public, it needs only an open session.
		int flowMode = Config3.flowMode;
		BigDecimal amount = new BigDecimal("");
		s.beginTransaction();
		try {
			List list = s.createQuery(strings[6] + equipmentId).list();
			for (Iterator eqListIter = list.iterator(); eqListIter.hasNext();) {
				BigDecimal tmpAmount = new BigDecimal("");				
				EquipmentTable eqtable = (EquipmentTable) eqListIter.next();

				//Items
				Set boqSet = eqtable.getBoqItemEquipmentSet();
				for (Iterator boqSetIter = boqSet.iterator(); boqSetIter.hasNext();) {
					BoqItemEquipmentTable boqitemequipment = (BoqItemEquipmentTable) boqSetIter.next();
				
					tmpAmount = boqitemequipment.getFactor1().multiply(boqitemequipment.getFactor2()).multiply(boqitemequipment.getFactor3()).multiply(eqtable.getDepreciationRate());
					
					BoqItemTable boqitem = boqitemequipment.getBoqItemTable();

					BigDecimal quantity = new BigDecimal("");
					if (boqitem.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
						quantity = boqitem.getQuantity().divide(boqitem.getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
						tmpAmount = tmpAmount.multiply(quantity);
						if (flowMode != 0) {
							tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
						}
					} else {
						tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
					}

					amount = amount.add(tmpAmount);
					
					if (flowMode != 0) break;
				}

				//Assemblys
				Set assemblySet = eqtable.getAssemblyEquipmentSet();
				for (Iterator assemblySetIter = assemblySet.iterator(); assemblySetIter.hasNext();) {
					AssemblyEquipmentTable assemblyequipment = (AssemblyEquipmentTable) assemblySetIter.next();
					tmpAmount = assemblyequipment.getFactor1().multiply(assemblyequipment.getFactor2()).multiply(assemblyequipment.getFactor3()).multiply(eqtable.getDepreciationRate())
					.divide(assemblyequipment.getAssemblyTable().getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
						
					Set items = assemblyequipment.getAssemblyTable().getBoqItemAssemblySet();
					for (Iterator itemsIter = items.iterator(); itemsIter.hasNext();) {
						BoqItemAssemblyTable itemTable = (BoqItemAssemblyTable) itemsIter.next();

						BigDecimal itemFactor = itemTable.getFactor1().multiply(itemTable.getFactor2()).multiply(itemTable.getFactor3());												
						BigDecimal itemAmount = tmpAmount.multiply(itemFactor);
						
						BigDecimal itemQuantity = new BigDecimal("");
						if (itemTable.getBoqItemTable().getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
							itemQuantity = itemTable.getBoqItemTable().getQuantity().divide(itemTable.getBoqItemTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
	
							itemAmount = itemAmount.multiply(itemQuantity);
							if (flowMode != 0) {
								itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
							}
						} else {
							itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
						}

						amount = amount.add(itemAmount);
						if (flowMode != 0) break;
					}
					if (flowMode != 0) break;
				}
				if (flowMode != 0) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amount;
	}	

	/**
	 * Calcula la tarifa total de un equipo.
	 * @param equipmentId ID del equipo.
	 * @param s Sesion de hibernate.
	 * @return Costo de la tarifa.
	 */
	private BigDecimal calculateTotalRate(Long equipmentId, Session s) {
		// Same computation as calculateEquipmentCost, but with the equipment's total rate in place
		// of the calculated fuel rate.
		int flowMode = Config3.flowMode;
		BigDecimal amount = new BigDecimal("");
		s.beginTransaction();
		try {
			List list = s.createQuery(strings[6] + equipmentId).list();
			for (Iterator eqListIter = list.iterator(); eqListIter.hasNext();) {
				BigDecimal tmpAmount = new BigDecimal("");
				
				EquipmentTable eqtable = (EquipmentTable) eqListIter.next();

				//Items
				Set boqSet = eqtable.getBoqItemEquipmentSet();
				for (Iterator boqSetIter = boqSet.iterator(); boqSetIter.hasNext();) {
					BoqItemEquipmentTable boqitemequipment = (BoqItemEquipmentTable) boqSetIter.next();
				
					tmpAmount = boqitemequipment.getFactor1().multiply(boqitemequipment.getFactor2()).multiply(boqitemequipment.getFactor3()).multiply(eqtable.getTotalRate());
					
					BoqItemTable boqitem = boqitemequipment.getBoqItemTable();
					
					BigDecimal quantity = new BigDecimal("");
					if (boqitem.getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
						quantity = boqitem.getQuantity().divide(boqitem.getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
						tmpAmount = tmpAmount.multiply(quantity);
						if (flowMode != 0) {
							tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
						}
					} else {
						tmpAmount = tmpAmount.multiply(boqitemequipment.calculateTotalUnits());
					}

					amount = amount.add(tmpAmount);
					
					if (flowMode != 0) break;
				}

				//Assemblys
				Set assemblySet = eqtable.getAssemblyEquipmentSet();
				for (Iterator assemblySetIter = assemblySet.iterator(); assemblySetIter.hasNext();) {
					AssemblyEquipmentTable assemblyequipment = (AssemblyEquipmentTable) assemblySetIter.next();
					tmpAmount = assemblyequipment.getFactor1().multiply(assemblyequipment.getFactor2()).multiply(assemblyequipment.getFactor3()).multiply(eqtable.getTotalRate())
					.divide(assemblyequipment.getAssemblyTable().getProductivity(),BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());

					Set items = assemblyequipment.getAssemblyTable().getBoqItemAssemblySet();
					for (Iterator itemsIter = items.iterator(); itemsIter.hasNext();) {
						BoqItemAssemblyTable itemTable = (BoqItemAssemblyTable) itemsIter.next();

						BigDecimal itemFactor = itemTable.getFactor1().multiply(itemTable.getFactor2()).multiply(itemTable.getFactor3());												
						BigDecimal itemAmount = tmpAmount.multiply(itemFactor);
						
						BigDecimal itemQuantity = new BigDecimal("");
						if (itemTable.getBoqItemTable().getCalculationType().equals(BoqItemTable.s_PRODUCTIVITY_METHOD)) {
							itemQuantity = itemTable.getBoqItemTable().getQuantity().divide(itemTable.getBoqItemTable().getProductivity(), BothDBPreferences.getInstance().getBigDecimalDividerScale(), BothDBPreferences.getInstance().getBigDecimalRoundingMode());
	
							itemAmount = itemAmount.multiply(itemQuantity);
							if (flowMode != 0) {
								itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
							}
						} else {
							itemAmount = itemAmount.multiply(itemTable.calculateTotalUnits());
						}

						amount = amount.add(itemAmount);
						if (flowMode != 0) break;
					}
					if (flowMode != 0) break;
				}
				if (flowMode != 0) break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amount;
	}	
	
	/**
	 * Crea el header de las columnas.
	 * @param value Titulo de la columna.
	 * @return String con el titulo.
	 */
	private Object addColumnHeader(String value) {
		// Adds one computed column of fixed width at columnX: a right-aligned white title in the
		// header band and a right-aligned text field in the item band. Both are named by the
		// translated title, so the data column of the same name feeds them. The method advances
		// columnX and returns the title for columnNames.
		float actualWidth = columnWidth;
		
		TextFieldElementFactory factory = new TextFieldElementFactory();
		LabelElementFactory factory2 = new LabelElementFactory();
			
		factory2.setName(value);
		factory2.setAbsolutePosition(new Point2D.Float(columnX, (float) headerY + 2));  
		factory2.setMinimumSize(new FloatDimension(actualWidth, 14));
		factory2.setColor(Color.white);
		factory2.setHorizontalAlignment(ElementAlignment.RIGHT);
		factory2.setVerticalAlignment(ElementAlignment.MIDDLE);		
		factory2.setText(value);
		factory2.setWrapText(Boolean.TRUE);
		report.getPageHeader().addElement(factory2.createElement());
		
		factory.setName(value);
		factory.setAbsolutePosition(new Point2D.Float(columnX, 7));  
		factory.setMinimumSize(new FloatDimension(actualWidth, 12));
		factory.setColor(Color.black);
		factory.setHorizontalAlignment(ElementAlignment.RIGHT);
		factory.setVerticalAlignment(ElementAlignment.TOP);		
		factory.setNullString("");
		factory.setFieldname(value);
		factory.setDynamicHeight(Boolean.TRUE);
		report.getItemBand().addElement(factory.createElement());
		
		columnX += actualWidth;
		return value;
	}

		
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The report's display text is its translated name.
		return getReportName();
	}


	/**
	 * Retorna el nombre del reporte generado.
	 * @return String con el nombre del reporte.
	 */
	@Override
	public String getReportName() {
		// Looked up through ResourceStrings2 on every call rather than cached.
		return ResourceStrings2.translate(strings[19]);
	}

	
	
	/**
	 * Retorna el icono del reporte.
	 * @return ImageIcon con el icono del reporte.
	 */
	@Override
	public ImageIcon getIcon() {
		return icon;
	}	

	// Cambia el unico caracter de los textos de un solo caracter.
	private static char[] encode(String value) {
		// A one-character input has its character XORed with 0x11 before decode runs; other inputs
		// pass through unchanged.
		char chars[] = value.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x11;
		}
		return chars;
	}	

	// Aplica XOR con una clave ciclica de cinco caracteres.
	private static String decode(char[] value) {
		final char[] modifer = new char[] {'\'', '\n' , '_', '%', '\u0011'};
		
		// Each character is XORed in place with the key character at its index modulo 5, so the
		// array passed in is modified; the result is interned.
		for (int i=0, len=value.length; i<len; i++) {
			value[i] ^= modifer[i%modifer.length];
		}
		
		return new String(value).intern();
	}

	// Textos cifrados usados por el reporte.
	private static final String[] strings = 
		{
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode("")),
    		decode(encode(""))
    	};
}
