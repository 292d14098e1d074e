/*
 * Wraps a table cell value with a label and a source id, and normalizes it in setValue so it both
 * sorts and displays well. BigDecimals are formatted through DBFieldFormatUtil unless raw mode is
 * on, Timestamps are flagged, and other non-Long values are tested as formatted rates. toString
 * then renders timestamp, currency or rate text with the suffix appended. comparableValue gives a
 * sortable value, turning rate text back into a BigDecimal.
 */
package galdavex.costos;

import java.math.BigDecimal;
import java.sql.Timestamp;

import galdavex.common.util.DBFieldFormatUtil;

public class FormattedCellValue {
  private Object value = null;
  private Long sourceId = null;
  private String label = null;
  private boolean isTimestamp = false;
  private boolean isRate = false;
  private boolean showCurrency = false;
  private String suffix = "";
  private boolean rawMode = false;

  /**
   * Text shown for a null value, with no suffix added.
   */
  private static final String nullText = decodeKey(
      toCharBuffer(""));

  /**
   * Creates a new FormattedCellValue object.
   */
  public FormattedCellValue(Object value, String label, Long sourceId) {
    this.sourceId = sourceId;
    this.label = label;
    setValue(value);
  }

  /**
   * Creates a new FormattedCellValue object.
   */
  public FormattedCellValue(Object value, String label, Long sourceId,
      boolean showCurrency) {
    this.sourceId = sourceId;
    this.label = label;
    setValue(value);
    setShowCurrency(showCurrency);
  }

    /**
     * Creates a new FormattedCellValue object; in raw mode values are
     * neither formatted nor treated as rates.
     */
    public FormattedCellValue(Object value, String label, Long sourceId,
                              boolean showCurrency, boolean rawMode) {
      this.sourceId = sourceId;
      this.label = label;
      // rawMode is set before setValue because setValue reads it.
      this.rawMode = rawMode;
      setValue(value);
      setShowCurrency(showCurrency);
    }

  public String getLabel() {
    return label;
  }

  public Long getSourceId() {
    return sourceId;
  }

  public void setValue(Object value) {
    this.value = value;

    // A BigDecimal is replaced by its formatted form, which the rate test below then examines.
    if ((this.value instanceof BigDecimal) && (!rawMode)) {
      this.value = DBFieldFormatUtil.formatObject(this.value);
    }

    if (this.value instanceof Timestamp) {
      isTimestamp = true;

      return;
    }

      // In raw mode only the timestamp check applies; otherwise isRate and isTimestamp keep their
      // earlier values.
      if(rawMode){
          return;
      }

    // Long values are never treated as rates.
    boolean possibleRate = (this.value instanceof Long)
        ? false : DBFieldFormatUtil.isFormatedRate(this.value);

    if (possibleRate) {
      isRate = true;
    }
    else {
      isTimestamp = false;
      isRate = false;
    }
  }

  public void setShowCurrency(boolean newValue) {
    showCurrency = newValue;
  }

  public void setSuffix(String newValue) {
    suffix = newValue;
  }

  public Comparable comparableValue() {
    if (isRate) {
      // Rates compare by numeric value rather than by text.
      return DBFieldFormatUtil.formatedRateToBigDecimal(value.toString());
    }

    // Non-rate values must be Comparable or the cast throws ClassCastException; null returns null.
    return (Comparable) value;
  }

  public String toString() {
    // A timestamp takes priority over a rate, and the currency form applies only to rates.
    if (isTimestamp) {
      return DBFieldFormatUtil.formatTimeStamp((Timestamp) value) + suffix;
    }
    else if (showCurrency && isRate)
      return DBFieldFormatUtil.scaleAndFormatCurrency(
          DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()))
      .toString() + suffix;
    else if (isRate) {
      return DBFieldFormatUtil.scaleAndFormatRate(
          DBFieldFormatUtil.formatedRateToBigDecimal(value.toString()))
      .toString() + suffix;
    }
    else {
      if (value == null) {
        return nullText;
      }
      else {
        return value.toString() + suffix;
      }
    }
  }

  // decoding of the obfuscated string constant
  private static char[] toCharBuffer(String s) {
    // Only single-character input is changed, by one XOR, before decodeKey.
    char[] chars = s.toCharArray();

    if (chars.length == 1) {
      chars[0] = (char) (chars[0]
          ^ (char) 5);
    }

    return chars;
  }

  /**
   * XORs each character in place with one of five values chosen by index mod 5, then interns the
   * result.
   */
  private static String decodeKey(char[] obfuscatedStrings) {
    char[] chars = obfuscatedStrings;

    for (int i = 0, len = chars.length;
        i < len; i++) {
      char keyPart = 'a';

      switch (i % 5) {
      case 0:
        keyPart = (char) 118;

        break;

      case 1:
        keyPart = (char) 125;

        break;

      case 2:
        keyPart = (char) 40;

        break;

      case 3:
        keyPart = (char) 45;

        break;

      case 4:
        keyPart = (char) 5;

        break;
      }

      chars[i] = (char) (chars[i] ^ keyPart);
    }

    return new String(chars).intern();
  }
}
