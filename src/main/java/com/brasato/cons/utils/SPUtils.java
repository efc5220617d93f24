/*
 * Opens one private SharedPreferences file in the constructor and reads and writes it for the
 * object's whole life. Each write commits with apply(), which updates memory at once and saves to
 * disk in the background. setObject and getObject go through the Gson instance from GsonUtil.
 */
package com.brasato.cons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file; objects are kept as their Gson JSON text.
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(Context context, String name) {
        // MODE_PRIVATE keeps the file readable by this app only.
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setObject(String key, Object value) {
        putString(key, GsonUtil.INSTANCE.getInstance().toJson(value));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> cls) {
        // The null default is what tells a missing key apart, so no parse is tried.
        String json = sp.getString(key, null);
        return json == null ? null : GsonUtil.INSTANCE.getInstance().fromJson(json, cls);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key, but only in this named file.
        sp.edit().clear().apply();
    }
}
