package galdavex.common.db.project;

import galdavex.common.BothDBPreferences;
import galdavex.common.util.DBFieldFormatUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;

/** Helpers shared by the project entities: bean properties by FIELDS name, division, display scaling. */
final class EntitySupport {

    private EntitySupport() {
    }

    /** The value of the bean property name if it is one of fields, else null. */
    static Object value(Object bean, String[] fields, String name) {
        if (!Arrays.asList(fields).contains(name)) {
            return null;
        }
        try {
            return getter(bean, name).invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The display form of a value: BigDecimals scaled and formatted, anything else unchanged. */
    static Object scaled(Object value) {
        return value == null ? null : DBFieldFormatUtil.scaleAndFormatObject(value);
    }

    /** Copies the bean property name from source to target; computed properties (no setter) are left alone. */
    static void copy(Object target, Object source, String name) {
        try {
            Method getter = getter(source, name);
            target.getClass().getMethod("set" + getter.getName().substring(3), getter.getReturnType())
                .invoke(target, getter.invoke(source));
        } catch (NoSuchMethodException e) {
            // computed property
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a / b at the user's divider scale and rounding mode; zero when b is zero. */
    static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (b.signum() == 0) {
            return BigDecimal.ZERO;
        }
        BothDBPreferences preferences = BothDBPreferences.getInstance();
        return a.divide(b, preferences.getBigDecimalDividerScale(), preferences.getBigDecimalRoundingMode());
    }

    private static Method getter(Object bean, String name) throws NoSuchMethodException {
        return bean.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
    }
}
