package io.dcloud.common.util;

/**
 * Stand-in for the host runtime's parsing helpers: CSS-like values such as "24px", "24" or
 * "50%" (a percentage of the given base).
 */
public class PdrUtil {
    /**
     * @return the value in px times scale, the percentage of base, or defaultValue when the value
     * can't be parsed
     */
    public static float parseFloat(String value, int base, int defaultValue, float scale) {
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        try {
            if (value.endsWith("%")) {
                return Float.parseFloat(value.substring(0, value.length() - 1)) * base / 100;
            }
            if (value.endsWith("px")) {
                value = value.substring(0, value.length() - 2);
            }
            return Float.parseFloat(value) * scale;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int base, int defaultValue) {
        return (int) parseFloat(value, base, defaultValue, 1);
    }
}
