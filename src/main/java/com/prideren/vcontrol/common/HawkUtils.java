/*
 * A thin wrapper over Hawk key-value storage. init must run before any read or write. The typed
 * setters all delegate to putValue. The typed getters delegate to getValue with fixed defaults: 0,
 * 0L, 0.0, false, an empty string or null. putValue, getValue and delete pass the key through
 * Utils.md5, so data stored here can be read back only through this class.
 */
package com.prideren.vcontrol.common;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class HawkUtils {

    public static void init(Context context) {
        // Builds Hawk with its default settings; this must happen once, before any other call
        // here.
        Hawk.init(context).build();
    }

    public static void setLong(String key, long value) {
        putValue(key, value);
    }

    public static void setString(String key, String value) {
        putValue(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putValue(key, value);
    }

    public static void setInt(String key, int value) {
        putValue(key, value);
    }

    public static void setDouble(String key, double value) {
        putValue(key, value);
    }

    public static void setObject(String key, Object value) {
        putValue(key, value);
    }

    /**
     * A missing key returns the default given here, so a stored 0 and an absent key look the same.
     */
    public static long getLong(String key) {
        return getValue(key, 0L);
    }

    public static String getString(String key) {
        return getValue(key, "");
    }

    public static double getDouble(String key) {
        return getValue(key, 0.0);
    }

    public static boolean getBoolean(String key) {
        return getValue(key, false);
    }

    /**
     * Lets the caller choose what a missing key returns, unlike the one-argument form, which
     * returns false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getValue(key, defaultValue);
    }

    public static Object getObject(String key) {
        return getValue(key, null);
    }

    public static int getInt(String key) {
        return getValue(key, 0);
    }

    // 存储的 key 经过 MD5 处理
    public static <T> void putValue(String key, T value) {
        Hawk.put(Utils.md5(key), value);
    }

    public static <T> T getValue(String key, T defValue) {
        return Hawk.get(Utils.md5(key), defValue);
    }

    public static void delete(String key) {
        Hawk.delete(Utils.md5(key));
    }

    public static void clear() {
        // Deletes everything in Hawk storage, including entries written directly with Hawk under
        // unhashed keys, such as the per-user vehicle history.
        Hawk.deleteAll();
    }

}
