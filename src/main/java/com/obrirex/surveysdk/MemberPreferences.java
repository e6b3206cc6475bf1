/*
 * Keeps a member id, an app id and a member key in the private "sr_sdk" shared preferences, under
 * the keys "memid", "appid" and "memkey". Reads go straight to the store. Writes go through a
 * single editor, which exists only when the constructor receives editable true. Each write calls
 * apply, so it is saved asynchronously.
 */
package com.obrirex.surveysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

class MemberPreferences {

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final int reserved = 0;

    /**
     * With editable false the editor stays null, so setMemberId and saveIds throw
     * IllegalArgumentException and clear does nothing.
     */
    public MemberPreferences(Context context, boolean editable) {
        prefs = context.getSharedPreferences("sr_sdk", Context.MODE_PRIVATE);
        if (editable) {
            editor = prefs.edit();
        }
    }

    public String getMemberId() {
        return prefs.getString("memid", null);
    }

    public void setMemberId(String memid) {
        if (null == editor) {
            throw new IllegalArgumentException("Start Pref in Editable mode");
        }
        editor.putString("memid", memid).apply();
    }

    void clear() {
        if (null != editor) {
            editor.clear().apply();
        }
    }

    public void saveIds(String memid, String appid) {
        if (null == editor) {
            throw new IllegalArgumentException("Start Pref in Editable mode");
        }
        // the app id is only stored alongside a non-null member id
        if (null != memid) {
            editor.putString("appid", appid);
        }
        editor.putString("memid", memid).apply();
        Log.i("log", "setIDS saved : key" + appid + "  <><>" + memid);

    }

    public String getAppId() {
        return prefs.getString("appid", null);
    }

    /**
     * Reads the same "memid" entry as getMemberId.
     */
    public String getSavedMemberId() {
        return prefs.getString("memid", null);
    }

    /**
     * Reads the same "appid" entry as getAppId.
     */
    public String getKey() {
        return prefs.getString("appid", null);
    }

    /**
     * Stores the app key even when there is no member id.
     */
    public void saveCredentials(String memid, String key) {
        // saveIds runs first, so its editable check throws before editor is touched here. For
        // saveCredentials(null, "k"), "memid" is written as null, which SharedPreferences treats
        // as a removal, and "appid" ends up as "k".
        saveIds(memid, key);
        editor.putString("appid", key).apply();
    }

    /** Null until the server has registered the member. */
    public String getMemberKey() {
        return prefs.getString("memkey", null);
    }

    /**
     * Writes through editor, so this needs an instance built with editable true.
     */
    public void saveMemberKey(String memberKey) {
        editor.putString("memkey", memberKey).apply();
    }

    /** Creates the preferences file with what is set so far. */
    public void initialize() {
        editor.apply();
    }
}
