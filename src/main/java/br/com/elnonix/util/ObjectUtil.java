/*
 * Static helpers that turn any object into a String, Long, Integer, Double or Boolean, falling
 * back to a default the caller gives. Numbers are converted directly. Anything else is converted
 * through its trimmed toString text.
 */
package br.com.elnonix.util;

/**
 * Null-safe conversions and comparisons of plain objects. A null, or a text that does not parse,
 * gives the default value.
 */
public class ObjectUtil {

    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Long toLong(Object value, Long defaultValue) {
        // Numbers skip text parsing and are truncated, so toLong(2.9, null) gives 2 rather than
        // the default.
        if (value instanceof java.lang.Number) {
            return ((java.lang.Number) value).longValue();
        }
        try {
            // Trimming lets " 42 " parse to 42, but "4.2" or "" throws inside the parse and yields
            // defaultValue.
            return value == null ? defaultValue : Long.valueOf(value.toString().trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static Integer toInteger(Object value, Integer defaultValue) {
        // The null default lets this tell a failed conversion apart from a real value. intValue
        // keeps only the low 32 bits, so 3000000000L becomes -1294967296.
        Long l = toLong(value, null);
        return l == null ? defaultValue : Integer.valueOf(l.intValue());
    }

    public static Double toDouble(Object value, Double defaultValue) {
        if (value instanceof java.lang.Number) {
            return ((java.lang.Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.valueOf(value.toString().trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static Double toDouble(Object value) {
        return toDouble(value, null);
    }

    public static Boolean toBoolean(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text that is not "true" in any case, such as "S" or "yes", gives false rather than
        // defaultValue. Only null reaches the default.
        return value == null ? defaultValue : Boolean.valueOf(value.toString().trim());
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Null equals only null. Otherwise obj1's own equals decides, so the result may not be
        // symmetric.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * @return the first value that is not null, or null when all are.
     */
    @SafeVarargs
    public static <T> T nvl(T... values) {
        // Called with no arguments, the loop never runs and null is returned.
        for (T value : values) {
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
