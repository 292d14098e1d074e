/*
 * Abstract modal dialog base. It keeps its owner frame, three helper panels built against the
 * dialog itself, and an equipment record that is set and read through a plain accessor pair. Its
 * static string table is filled once at class load by passing each entry through two private
 * character transforms and then ResourceStrings2.translate.
 */
package galdavex.costos;

import javax.swing.JDialog;

import galdavex.common.db.local.EquipmentTable;

public
	abstract
	class EditorDialog extends JDialog
	{
		static boolean fallThrough;
		static boolean loopFlag;
		/**
		 * Filled once at class load: each entry goes through decodeChars, then decodeString, then
		 * ResourceStrings2.translate, so subclasses read ready-translated text by index.
		 */
		protected final static String[] strings = {
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
			ResourceStrings2.translate( decodeString( decodeChars( "" ) ) ),
		ResourceStrings2.translate( decodeString( decodeChars( "" ) ) )	};

		protected MainFrame owner = null;
		protected DelegatingTableModel8 support = null;
		protected EquipmentSearchPanel eventHandler = null;
		protected CellEditorPanel state = null;
		protected ValueEntryPanel toolbar = null;
		protected EquipmentTable equipment = null;

		public static boolean flag;

		/**
		 * Opens as a modal dialog. The owner is stored before the three helper panels are built,
		 * and each panel receives this dialog. The support and equipment fields stay null until
		 * something assigns them.
		 */
		public EditorDialog( MainFrame owner, String title )
		{
			super( owner, title, true );

			this.owner = owner;

			eventHandler = new EquipmentSearchPanel( this );
			state = new CellEditorPanel( this );
			toolbar = new ValueEntryPanel( this );
		}

		public void setEquipment( EquipmentTable eq )
		{
			this.equipment = eq;
		}

		public EquipmentTable getEquipment()
		{
			return this.equipment;
		}

		/**
		 * Only a one-character input gets this extra XOR with 0x15 before decodeString runs; empty
		 * or longer inputs come back unchanged.
		 */
		private static char[] decodeChars(
				String str )
		{
			char[] rc = str.toCharArray();
			if ( rc.length == 1 ) rc[0] ^= 0x15;
			return rc;
		}

		// XOR-decodes the characters with a repeating five-value key
		private static String decodeString(
				char[] chars )
		{
			for ( int i = 0, l = chars.length; i < l; i++ )
			{
				// The starting value 21 is the key wherever i % 5 is 4, since no case overrides
				// it; for example, index 7 gives 7 % 5 = 2 and so key 79.
				char j = 21;
				switch ( i % 5 )
				{
					case 0:
						j = 110;
						break;
					case 1:
						j = 58;
						break;
					case 2:
						j = 79;
						break;
					case 3:
						j = 108;
						break;
				}
				chars[i] = (char) ( chars[i] ^ j );
			}
			// The result is interned, so equal outputs share one String instance.
			return new String( chars ).intern();
		}
	}
