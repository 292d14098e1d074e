package galdavex.common.util;

import galdavex.common.BothDBPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats database values for display and parses them back. Rates and amounts show at least 2 and at most 10
 * decimals; the scaleAndFormat methods round them to 2 decimals first. Formats are built on each call, as
 * DecimalFormat is not thread-safe, so they always follow setLocale and the currency symbol.
 */
public class DBFieldFormatUtil {
    private static final int DISPLAY_SCALE = 2;
    private static final String RATE_PATTERN = "#,##0.00########";
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ROOT);

    /** Sets the decimal separator to the first character of decimalSeparator ("." when empty). */
    public static synchronized void setLocale(String decimalSeparator) {
        char separator = decimalSeparator == null || decimalSeparator.isEmpty() ? '.' : decimalSeparator.charAt(0);
        DecimalFormatSymbols s = DecimalFormatSymbols.getInstance(Locale.ROOT);
        s.setDecimalSeparator(separator);
        s.setMonetaryDecimalSeparator(separator);
        s.setGroupingSeparator(separator == ',' ? '.' : ',');
        s.setMonetaryGroupingSeparator(s.getGroupingSeparator());
        symbols = s;
    }

    private static synchronized DecimalFormat createFormat(String pattern, String currencySymbol) {
        DecimalFormatSymbols s = (DecimalFormatSymbols) symbols.clone();
        s.setCurrencySymbol(currencySymbol);
        DecimalFormat format = new DecimalFormat(pattern, s);
        format.setParseBigDecimal(true);
        return format;
    }

    private static String currencySymbol() {
        String symbol = BothDBPreferences.getInstance().getDefaultCurrencySymbol();
        return symbol == null ? "" : symbol;
    }

    public static DecimalFormat createLocalizedDecimalFormat() {
        return createLocalizedDecimalFormat(RATE_PATTERN);
    }

    public static DecimalFormat createLocalizedDecimalFormat(String pattern) {
        return createFormat(pattern, currencySymbol());
    }

    public static DecimalFormat getDecimalFormat() {
        return createLocalizedDecimalFormat();
    }

    /** The currency format, with the current currency symbol before the number (built anew, so rebuild is moot). */
    public static DecimalFormat getCurrencyDecimalFormat(boolean rebuild) {
        return createFormat("\u00a4" + RATE_PATTERN, currencySymbol());
    }

    public static String formatRate(BigDecimal value) {
        return getDecimalFormat().format(value);
    }

    public static String scaleAndFormatRate(BigDecimal value) {
        return formatRate(value.setScale(DISPLAY_SCALE, RoundingMode.HALF_UP));
    }

    public static String formatCurrency(BigDecimal value) {
        return getCurrencyDecimalFormat(false).format(value);
    }

    public static String scaleAndFormatCurrency(BigDecimal value) {
        return formatCurrency(value.setScale(DISPLAY_SCALE, RoundingMode.HALF_UP));
    }

    /** A BigDecimal formatted by formatRate; other values as they are. */
    public static Object formatObject(Object value) {
        return value instanceof BigDecimal ? formatRate((BigDecimal) value) : value;
    }

    /** A BigDecimal formatted by scaleAndFormatRate; other values as they are. */
    public static Object scaleAndFormatObject(Object value) {
        return formatObject(scaleObject(value));
    }

    /** A BigDecimal set to the display scale; other values as they are. */
    public static Object scaleObject(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).setScale(DISPLAY_SCALE, RoundingMode.HALF_UP) : value;
    }

    private static BigDecimal parse(String text) throws ParseException {
        String s = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number value = getDecimalFormat().parse(s, position);
        if (!(value instanceof BigDecimal) || position.getIndex() != s.length())
            throw new ParseException("Not a number: " + text, position.getIndex());
        return (BigDecimal) value;
    }

    /** The number in text, written as formatRate writes it; throws NumberFormatException for anything else. */
    public static BigDecimal formatedRateToBigDecimal(String text) {
        try {
            return parse(text);
        } catch (ParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /** The amount in text, written as formatCurrency writes it (with or without the currency symbol). */
    public static BigDecimal formatedCurrencyToBigDecimal(String text) throws ParseException {
        return parse(text.replace(currencySymbol(), ""));
    }

    public static boolean isFormatedRate(Object value) {
        try {
            return value != null && formatedRateToBigDecimal(value.toString()) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    /** The date and time as parseTimeStamp reads it, e.g. "2024-05-31 17:45:00". */
    public static String formatTimeStamp(Date date) {
        return new SimpleDateFormat(TIMESTAMP_PATTERN).format(date);
    }

    public static Date parseTimeStamp(String text) throws ParseException {
        return new SimpleDateFormat(TIMESTAMP_PATTERN).parse(text);
    }
}
