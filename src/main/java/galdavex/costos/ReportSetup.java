/*
 * Static helpers for JFreeReport. One boots the report engine before reports are used; the other
 * prints a report through the library's PrintUtil and returns its result.
 */
package galdavex.costos;

import org.jfree.report.JFreeReport;
import org.jfree.report.JFreeReportBoot;
import org.jfree.report.modules.gui.print.PrintUtil;

public class ReportSetup
{
    // XOR-masked string table
    private static final String[] stringTable = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    
    public static void configureExportPlugins() {
        // When LabeledPanel.inverted is set, ReportPreviewFrame.instanceCount is raised by one
        // after the engine boots. Otherwise the call only starts the engine.
        int guard = ReportPreviewFrame.instanceCount;
        // JFreeReport 0.8.6 fixes the plugins' resource bundles (BASE_RESOURCE_CLASS is final): they keep the library's own, chosen by locale
        JFreeReportBoot.getInstance().start();
        if (LabeledPanel.inverted) {
            ++guard;
            ReportPreviewFrame.instanceCount = guard;
        }
    }
    
    /**
     * Returns PrintUtil.print's result unchanged and lets any exception it throws propagate to the
     * caller.
     */
    public static boolean printReport(final MainFrame f, final JFreeReport report) throws Exception {
        return PrintUtil.print(report);
    }
    
    private static char[] toChars(String s) {
        char chars[]=s.toCharArray(); if(chars.length== 1) chars[0]^=36; return chars;
    }
    
    private static String decode(char[] chars) {
        for(int i=0,l=chars.length;i<l;i++)
            chars[i]^=(char)(((i%5)==0)?121:((i%5)==1)?9:((i%5)==2)?89:((i%5)==3)?37:36);
        return new String(chars).intern();
    }
}
