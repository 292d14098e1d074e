/*
 * Renderer for the group code table that changes a row's font according to its status value. Each
 * call renders normally, then, unless the panel is busy, finds the column whose header matches a
 * translated label and reads that row's value from the panel's table model. A four-character value
 * that passes the suffix tests gets a bold font of a fixed family. The super call resets the font
 * to the table's font on each call, so rows without a match keep the plain font.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {
    
    final GroupCodePanel panel;
    private static final String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};
    
    protected StatusCellRenderer(GroupCodePanel parent) {
        super();
        this.panel = parent;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean isSelected, boolean hasFocus, int row, int column) {
        int shouldContinue = CellEditorPanel.flag;
        Component cellComponent = super.getTableCellRendererComponent(aTable, aValue, isSelected, hasFocus, row, column);
        
        if (panel.isBusy()) {
            return cellComponent;
        }
        
        String statusText = null;
        int statusColumnIndex = panel.createEditor().getTableHeader().getColumnModel().getColumnCount();
        // getColumnWidths() serves as a view-to-model column map: its entry at header position i
        // is the model column read.
        int[] columnMapping = panel.getColumnWidths();
        
        for (int i = 0; i < statusColumnIndex; i++) {
            Object headerValue = panel.createEditor().getTableHeader().getColumnModel().getColumn(i).getHeaderValue();
            if (headerValue.equals(ResourceStrings2.translate(encodedStrings[1]))) {
                // A null cell value throws NullPointerException here through toString.
                statusText = panel.createTableModel().getValueAt(row, columnMapping[i]).toString();
            }
            if (shouldContinue != 0) break;
        }
        
        // Handle special status text decorating
        if (statusText != null && statusText.length() == 4 && statusText.toString().endsWith(encodedStrings[0])) {
            // The first suffix match gets bold italic at 14 points.
            cellComponent.setFont(new Font(encodedStrings[2], Font.BOLD | Font.ITALIC, 14));
            if (shouldContinue == 0) {
                return cellComponent;
            }
        }
        if (statusText != null && statusText.length() == 4 && statusText.toString().endsWith("")) {
            // The second test sets bold at 12 points in the same family.
            cellComponent.setFont(new Font(encodedStrings[2], Font.BOLD, 12));
        }
        
        return cellComponent;
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '/';
        }
        return chars;
    }
    
    /**
     * XORs each character with a key picked by position modulo 5 and interns the result, once per
     * constant at class load.
     */
    private static String xorDecode(char[] data) {
        char[] temp = data;
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    temp[i] ^= 31;
                    break;
                case 1:
                    temp[i] ^= 8;
                    break;
                case 2:
                    temp[i] ^= 89;
                    break;
                case 3:
                    temp[i] ^= 98;
                    break;
                default:
                    temp[i] ^= 47;
                    break;
            }
        }
        return new String(temp).intern();
    }
}
