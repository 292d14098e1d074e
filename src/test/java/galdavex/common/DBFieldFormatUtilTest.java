/*
 * Checks that the formatting helpers turn numbers and time stamps into text that parses back to
 * equal values. This holds both under the default point separator and under a comma separator with
 * a currency symbol. It also checks that malformed rate text is refused, and that the hex
 * encryption helper round-trips a non-ASCII string. The separator and currency symbol are static
 * settings shared by every caller, so each test's changes are undone after it runs.
 */
package galdavex.common;

import static org.junit.Assert.*;

import galdavex.common.util.CryptUtil;
import galdavex.common.util.DBFieldFormatUtil;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class DBFieldFormatUtilTest {
    /**
     * Runs after every test, so the comma and the euro symbol set by one test never reach the
     * next.
     */
    @After
    public void resetLocale() {
        DBFieldFormatUtil.setLocale(".");
        BothDBPreferences.getInstance().setDefaultCurrencySymbol("");
    }

    @Test
    public void scaledValueIsFormattedAndParsedBack() {
        String text = DBFieldFormatUtil.scaleAndFormatRate(new BigDecimal("1234.5678"));
        // 1234.5678 is rounded to two places and gains a grouping comma; parsing it back gives
        // 1234.57 by value.
        assertEquals("1,234.57", text);
        assertEquals(0, new BigDecimal("1234.57").compareTo(DBFieldFormatUtil.formatedRateToBigDecimal(text)));
        // formatRate keeps all four decimals of 0.0035, where the scaled variant would round to
        // two.
        assertEquals("0.0035", DBFieldFormatUtil.formatRate(new BigDecimal("0.0035")));
    }

    @Test
    public void decimalCommaAndCurrency() throws Exception {
        DBFieldFormatUtil.setLocale(",");
        BothDBPreferences.getInstance().setDefaultCurrencySymbol("€");
        String text = DBFieldFormatUtil.scaleAndFormatCurrency(new BigDecimal("-1234.5"));
        // With a comma as the decimal mark, the grouping mark becomes a point, and the minus sign
        // comes before the symbol.
        assertEquals("-€1.234,50", text);
        assertEquals(0, new BigDecimal("-1234.5").compareTo(DBFieldFormatUtil.formatedCurrencyToBigDecimal(text)));
    }

    @Test(expected = NumberFormatException.class)
    public void malformedRateIsRefused() {
        DBFieldFormatUtil.formatedRateToBigDecimal("12x");
    }

    @Test
    public void timeStampIsParsedBack() throws Exception {
        Date date = new Date(1700000000000L);
        assertEquals(date, DBFieldFormatUtil.parseTimeStamp(DBFieldFormatUtil.formatTimeStamp(date)));
    }

    @Test
    public void cryptDecryptsBack() {
        String hex = CryptUtil.getInstance().encryptHexString("pässword");
        // The output uses only lowercase hex digits.
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals("pässword", CryptUtil.getInstance().decryptHexString(hex));
    }
}
