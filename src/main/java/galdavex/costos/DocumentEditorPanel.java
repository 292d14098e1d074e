/*
 * Tree node whose owner panel is a SupplierPanel. The constructor passes a translated title, a
 * fixed type byte and the replace-tab flag to UserTreeNode. It then builds the SupplierPanel from
 * the main frame and this node, and loads the node icon.
 */
package galdavex.costos;

public class DocumentEditorPanel extends UserTreeNode {
   private SupplierPanel documentView = null;                                      
   private MainFrame fileHandle = null;
   static private final String[] strings = { 
      decodeString( decodeChars("") ),
      decodeString( decodeChars("") ),
   };

   public DocumentEditorPanel( MainFrame mainFrame, boolean allowReplaceTab ) {
      super( ResourceStrings2.translate( strings[1] ), (byte)0x38, false, allowReplaceTab );
      fileHandle = mainFrame;
      // The panel can only be built after super() has run, because it receives this node; getOwner
      // returns this same instance on every call.
      documentView = new SupplierPanel( fileHandle, this );
      icon = galdavex.costos.AppUtil.loadIcon( strings[0] );
   }

   @Override
   public NodePanel getOwner() {
      return documentView;
   }

   /**
    * Only input of exactly one char is changed, by XOR with 0x49; other lengths pass through
    * unchanged.
    */
   static private char[] decodeChars( String str ) {
      char[] a = str.toCharArray();
      if ( a.length == 1 ){
         a[0] ^= (char)0x49;
      }
      return a;
   }

   /**
    * Each char is XORed with a key chosen by index modulo 5, cycling 0x34, 0x05, 0x5D, 0x27, 0x49.
    * The result is interned.
    */
   static private String decodeString( char[] a ) { 
      for ( int i=0, n=a.length; i < n; i++ ){
         switch ( i % 5 ) {
         case 0:  a[i] ^= (char)0x34; break;
         case 1:  a[i] ^= (char)0x05; break;
         case 2:  a[i] ^= (char)0x5D; break;
         case 3:  a[i] ^= (char)0x27; break;
         default: a[i] ^= (char)0x49;
         }
      }                           
      return (new String(a)).intern();
   }
}
