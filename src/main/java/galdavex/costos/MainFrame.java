/*
 * Builds and starts the application's main window. launch takes a lock file, sets the database
 * install directories and the BOQ type labels, then constructs the frame. The constructor sizes
 * and places the frame from AppSettings, applies the stored look and feel, shows a splash window,
 * runs the login and load stages in connectDatabase, and only then assembles the menus, toolbars
 * and desktop in buildInterface. launch then imports files from the command line or from settings,
 * shows the frame and hides the splash.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBUtil;
import galdavex.common.db.project.BoqItemTable;

public class MainFrame extends JFrame
{
  static boolean flowFlag;
  // these variables hold the size and location of the frame
  private int windowWidth = AppSettings.getInstance().getIndex();
  private int windowHeight = AppSettings.getInstance().getLevel();
  /**
   * These are read as each frame is created; the static string table is already filled by then,
   * because static initialisers finish before any instance field initialiser runs.
   */
  private int posX = AppSettings.getInstance().getInt(encodedStrings[3]);
  private int posY = AppSettings.getInstance().getInt(encodedStrings[2]);

  // the main desktop panel
  private CostTreePanel desktop = null;

  // the SplashWindow object
  private SplashWindow loadingWindow = null;

  /**
   * When true, connectDatabase runs every later stage instead of stopping at the first one that
   * succeeds. openFiles and openStartupFiles stop after the first listed entry. launch opens
   * stored files even when arguments are given. updateTitle with null goes on to append a pane
   * suffix.
   */
  public static boolean devMode = false;

  /**
   * Read from AppSettings in a static block and extended with encodedStrings[4] in each
   * constructor run; updateTitle builds every later title from it.
   */
  private static String baseTitle;
  private static final String[] encodedStrings;
  static
  {
    // Each of the 46 entries is its literal passed through xorToChars and then decodeString; the
    // rest of the class uses entries only by index, so reordering them changes every use.
    String[] decodedStrings = new String[46];

    decodedStrings[0] = decodeString(xorToChars(""));

    decodedStrings[1] = decodeString(xorToChars(""));

    decodedStrings[2] = decodeString(xorToChars(""));

    decodedStrings[3] = decodeString(xorToChars(""));

    decodedStrings[4] = decodeString(xorToChars(""));

    decodedStrings[5] = decodeString(xorToChars(""));

    decodedStrings[6] = decodeString(xorToChars(""));

    decodedStrings[7] = decodeString(xorToChars(""));

    decodedStrings[8] = decodeString(xorToChars(""));

    decodedStrings[9] = decodeString(xorToChars(""));

    decodedStrings[10] = decodeString(xorToChars(""));

    decodedStrings[11] = decodeString(xorToChars(""));

    decodedStrings[12] = decodeString(xorToChars(""));

    decodedStrings[13] = decodeString(xorToChars(""));

    decodedStrings[14] = decodeString(xorToChars(""));

    decodedStrings[15] = decodeString(xorToChars(""));

    decodedStrings[16] = decodeString(xorToChars(""));

    decodedStrings[17] = decodeString(xorToChars(""));

    decodedStrings[18] = decodeString(xorToChars(""));

    decodedStrings[19] = decodeString(xorToChars(""));

    decodedStrings[20] = decodeString(xorToChars(""));

    decodedStrings[21] = decodeString(xorToChars(""));

    decodedStrings[22] = decodeString(xorToChars(""));

    decodedStrings[23] = decodeString(xorToChars(""));

    decodedStrings[24] = decodeString(xorToChars(""));

    decodedStrings[25] = decodeString(xorToChars(""));

    decodedStrings[26] = decodeString(xorToChars(""));

    decodedStrings[27] = decodeString(xorToChars(""));

    decodedStrings[28] = decodeString(xorToChars(""));

    decodedStrings[29] = decodeString(xorToChars(""));

    decodedStrings[30] = decodeString(xorToChars(""));

    decodedStrings[31] = decodeString(xorToChars(""));

    decodedStrings[32] = decodeString(xorToChars(""));

    decodedStrings[33] = decodeString(xorToChars(""));

    decodedStrings[34] = decodeString(xorToChars(""));

    decodedStrings[35] = decodeString(xorToChars(""));

    decodedStrings[36] = decodeString(xorToChars(""));

    decodedStrings[37] = decodeString(xorToChars(""));

    decodedStrings[38] = decodeString(xorToChars(""));

    decodedStrings[39] = decodeString(xorToChars(""));

    decodedStrings[40] = decodeString(xorToChars(""));

    decodedStrings[41] = decodeString(xorToChars(""));

    decodedStrings[42] = decodeString(xorToChars(""));

    decodedStrings[43] = decodeString(xorToChars(""));

    decodedStrings[44] = decodeString(xorToChars(""));

    decodedStrings[45] = decodeString(xorToChars(""));

    encodedStrings = decodedStrings;
  }
  static
  {
    baseTitle = AppSettings.getInstance().getHeader();
  }

  /**
   * Order matters here: connectDatabase can end the process through System.exit, so the interface
   * is built only after database setup succeeds. The splash created just before receives the
   * progress messages of both steps.
   */
  private MainFrame(String[] args)
  {
    // The frame starts with the plain base title; the suffix added next appears only once
    // updateTitle runs.
    super(baseTitle);

    // This appends to the static field, so each MainFrame constructed adds the suffix again.
    baseTitle += encodedStrings[4];

    // get all devices
    GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getScreenDevices();

    // use the screen size if no window size is stored
    if (windowWidth == 0 && windowHeight == 0)
    {
      // The first screen's size is used only when both stored values are 0, with 30 pixels taken
      // off the height: a 1920x1080 screen gives 1920x1050. If only one stored value is 0, both
      // are kept as stored.
      windowWidth = (int)devices[0].getDefaultConfiguration().getBounds()
          .getWidth();
      windowHeight = (int)devices[0].getDefaultConfiguration().getBounds()
          .getHeight() - 30;
    }

    super.setSize(windowWidth, windowHeight);

    super.setIconImage(AppUtil.loadIcon(encodedStrings[1]).getImage());

    // position the frame
    int x = posX;
    int y = posY;

    // Dynamic layout makes containers lay themselves out continuously while the window is being
    // resized, not only when the resize ends.
    Toolkit.getDefaultToolkit().setDynamicLayout(true);
    super.setLocation(new Point(x, y));

    try
    {
      // apply the selected look and feel
      int counter = AppSettings.getInstance().getCounter();
      List lookAndFeelNames = AppUtil.getLookAndFeelNames();
      // A stored index past the end of the list falls back to the first look and feel: with five
      // names, a stored 7 becomes 0. The corrected index is then written back to settings.
      if (counter >= lookAndFeelNames.size())
      {
        counter = 0;
      }
      AppUtil.applyLookAndFeel(this,
        (String)lookAndFeelNames.get(counter),
        true);

        AppSettings.getInstance().setCounter(counter);
    }
    catch (Exception exc)
    {
      // Any look-and-feel failure is only printed, and startup continues with whatever look and
      // feel is active.
      exc.printStackTrace();
    }

    // create the loading SplashWindow
    loadingWindow = new SplashWindow(this,
      args,
      devices[0].getDefaultConfiguration());

    // The splash is shown only when the setting at encodedStrings[5] is true. connectDatabase
    // reads the same setting to decide whether a login dialog is needed, and clears it whenever a
    // login is refused.
    if (AppSettings.getInstance().getBoolean(encodedStrings[5]))
    {
      loadingWindow.setVisible(true);
    }

    if (true)
    {
      loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[0]));
      if (devMode)
      {
        loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[6]));
      }
    }
    else
    {
      loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[6]));
    }

    // get/create database connection
    connectDatabase();

    // build the user interface
    buildInterface();
  }

  /**
   * Assembles the window from the shared menu bar, toolbars, status label and progress panel plus
   * a new CostTreePanel, posting a splash message before each stage. It relies on loadingWindow
   * having been created in the constructor.
   */
  private void buildInterface()
  {
    // override the UIManager defaults with translated values
    Object[] overrideDefaults = {
      encodedStrings[11],
      ResourceStrings2.translate(encodedStrings[29]),
      encodedStrings[8],
      ResourceStrings2.translate(encodedStrings[23]),
      encodedStrings[20],
      ResourceStrings2.translate(encodedStrings[14]),
      encodedStrings[26],
      ResourceStrings2.translate(encodedStrings[9])};

    // The array alternates key and value: even positions hold untranslated keys and odd positions
    // the translated texts stored under them, so entries must be added in pairs.
    UIManager.getDefaults().putDefaults(overrideDefaults);

    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[27]));
    ReportSetup.configureExportPlugins();

    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[17]));
    // The return values are discarded; these calls obtain the shared binder instances and the file
    // chooser before the menu bar and toolbars are built.
    ButtonActionBinder2.getInstance(this);
    ButtonBinder2.getInstance(this);
    AppUtil.getFileChooser();

    // create the menu bar and all its items
    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[10]));
    MainMenuBar menuBar = MainMenuBar.getInstance(this);

    // create the toolbar and all its buttons
    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[24]));
    NavigationToolBar navigationToolBar = NavigationToolBar.getInstance(this);
    StatusLabel statusLabel = StatusLabel.getInstance(this);
    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[22]));
    MainToolBar mainToolBar = MainToolBar.getInstance(this);

    // create the progress panel
    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[19]));
    ProgressDialog progressPanel = ProgressDialog.getInstance(this);

    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[12]));

    // create the desktop panel
    desktop = new CostTreePanel(this);

    // set the menu bar
    super.setJMenuBar(menuBar);

    // create the main layout
    loadingWindow.setMessage(ResourceStrings2.translate(encodedStrings[15]));
    JPanel mainContainer = new JPanel(new BorderLayout());
    JPanel northContainer = new JPanel(new BorderLayout());
    JPanel toolBarContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));

    // we change the color of all the elements
    northContainer.setBorder(Borders.EMPTY_BORDER);

    // The containers, the status label and the desktop all take the menu bar's background, so the
    // whole window matches the menu bar.
    northContainer.setBackground(menuBar.getBackground());
    toolBarContainer.setBackground(menuBar.getBackground());
    mainContainer.setBackground(menuBar.getBackground());
    statusLabel.setBackground(menuBar.getBackground());
    desktop.setBackground(menuBar.getBackground());

    // add the toolbar panel to the frame
    toolBarContainer.add(navigationToolBar);
    toolBarContainer.add(mainToolBar);
    toolBarContainer.add(statusLabel);
    // The same constraint, encodedStrings[28], places the toolbar row inside northContainer and
    // the desktop inside mainContainer; these are separate containers, so the two placements do
    // not collide.
    northContainer.add(toolBarContainer,
        encodedStrings[28]);

    // show/hide the toolbars
    navigationToolBar.setVisible(AppSettings.getInstance().getBoolean(encodedStrings[13]));
    // The three bars are always added and only hidden according to settings, so a later
    // setVisible(true) shows them without rebuilding the layout.
    mainToolBar.setVisible(AppSettings.getInstance().getBoolean(encodedStrings[25]));
    progressPanel.setVisible(AppSettings.getInstance().getBoolean(encodedStrings[21]));

    // add the components to the main content pane
    mainContainer.add(northContainer,
        encodedStrings[16]);
    mainContainer.add(desktop,
        encodedStrings[28]);
    mainContainer.add(progressPanel,
        encodedStrings[18]);

    // add the main panel to the frame
    getContentPane().add(mainContainer);

    // add a key listener
    getContentPane().addKeyListener(new HelpKeyListener(this,
      this));
  }

  /**
   * Runs the login and database stages inside the labelled block. Outside devMode, the first stage
   * that applies and succeeds breaks out, and every successful path ends at AboutDialog.open. A
   * refused login clears the setting at encodedStrings[5], blanks the encrypted value at
   * encodedStrings[36], saves settings, releases the lock file and exits. Any other exception
   * reaches the outer catch, which shows an error and exits.
   */
  private void connectDatabase()
  {
    boolean canContinue = false;

    databaseSetup:
    {
      try
      {
        if (canContinue)
        {
          if (!AppSettings.getInstance().getBoolean(encodedStrings[5]))
          {
            loadingWindow.setVisible(false);
            boolean loginOk = LoginDialog4.authenticate(null);
            if (!loginOk)
            {
              AppSettings.getInstance().setBoolean(encodedStrings[5],
                false);
              AppSettings.getInstance().setEncrypted(encodedStrings[36],
                  "");
              AppSettings.getInstance().save();
              AppUtil.closeLockFile();
              System.exit(0);
              return;
            }
            loadingWindow.setVisible(true);

            // connect to the database
            LocalDBUtil.connectDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
              // user
              AppSettings.getInstance().getEncrypted(encodedStrings[36]),
              // password
              AppSettings.getInstance().getProperty(encodedStrings[35]));
            // connection string

            if (!devMode) break databaseSetup;
          }

          // connect to the database
          String dbUser = AppSettings.getInstance().getEncrypted(encodedStrings[44]);
          String dbPassword = AppSettings.getInstance().getEncrypted(encodedStrings[36]);
          String dbConnectionURL = AppSettings.getInstance().getProperty(encodedStrings[35]);

          // we test to see if it is an authorized user
          try
          {
            LocalDBUtil.testAuthorizedUser(dbUser,
              // user
              dbPassword,
              // password
              dbConnectionURL);
            // connection string
            LocalDBUtil.connectDB(dbUser,
              // user
              dbPassword,
              // password
              dbConnectionURL);
            // connection string
          }
          catch (Exception exc)
          {
            loadingWindow.setVisible(false);
            boolean loginOk = LoginDialog4.authenticate(null);
            if (!loginOk)
            {
              AppSettings.getInstance().setBoolean(encodedStrings[5],
                false);
              AppSettings.getInstance().setEncrypted(encodedStrings[36],
                  "");
              AppSettings.getInstance().save();
              AppUtil.closeLockFile();
              System.exit(0);
              return;
            }
            loadingWindow.setVisible(true);

            // connect to the database
            LocalDBUtil.connectDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
              // user
              AppSettings.getInstance().getEncrypted(encodedStrings[36]),
              // password
              encodedStrings[37]);// connection string
          }

          if (!devMode) break databaseSetup;
        }

        // Runs when the setting at encodedStrings[43] is true: the tables are created and loaded,
        // database properties are stored, a session is opened and closed, the database is exported
        // and the lock file is taken again. The setting is cleared and saved only at the end, so a
        // failure partway through leaves it true and the next start repeats this stage.
        if (AppSettings.getInstance().getBoolean(encodedStrings[43]))
        {
          if (!LoginDialog2.show(null))
          {
            AppSettings.getInstance().setBoolean(encodedStrings[5],
              false);
            AppSettings.getInstance().setEncrypted(encodedStrings[36],
                "");
            AppSettings.getInstance().save();
            AppUtil.closeLockFile();
            System.exit(0);
            return;
          }
          loadingWindow.setVisible(true);

          // create the tables
          LocalDBUtil.initDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
            // user
            AppSettings.getInstance().getEncrypted(encodedStrings[36]));// password

          // load the database
          LocalDBUtil.loadDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
            // user
            AppSettings.getInstance().getEncrypted(encodedStrings[36]),
            // password
            true);

          LocalDBProperties.getInstance(false).setProperty(encodedStrings[40],
              ResourceStrings2.translate(encodedStrings[42]));
          LocalDBProperties.getInstance(false).setProperty(encodedStrings[38],
            AppSettings.getInstance().getEncrypted(encodedStrings[44]));
          LocalDBProperties.getInstance(false).storeDBProperties();
          LocalDBUtil.currentSession();
          LocalDBUtil.closeSession();

          // export the database
          LocalDBUtil.exportDB(new File(encodedStrings[34]));
          AppUtil.closeLockFile();
          AppUtil.createLockFile();
          AppSettings.getInstance().setBoolean(encodedStrings[43],
            false);
          AppSettings.getInstance().save();

          if (!devMode) break databaseSetup;
        }

        // When the setting at encodedStrings[5] is false, the user must pass LoginDialog3 before
        // the database is loaded; the splash is hidden while that dialog is open.
        if (!AppSettings.getInstance().getBoolean(encodedStrings[5]))
        {
          loadingWindow.setVisible(false);
          boolean loginOk = LoginDialog3.showDialog(null);
          if (!loginOk)
          {
            AppSettings.getInstance().setBoolean(encodedStrings[5],
              false);
            AppSettings.getInstance().setEncrypted(encodedStrings[36],
                "");
            AppSettings.getInstance().save();
            AppUtil.closeLockFile();
            System.exit(0);
            return;
          }
          loadingWindow.setVisible(true);

          // load the database
          LocalDBUtil.loadDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
            // user
            AppSettings.getInstance().getEncrypted(encodedStrings[36]),
            // password
            true);

          if (!devMode) break databaseSetup;
        }

        // Last stage: the database is loaded with the stored credentials. On failure the user is
        // asked to log in, and the load is retried once with credentials read again from settings,
        // so any values changed there during the login are used. A second failure goes to the
        // outer catch.
        String dbUser = AppSettings.getInstance().getEncrypted(encodedStrings[44]);
        String dbPassword = AppSettings.getInstance().getEncrypted(encodedStrings[36]);

        // load the database, asking for a login if it fails
        try
        {
          LocalDBUtil.loadDB(dbUser, dbPassword, true);
        }
        catch (Exception exc)
        {
          loadingWindow.setVisible(false);
          boolean loginOk = LoginDialog4.authenticate(null);
          if (!loginOk)
          {
            AppSettings.getInstance().setBoolean(encodedStrings[5],
              false);
            AppSettings.getInstance().setEncrypted(encodedStrings[36],
                "");
            AppSettings.getInstance().save();
            AppUtil.closeLockFile();
            System.exit(0);
            return;
          }
          loadingWindow.setVisible(true);

          // load the database
          LocalDBUtil.loadDB(AppSettings.getInstance().getEncrypted(encodedStrings[44]),
            // user
            AppSettings.getInstance().getEncrypted(encodedStrings[36]),
            // password
            true);
        }
      }
      catch (Exception exc)
      {
        exc.printStackTrace();

        // The message joins encodedStrings[45], the exception message and encodedStrings[39]; a
        // null exception message appears as the text null.
        JOptionPane.showMessageDialog(this,
          encodedStrings[45]
            + exc.getMessage()
            + encodedStrings[39],
          encodedStrings[41],
          JOptionPane.ERROR_MESSAGE);

        // exit the application
        System.exit(0);
      }
    }

    // Reached after each successful path and, in devMode, after the last stage has run.
    AboutDialog.open(this,
        this,
        false);
  }

  public ButtonBinder2 getFileOpener()
  {
    return ButtonBinder2.getInstance(this);
  }

  public MainMenuBar getMainMenuBar()
  {
    return MainMenuBar.getInstance(this);
  }

  public CostTreePanel getDesktop()
  {
    return desktop;
  }

  /**
   * Sets the title to the base title alone when currentPane is null, otherwise to the base title,
   * the separator at encodedStrings[7] and the pane text. Outside devMode a null pane returns
   * right after the reset. In devMode a null pane goes on, giving the base title, the separator
   * and the word null.
   */
  public void updateTitle(String currentPane)
  {
    // update the title
    if (currentPane == null)
    {
      super.setTitle(baseTitle);
      if (!devMode) return;
    }

    if (super.getTitle().equals(currentPane)) return;

    super.setTitle(baseTitle + encodedStrings[7]
        + currentPane
        + "");
  }

  /**
   * Imports the files listed in settings under encodedStrings[33] and skips paths that no longer
   * exist. An empty result imports nothing. Any exception, whether from reading the list or from
   * the import, is swallowed, so startup goes on.
   */
  private void openStartupFiles()
  {
    try
    {
      File[] filesList = AppSettings.getInstance().getFiles(encodedStrings[33]);
      Vector validFiles = new Vector(filesList.length);
      for (int i = 0; i < filesList.length; i++)
      {
        File f = filesList[i];
        if (f.exists())
        {
          validFiles.add(f);
        }
        // In devMode the loop stops after the first entry, whether or not that file exists.
        if (devMode) break;
      }

      File[] finalFilesList = (File[]) validFiles.toArray(new File[0]);
      if (finalFilesList.length == 0) return;
      ButtonBinder2.getInstance(MainFrame.this)
          .importFiles(finalFilesList,
          false);
    }
    catch (Exception exc) {}
  }

  /**
   * Applies the same filtering to command-line paths: each argument becomes a File and only
   * existing files are imported. Only exceptions from the import itself are swallowed.
   */
  private void openFiles(String[] files)
  {
    Vector validFiles = new Vector(files.length);
    for (int i = 0; i < files.length; i++)
    {
      File f = new File(files[i]);
      if (f.exists())
      {
        validFiles.add(f);
      }
      if (devMode) break;
    }

    File[] finalFilesList = (File[]) validFiles.toArray(new File[0]);
    if (finalFilesList.length == 0) return;

    try
    {
      ButtonBinder2.getInstance(MainFrame.this)
          .importFiles(finalFilesList,
          false);
    }
    catch (Exception exc) {}
  }

  /**
   * Entry point. If AppUtil.createLockFile returns false, nothing is built and the method returns.
   * Both database utilities get the same install directory setting, and the BOQ type labels are
   * set before the frame is constructed.
   */
  public static void launch(String[] args)
  {
    if (!AppUtil.createLockFile()) return;

    LocalDBUtil.setInstallDirectory(AppSettings.getInstance()
      .getProperty(encodedStrings[32]));
    ProjectDBUtil.setInstallDirectory(AppSettings.getInstance()
      .getProperty(encodedStrings[32]));

    BoqItemTable.setProducivityTypeString(ResourceStrings2.translate(encodedStrings[30]));
    BoqItemTable.setTotalUnitsTypeString(ResourceStrings2.translate(encodedStrings[31]));

    MainFrame mainFrameManager = new MainFrame(args);

    // Command-line files are opened instead of the stored startup files, except in devMode, where
    // both are opened with the arguments first.
    if (args.length != 0)
    {
      mainFrameManager.openFiles(args);

      if (devMode)
      {
        mainFrameManager.openStartupFiles();
      }
    }
    else
    {
      // load the files stored in the settings
      mainFrameManager.openStartupFiles();
    }

    // The splash stays up until the frame is visible, so it covers database setup, interface
    // building and file import.
    mainFrameManager.setVisible(true);

    // close the loading window
    mainFrameManager.loadingWindow.setVisible(false);
  }

  /**
   * Only a one-character input changes here: its char is XORed with 112, and decodeString then
   * XORs the same char with 47 as well. Longer and empty inputs pass through unchanged.
   */
  private static char[] xorToChars(String s)
  {
    char[] strChars = s.toCharArray();
    if(strChars.length == 1)
    {
      strChars[0] ^= 112;
    }
    return strChars;
  }

  /**
   * XORs each char in place with a mask chosen by position modulo 5: positions 0 to 4 use 47, 57,
   * 63, 52 and 112, and position 5 starts again at 47. The array passed in is modified, and the
   * result is interned so that equal entries share one String instance.
   */
  private static String decodeString(char[] strChars)
  {
    int strLen = strChars.length;
    for(char i = 0; i < strLen; i++)
    {
      char mask;
      switch(i%5)
      {
        case 0  : mask = 47; break;
        case 1  : mask = 57; break;
        case 2  : mask = 63; break;
        case 3  : mask = 52; break;
        default : mask = 112;
      }
      strChars[i] ^= mask;
    }
    return new String(strChars).intern();
  }
}
