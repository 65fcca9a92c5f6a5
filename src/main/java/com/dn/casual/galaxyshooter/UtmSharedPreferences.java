/*
 * Wraps the private shared_prefs file, which holds the three UTM attribution values and free-form
 * string flags such as MainActivity's install marker. MyApplication keeps its first-launch flag in
 * this same file.
 */
package com.dn.casual.galaxyshooter;

import android.content.Context;
import android.content.SharedPreferences;

public class UtmSharedPreferences {
    public static final String PREF_NAME = "shared_prefs";
    private static final String KEY_UTM_SOURCE = "utm_source";
    private static final String KEY_UTM_MEDIUM = "utm_medium";
    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_UTM_USER = "utm_user";
    private static final String KEY_UTM_PARTNER = "utm_partner";
    private static final String KEY_UTM_GAME = "utm_game";
    private final SharedPreferences sharedPreferences;

    public UtmSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All three values go in one edit; apply updates memory at once and writes to disk in the
     * background.
     */
    public void saveUtmAttributes(String utmUser, String utmPartner, String utmGame) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_UTM_USER, utmUser);
        editor.putString(KEY_UTM_PARTNER, utmPartner);
        editor.putString(KEY_UTM_GAME, utmGame);
        editor.apply();
    }

    public void saveExtras(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null for a key that was never saved, which callInstall treats as not yet done.
     */
    public String getExtras(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * Returns null when nothing was saved; callInstall posts nothing unless this and the other two
     * getters all return non-null values.
     */
    public String getUtmUser() {
        return sharedPreferences.getString(KEY_UTM_USER, null);
    }

    public String getUtmPartner() {
        return sharedPreferences.getString(KEY_UTM_PARTNER, null);
    }

    public String getUtmGame() {
        return sharedPreferences.getString(KEY_UTM_GAME, null);
    }
}
