/*
 * Lets the user pick subcontractors in a dialog that is created once and then shared. getInstance
 * builds it a single time with a fixed set of table settings swapped in. showDialog rebuilds the
 * panel content, shows the dialog and returns the choice: the panel's selected records after OK,
 * or null after Cancel. actionPerformed tells OK and Cancel apart by action command and the
 * toolbar buttons by tooltip text, then drives the panel through dirty marking, loading,
 * rebuilding and clearing. layoutButtons, setButtonsEnabled and addActionListenerTo let other code
 * place and enable the dialog's buttons and send more buttons to actionPerformed.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import galdavex.common.db.local.SubcontractorTable;

public class SubcontractorDialog3
    extends OwnedDialogWithTitle
    implements ActionListener
{
    //~ Instance fields ----------------------------------------------------------------------------

    SubcontractorPanel2     subcontractorPanel;
    /**
     * Result of the last showing: the panel's selection after OK, null after Cancel, and null
     * until a choice is made.
     */
    SubcontractorTable[]      selectedSubcontractors = null;

    private JButton           okButton;
    private JButton           cancelButton;

    //~ Static fields/initializers -----------------------------------------------------------------

	private static final int[] defaultColumns = {0, 1, 2, 3, 6};
	private static final int[] emptyColumns = {};
	/**
	 * Hold the user's values of the six settings that getInstance overrides; each is assigned
	 * there before use, so these initial values are overwritten.
	 */
	private static int[] savedColumns = null;
	private static int[] savedHidden = null;
	private static int savedCount = 0;
	private static boolean savedAutoRefresh = true;
	private static boolean savedShowAll = true;
	private static int savedIndex = 21;

	/**
	 * Created by the first getInstance call and returned by every later one; nothing in this class
	 * resets it.
	 */
	private static SubcontractorDialog3 instance = null;

    /**
     * Text keys, BorderLayout constraints, an icon name and settings keys, looked up by index
     * below; every entry is built once at class load by decodeString.
     */
    private static final String[] messages = new String[] {
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray("")),
    decodeString(toCharArray(""))
    };

    //~ Constructors -------------------------------------------------------------------------------

    public SubcontractorDialog3(MainFrame owner)
    {
        // The dialog gets a fixed size of 600 by 540 and is centred on screen before its
        // components are built.
        super(owner, ResourceStrings2.translate(messages[2]));
        setSize(600, 540);
        setResizable(true);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The offsets are half the fixed size, so on a 1920 by 1080 screen the dialog is placed at
        // 660, 270.
        setLocation(dim.width / 2 - 300, dim.height / 2 - 270);
        initComponents();
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void setDialogTitle(String name)
    {
        // With a name, the title is base text, separator and name; when exitCode is not 0, it is
        // then replaced by the base text alone, as happens for a null name.
        if (name != null) {
            super.setTitle(ResourceStrings2.translate(messages[2]) + messages[3] + name + "");

            if (exitCode == 0) {
                return;
            }
        }

        super.setTitle(ResourceStrings2.translate(messages[2]));
    }

    public void setOkEnabled(boolean state)
    {
        okButton.setEnabled(state);
    }

    public void setButtonsEnabled(boolean ok, boolean cancel)
    {
        okButton.setEnabled(ok);
        cancelButton.setEnabled(cancel);
    }

    public SubcontractorPanel2 getSubcontractorPanel()
    {
        return subcontractorPanel;
    }

    protected void initComponents()
    {
        // A JButton's action command defaults to its text, so actionPerformed can recognise OK and
        // Cancel by comparing the command with the same translated caption.
        okButton = new JButton(ResourceStrings2.translate(messages[10]));
        okButton.setToolTipText(ResourceStrings2.translate(messages[10]));
        okButton.setMnemonic('A');
        okButton.addActionListener(this);
        cancelButton = new JButton(ResourceStrings2.translate(messages[8]));
        cancelButton.setToolTipText(ResourceStrings2.translate(messages[8]));
        cancelButton.setMnemonic('V');
        cancelButton.addActionListener(this);

        subcontractorPanel = new SubcontractorPanel2(owner, this);

        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(Borders.DIALOG_BORDER);

        // The header is a gradient in the configured colour with a shadow border and holds only
        // the icon label.
        JPanel headerPanel =
            new GradientPanel(
                new BorderLayout(),
                AppSettings.getInstance().getColor(messages[11]));
        headerPanel.setBorder(new ShadowBorder());

        JLabel sideLabel = new JLabel(AppUtil.loadIcon(messages[14]));
        headerPanel.add(sideLabel, messages[0]);

        p.add(headerPanel, messages[13]);
        p.add(subcontractorPanel, messages[12]);
        getContentPane().add(p);

        // Window closing is left to this listener, since getInstance sets the default close
        // operation to do nothing.
        addWindowListener(new FrameCloseListener(this));
    }

    public void layoutButtons(JPanel buttonPanel, JToolBar toolBar)
    {
        // The given panel is cleared first, so repeated calls don't stack components; the OK
        // button is disabled each time it is laid out.
        buttonPanel.removeAll();
        buttonPanel.setLayout(new BorderLayout());

        JPanel bp = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bp.add(cancelButton);
        bp.add(okButton);
        okButton.setEnabled(false);
        buttonPanel.add(toolBar, messages[1]);
        buttonPanel.add(bp, messages[0]);
    }

    /* (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
    public void actionPerformed(ActionEvent event)
    {
        // Each matched branch returns when exitCode is 0; otherwise checking goes on with the next
        // branch. OK reads the panel's selection before hiding the dialog.
        if (event.getActionCommand().equals(ResourceStrings2.translate(messages[10]))) {
            selectedSubcontractors = subcontractorPanel.getSelectedTables();
            setVisible(false);

            if (exitCode == 0) {
                return;
            }
        }

        // From here the source is cast to JButton unconditionally, so any event reaching this
        // point must come from a button; the toolbar buttons are told apart by their translated
        // tooltip text.
        if (((JButton)event.getSource()).getToolTipText().equals(
                    ResourceStrings2.translate(messages[6]))) {
            // show the filter dialog
            Object[] filter = FilterManagerDialog.showDialog(owner);
            String rowSelect = (String)filter[0];
            String orderBy = (String)filter[1];

            // A null selection from the filter dialog leaves the list as it was.
            if (rowSelect != null) {
                // Loading is bracketed by markDirty and clearDirty with the content rebuilt in
                // between, the same order the reload branch below uses.
                subcontractorPanel.markDirty();
                subcontractorPanel.loadRecords(rowSelect, orderBy);
                subcontractorPanel.buildContent();
                subcontractorPanel.clearDirty();
            }

            if (exitCode == 0) {
                return;
            }
        }

        if (((JButton)event.getSource()).getToolTipText().equals(
                    ResourceStrings2.translate(messages[9]))) {
            // A record returned by the subcontractor editor is added to the list; a null result
            // adds nothing.
            SubcontractorTable p = SubcontractorDialog.show(owner);

            if (p != null) {
                subcontractorPanel.addRecord(p);
            }

            if (exitCode == 0) {
                return;
            }
        }

        if (((JButton)event.getSource()).getToolTipText().equals(
                    ResourceStrings2.translate(messages[4]))) {
            // Clearing and deleting rebuild the content without the dirty bracket used by the
            // filter and reload branches.
            subcontractorPanel.clearRecords();
            subcontractorPanel.buildContent();

            if (exitCode == 0) {
                return;
            }
        }

        if (((JButton)event.getSource()).getToolTipText().equals(
                    ResourceStrings2.translate(messages[5]))) {
            subcontractorPanel.deleteSelectedRow();
            subcontractorPanel.buildContent();

            if (exitCode == 0) {
                return;
            }
        }

        if (((JButton)event.getSource()).getToolTipText().equals(
                    ResourceStrings2.translate(messages[7]))) {
            subcontractorPanel.markDirty();
            subcontractorPanel.reloadAllRows();
            subcontractorPanel.buildContent();
            subcontractorPanel.clearDirty();

            if (exitCode == 0) {
                return;
            }
        }

        // Cancel drops any earlier selection, so showDialog then returns null.
        if (event.getActionCommand().equals(ResourceStrings2.translate(messages[8]))) {
            selectedSubcontractors = null;
            setVisible(false);
        }
    }

    public void addActionListenerTo(JButton button)
    {
        button.addActionListener(this);
    }

	/**
	 * Only the first call swaps settings: the six keys are saved, then set to defaults (columns 0,
	 * 1, 2, 3 and 6, no hidden columns, both flags true, count 0, index 21), the dialog is built,
	 * and the saved values are written back. Later calls return the existing instance and ignore
	 * frame.
	 */
	public static SubcontractorDialog3 getInstance(MainFrame frame)
	{
		if (instance == null) {
	        savedColumns = AppSettings.getInstance().getInts(messages[19]);
	        savedHidden = AppSettings.getInstance().getInts(messages[17]);
	        savedAutoRefresh = AppSettings.getInstance().getBoolean(messages[20]);
	        savedShowAll = AppSettings.getInstance().getBoolean(messages[18]);
	        savedCount = AppSettings.getInstance().getInt(messages[16]);
	        savedIndex = AppSettings.getInstance().getInt(messages[15]);
	        
	        // Do not use saved settings
	        AppSettings.getInstance().setInts(messages[19], defaultColumns);
	        AppSettings.getInstance().setInts(messages[17], emptyColumns);
	        AppSettings.getInstance().setBoolean(messages[20], true);
	        AppSettings.getInstance().setBoolean(messages[18], true);
	        AppSettings.getInstance().setInt(messages[16], 0);
	        AppSettings.getInstance().setInt(messages[15], 21);
	
			instance = new SubcontractorDialog3(frame);
	        instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	        // Restore app settings
	        AppSettings.getInstance().setInts(messages[19], savedColumns);
	        AppSettings.getInstance().setInts(messages[17], savedHidden);
	        AppSettings.getInstance().setBoolean(messages[20], savedAutoRefresh);
	        AppSettings.getInstance().setBoolean(messages[18], savedShowAll);
	        AppSettings.getInstance().setInt(messages[16], savedCount);
	        AppSettings.getInstance().setInt(messages[15], savedIndex);
	    }
	    return instance;
    }

    /**
     * Each showing rebuilds the panel content before making the dialog visible, then revalidates
     * and repaints the panel's editor and returns the result field as it stands once setVisible
     * returns.
     */
    public static SubcontractorTable[] showDialog(MainFrame frame)
    {
	    getInstance(frame).subcontractorPanel.buildContent();
	    getInstance(frame).setVisible(true);
	    getInstance(frame).subcontractorPanel.createEditor().revalidate();
	    getInstance(frame).subcontractorPanel.createEditor().repaint();
	    return getInstance(frame).selectedSubcontractors;
    }

	/**
	 * A one-character input has its single char XORed with a fixed mask; input of any other length
	 * is returned unchanged.
	 */
	private static char[] toCharArray(final String in) {
		final char[] a = in.toCharArray();
		if (a.length == 1) {
			a[0] ^= 0x75;
		}
		return a;
	}
	
	/**
	 * XORs each char in place with a key that repeats every five positions, then interns the
	 * resulting string.
	 */
	private static String decodeString(final char[] in) {
		char[] a = in;
		for (int i = 0, l = a.length; i < l; i++) {
			a[i] = (char) (a[i] ^ (i % 5 == 0 ? 0x15 : (i % 5 == 1 ? '0' : (i % 5 == 2 ? '-' : (i % 5 == 3 ? 'l' : 'u')))));
		}
		return new String(a).intern();
	}

}
