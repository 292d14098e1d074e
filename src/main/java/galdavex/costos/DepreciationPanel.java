/*
 * Shows a depreciation chart for the selected equipment record and offers save, print and export
 * buttons on a toolbar. A caller passes the record to setTable, which works out whether editing is
 * allowed from the list panel's node selection, sets the button states, and picks one of three
 * chart builders by the record's calculation method. Each builder stores its chart in currentChart
 * before returning, so print and export in actionPerformed report the chart drawn last. The chart
 * is drawn into an image shown as the icon of a label in a scroll pane. Saving edits the persisted
 * row in a Hibernate transaction, then redraws through setTable and refreshes the list row.
 */
package galdavex.costos;

import com.jgoodies.looks.plastic.PlasticToolBarUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ToolBarUI;

import galdavex.common.BothDBPreferences;
import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.EquipmentTable;
import galdavex.common.util.DBFieldFormatUtil;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.report.JFreeReport;

public class DepreciationPanel extends JPanel implements ActionListener {

	private JButton printButton;
	private JButton exportButton;
	private JButton saveButton;
	/**
	 * Its width is checked in setTable; a width of zero means no layout has happened yet, and no
	 * chart is drawn.
	 */
	private JPanel chartPanel = null;
	private JLabel chartLabel = new JLabel();
	/**
	 * Owner for the save dialog, the report print and the preview frame, and target when the look
	 * and feel is restored in initComponents.
	 */
	private MainFrame parentFrame;
	private galdavex.costos.EquipmentDetailPanel equipmentManager;
	/**
	 * Record last passed to setTable, possibly null; the save dialog and both reports read it.
	 */
	private EquipmentTable selectedTable;
	/**
	 * Set by each chart builder, not by setTable, so it keeps the previous chart when setTable
	 * returns before drawing.
	 */
	private JFreeChart currentChart;
	private boolean editable = false;

	/**
	 * Built once at class load by running each entry through decodeChars and then decodeString;
	 * the code refers to entries by index, and the action commands at indices 10, 17 and 18 must
	 * match between initComponents and actionPerformed.
	 */
	private static final String[] encodedStrings = {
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
		decodeString(decodeChars(""))
	};

	/**
	 * Both references are stored before initComponents runs, because initComponents passes
	 * parentFrame to AppUtil when it restores the look and feel.
	 */
	public DepreciationPanel(MainFrame parentFrame, EquipmentDetailPanel equipmentManager) {
		super(new BorderLayout());
		this.parentFrame = parentFrame;
		this.equipmentManager = equipmentManager;
		initComponents();
	}

	/**
	 * All three buttons start disabled; only setTable turns print, export and save on.
	 */
	private void initComponents() {

		JPanel dHelperPanel = new JPanel(new BorderLayout());
		chartPanel = new JPanel(new BorderLayout());
		
		JToolBar toolBar = new JToolBar();
		toolBar.setBorderPainted(true);
		toolBar.setRollover(true);
		toolBar.setFloatable(false);

		printButton = new JButton(AppUtil.loadIcon(encodedStrings[20]));
		printButton.setActionCommand(encodedStrings[10]);
		printButton.setToolTipText(ResourceStrings2.translate(encodedStrings[11]));
		printButton.setEnabled(false);
		printButton.addActionListener(this);

		exportButton = new JButton(AppUtil.loadIcon(encodedStrings[15]));
		exportButton.setActionCommand(encodedStrings[17]);
		exportButton.setToolTipText(ResourceStrings2.translate(encodedStrings[14]));
		exportButton.setEnabled(false);
		exportButton.addActionListener(this);

		saveButton = new JButton(AppUtil.loadIcon(encodedStrings[19]));
		saveButton.setActionCommand(encodedStrings[18]);
		saveButton.setToolTipText(ResourceStrings2.translate(encodedStrings[12]));
		saveButton.setEnabled(false);
		saveButton.addActionListener(this);

		// In the toolbar's box layout this empty panel takes the spare width, so the buttons after
		// the separator sit at the trailing end.
		toolBar.add(new JPanel(new FlowLayout(FlowLayout.LEFT)));

		toolBar.addSeparator();

		toolBar.add(saveButton);
		toolBar.add(exportButton);
		toolBar.add(printButton);
			
		// setLookAndFeel changes the look and feel for the whole application, so the current name
		// is captured first and reapplied once the Plastic toolbar UI is built; any exception is
		// only printed.
		try{
			String laf = AppUtil.getCurrentLookAndFeelName();
			UIManager.setLookAndFeel(encodedStrings[13]);
			toolBar.setUI((ToolBarUI)PlasticToolBarUI.createUI(toolBar));
			AppUtil.applyLookAndFeel(parentFrame,laf,false);
		} catch(Exception e){ 
				e.printStackTrace(); 
		} 

		dHelperPanel.add(toolBar);

		// The scroll pane lets a chart image wider or taller than the visible area be scrolled.
		chartPanel.add(new JScrollPane(chartLabel), encodedStrings[16]);
		add(chartPanel, encodedStrings[16]);
		add(dHelperPanel, encodedStrings[9]);
	
	}

