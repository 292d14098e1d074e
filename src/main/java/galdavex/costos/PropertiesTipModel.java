package galdavex.costos;

import com.l2fprod.common.swing.TipModel;
import com.l2fprod.common.swing.tips.DefaultTip;
import com.l2fprod.common.swing.tips.DefaultTipModel;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

class PropertiesTipModel extends DefaultTipModel {
   private Properties properties = null;
   private String resourcePath;
   final TipDialog owner;
   private static final String[] encodedLabels = new String[]{
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
   };

   public PropertiesTipModel(TipDialog dialog) throws Exception {
      boolean devMode = MainFrame.devMode;
      this.owner = dialog;
      this.resourcePath = encodedLabels[0];
      InputStream stream = AppUtil.openResourceStream(this.resourcePath);
      this.properties = new Properties();
      this.properties.load(stream);
      List values = AppUtil.getPropertyValuesSorted(this.properties);
      int index = 0;
      Iterator iterator = values.iterator();

      while(iterator.hasNext()) {
         String value = (String)iterator.next();
         this.add(new DefaultTip(encodedLabels[1] + index++, encodedLabels[2] + value + encodedLabels[3]));
         if(devMode) {
            return;
         }
      }

   }

    public TipModel.Tip getTipAt(int index) {
      AppSettings.getInstance().setInt(encodedLabels[4], index);
      return super.getTipAt(index);
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 'u';
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         chars[i] = (char)(chars[i] ^ "^*\u0001gu".charAt(i % 5));
      }

      return (new String(chars)).intern();
   }
}
