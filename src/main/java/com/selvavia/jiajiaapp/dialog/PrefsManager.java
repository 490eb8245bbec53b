/*
 * Wraps one SharedPreferences file behind typed get and put pairs. Each getter returns the given
 * default when its key is absent.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A process-wide singleton over the private "__sp_jiajia_" file. The put methods use apply(), so
 * readers see the new value at once while the disk write happens later.
 */
public class PrefsManager {

    private static PrefsManager instance = null;
    /**
     * Static and assigned in the constructor, which runs once, so the file opened from the first
     * caller's context serves every later call.
     */
    private static SharedPreferences prefs;

    private PrefsManager(Context ctx) {
        prefs = ctx.getSharedPreferences("__sp_jiajia_", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance; the ctx passed to
     * later calls is ignored.
     */
    public static synchronized PrefsManager getInstance(Context ctx) {
        if(instance == null) {
            instance = new PrefsManager(ctx);
        }

        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }
}
