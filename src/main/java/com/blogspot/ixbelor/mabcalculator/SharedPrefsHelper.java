/*
 * Wraps the default SharedPreferences that the screens read. Each put opens an editor and applies
 * a single value, so the value is readable at once and is written to disk in the background.
 * listValues dumps the whole store as text.
 */
package com.blogspot.ixbelor.mabcalculator;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Writes into the default SharedPreferences, the store every screen reads.
 */
public class SharedPrefsHelper {

    void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Every stored preference, one "key = value" per line.
     */
    String listValues(Context context) {
        StringBuilder buffer = new StringBuilder();
        // The map from getAll promises no order, so the lines come in no set order.
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            buffer.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
        }
        return buffer.toString();
    }
}
