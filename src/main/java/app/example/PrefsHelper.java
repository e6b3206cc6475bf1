/*
 * Thin static wrappers over one private SharedPreferences file, "appData", plus the key names used
 * with it. Getters return "", 0, 0L or false when a key is missing, and writes use commit, which
 * blocks until the value is written. Only getStringPref, putBooleanPref and putStringPref accept a
 * null context: the getter returns "" and the putters do nothing. The other methods dereference
 * the context directly.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static String RECONNECT_ON_KEY = "setting_reconnect_on";
    public static String GCM_TOKEN_KEY = "GCM_TOKEN";
    public static String NOTI_ON_KEY = "setting_noti_on";
    public static String QUE_COUNT_KEY = "setting_que_count";
    public static String UDID_KEY = "UDID";

    public static String LAST_CLICK_TIME_KEY = "LAST_CLICK_TIME";

    public static String getStringPref(Context context, String key) {
        if (context != null)
            return context.getSharedPreferences(
                    "appData", Context.MODE_PRIVATE).getString(key, "");
        else
            return "";
    }

    public static int getIntPref(Context context, String key) {
        return context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLongPref(Context context, String key) {
        return context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static boolean getBooleanPref(Context context, String key) {
        return context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Tells a stored default value, such as 0 or false, apart from a key that was never written.
     */
    public static boolean hasPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    /**
     * The boolean result of commit is ignored, so a failed write goes unreported; the other
     * putters do the same.
     */
    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "appData", Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "appData", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putStringPref(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "appData", Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
}
