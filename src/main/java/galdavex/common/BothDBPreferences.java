package galdavex.common;

import java.math.BigDecimal;

/** Settings shared by the catalogue and the project databases. */
public class BothDBPreferences {
    private static final BothDBPreferences instance = new BothDBPreferences();
    private String defaultCurrencySymbol = "";
    private String[] fuelPriceKeys = new String[0];

    public static BothDBPreferences getInstance() {
        return instance;
    }

    /** The scale of quotients, the same as the scale of the database's decimal columns. */
    public int getBigDecimalDividerScale() {
        return 10;
    }

    public int getBigDecimalRoundingMode() {
        return BigDecimal.ROUND_HALF_UP;
    }

    public String getDefaultCurrencySymbol() {
        return defaultCurrencySymbol;
    }

    public void setDefaultCurrencySymbol(String symbol) {
        defaultCurrencySymbol = symbol;
    }

    /** Keeps the names of the fuel types (see EquipmentTable.fuelType). */
    public void setFuelPriceKeys(String fuel1, String fuel2, String fuel3, String fuel4) {
        fuelPriceKeys = new String[] {fuel1, fuel2, fuel3, fuel4};
    }
}
