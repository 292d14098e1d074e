/*
 * Runs the main frame's database and file commands. The import, load and save commands first get
 * input on the calling thread, from a login prompt or a file chooser. If the user goes ahead, each
 * starts a DatabaseActionTask on a new thread, with a byte code that picks the operation and an
 * optional file. Exit defers to ButtonActionBinder2, then writes settings and opens a browser page
 * before the process ends.
 */
package galdavex.costos;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

public class ActionCommands
{
    protected ActionCommands(MainFrame mainframe)
    {
        owner = mainframe;
    }

    /**
     * A failed or cancelled login returns without starting a task. Code 50 carries no file.
     */
    protected void runImportTask()
    {
        if(!LoginDialog.showLogin(owner))
        {
            return;
        } else
        {
            (new Thread(new DatabaseActionTask(this, (byte)50, null, null))).start();
            return;
        }
    }

    /**
     * A null file means the chooser was cancelled. Otherwise the file goes to the task with code
     * 49.
     */
    protected void runFileLoad()
    {
        File file = DatabaseRestoreDialog.showFileDialog(owner);
        if(file == null)
        {
            return;
        } else
        {
            (new Thread(new DatabaseActionTask(this, (byte)49, file, null))).start();
            return;
        }
    }

    /**
     * The message appears only after a file is chosen, and the chosen file is not used after that.
     */
    protected void warnIfEmpty()
    {
        File file = DatabaseFileDialog.chooseFile(owner);
        if(file == null)
        {
            return;
        } else
        {
            JOptionPane.showMessageDialog(owner, ResourceStrings2.translate(strings[0]));
            return;
        }
    }

    /**
     * The file from ExcelFileDialog goes to the task with code 51.
     */
    protected void runFileSave()
    {
        File file = ExcelFileDialog.promptFile(owner);
        if(file == null)
        {
            return;
        } else
        {
            (new Thread(new DatabaseActionTask(this, (byte)51, file, null))).start();
            return;
        }
    }

    /**
     * Code 52 starts at once, with no prompt and no file.
     */
    protected void runSyncTask()
    {
        (new Thread(new DatabaseActionTask(this, (byte)52, null, null))).start();
    }

    /**
     * A false result from the binder leaves the application running. Settings are changed and
     * saved before System.exit, because nothing after exit runs.
     */
    protected void exitApplication()
    {
        boolean flag = ButtonActionBinder2.getInstance(owner).exitApplication(false);
        if(!flag)
        {
            return;
        } else
        {
            AppSettings.getInstance().setProperty(strings[2], strings[4]);
            AppSettings.getInstance().setEncrypted(strings[3], "");
            AppSettings.getInstance().save();
            AppUtil.openInBrowser(strings[1], (Frame)null);
            System.exit(0);
            return;
        }
    }

    protected MainFrame owner;
    /**
     * The array is built once, at class load, by passing each literal through xorChars and then
     * xorString. Every use picks an entry by its fixed index, so reordering the entries changes
     * every use.
     */
    private static final String strings[] = (new String[] {
        xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))
    });

    /**
     * A one-character string gets an extra XOR with 0x4b before xorString runs.
     */
    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x4b;
        return ac;
    }

    /**
     * Each character is XORed in place with a key chosen by its index mod 5: 0 uses 11, 1 uses
     * 112, 2 uses 14, 3 uses 56 and 4 uses 75. The result is interned.
     */
    private static String xorString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? ((j % 5) != 3) ? 75 : 56 : 14 : 112 : 11;

        return (new String(ac)).intern();
    }

}
