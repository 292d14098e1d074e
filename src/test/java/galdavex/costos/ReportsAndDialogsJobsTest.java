/*
 * Runs the report side of the program without a window. One test checks that
 * ReportSetup.configureExportPlugins boots JFreeReport and that every preview plugin has a label.
 * The other builds a one-column report from a table model and runs each export task directly,
 * checking that the task reports success and that its file is not empty. Each test calls
 * configureExportPlugins itself, because JUnit sets no order between tests.
 */
package galdavex.costos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.table.DefaultTableModel;

import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.elementfactory.TextFieldElementFactory;
import org.jfree.report.modules.gui.base.ExportPlugin;
import org.jfree.report.modules.gui.base.ExportTask;
import org.jfree.report.modules.gui.csv.CSVExportPlugin;
import org.jfree.report.modules.gui.csv.CSVTableExportTask;
import org.jfree.report.modules.gui.html.HtmlExportPlugin;
import org.jfree.report.modules.gui.html.HtmlStreamExportTask;
import org.jfree.report.modules.gui.pdf.PDFExportPlugin;
import org.jfree.report.modules.gui.pdf.PDFExportTask;
import org.jfree.report.modules.gui.plaintext.PlainTextExportPlugin;
import org.jfree.report.modules.gui.plaintext.PlainTextExportTask;
import org.jfree.report.modules.gui.print.PrintingPlugin;
import org.jfree.report.modules.gui.rtf.RTFExportPlugin;
import org.jfree.report.modules.gui.rtf.RTFExportTask;
import org.jfree.report.modules.gui.xls.ExcelExportPlugin;
import org.jfree.report.modules.gui.xls.ExcelExportTask;
import org.jfree.ui.FloatDimension;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs of the reports, exports and dialogs that run without a window. */
public class ReportsAndDialogsJobsTest {

    /** The program's set-up of the report exports boots JFreeReport, and each export of the preview toolbar has its label. */
    @Test
    public void exportPluginsAreSetUpForThePreview() {
        // Called before the boot check, so the check depends only on the program's own set-up.
        ReportSetup.configureExportPlugins();

        assertTrue(JFreeReportBoot.getInstance().isBootDone());
        // Printing is included here although it has no file task in the test below.
        ExportPlugin[] plugins = { new PDFExportPlugin(), new HtmlExportPlugin(), new ExcelExportPlugin(), new CSVExportPlugin(),
                new RTFExportPlugin(), new PlainTextExportPlugin(), new PrintingPlugin() };
        for (ExportPlugin plugin : plugins) {
            // The plugin's class name is the failure message, and trim makes a label of only
            // blanks fail too.
            assertFalse(plugin.getClass().getSimpleName(), plugin.getDisplayName().trim().isEmpty());
        }
    }

    /**
     * A fresh folder for each test, deleted afterwards, so output files from different runs never
     * meet.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Each export of the preview (its plugins run these tasks, with no progress dialog) writes a two-row report to its file on the libraries of the build. */
    @Test
    public void eachExportWritesItsFile() throws Exception {
        ReportSetup.configureExportPlugins();
        JFreeReport report = new JFreeReport();
        // The field below is bound to the column name "item", so renaming one without the other
        // leaves the band empty.
        report.setData(new DefaultTableModel(new Object[][] { { "Cement" }, { "Sand" } }, new Object[] { "item" }));
        TextFieldElementFactory field = new TextFieldElementFactory();
        field.setFieldname("item");
        field.setAbsolutePosition(new Point2D.Float(0, 0));
        field.setMinimumSize(new FloatDimension(300, 14));
        // The item band is repeated once per row, so this one element prints "Cement" and then
        // "Sand".
        report.getItemBand().addElement(field.createElement());

        // The trailing separator lets the file names below be appended directly.
        String dir = temp.getRoot().getPath() + File.separator;
        ExportTask[] tasks = { new PDFExportTask(dir + "r.pdf", null, report), new RTFExportTask(dir + "r.rtf", null, report),
                new ExcelExportTask(dir + "r.xls", null, report), new HtmlStreamExportTask(dir + "r.html", null, report),
                new CSVTableExportTask(dir + "r.csv", "UTF-8", null, report), new PlainTextExportTask(dir + "r.txt", null, 0, report, "UTF-8") };
        for (ExportTask task : tasks) {
            // run executes on the test thread, so each task has finished before its return value
            // is read.
            task.run();
            assertEquals(task.getClass().getSimpleName(), ExportTask.RETURN_SUCCESS, task.getReturnValue());
        }
        for (String name : new String[] { "r.pdf", "r.rtf", "r.xls", "r.html", "r.csv", "r.txt" }) {
            // File.length gives 0 for a missing file, so a file that was never written fails here
            // as well; the content itself is not checked.
            assertTrue(name, new File(dir + name).length() > 0);
        }
    }
}
