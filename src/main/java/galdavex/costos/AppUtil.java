package galdavex.costos;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import galdavex.common.util.DBFieldFormatUtil;

/**
 * Contains application specific utility methods.
 */
public class AppUtil {
    
    /**Kept open while the lock file exists.*/
    private static FileOutputStream lockStream = null;
    
    /**The cursor used during long operations.*/
    public static final Cursor waitCursor     = new Cursor(Cursor.WAIT_CURSOR);
    
    /**The default cursor set after long operations finish.*/
    public static final Cursor defaultCursor  = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /**Caches all loaded icons.*/
    private static HashMap iconCache = new HashMap(30);
    
    /**Maps translated labels to their values.*/
    private static HashMap labelMap = null;
    
    /**Maps other translated labels to their values.*/
    private static HashMap otherMap = null;
    
    /**The shared file chooser.*/
    private static JFileChooser fileChooser = null;
    
    /**Cached export file filter.*/
    private static FileFilter exportFilter = null;
    
    /**Cached import file filter.*/
    private static FileFilter importFilter = null;
    
    /**Cached template file filter.*/
    private static FileFilter templateFilter = null;
    
    /**Cached backup file filter.*/
    private static FileFilter backupFilter = null;
    
    /**Cached report file filter.*/
    private static FileFilter reportFilter = null;
    
    /**Cached data file filter.*/
    private static FileFilter dataFilter = null;
    
