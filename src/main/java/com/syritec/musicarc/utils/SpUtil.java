/*
 * Keeps one private SharedPreferences file behind a lazily created singleton, and getInstance is
 * synchronized so only one instance is ever built. Each getter falls back to false, 0 or the empty
 * string when the key is absent. Each put writes through apply(), so a later read sees the new
 * value at once while the disk write runs in the background.
 */
package com.syritec.musicarc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syritec.musicarc.MusicApplication;

/**
 * Description : SharedPreferences 工具类
 */

public class SpUtil {
    private static final String SP_NAME = "music_arc_sp";
    private static SpUtil instance;
    private SharedPreferences sp;

    /**
     * The application context from MusicApplication must already be set when getInstance is first
     * called, because the constructor reads preferences through it.
     */
    private SpUtil() {
        sp = MusicApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance() {
        if (instance == null) {
            instance = new SpUtil();
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public int getInt(String key) {
        // A missing key and a stored 0 both give 0, so callers cannot tell them apart.
        return sp.getInt(key, 0);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
