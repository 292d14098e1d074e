package galdavex.common;

import java.math.BigDecimal;
import java.util.Arrays;

/** Settings shared by the catalogue and the project databases. */
public class BothDBPreferences {
    /** The project's boolean option: equipment fuel rates are fuel consumption x the project's price of the fuel type. */
    public static final String FUEL_PRICES_OPTION = "fuelPricesOption";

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

    /** Keeps the names of the fuel types (see EquipmentTable.fuelType), the keys of their prices in a project. */
    public void setFuelPriceKeys(String fuel1, String fuel2, String fuel3, String fuel4) {
        fuelPriceKeys = new String[] {fuel1, fuel2, fuel3, fuel4};
    }

    /**
     * The current project's price of a fuel type, the project property named by the type, when the project has
     * FUEL_PRICES_OPTION on; else null (no current project, option off, not a fuel type or no price).
     */
    public BigDecimal getFuelPrice(String fuelType) {
        ProjectDBUtil project = ProjectDBUtil.currentProjectDBUtil();
        if (project == null || !project.getProperties().getBooleanProperty(FUEL_PRICES_OPTION)
            || !Arrays.asList(fuelPriceKeys).contains(fuelType)) {
            return null;
        }
        String price = project.getProperties().getProperty(fuelType);
        return price == null ? null : new BigDecimal(price);
    }
}
