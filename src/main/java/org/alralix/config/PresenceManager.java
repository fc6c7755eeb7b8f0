/*
 * Keeps key-value settings in one private SharedPreferences file, reached through a static
 * instance. getInstance returns null until init has run. Each put method writes with apply(), so
 * the save happens asynchronously while the change is readable at once.
 */
package org.alralix.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置 (SharedPreferences). 使用前由 Application 调用一次 init(Context)
 */
public class PresenceManager {

    private static PresenceManager instance;

    private final SharedPreferences preferences;

    private PresenceManager(Context context) {
        preferences = context.getSharedPreferences("alralix_presence", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is stored so the singleton never holds on to an Activity.
        instance = new PresenceManager(context.getApplicationContext());
    }

    public static PresenceManager getInstance() {
        return instance;
    }

    /**
     * 没有该键时返回 ""
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