    private static String cachedValue = null;
    private static String presetString = decodeString(toCharBuffer(""));
    private static String alternateString = decodeString(toCharBuffer(""));
    
    
    /**
     * Checks that the user registry key can be read.
     *
     * @return the file separator if the key could be read, an empty string otherwise
     */
    public static String getUserRegistryRoot() {
        RegistryKey root = Registry.HKEY_CURRENT_USER;
        String val;
        try {
            root.openSubKey(encodedStrings[76]).getDefaultValue();
            val = "";
        } catch(NoSuchKeyException ex) {
            return "";
        } catch(RegistryException ex2) {
            return "";
        }
        return val + File.separator;
    }
    
    
    /**
     * Sets the HKEY_LOCAL_MACHINE value.
     *
     * @param name the key name
     * @param val the value
     * @throws Exception (generic)
     */
    public static void setLocalMachineValue(String name, String val) throws Exception {
        String encVal = TextCipher.getInstance().encryptToHex(val);
        
        RegistryKey llu = Registry.HKEY_LOCAL_MACHINE;
        RegistryKey key = llu.openSubKey(encodedStrings[2], 4);
        RegStringValue strVal = new RegStringValue(key, name, encVal);
        key.setValue(name, strVal);
        key.closeKey();
    }
    
    
    /**
     * Gets the HKEY_LOCAL_MACHINE string value.
     *
     * @param name the value name
     * @throws Exception (generic)
     */
    public static String getLocalMachineValue(String name) throws Exception {
        RegistryKey llu = Registry.HKEY_LOCAL_MACHINE;
        RegistryKey key = llu.openSubKey(encodedStrings[2]);
        String val = key.getStringValue(name);
        key.closeKey();
        val = TextCipher.getInstance().decryptFromHex(val);
        return val;
    }
    
    
    /**
     * Checks if the given HKEY_LOCAL_MACHINE value exists.
     *
     * @return true if there, false otherwise
     */
    public static boolean hasLocalMachineValue(String name) {
        RegistryKey llu = Registry.HKEY_LOCAL_MACHINE;
        try {
            RegistryKey key = llu.openSubKey(encodedStrings[2]);
            key.getStringValue(name);
            key.closeKey();
            return true;
        } catch(NoSuchKeyException ex) {
        } catch(NoSuchValueException ex2) {
            return false;
        } catch(Exception ex3) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Gets the number of days left for the trial.
     *
     * @return the number of days left for the trial, 0 otherwise
     * @throws Exception (generic)
     */
    public static long getRemainingTrialDays() throws Exception {
        Date today = new Date(System.currentTimeMillis());
        Date start = new Date(new Long(getLocalMachineValue(encodedStrings[3])).longValue());
        Date end = new Date(new Long(getLocalMachineValue(encodedStrings[5])).longValue());
        Date recentRunTime = new Date(new Long(getLocalMachineValue(encodedStrings[4])).longValue());
        if(today.after(start) && today.before(end) && today.after(recentRunTime)) {
            setLocalMachineValue(encodedStrings[4],""+today.getTime());
            long rem = ( (end.getTime()-today.getTime()) / 86400000L );
            if(rem < 0) {
                rem = 0;
            }
            return rem;
        }
        return 0;
    }
    
    
    /**
     * Creates the lock file.
     *
     * @return true if creation succeeded, false otherwise
     */
    public static boolean createLockFile() {
        File file = new File(AppSettings.getInstance().getProperty(encodedStrings[78]) + encodedStrings[80]);
        if(file.exists()) {
            if(!file.delete()) {
                return false;
            }
            try {
                file.createNewFile();
                lockStream = new FileOutputStream(file);
                lockStream.write(new byte[] {});
            } catch(Exception e) {
                System.out.println(encodedStrings[79]);
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                file.createNewFile();
                lockStream = new FileOutputStream(file);
                lockStream.write(new byte[] {});
            } catch(Exception e2) {
                System.out.println(encodedStrings[79]);
                e2.printStackTrace();
                return false;
            }
        }
        file.deleteOnExit();
        return true;
    }
    
    
    /**
     * Closes the lock file.
     */
    public static void closeLockFile() {
        try {
            lockStream.flush();
            lockStream.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Loads the given icon.  This methods caches all returned icons.
     *
     * @param iconFileName the icon file name
     * @return the icon
     */
    public static ImageIcon loadIcon(String iconFileName) {
        URL resUrl = ClassLoader.getSystemResource(encodedStrings[0] + iconFileName);
        if(resUrl == null) {
            System.err.println(iconFileName + encodedStrings[1]);
        }
        ImageIcon icon = (ImageIcon)iconCache.get(resUrl.toString());
        if(icon == null) {
            icon = new ImageIcon(resUrl);
            iconCache.put(resUrl.toString(), icon);
        }
        return icon;
    }
    
    
    /**
     * Opens the resource file (found on the classpath) for reading.
     *
     * @param resFileName the resource file name
     * @return the input stream
     * @throws Exception (generic)
     */
    public static InputStream openResourceStream(String resFileName) throws Exception {
        URL url = ClassLoader.getSystemResource(resFileName);
        return url.openStream();
    }
    
    
    /**
     * Gets the resource url (found on the classpath) for reading.
     *
     * @param resFileName the resource file name
     * @return the url
     */
    public static URL getResourceUrl(String resFileName) {
        return ClassLoader.getSystemResource(encodedStrings[39] + resFileName);
    }
    
    
    /**
     * Gets a list of all installed look and feel names, followed by the names of
     * the additional look and feels found on the classpath.
     *
     * @return the list
     */
    public static List getLookAndFeelNames() {
        List ret = new ArrayList(8);
        
        UIManager.LookAndFeelInfo[] lfi = UIManager.getInstalledLookAndFeels();
        for(int i=0; i<lfi.length; i++) {
            ret.add(lfi[i].getName());
        }
        
        Class firstLafClass = null;
        Class secondLafClass = null;
        Class thirdLafClass = null;
        Class fourthLafClass = null;
        Class fifthLafClass = null;
        Class sixthLafClass = null;
        try {
            firstLafClass = Class.forName(encodedStrings[42]);
            secondLafClass = Class.forName(encodedStrings[43]);
            thirdLafClass = Class.forName(encodedStrings[41]);
            fourthLafClass = Class.forName(encodedStrings[46]);
            fifthLafClass = Class.forName(encodedStrings[48]);
            sixthLafClass = Class.forName(encodedStrings[47]);
        } catch(Exception ex) { }
        if(firstLafClass != null) {
            ret.add(encodedStrings[45]);
        }
        if(secondLafClass != null) {
            ret.add(encodedStrings[50]);
        }
        if(thirdLafClass != null) {
            ret.add(encodedStrings[40]);
        }
        if(fourthLafClass != null) {
            ret.add(encodedStrings[51]);
        }
        if(fifthLafClass != null) {
            ret.add(encodedStrings[44]);
        }
        if(sixthLafClass != null) {
            ret.add(encodedStrings[49]);
        }
        
        return ret;
    }
    
    
    /**
     * From settings, gets the look and feel name for current code and installed look and feels.
     *
     * @return the look and feel name
     * @see #getLookAndFeelNames
     */
    public static String getCurrentLookAndFeelName() {
        String name = null;
        try {
            int counter = AppSettings.getInstance().getCounter();
            List lafNames = getLookAndFeelNames();
            if(counter >= lafNames.size()) {
                counter = 0;
            }
            name = (String)lafNames.get(counter);
            
        } catch(Exception ex) { ex.printStackTrace(); }
        return name;
    }
    
    
    /**
     * Applies the given look and feel to the given application frame.
     *
     * @param frame the application frame
     * @param lafName the look and feel name
     * @param settings true if the application settings should be updated
     * @return the counter for the specific look and feel (used in the settings)
     * @throws Exception (generic)
     */
    public static int applyLookAndFeel(MainFrame frame, String lafName, boolean settings) throws Exception {
        int counter = 0;
        int installed = UIManager.getInstalledLookAndFeels().length;
        
        if(lafName.equals(encodedStrings[45])) {
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],new Color(11,37,106));
            }
            UIManager.setLookAndFeel(encodedStrings[42]);
            counter = installed;
        } else if(lafName.equals(encodedStrings[50])) {
            UIManager.setLookAndFeel(encodedStrings[43]);
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],UIManager.getColor(encodedStrings[87]));
            }
            counter = installed + 1;
        } else if(lafName.equals(encodedStrings[40])) {
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],new Color(202,204,180));
            }
            UIManager.setLookAndFeel(encodedStrings[41]);
            counter = installed + 1;
        } else if(lafName.equals(encodedStrings[51])) {
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],new Color(11,37,106));
            }
            UIManager.setLookAndFeel(encodedStrings[46]);
            counter = installed + 2;
        } else if(lafName.equals(encodedStrings[44])) {
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],new Color(85,115,170));
            }
            UIManager.setLookAndFeel(encodedStrings[48]);
            counter = installed + 3;
        } else if(lafName.equals(encodedStrings[49])) {
            if(settings) {
                AppSettings.getInstance().setColor(encodedStrings[86],new Color(85,115,170));
            }
            UIManager.setLookAndFeel(encodedStrings[47]);
            counter = installed + 3;
        } else {
            UIManager.LookAndFeelInfo[] lfi = UIManager.getInstalledLookAndFeels();
            for(int i=0; i<lfi.length; i++) {
                String name = lfi[i].getName();
                counter = i;
                if(name.equals(lafName)) {
                    UIManager.setLookAndFeel(lfi[i].getClassName());
                    break;
                }
            }
        }
        
        //now, update all components
        SwingUtilities.updateComponentTreeUI(frame);
        if(frame.getDesktop() != null) {
        }
        fileChooser = null;
        return counter;
    }
    
    
    /**
     * Checks the given string for a character other than a space.
     *
     * @param s the string
     * @return true if the string contains a character other than a space, false otherwise
     */
    public static final boolean hasNonSpace(String s) {
        boolean ret = true;
        if(s.length() == 0) {
            return false;
        }
        byte[] bytes = s.getBytes();
        for(int i=0; i<bytes.length; i++) {
            if(bytes[i] != ' ') {
                ret = false;
            }
        }
        
        return !ret;
    }
    
    
    /**
     * Checks if the given string contains a valid rate (percent), one that
     * can be formatted.
     *
     * @param s the string
     * @return true if valid, false otherwise
     */
    public static final boolean isValidRate(String s) {
        try {
            DBFieldFormatUtil.formatedRateToBigDecimal(s);
            return true;
        } catch(Exception ex) { }
        return false;
    }
    
    
    /**
     * Gets the export file filter.
     * 
     * @return the filter
     */
    public static FileFilter getExportFilter() {
        if(exportFilter == null) {
            exportFilter = new ExtensionFileFilter();
        }
        return exportFilter;
    }
    
    
    /**
     * Gets the import file filter.
     * 
     * @return the filter
     */
    public static FileFilter getImportFilter() {
        if(importFilter == null) {
            importFilter = new ExtensionFileFilter2();
        }
        return importFilter;
    }
    

    /**
     * Gets the backup file filter.
     * 
     * @return the filter
     */
    public static FileFilter getBackupFilter() {
        if (backupFilter == null) {
            backupFilter = new ProjectFileFilter();
        }
        return backupFilter;
    }
    
    
    /**
     * Gets the template file filter.
     * 
     * @return the filter
     */
    public static FileFilter getTemplateFilter() {
        if(templateFilter == null) {
            templateFilter = new ExtensionFileFilter3();
        }
        return templateFilter;
    }
    
    
    /**
     * Gets the data file filter.
     * 
     * @return the filter
     */
    public static FileFilter getDataFilter() {
    	if(dataFilter == null) {
    		dataFilter = new ExtensionFileFilter4();
    	}
    	return dataFilter;
    }
    
    
    /**
     * Gets the report file filter.
     * 
     * @return the filter
     */
    public static FileFilter getReportFilter() {
    	if(reportFilter == null) {
    		reportFilter = new WorkbookFileFilter();
    	}
    	return reportFilter;
    }
    
    
    /**
     * Gets the file chooser used for opening and saving files.
     * 
     * @return the file chooser.
     */
    public static JFileChooser getFileChooser() {
        if(fileChooser == null) {
            fileChooser = new JFileChooser();
            for(int i=0; i<fileChooser.getComponentCount(); i++) {
                Component c = fileChooser.getComponent(i);
                if(c instanceof JPanel) {
                    relabelButtons((JPanel)c);
                }
            }
            
        }
        FileFilter[] filters = fileChooser.getChoosableFileFilters();
        for(int i=0; i<filters.length; i++) {
            fileChooser.removeChoosableFileFilter(filters[i]);
        }
        fileChooser.setDialogTitle(null);
        fileChooser.setApproveButtonText(null);
        fileChooser.setSelectedFile(new File(""));
        return fileChooser;
    }
    
    
    /**
     * Relabels all buttons on the specified panel.
     * 
     * @param cont the container
     */
    private static void relabelButtons(JPanel cont) {
        for(int j=0; j<cont.getComponentCount(); j++) {
	        Component child = cont.getComponent(j);
	        if(child instanceof JPanel) {
	            relabelButtons((JPanel)child);
	        }
	        if(child instanceof JButton) {
	            if(((JButton)child).getActionCommand() != null &&
	            	((JButton)child).getActionCommand().equalsIgnoreCase(encodedStrings[34])) {
	                ((JButton)child).setText(ResourceStrings.translate(encodedStrings[33]));
	            }
	        }
        }
    }
    
    
    /**
     * Sets the application frame to wait cursor.
     * 
     * @param frame the application frame
     */
    public static final void setWaitCursor(Frame frame) {
        frame.setCursor(AppUtil.waitCursor);
    }
    
    
    /**
     * Sets the application frame to default cursor.
     * 
     * @param frame the application frame
     */
    public static final void setDefaultCursor(Frame frame) {
        frame.setCursor(AppUtil.defaultCursor);
    }
    
    
    /**
     * Formats the template and returns the sql.
     *
     * @param tableName the table name
     * @param template the template
     * @param type the element table the template represents
     * @return the sql
     * @throws Exception (generic)
     */
    public static String formatTemplate(String tableName, String template, String type) throws Exception {
        StringBuffer select = new StringBuffer();
        select.append("");

        Vector columns = new Vector();
        Vector replaceIns = new Vector();

        boolean txtEnc = true;

        //find the parts of the template
        for(int i=0; i<template.length(); i++) {
            int j=i+1;
            while(j<=template.length()) {
                String tmp = template.substring(i,j);
                if(tmp.endsWith("")) {
                    txtEnc = true;
                    columns.add(template.substring(i,j-1));
                    replaceIns.add(encodedStrings[13]);
                    i=j-1;
                    j=template.length();
                } else if(tmp.endsWith("")) {
                    txtEnc = false;
                    columns.add(template.substring(i,j-1));
                    replaceIns.add(encodedStrings[19]);
                    i=j-1;
                    j=template.length();
                }
                j++;
            }
        }
        if(columns.size() == 0) {
            columns.add(""+template);
            replaceIns.add(encodedStrings[13]);
        } else if(!(template.endsWith(""))&&!(template.endsWith(""))) {
            if(txtEnc) {
                columns.add(template.substring(template.lastIndexOf("")+1));
                replaceIns.add(encodedStrings[13]);
            }
            if(!txtEnc) {
                columns.add(template.substring(template.lastIndexOf("")+1));
                replaceIns.add(encodedStrings[19]);
            }
        }
        //formate any dates, scrub any numbers
        for(int i=0; i<columns.size(); i++) {
            String colName = (String)columns.get(i);
            String ri = (String)replaceIns.get(i);
            String where = null;
            String table = null;

            if(!(
              colName.indexOf("") != -1 ||
              colName.indexOf("") != -1 ||
              colName.indexOf("") != -1 ||
              colName.indexOf((String)encodedStrings[31]) != -1 ||
              colName.indexOf((String)encodedStrings[12]) != -1 ||
              colName.indexOf((String)encodedStrings[24]) != -1 ||
              colName.indexOf((String)encodedStrings[7]) != -1)) {
                throw new Exception(ResourceStrings.translate(encodedStrings[32]));
            }

            if(colName.indexOf((String)encodedStrings[7]) != -1) {
                where = colName.substring(colName.indexOf((String)encodedStrings[7])+2,colName.length());
                table = (String)encodedStrings[7];
            }
            else if(colName.indexOf((String)encodedStrings[24]) != -1) {
                where = colName.substring(colName.indexOf((String)encodedStrings[24])+2,colName.length());
                table = (String)encodedStrings[24];
            }
            else if(colName.indexOf((String)encodedStrings[12]) != -1) {
                where = colName.substring(colName.indexOf((String)encodedStrings[12])+2,colName.length());
                table = (String)encodedStrings[12];
            }
            else if(colName.indexOf((String)encodedStrings[31]) != -1) {
                where = colName.substring(colName.indexOf((String)encodedStrings[31])+2,colName.length());
                if(type.equals((String)encodedStrings[8])) {
                    table = (String)encodedStrings[18];
                }
                else {
                    table = (String)encodedStrings[31];
                }
            }
            else if(colName.indexOf("") != -1) {
                where = colName.substring(colName.indexOf("")+1,colName.length());
                if(type.equals((String)encodedStrings[8])) {
                    table = (String)encodedStrings[29];
                }
                else if(type.equals((String)encodedStrings[25])) {
                    table = (String)encodedStrings[30];
                }
                else {
                    table = "";
                }
            }
            else if(colName.indexOf("") != -1) {
                where = colName.substring(colName.indexOf("")+1,colName.length());
                table = "";
            }
            else if(colName.indexOf("") != -1) {
                where = colName.substring(colName.indexOf("")+1,colName.length());
                table = "";
            }

            boolean hasData = false;
            int first = 0;
            for(int j=0; j<where.length(); j++) {
                if(where.charAt(j) != ' ') {
                    hasData = true;
                    first = j;
                    break;
                }
            }
            if(!hasData) {
                throw new Exception(" "+ResourceStrings.translate(encodedStrings[15]));
            }

            int last = where.length()-1;
            for(int j=where.length()-1; j>=0; j--) {
                if(where.charAt(j) != ' ') {
                    last = j;
                    break;
                }
            }
            where = where.substring(first,last+1);

            if(type.equals((String)encodedStrings[8])) {
                String literal = escapeSqlLiteral(where.toLowerCase());
                if(table.equals((String)encodedStrings[29])) {
                    select.append((String)encodedStrings[17] + tableName + (String)encodedStrings[23] + table + (String)encodedStrings[26] + literal + "");
                }
                else if(table.equals((String)encodedStrings[18])) {
                    select.append((String)encodedStrings[17] + tableName + (String)encodedStrings[23] + table + (String)encodedStrings[10] + literal + (String)encodedStrings[21]);
                }
                else {
                    select.append((String)encodedStrings[17] + tableName + (String)encodedStrings[23] + table + (String)encodedStrings[26] + literal + "");
                }
            }
            else if(type.equals((String)encodedStrings[9])) {
                String num = "";
                for(int j=0; j<where.length(); j++) {
                    if(where.charAt(j) != ' ') {
                        num += where.charAt(j);
                    }
                }
                try {
                    new BigDecimal(num);
                } catch(Exception ex) {
                    throw new Exception(num+" "+ResourceStrings.translate(encodedStrings[20]));
                }
                select.append((String)encodedStrings[14] + tableName + " " + table + " " + num);
            }
            else if(type.equals((String)encodedStrings[28])) {
                String num = "";
                for(int j=0; j<where.length(); j++) {
                    if(where.charAt(j) != ' ') {
                        num += where.charAt(j);
                    }
                }
                try {
                    Long.parseLong(num);
                } catch(Exception ex) {
                    throw new Exception(num+" "+ResourceStrings.translate(encodedStrings[20]));
                }
                select.append((String)encodedStrings[14] + tableName + " " + table + " " + num);
            }
            else if(type.equals((String)encodedStrings[25])) {
                String dateStr = "";
                SimpleDateFormat sdFormat = new SimpleDateFormat((String)encodedStrings[11]);
                SimpleDateFormat format = new SimpleDateFormat((String)encodedStrings[16]);

                for(int j=0; j<where.length(); j++) {
                    if(where.charAt(j) != ' ') {
                        dateStr += where.charAt(j);
                    }
                }
                try {
                    java.util.Date date = sdFormat.parse(dateStr);
                } catch(Exception ex) {
                    throw new Exception(dateStr+" "+ResourceStrings.translate(encodedStrings[22]));
                }
                if(table.equals((String)encodedStrings[30])) {
                    throw new Exception(ResourceStrings.translate((String)encodedStrings[27]));
                }
                else {
                    dateStr = formatDateCode(sdFormat.parse(dateStr));
                    select.append((String)encodedStrings[14] + tableName + " " + table + (String)encodedStrings[26] + dateStr + "");
                }
            }
            if(i+1 != columns.size()) {
                select.append(" "+ ri + " ");
            }
        }
        select.append("");
        System.out.println((String)encodedStrings[6]+select.toString());
        return select.toString();
    }
    
    
    /**
     * Formats the date as year, month and day.
     * 
     * @param date the date
     * @return the formated string
     */
    private static String formatDateCode(Date date) {
        SimpleDateFormat dayFormat = new SimpleDateFormat((String)encodedStrings[83]);
        SimpleDateFormat monthFormat = new SimpleDateFormat((String)encodedStrings[82]);
        SimpleDateFormat yearFormat = new SimpleDateFormat((String)encodedStrings[81]);

        String day = dayFormat.format(date);
        String month = monthFormat.format(date);
        String year = yearFormat.format(date);

        return year + "" + month + "" + day;
    }
    
    
    /**
     * Gets a period key for the given date, built from its day, month and year.
     * 
     * @param startDate the date to determine the period for
     * @return the period key
     */
    public static String getPeriodKey(java.util.Date startDate) {
        String ret = "";
        
        SimpleDateFormat format = new SimpleDateFormat((String)encodedStrings[11]);
        SimpleDateFormat dayFormat = new SimpleDateFormat((String)encodedStrings[83]);
        SimpleDateFormat monthFormat = new SimpleDateFormat((String)encodedStrings[82]);
        SimpleDateFormat yearFormat = new SimpleDateFormat((String)encodedStrings[81]);

        int day = Integer.parseInt(dayFormat.format(startDate));
        int month = Integer.parseInt(monthFormat.format(startDate));
        int year = Integer.parseInt(yearFormat.format(startDate));
        
        if(day > 3) {
            ret = ""+(day-3)+""+month+""+year;
        } else {
            if(month != 1) {
                ret = (String)encodedStrings[85]+(month-1)+""+year;
            } else {
                ret = (String)encodedStrings[84]+(year-1);
            }
        }
        if(LabeledPanel.inverted) {
            ResourceStrings.loopFlag += 1;
        }
        return ret;
    }
    
    
    /**
     * Gets the label map.
     * 
     * @return the map
     */
    private static HashMap getLabelMap() {
        if(labelMap == null) {
            labelMap = new HashMap();
            labelMap.put(ResourceStrings.translate(encodedStrings[35]),"");
            labelMap.put(ResourceStrings.translate(encodedStrings[37]),"");
            labelMap.put(ResourceStrings.translate(encodedStrings[38]),"");
            labelMap.put(ResourceStrings.translate(encodedStrings[36]),"");
        }
        return labelMap;
    }
    
    
    /**
     * Gets all label keys as an array of strings.
     * 
     * @return the label keys
     */
    public static String[] getLabelKeys() {
        return (String[])(String[])getLabelMap().keySet().toArray(new String[0]);
    }
    
    
    /**
     * Gets the label value for the given label key.
     * 
     * @param key the label key
     * @return the label value
     */
    public static String lookupLabel(String key) {
        return (String)getLabelMap().get(key);
    }
    
    
    /**
     * Scale and format rate to percent.
     * 
     * @param bd the rate
     * @return the formated percent
     */
    public static String formatRatePercent(BigDecimal bd) {
        String str = DBFieldFormatUtil.scaleAndFormatRate(bd.multiply(new BigDecimal(encodedStrings[77]))).toString();
        return ""+str+"";
    }
    
    
    /**
     * Finds the label key for the given label value.
     * 
     * @param labelVal the label value
     * @return the label key
     */
    public static String findLabelKey(String labelVal) {
        Set keys = getLabelMap().keySet();
        Iterator iter = keys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();
            if(getLabelMap().get(key).equals(labelVal)) {
                return key;
            }
        }
        return null;
    }
    
    
    /**
     * Gets the other map.
     * 
     * @return the map
     */
    private static HashMap getOtherMap() {
        if(otherMap == null) {
            otherMap = new HashMap();
            otherMap.put(ResourceStrings.translate(encodedStrings[54]),"");
            otherMap.put(ResourceStrings.translate(encodedStrings[52]),"");
            otherMap.put(ResourceStrings.translate(encodedStrings[53]),"");
        }
        return otherMap;
    }
    
    
    /**
     * Gets all other keys as an array of strings.
     * 
     * @return the other keys
     */
    public static String[] getOtherKeys() {
        return (String[])(String[])getOtherMap().keySet().toArray(new String[0]);
    }
    
    
    /**
     * Gets the other value for the given other key.
     * 
     * @param key the other key
     * @return the other value
     */
    public static String getOtherValue(String key) {
        return (String)getOtherMap().get(key);
    }
    
    
    /**
     * Finds the other key for the given other value.
     * 
     * @param otherVal the other value
     * @return the other key
     */
    public static String findOtherKey(String otherVal) {
        Set keys = getOtherMap().keySet();
        Iterator iter = keys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();
            if(getOtherMap().get(key).equals(otherVal)) {
                return key;
            }
        }
        return null;
    }
    
    
    /**
     * Delete the given directory and all its contents.
     * 
     * @param root the root directory
     * @return true on success
     */
    public static boolean deleteRecursively(File root) {
        if(root.exists()) {
            File[] files = root.listFiles();
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
            
        }
        return(root.delete());
    }
    
    
    /**
     * Runs an external command for the given url, chosen by a system property.
     * 
     * @param url the url
     * @param frame the application frame
     * @return true if successful, false otherwise
     */
    public static boolean openInBrowser(String url, Frame frame) {
        String sysProp = System.getProperty(encodedStrings[72]).toLowerCase();
        Runtime runtime = Runtime.getRuntime();
        try {
            if(sysProp.indexOf(encodedStrings[75])>=0) {
                Runtime.getRuntime().exec(encodedStrings[71] + url + "");
            } else if(sysProp.indexOf(encodedStrings[58])>=0) {
                runtime.exec(encodedStrings[57] + url);
            } else {
                String[] candidates = {
                    encodedStrings[56], encodedStrings[62], encodedStrings[63], encodedStrings[55], encodedStrings[68],
                    encodedStrings[70], encodedStrings[64], encodedStrings[73]
                };
                StringBuffer cmd = new StringBuffer();
                for(int i=0; i<candidates.length; i++) {
                    cmd.append( (i==0  ? "" : encodedStrings[65]) + candidates[i] + encodedStrings[60] + url + encodedStrings[66]);
                }
                runtime.exec(new String[] {encodedStrings[74],encodedStrings[67],cmd.toString()});
            }
            return true;
        } catch(IOException ioex) {
            ioex.printStackTrace();
        	JOptionPane.showMessageDialog(frame, encodedStrings[69] + url + encodedStrings[61],
        		encodedStrings[59], JOptionPane.WARNING_MESSAGE);
        	return false;
        }
    }
    
    

    /**
     * Gets the property values sorted.
     * 
     * @param prop the property
     * @return the property values
     * @see Arrays#sort(java.lang.Object[])
     */
    public static List getPropertyValuesSorted(Properties prop) {
        Properties newProp = new Properties();
        Vector v = new Vector();
        Vector newProps = new Vector();
        
        
        for(Enumeration e = prop.keys(); e.hasMoreElements();) {
            v.add(e.nextElement());
        }
        String[] keys = (String[])(String[])v.toArray(new String[0]);
        Arrays.sort(keys);
        for(int i=0; i<keys.length; i++) {
            newProps.add(prop.getProperty(keys[i]));
        }
        
        return newProps;
    }
    
    
    /** Doubles single quotes so the text stays inside an SQL or HQL string literal. */
    static String escapeSqlLiteral(String s) {
        return s.replace("'", "''");
    }

    //--PRIVATE-----------------------------------------------------------------------------

    private static char[] toCharBuffer(String s) {
        char[] tmp = s.toCharArray();
        if(tmp.length == 1) {
            tmp[0] = (char)(tmp[0] ^ (char)7);
        }
        return tmp;
    }

    private static String decodeString(char[] buffer) {
        char[] tmp = null;

        tmp = buffer;
        for(int i=0,length=tmp.length; i<length; i++) {
            char[] placeHolder = tmp;
            int indexToFix = i;
            char toMod = tmp[i];
            switch(i%5) {
                case 0:             toMod = (char)(toMod ^ (char)34);
                                    break;
                case 1:             toMod = (char)(toMod ^ (char)110);
                                    break;
                case 2:             toMod = (char)(toMod ^ (char)7);
                                    break;
                case 3:             toMod = (char)(toMod ^ (char)59);
                                    break;
                default:    toMod = (char)(toMod ^ (char)7);
                                    break;
            }
            placeHolder[indexToFix] = toMod;
        }
        return (new String(tmp)).intern();
    }

    private static final String[] encodedStrings = new String[] {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

}
