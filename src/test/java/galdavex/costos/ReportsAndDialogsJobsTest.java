package galdavex.costos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jfree.report.JFreeReportBoot;
import org.jfree.report.modules.gui.base.ExportPlugin;
import org.jfree.report.modules.gui.csv.CSVExportPlugin;
import org.jfree.report.modules.gui.html.HtmlExportPlugin;
import org.jfree.report.modules.gui.pdf.PDFExportPlugin;
import org.jfree.report.modules.gui.plaintext.PlainTextExportPlugin;
import org.jfree.report.modules.gui.print.PrintingPlugin;
import org.jfree.report.modules.gui.rtf.RTFExportPlugin;
import org.jfree.report.modules.gui.xls.ExcelExportPlugin;
import org.junit.Test;

/** Jobs of the reports, exports and dialogs area that run without a window (see the area report for the others). */
public class ReportsAndDialogsJobsTest {

    /** J61: the program's set-up of the report exports boots JFreeReport, and each export of the preview toolbar has its label. */
    @Test
    public void exportPluginsAreSetUpForThePreview() {
        ReportSetup.configureExportPlugins();

        assertTrue(JFreeReportBoot.getInstance().isBootDone());
        ExportPlugin[] plugins = { new PDFExportPlugin(), new HtmlExportPlugin(), new ExcelExportPlugin(), new CSVExportPlugin(),
                new RTFExportPlugin(), new PlainTextExportPlugin(), new PrintingPlugin() };
        for (ExportPlugin plugin : plugins) {
            assertFalse(plugin.getClass().getSimpleName(), plugin.getDisplayName().trim().isEmpty());
        }
    }
}