	/**
	 * The yearly value does not depend on the year index, so the first series is flat; it is the
	 * depreciable cost spread over the years, (price minus salvage) divided by the years, times a
	 * factor from the interest rate times the years, plus the rate, plus a constant, divided by a
	 * constant. With price 100000, salvage 10000 and 5 years, the base share is 18000 before the
	 * factor is applied. Divisions use the scale and rounding mode from BothDBPreferences.
	 */
	private JFreeChart createCaterpillarChart(EquipmentTable equipmentTable) {

		XYSeries series1 = new XYSeries(ResourceStrings2.translate(encodedStrings[2]));
		XYSeries series2 = new XYSeries(ResourceStrings2.translate(encodedStrings[5]));

		// With zero or negative years both loops are skipped, so no division by zero happens and
		// the chart has no points.
		int n = equipmentTable.getDepreciationYears().intValue();
		for (int i = 0; i < n; i++) {
			BigDecimal yearDeprecation =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										equipmentTable
												.getInterestRate()
												.multiply(new BigDecimal(equipmentTable.getDepreciationYears()))
												.add(equipmentTable.getInterestRate())
												.add(new BigDecimal("")))
								.divide(
										new BigDecimal(""), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			// The year index starts at 1 and is passed as a BigInteger, which XYSeries accepts as
			// a Number.
			series1.add(new BigInteger(""+(i+1)), yearDeprecation);
		}

		// Same yearly value times the year number, giving the running total: year 3 is three times
		// the yearly value.
		for (int i = 0; i < n; i++) {
			BigDecimal yearDeprecation =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										equipmentTable
												.getInterestRate()
												.multiply(new BigDecimal(equipmentTable.getDepreciationYears()))
												.add(equipmentTable.getInterestRate())
												.add(new BigDecimal("")))
								.divide(
										new BigDecimal(""), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(new BigDecimal(i + 1));

			series2.add(new BigInteger(""+(i+1)), yearDeprecation);
		}

		XYSeriesCollection dataset1 = new XYSeriesCollection(series1);
		XYSeriesCollection dataset2 = new XYSeriesCollection(series2);

		// Dataset 0 holds the yearly series on the primary axes; the three flags turn on the
		// legend and tooltips and turn off URLs.
		JFreeChart chart =
							ChartFactory.createXYLineChart(
												ResourceStrings2.translate(encodedStrings[3]),
												ResourceStrings2.translate(encodedStrings[1]),
												ResourceStrings2.translate(encodedStrings[2]),
												dataset1,
												PlotOrientation.VERTICAL,
												true,
												true,
												false
												);

		chart.addSubtitle(
					new TextTitle(equipmentTable.getTitle() + " " + equipmentTable.getMake() + " " + equipmentTable.getModel())
		);
		// The second subtitle joins the translated method label, a separator from the table and
		// the interest rate as a percentage.
		chart.addSubtitle(
					new TextTitle(ResourceStrings2.translate(encodedStrings[8]) + encodedStrings[4] + AppUtil.formatRatePercent(equipmentTable.getInterestRate())
		));

		DecimalFormat rangeFormatter = DBFieldFormatUtil.createLocalizedDecimalFormat(encodedStrings[6]);
		DecimalFormat domainFormatter = DBFieldFormatUtil.createLocalizedDecimalFormat(encodedStrings[7]);

		// A margin of 0.6 trims 60 percent of each bar's width, so bars fill 40 percent of a year
		// slot.
		XYBarRenderer renderer1 = new XYBarRenderer(0.6d);
		renderer1.setFillPaint(Color.YELLOW);

		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, true);
		renderer2.setFillPaint(Color.BLACK);

