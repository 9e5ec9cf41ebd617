package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.SharedPreferences;

import io.dcloud.application.DCLoudApplicationImpl;

/**
 * Stand-in for the host runtime's key-value store: one SharedPreferences file per name.
 */
public class SP {
    private static SharedPreferences preferences(String file) {
        return DCLoudApplicationImpl.self().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** @return the stored value, "" when none is stored */
    public static String getBundleData(String file, String key) {
        return preferences(file).getString(key, "");
    }

    public static void setBundleData(String file, String key, String value) {
        preferences(file).edit().putString(key, value).apply();
    }
}
