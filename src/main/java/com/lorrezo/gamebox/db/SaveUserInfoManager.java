/*
 * Keeps string values under string keys in the app-private "user_info" preferences file, which
 * every instance reads and writes.
 */
package com.lorrezo.gamebox.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息
 */
public class SaveUserInfoManager {
    private final SharedPreferences preferences;

    private SaveUserInfoManager(Context context) {
        preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static SaveUserInfoManager getInstance(Context context) {
        return new SaveUserInfoManager(context);
    }

    public String get(String key) {
        // A key that was never saved reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public void save(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk later.
        preferences.edit().putString(key, value).apply();
    }
}
