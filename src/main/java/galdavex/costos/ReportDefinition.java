/*
 * Contract for a report provider: builds the JFreeReport and supplies its name and icon.
 */
package galdavex.costos;

import javax.swing.ImageIcon;

import org.jfree.report.JFreeReport;

public interface ReportDefinition 
{
	public JFreeReport createReport() throws Exception;
	
	public String getReportName();
	
	public ImageIcon getIcon();
}