		XYPlot plot = (XYPlot)chart.getXYPlot();
		plot.getDomainAxis().setAutoRange(false);
		((NumberAxis)plot.getDomainAxis()).setNumberFormatOverride(domainFormatter);
		((NumberAxis)plot.getRangeAxis()).setUpperMargin(2.0);
		((NumberAxis)plot.getRangeAxis()).setNumberFormatOverride(rangeFormatter);	
		// The running total gets its own range axis, because its values grow up to n times the
		// yearly value and would flatten the bars on a shared scale.
		NumberAxis rangeAxis = new NumberAxis(ResourceStrings2.translate(encodedStrings[5]));
		rangeAxis.setNumberFormatOverride(rangeFormatter);
		plot.setRangeAxis(1, rangeAxis);
		plot.setDataset(1, dataset2);
		plot.mapDatasetToRangeAxis(1, 1);
		// With FORWARD order dataset 0 is drawn first, so the cumulative line lies over the bars.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		plot.setRenderer(0, renderer1);
		plot.setRenderer(1, renderer2);
		plot.setBackgroundPaint(Color.white);
		plot.setForegroundAlpha(0.8f);
		
		// Stored here so that print and export report this chart.
		currentChart = chart;
		return chart;
		
	}

	/**
	 * Same layout as the Caterpillar chart, but the yearly factor drops the extra interest-rate
	 * term, and the axes keep their default number formats.
	 */
	private JFreeChart createBgl1991Chart(EquipmentTable equipmentTable) {

		XYSeries series1 = new XYSeries(ResourceStrings2.translate(encodedStrings[2]));
		XYSeries series2 = new XYSeries(ResourceStrings2.translate(encodedStrings[5]));

		int n = equipmentTable.getDepreciationYears().intValue();
		for (int i = 0; i < n; i++) {
			BigDecimal yearDeprecation =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										equipmentTable
												.getInterestRate()
												.multiply(new BigDecimal(equipmentTable.getDepreciationYears()))
												.add(new BigDecimal("")))
								.divide(
										new BigDecimal(""), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			series1.add(new BigInteger(""+(i+1)), yearDeprecation);
		}

		for (int i = 0; i < n; i++) {
			BigDecimal yearDeprecation =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										equipmentTable
												.getInterestRate()
												.multiply(new BigDecimal(equipmentTable.getDepreciationYears()))
												.add(new BigDecimal("")))
								.divide(
										new BigDecimal(""), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(new BigDecimal(i + 1));

			series2.add(new BigInteger(""+(i+1)), yearDeprecation);
		}

		XYSeriesCollection dataset1 = new XYSeriesCollection(series1);
		XYSeriesCollection dataset2 = new XYSeriesCollection(series2);

		JFreeChart chart =
							ChartFactory.createXYLineChart(
												ResourceStrings2.translate(encodedStrings[3]),
												ResourceStrings2.translate(encodedStrings[1]),
												ResourceStrings2.translate(encodedStrings[2]),
												dataset1,
												PlotOrientation.VERTICAL,
												true,
												true,
												false
												);

		chart.addSubtitle(
					new TextTitle(equipmentTable.getTitle() + " " + equipmentTable.getMake() + " " + equipmentTable.getModel())
		);
        chart.addSubtitle(
					new TextTitle(ResourceStrings2.translate(encodedStrings[0]) + encodedStrings[4] + AppUtil.formatRatePercent(equipmentTable.getInterestRate())
		));

		XYBarRenderer renderer1 = new XYBarRenderer(0.6d);
		renderer1.setFillPaint(Color.YELLOW);

		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, true);
		renderer2.setFillPaint(Color.BLACK);

		XYPlot plot = (XYPlot)chart.getXYPlot();
		plot.getDomainAxis().setAutoRange(false);
		((NumberAxis)plot.getRangeAxis()).setUpperMargin(2.0);
		plot.setRangeAxis(1, new NumberAxis(ResourceStrings2.translate(encodedStrings[5])));
		plot.setDataset(1, dataset2);
		plot.mapDatasetToRangeAxis(1, 1);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		plot.setRenderer(0, renderer1);
		plot.setRenderer(1, renderer2);
		plot.setBackgroundPaint(Color.white);
		plot.setForegroundAlpha(0.8f);
		
		currentChart = chart;
		return chart;
		
	}
	
	/**
	 * Yearly usage grows by compounding: year k is the base share times (a constant plus the
	 * interest rate) raised to the power k. The third series sums these values year by year, and
	 * the second spreads the final sum evenly, so its line reaches the full sum in the last year.
	 */
	private JFreeChart createPrecizeChart(EquipmentTable equipmentTable) {

		XYSeries series1 = new XYSeries(ResourceStrings2.translate(encodedStrings[2]));
		XYSeries series2 = new XYSeries(ResourceStrings2.translate(encodedStrings[5]));
		XYSeries series3 = new XYSeries(ResourceStrings2.translate(encodedStrings[21]));

		int n = equipmentTable.getDepreciationYears().intValue();
		for (int i = 0; i < n; i++) {
			BigDecimal yearUsage =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										(new BigDecimal(""))
												.add(equipmentTable.getInterestRate())
												.pow(i+1));
			series1.add(new BigInteger(""+(i+1)), yearUsage);
		}

		// running total of the yearly usage cost
		BigDecimal summUseCost = new BigDecimal(0);
		// This loop must run before the straight-line loop below, because that loop reads the
		// final total left in summUseCost; with zero years the total stays 0.
		for (int i = 0; i < n; i++) {
			BigDecimal yearUsage =
						equipmentTable.getInitAquasitionPrice().subtract(equipmentTable.getSalvageValue())
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode())
								.multiply(
										(new BigDecimal(""))
												.add(equipmentTable.getInterestRate())
												.pow(i+1)
								)
								.add(summUseCost);

			// The cumulative value becomes the start of the next year's sum; year 2, for example,
			// holds the year 1 usage plus the year 2 usage.
			summUseCost = new BigDecimal(yearUsage.toString());
			series3.add(new BigInteger(""+(i+1)), yearUsage);
			if((i+1) == n){
				summUseCost = new BigDecimal(yearUsage.toString());
			}
		}

		// Year k gets total × k / years; with a total of 100000 over 5 years, year 2 gives 40000
		// and year 5 gives 100000.
		for (int i = 0; i < n; i++) {
			BigDecimal yearDeprecation =
						summUseCost
								.multiply(new BigDecimal(i + 1))
								.divide(
										new BigDecimal(equipmentTable.getDepreciationYears()), 
										BothDBPreferences.getInstance().getBigDecimalDividerScale(), 
										BothDBPreferences.getInstance().getBigDecimalRoundingMode());
			series2.add(new BigInteger(""+(i+1)), yearDeprecation);
		}

		XYSeriesCollection dataset1 = new XYSeriesCollection(series1);
		XYSeriesCollection dataset2 = new XYSeriesCollection(series2);
		XYSeriesCollection dataset3 = new XYSeriesCollection(series3);

		JFreeChart chart =
							ChartFactory.createXYLineChart(
												ResourceStrings2.translate(encodedStrings[3]),
												ResourceStrings2.translate(encodedStrings[1]),
												ResourceStrings2.translate(encodedStrings[2]),
												dataset1,
												PlotOrientation.VERTICAL,
												true,
												true,
												false
												);

		chart.addSubtitle(
					new TextTitle(equipmentTable.getTitle() + " " + equipmentTable.getMake() + " " + equipmentTable.getModel())
		);
		chart.addSubtitle(new TextTitle(ResourceStrings2.translate(encodedStrings[22]) + encodedStrings[4] + AppUtil.formatRatePercent(equipmentTable.getInterestRate())));

		// These renderers get no fill paint, so they keep the library's default series colours.
		XYBarRenderer renderer1 = new XYBarRenderer(0.6d);
		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer(true, true);
		XYLineAndShapeRenderer renderer3 = new XYLineAndShapeRenderer(true, true);

		XYPlot plot = (XYPlot)chart.getXYPlot();
		plot.getDomainAxis().setAutoRange(false);
		((NumberAxis)plot.getRangeAxis()).setUpperMargin(2.0);
		plot.setRangeAxis(1, new NumberAxis(ResourceStrings2.translate(encodedStrings[5])));
		plot.setDataset(1, dataset2);
		plot.setDataset(2, dataset3);
		plot.mapDatasetToRangeAxis(1, 1);
		// The straight-line and cumulative series share the secondary axis, so their heights
		// compare directly.
		plot.mapDatasetToRangeAxis(2, 1);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		plot.setRenderer(0, renderer1);
		plot.setRenderer(1, renderer2);
		plot.setRenderer(2, renderer3);
		plot.setBackgroundPaint(Color.white);
		plot.setForegroundAlpha(0.8f);
		
	    currentChart = chart;
		return chart;
		
	}
	
	/**
	 * The caller's editable flag is only ever narrowed: it becomes false when the list node is not
	 * selected, or when the record's editor id is not selected. For a null record the editor check
	 * is skipped.
	 */
	public void setTable(EquipmentTable equipmentTable, boolean editable) {

		if(!equipmentManager.getListPanel().getNode().isSelected()) {
			editable = false;
		}
		else if(equipmentTable != null && !equipmentManager.getListPanel().getNode().isSelectedFor(equipmentTable.getEditorId())) {
			editable = false;
		}

		selectedTable = equipmentTable;
		saveButton.setEnabled(editable);
		this.editable = editable;

		// With no record, print and export are disabled and the chart is cleared; save already
		// follows the flag set above.
		if(equipmentTable == null) {
			printButton.setEnabled(false);
			exportButton.setEnabled(false);
			chartLabel.setIcon(null);
			return;
		}
		
		// A user-defined method has no formula to plot, so it gets the same empty state as a null
		// record.
		if(equipmentTable.getDepreciationCalculationMethod().equals(EquipmentTable.USER_DEFINED_METHOD)) {
			printButton.setEnabled(false);
			exportButton.setEnabled(false);
			chartLabel.setIcon(null);
			return;
		}

		if(equipmentTable.getDepreciationCalculationMethod().equals(EquipmentTable.CATERPILLAR_METHOD)) {
			printButton.setEnabled(true);
			exportButton.setEnabled(true);
			BufferedImage image = null;
			// The image is the label's width minus 50 by 250 pixels, so a label 850 wide gives an
			// 800 by 250 chart.
			if(chartPanel.getWidth() != 0) {
				image = createCaterpillarChart(
																	equipmentTable
																).createBufferedImage(
																		 chartLabel.getWidth()-50,
																		 250
																);
				ImageIcon imageIcon = new ImageIcon(image);
				chartLabel.setIcon(imageIcon);
			}
			return;
		}
		
		if(equipmentTable.getDepreciationCalculationMethod().equals(EquipmentTable.BGL_1991_METHOD)) {
	        printButton.setEnabled(true);
	        exportButton.setEnabled(true);
	        BufferedImage image = null;
	        if(chartPanel.getWidth() != 0) {
	            image = createBgl1991Chart(
	                                                                    equipmentTable
	                                                                ).createBufferedImage(
	                                                                         chartLabel.getWidth()-50,
	                                                                         250
	                                                                );
	            ImageIcon imageIcon = new ImageIcon(image);
	            chartLabel.setIcon(imageIcon);
	        }
	        return;
	    }
		
		// A method that matches none of the four constants leaves print, export and the icon as
		// they were.
		if(equipmentTable.getDepreciationCalculationMethod().equals(EquipmentTable.PRECIZE_METHOD)) {
		    printButton.setEnabled(true);
		    exportButton.setEnabled(true);
		    BufferedImage image = null;
		    if(chartPanel.getWidth() != 0) {
		        image = createPrecizeChart(
		                                                                equipmentTable
		                                                            ).createBufferedImage(
		                                                                     chartLabel.getWidth()-50,
		                                                                     250
		                                                            );
		        ImageIcon imageIcon = new ImageIcon(image);
		        chartLabel.setIcon(imageIcon);
		    }
		}
	}
	
	/**
	 * Dispatches on the action command, which was set from the string table in initComponents.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equals(encodedStrings[18]))
		{
			// A null result from the dialog leaves the database and the panel unchanged.
			EquipmentTable et = EquipmentDepreciationDialog.showDialog(parentFrame, selectedTable);
			if(et != null) {
				Session session = LocalDBUtil.currentSession();
				Transaction transaction = session.beginTransaction();

				// The row is loaded by id and only the fields listed below are copied from the
				// dialog's result; every other column keeps its stored value.
				EquipmentTable equipment = (EquipmentTable) session.load(EquipmentTable.class, et.getEquipmentId());

				equipment.setInitAquasitionPrice(et.getInitAquasitionPrice());
				equipment.setSalvageValue(et.getSalvageValue());
				equipment.setInterestRate(et.getInterestRate());

				equipment.setOccupationalFactor(et.getOccupationalFactor());
				equipment.setOccupationHoursPerMonth(et.getOccupationHoursPerMonth());

				equipment.setDepreciationYears(et.getDepreciationYears());
				equipment.setDepreciationCalculationMethod(et.getDepreciationCalculationMethod());
				equipment.setDepreciationRate(et.getDepreciationRate());

				equipment.setLastUpdate(new Timestamp(System.currentTimeMillis()));
				session.saveOrUpdate(equipment);

				// The clone is taken before the commit and the session close, and it is what the
				// panel and the list row receive.
				EquipmentTable result = (EquipmentTable) equipment.clone();

				transaction.commit();
				LocalDBUtil.closeSession();
				// Passing true still goes through the selection checks in setTable before save is
				// enabled.
				setTable(result,true);
				equipmentManager.getListPanel().updateRow(result);
			}
			return;
		}
		
		if(e.getActionCommand().equals(encodedStrings[10]))
		{
			try {
				// The report combines the selected record with the chart stored by the last
				// builder; a failure is only printed to standard error.
				JFreeReport report = EquipmentReportBuilder.build(selectedTable, currentChart);
				ReportSetup.printReport(parentFrame, report);
			}
			catch(Exception e2) {
				e2.printStackTrace();
			}
			return;
		}
		
		if(e.getActionCommand().equals(encodedStrings[17]))
		{
			try {
				JFreeReport report = EquipmentReportBuilder.build(selectedTable, currentChart);
				ReportPreviewFrame.show(parentFrame, report);
			}
			catch(Exception e2) {
				e2.printStackTrace();
			}					
		}
	}

	// first decoding step of the string table
	private static char[] decodeChars(String s) {
		// Only a one-character input is changed; longer inputs pass through as they are, and
		// toCharArray returns a fresh array, so the source string is untouched.
		char[] achar = s.toCharArray();
		if(achar.length == 1){
			achar[0] ^= '2';
		}
		return achar;
	}

	// second decoding step: XOR with a five-value rotating key
	private static String decodeString(char[] input){
		// The output has the same length as the input, and the key for each character depends only
		// on its position mod 5, so position 7 uses the third case.
		char[] aChar = new char[input.length];
		for (int i=0; i<aChar.length; ++i) {
			int c = input[i];
			switch(i%5) {
				case 0: aChar[i] = (char)(c ^ 40); break;
				case 1: aChar[i] = (char)(c ^ 125); break;
				case 2: aChar[i] = (char)(c ^ 57); break;
				case 3: aChar[i] = (char)(c ^ 119); break;
				default: aChar[i] = (char)(c ^ 50);
			}
		}
		// Interning makes equal decoded entries share one String instance.
		return (new String(aChar)).intern();
	}
	
}
