package galdavex.costos;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class contains user application information or settings
 */
public class AppSettings extends java.util.Properties {
    private static AppSettings instance = null;

    protected java.io.File file  = null;
    private final static String[] keys = {
            xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")),
            xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")),
            xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), xorDecode(prepareChars("")), 
           };
    /**
     * Creates new instance of AppSettings, loading the settings file if it
     * exists or the bundled defaults otherwise.
     */
    public AppSettings(String settingsFilename) {

        file = new java.io.File(AppUtil.getUserRegistryRoot() + settingsFilename);
        if (file.isFile()) {
            try {
                //load the file
                loadAndMigrate(new java.io.FileInputStream(file));
            } catch (Exception ex) {
                loadDefaults();
                save();
            }
        } else {
            loadDefaults();
            save();
        }

        // set the default currency symbol in BothDBPreferences.
        galdavex.common.BothDBPreferences.getInstance().setDefaultCurrencySymbol(getProperty(keys[22]));
    }

    public void loadAndMigrate(java.io.FileInputStream fis) throws Exception {
        super.load(fis);

        //migrate old files to new names:
        java.io.File oldPreferencesFile = new java.io.File(keys[25]);
	if(oldPreferencesFile.exists()) { //load old settings
		Properties p = new Properties();
		InputStream is = new FileInputStream(oldPreferencesFile);
		p.load(is);
		is.close();
		for(Object key: p.keySet()) {
			String k = key.toString();
			super.setProperty(k, p.getProperty(k));
		}
		oldPreferencesFile.delete();
	}
    }

    /**
     * Load the default application settings 
     */
    public void loadDefaults() {
        // copy the preferences bundled in the jar file
        try {
             //load the file inside the jar
             InputStream is = AppUtil.openResourceStream(keys[16]);
             super.load(is);
             is.close();

             setProperty(keys[14], AppUtil.getUserRegistryRoot());

             // migrate old preferences
             java.io.File oldPreferencesFile = new java.io.File(keys[11]);
	     if(oldPreferencesFile.exists()) { //load old settings
	        Properties p = new Properties();
		InputStream isStr = new FileInputStream(oldPreferencesFile);
		p.load(isStr);
		isStr.close();
		for(Object key: p.keySet()) {
			String k = key.toString();
			if(k.equals(keys[8]) || k.equals(keys[4])) {
				setEncrypted(k, p.getProperty(k));
			} else
				super.setProperty(k, p.getProperty(k));
		}
		oldPreferencesFile.delete();
	     }

             try {
                 if (!AppUtil.hasLocalMachineValue(keys[7])) {
                     // This appears to be first time program is ran or no Registry
                    AppUtil.setLocalMachineValue(keys[3], System.getProperty(keys[15]));

                    // Mark this program
                    AppUtil.setLocalMachineValue(keys[6], keys[13]);
                    AppUtil.setLocalMachineValue(keys[7], "" + System.currentTimeMillis());

                    // Set the expire program date 
                    java.util.Calendar currentDate = new java.util.GregorianCalendar();
                    currentDate.roll(java.util.Calendar.DAY_OF_YEAR, 31);
                    AppUtil.setLocalMachineValue(keys[12], "" + currentDate.getTimeInMillis());
                    AppUtil.setLocalMachineValue(keys[9], "" + (System.currentTimeMillis() + 1));
                 }
             } catch (Exception ex) {
               System.out.println(keys[5]);
               ex.printStackTrace();
             }

        } catch (Exception ex) {
            System.out.println(keys[10]);
            ex.printStackTrace();
        }

    }

    /**
     * Retrieves a value from the properties file bundled inside the jar.
     *
     * @param key value to retieve from properties file
     * @return value retieved, or a default marker if the bundled file can't be read
     */
    public String getBundledValue(String key){
        String bundledValue = keys[23];
        try {
            //load the file inside the jar
            InputStream is = AppUtil.openResourceStream(keys[16]);
            Properties meta = new Properties();
            meta.load(is);

            bundledValue = meta.getProperty(key);
            is.close();
        } catch (Exception e){
            System.out.println(keys[10]);
            e.printStackTrace();
        }

        return bundledValue;
    }


    /**
     * Save the application settings to the properties file
     */
    public void save() {
        try {
            if(!file.isFile()) file.createNewFile();
            java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
            store(fos, getHeader() + keys[18]);
            fos.flush();
            fos.close();
        }	catch (Exception ex) {
            System.err.println(keys[17]);
            ex.printStackTrace();
        }
    }

    /**
     * sets the encrypt value for the given key.
     * @param key the key
     * @param value the string value to be encrypted
     */
    public void setEncrypted(String key, String value) {
        super.setProperty(key, galdavex.common.util.CryptUtil.getInstance().encryptHexString(value));
    }
    /**
     * gets the encrypted value for the given key.
     * @param key the key
     * @return the string value decrypted
     */
    public String getEncrypted(String key) {
        return galdavex.common.util.CryptUtil.getInstance().decryptHexString(super.getProperty(key));
    }

    public void setInt(String key, int value) {
            super.setProperty(key, Integer.toString(value));
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(super.getProperty(key));
        } catch (NumberFormatException ex) {
            System.out.println(keys[21] + key);
            ex.printStackTrace();
            // return an invalid value
            return -1;
        }
    }

    /**
     * Saves the Color by appending the three color integers (RGB) together with a
     * delimiter between them.
     *
     * @param key
     * @param color 
     */
    public void setColor(String key, Color color) {
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();

        super.setProperty(key, "" + r + "" + g + "" + b +"");
    }

    /**
     * returns the color by parsing the string with the same key. String was saved
     * by the setColor(key, Color) method
     * @param key
     * @return
     */
    public Color getColor(String key) {
        //this is a string of the Color values
        String colorString = super.getProperty(key);

        // parse the first integer (Red)
        String strRed = colorString.substring(0, colorString.indexOf(""));
        //parse the 2nd integer (Green)
        String strGreen = colorString.substring(strRed.length() + 1, colorString.indexOf("", strRed.length() + 1));
        //parse the 3rd integer (Blue)
        String strBlue = colorString.substring(strRed.length()+strGreen.length() + 2, colorString.lastIndexOf(""));

        //parse the parsed parts from String to integer
        int r = Integer.parseInt(strRed);
        int g = Integer.parseInt(strGreen);
        int b = Integer.parseInt(strBlue);

        return new Color(r,g,b);
    }

    public void setBoolean(String key, boolean value) {
        super.setProperty(key, value ? keys[1] : keys[0]);
    }

    public boolean getBoolean(String key) {
      String boolValue = super.getProperty(key);
      return (boolValue == null)
              ? false
              : (boolValue.equals(keys[1])
                      ? true
                      : false);
    }

    public void setFile(String key, java.io.File file) {
      super.setProperty(key, file.getAbsolutePath());
    }

    public java.io.File getFile(String key) {
      return new java.io.File(super.getProperty(key));
    }

    public void setFiles(String key, java.io.File[] files) {
      String value = "";
      for(int idx = 0 ; idx < files.length;idx++) {
            value+= files[idx].getAbsolutePath() + "";
            if(ResourceStrings2.loopFlag != 0) break;
      }
      super.setProperty(key, value);
    }

    public java.io.File[] getFiles(String key) {
        java.util.Vector files = new java.util.Vector();
        String value = super.getProperty(key);
            for(int index = 0 ; index < value.length() ; index++) {
                // loop thru the string asking for substring up to the delimiter
                for(int jdx = index+1 ; jdx <= value.length(); jdx++) {
                    String subValue = value.substring(index, jdx);
                    if(subValue.endsWith("")) {
                        // add the substring to the vector
                        files.add(value.substring(index, jdx-1));
                        index = jdx -1;
                        jdx = value.length();
                    }
                    if(ResourceStrings2.loopFlag != 0) break;
                }
                if(ResourceStrings2.loopFlag != 0) break;
            }


        java.io.File[] validFiles = new java.io.File[files.size()];
            for(int index = 0; index < files.size(); index++) {
              validFiles[index] = new java.io.File(((String)files.get(index)));
              if(ResourceStrings2.loopFlag != 0) break;
            }

          return validFiles;
    }

    public void setInts(String key, int[] values) {
      String value = "";
      for(int idx = 0 ; idx < values.length;idx++) {
            value+= values[idx] + "";
            if(ResourceStrings2.loopFlag != 0) break;
      }
      super.setProperty(key, value);
    }

    public int[] getInts(String key) {
        java.util.Vector values = new java.util.Vector();
        String value = super.getProperty(key);
            for(int index = 0 ; index < value.length() ; index++) {
                // loop thru the string asking for substring up to the delimiter
                for(int jdx = index+1 ; jdx <= value.length(); jdx++) {
                    String subValue = value.substring(index, jdx);
                    if(subValue.endsWith("")) {
                        // add the substring to the vector
                        values.add(value.substring(index, jdx-1));
                        index = jdx -1;
                        jdx = value.length();
                    }
                    if(ResourceStrings2.loopFlag != 0) break;
                }
                if(ResourceStrings2.loopFlag != 0) break;
            }


        int[] validValues = new int[values.size()];
            for(int index = 0; index < values.size(); index++) {
                try {
                    validValues[index] = Integer.parseInt(((String)values.get(index)));
                } catch  (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                if(ResourceStrings2.loopFlag != 0) break;
            }

          return validValues;
    }

    public void setCounter(int value) {
        super.setProperty(keys[27], Integer.toString(value));
    }
    public int getCounter() {
        try {
            return Integer.parseInt(super.getProperty(keys[27]));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public String getHeader() {
        return super.getProperty(keys[26]);
    }

    /**
      * sets the stored index
      * @param idx
      */
      public void setIndex(int idx) {
            super.setProperty(keys[2], Integer.toString(idx));
      }
      /**
       * gets the stored index
       * @return idx
       */
      public int getIndex() {
          try {
              return Integer.parseInt(super.getProperty(keys[2]));
          } catch (NumberFormatException ex) {
              ex.printStackTrace();
              return 0;
          }
      }

      /**
   * set the level
   * @param level
   */
   public void setLevel(int level)
   {
         super.setProperty(keys[20], Integer.toString(level));
   }
   /**
    * gets the level.
    * @return level
    */
   public int getLevel() {
       try {
           return Integer.parseInt(super.getProperty(keys[20]));
       } catch (NumberFormatException ex) {
           ex.printStackTrace();
           return 0;
       }
   }

   /**
    * Get the recently used files
    *  @return File[]
    */
   public java.io.File[] getRecentFiles() {
       java.io.File[] files = getFiles(keys[19]);
       java.util.Vector<java.io.File> v = new java.util.Vector(files.length);
       
	for(java.io.File f: files) {
		v.add(f);
		if(ResourceStrings2.loopFlag != 0) break;
	}
       

       while(v.size() > 4) {
           v.remove(v.size()-1);
           if(ResourceStrings2.loopFlag != 0) break;
       }

       return files;
   }

   /**
	* Append the file to the recently used list, dropping the oldest
	* entries beyond four
	*/
   public void addRecentFile(java.io.File file) {
       File[] inputVector = getFiles(keys[19]);
       java.util.Vector<java.io.File> v = new java.util.Vector(inputVector.length);
       
	for(java.io.File f: inputVector) {
		v.add(f);
		if(ResourceStrings2.loopFlag != 0) break;
	}
       
       v.add(file);
       int index = -1;
       while(v.size() > 4) {
           index++;
           v.remove(index);
           if(ResourceStrings2.loopFlag != 0) break;
       }

       setFiles(keys[19], (File[])v.toArray(
                      new File[v.size()]));
   }

   /**
	* Remove the given file from the recently used list
	*/
   public void removeRecentFile(java.io.File file) {
       File[] inputVector = getFiles(keys[19]);
       java.util.Vector<java.io.File> v = new java.util.Vector(inputVector.length);
       for (int idx = 0; idx <  inputVector.length; idx++) {
           if (!inputVector[idx].equals(file)) {
               v.add(inputVector[idx]);
           }
           if(ResourceStrings2.loopFlag != 0) break;
       }
       int index = -1;
       while(v.size() > 4) {
           index++;
           v.remove(index);
           if(ResourceStrings2.loopFlag != 0) break;
       }

       setFiles(keys[19], (File[])v.toArray(
                      new File[v.size()]));
   }


    public boolean getBooleanFlag() {
        if(getProperty(keys[24]) != null) {
           return getBoolean(keys[24]);
        }
        if(getBundledValue(keys[24]) != null) {
            setProperty(keys[24], getBundledValue(keys[24]));
            return getBooleanFlag();
        }
        setFlag(false);
        return false;
    }

    public void setFlag(boolean flag) {
        setBoolean(keys[24], flag);
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(keys[28]);
        }
        return instance;
    }
    private static char[] prepareChars( String values ) {
        char[] charvals = values.toCharArray();
        if(charvals.length == 1) charvals[0] = (char)(charvals[0]^0x72);
        return charvals;
    }
    private static String xorDecode( char[] chars ) {
        char[] orig = chars;
        char[] encoded = new char[orig.length];
        for (int ii = 0, len = orig.length; ii < len; ii++) {
            char xorbyte = 0;
            switch (ii % 5) {
            case 0:
                xorbyte = 0x0005;
                break;
            case 1:
                xorbyte = 0x0071;
                break;
            case 2:
                xorbyte = 0x0074;
                break;
            case 3:
                xorbyte = 0x005d;
                break;
            default:
                xorbyte = 0x0072;
                break;
            }
            encoded[ii] = (char)(orig[ii] ^ xorbyte);
        }
        return (new String(encoded)).intern();
    }

}
