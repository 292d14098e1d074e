/*
 * Singleton labor-selection dialog. getInstance builds it once under temporary AppSettings values,
 * showDialog refreshes its LaborTablePanel2 and displays it, and actionPerformed sends the OK,
 * cancel and toolbar buttons to panel operations. OK stores the panel's selection in
 * selectedLabors and cancel clears it, and showDialog returns that field. Toolbar buttons are
 * wired in through registerButton and placed by arrangeToolBar, while the static Settings.total
 * decides whether one event can run more than one branch.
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

import galdavex.common.db.local.LaborTable;

public class LaborTableLoader extends Settings implements ActionListener
{
	/**
	 * Result of the last OK (the panel's selection) or cancel (null); showDialog returns it.
	 */
	LaborTable[] selectedLabors = null;
	LaborTablePanel2 laborPanel;
	private JButton okButton, cancelButton;
	/**
	 * Column settings in force only while the single instance is constructed: columns 0, 1, 2, 3
	 * and 6 visible and none hidden.
	 */
	private final static int[] visibleColumns =
	{
		0, 1, 2, 3, 6
	};
	private final static int[] hiddenColumns =
	{
	};
	/**
	 * These hold the caller's AppSettings values during construction in getInstance; their initial
	 * values are overwritten by the reads there before any use.
	 */
	private static int[] savedVisibleColumns = null;
	private static int[] savedHiddenColumns = null;
	private static int savedCount = 0;
	private static boolean savedFlagR = true;
	private static boolean savedFlagS = true;
	private static int savedThreshold = 21;
	/**
	 * Built at class load by toChars and then decode. Unlike EditorDialog's table, these entries
	 * are not translated here: callers translate the ones shown as text and use the others raw as
	 * layout constraints, setting keys or an icon name.
	 */
	private final static String[] strings =
	{
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) ),
		decode( toChars( "" ) )
	};
	private static LaborTableLoader instance = null;

	public LaborTableLoader( MainFrame owner )
	{
		super( owner, ResourceStrings2.translate( strings[0] ) );
		this.setSize( 600, 540 );
		this.setResizable( true );
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 600 x 540 window; on a 1920 x 1080 screen it lands at (960 - 300, 540 - 270)
		// = (660, 270).
		this.setLocation( ( screensize.width / 2 ) - 300, ( screensize.height / 2 ) - 270 );

		this.buildLayout();
	}

	public void setSubtitle( String title )
	{
		if ( title != null )
		{
			// With a title, the subtitle is appended to the base title after a separator. When
			// Settings.total is nonzero, control falls through and the base title alone replaces
			// it.
			super.setTitle( ResourceStrings2.translate( strings[0] ) + strings[1] + title + "" );
			if ( total == 0 ) return;
		}
		super.setTitle( ResourceStrings2.translate( strings[0] ) );
	}

	public void setOkEnabled( boolean flag )
	{
		okButton.setEnabled( flag );
	}

	public void setButtonsEnabled( boolean ok, boolean cancel )
	{
		okButton.setEnabled( ok );
		cancelButton.setEnabled( cancel );
	}

	public LaborTablePanel2 getLaborPanel()
	{
		return laborPanel;
	}

	/**
	 * Creates the buttons first. arrangeToolBar, setOkEnabled and setButtonsEnabled all
	 * dereference them, so they need this method to have run.
	 */
	protected void buildLayout()
	{
		okButton = new JButton( ResourceStrings2.translate( strings[8] ) );
		okButton.setToolTipText( ResourceStrings2.translate( strings[8] ) );
		okButton.setMnemonic( 'A' );
		// No action command is set, so Swing uses the button text, and that text is what
		// actionPerformed compares with translated strings[8] and strings[3].
		okButton.addActionListener( this );

		cancelButton = new JButton( ResourceStrings2.translate( strings[3] ) );
		cancelButton.setToolTipText( ResourceStrings2.translate( strings[3] ) );
		cancelButton.setMnemonic( 'V' );
		cancelButton.addActionListener( this );

		laborPanel = new LaborTablePanel2( owner, this );
		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.setBorder( Borders.DIALOG_BORDER );
		JPanel topPanel = new GradientPanel( new BorderLayout(), AppSettings.getInstance().getColor( strings[5] ) );
		topPanel.setBorder( new ShadowBorder() );
		topPanel.add( new JLabel( AppUtil.loadIcon( strings[7] ) ), strings[4] );
		mainPanel.add( topPanel, strings[6] );
		mainPanel.add( laborPanel, strings[2] );
		this.getContentPane().add( mainPanel );

		addWindowListener( new ClosingWindowListener( this ) );
	}

	public void arrangeToolBar( JPanel equipmentPanel, JToolBar toolBar )
	{
		equipmentPanel.removeAll();
		equipmentPanel.setLayout( new BorderLayout() );

		// buttons
		JPanel buttonPanel = new JPanel(
				new FlowLayout( FlowLayout.RIGHT ) );
		buttonPanel.add( cancelButton );
		buttonPanel.add( okButton );
		// OK starts disabled each time the bar is arranged; setOkEnabled or setButtonsEnabled must
		// turn it back on.
		okButton.setEnabled( false );

		equipmentPanel.add( toolBar, strings[15] );
		equipmentPanel.add( buttonPanel, strings[4] );
	}

	@Override
	public
	void actionPerformed( ActionEvent ev )
	{
		// With total at zero, the first matching branch ends handling; otherwise each later test
		// still runs after a match.
		int t = Settings.total;

		if ( ev.getActionCommand().equals( ResourceStrings2.translate( strings[ 8 ] ) ) )
		{
			selectedLabors = laborPanel.getSelectedLabors();
			this.setVisible( false );
			if( t == 0 ) return;
		}

		// The remaining buttons are told apart by tooltip. Every event source reaching these tests
		// must therefore be a JButton with tooltip text set, or the cast or the equals call
		// throws.
		if ( ( ( JButton ) ev.getSource() ).getToolTipText().equals( ResourceStrings2.translate( strings[20] ) ) )
		{
			Object[] cost = CostPanel.showDialog( owner );
			String loopName = ( String ) cost[0];
			String loopNumber = ( String ) cost[1];
			// The labors load only when the cost dialog returns a name, and the load and rebuild
			// run between markDirty and clearDirty.
			if ( loopName != null )
			{
				laborPanel.markDirty();
				laborPanel.loadLabors( loopName, loopNumber );
				laborPanel.buildContent();
				laborPanel.clearDirty();
			}
			if( t == 0 ) return;
		}

		if ( ( ( JButton ) ev.getSource() ).getToolTipText().equals( ResourceStrings2.translate( strings[19] ) ) )
		{
			LaborTable labor2 = LaborTableDialog.showLaborDialog( owner );
			if ( labor2 != null )
			{
				laborPanel.addLabor( labor2 );
			}
			if( t == 0 ) return;
		}

		if ( ( ( JButton ) ev.getSource() ).getToolTipText().equals( ResourceStrings2.translate( strings[17] ) ) )
		{
			laborPanel.clearTable();
			laborPanel.buildContent();
			if( t == 0 ) return;
		}

		if ( ( ( JButton ) ev.getSource() ).getToolTipText().equals( ResourceStrings2.translate( strings[16] ) ) )
		{
			laborPanel.removeRow();
			laborPanel.buildContent();
			if( t == 0 ) return;
		}

		if ( ( ( JButton ) ev.getSource() ).getToolTipText().equals( ResourceStrings2.translate( strings[18] ) ) )
		{
			laborPanel.markDirty();
			laborPanel.reloadLabors();
			laborPanel.buildContent();
			laborPanel.clearDirty();
			if( t == 0 ) return;
		}

		if ( ev.getActionCommand().equals( ResourceStrings2.translate( strings[ 3 ] ) ) )
		{
			selectedLabors = null;
			this.setVisible( false );
		}
	}

	public void registerButton( JButton btn )
	{
		btn.addActionListener( this );
	}

	/**
	 * Later calls return the first instance and ignore the owner passed in.
	 */
	public static LaborTableLoader getInstance( MainFrame owner )
	{
		if ( instance == null )
		{
			// Save the current settings, apply this dialog's values while it is built, then restore them
			savedVisibleColumns = AppSettings.getInstance().getInts( strings[11] );
			savedHiddenColumns = AppSettings.getInstance().getInts( strings[14] );
			savedFlagR = AppSettings.getInstance().getBoolean( strings[12] );
			savedFlagS = AppSettings.getInstance().getBoolean( strings[13] );
			savedCount = AppSettings.getInstance().getInt( strings[9] );
			savedThreshold = AppSettings.getInstance().getInt( strings[10] );
			// The instance is constructed while these values are in force, so the panel sees them.
			// The saved values are written back right after, leaving the settings as they were.
			AppSettings.getInstance().setInts( strings[11], visibleColumns );
			AppSettings.getInstance().setInts( strings[14], hiddenColumns );
			AppSettings.getInstance().setBoolean( strings[12], true );
			AppSettings.getInstance().setBoolean( strings[13], true );
			AppSettings.getInstance().setInt( strings[9], 0 );
			AppSettings.getInstance().setInt( strings[10], 21 );
			instance = new LaborTableLoader( owner );
			// The window close button alone does not hide the dialog; closing is left to the
			// registered ClosingWindowListener.
			instance.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
			AppSettings.getInstance().setInts( strings[11], savedVisibleColumns );
			AppSettings.getInstance().setInts( strings[14], savedHiddenColumns );
			AppSettings.getInstance().setBoolean( strings[12], savedFlagR );
			AppSettings.getInstance().setBoolean( strings[13], savedFlagS );
			AppSettings.getInstance().setInt( strings[9], savedCount );
			AppSettings.getInstance().setInt( strings[10], savedThreshold );
		}
		return instance;
	}

	public static LaborTable[] showDialog( MainFrame owner )
	{
		// Each step goes through getInstance, so one instance is built on first use and then
		// reused. The panel content is rebuilt before showing, and the editor is revalidated and
		// repainted after setVisible returns.
		getInstance( owner ).laborPanel.buildContent();
		getInstance( owner ).setVisible( true );
		getInstance( owner ).laborPanel.createEditor().revalidate();
		getInstance( owner ).laborPanel.createEditor().repaint();
		return getInstance( owner ).selectedLabors;
	}

	private static char[] toChars( String str )
	{
		// Only a one-character input gets the extra XOR with 0x36 before decode runs.
		char[] rc = str.toCharArray();
		if ( rc.length == 1 ) rc[0] ^= 0x36;
		return rc;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decode( char[] chars )
	{
		for ( int i = 0, l = chars.length; i < l; i++ )
		{
			// The starting value 54 is the key wherever i % 5 is 4, as no case overrides it; index
			// 9 gives 9 % 5 = 4 and keeps 54.
			char j = 54;
			switch ( i % 5 )
			{
				case 0:
					j = 16;
					break;
				case 1:
					j = 32;
					break;
				case 2:
					j = 101;
					break;
				case 3:
					j = 116;
					break;
			}
			chars[i] = (char) ( chars[i] ^ j );
		}
		return new String( chars ).intern();
	}
}
