package io.dcloud.common.adapter.util;

/**
 * Stand-in for the host runtime's platform helper: reads the same store as {@link SP}.
 */
public class PlatformUtil {
    public static String getBundleData(String file, String key) {
        return SP.getBundleData(file, key);
    }
}
