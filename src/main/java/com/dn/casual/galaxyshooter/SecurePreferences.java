/*
 * Stores small integer settings such as the saved level, statically, in
 * EncryptedSharedPreferences. init must run before putInt or getInt; until then writes are dropped
 * and reads return the caller's default.
 */
package com.dn.casual.galaxyshooter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class SecurePreferences {
    /**
     * Null until init. After a failed encrypted setup it points at a separate plain preferences
     * file, so values saved in one file are not visible through the other.
     */
    private static SharedPreferences encryptedPrefs;

    public static void init(Context context) {
        try {
            encryptedPrefs = EncryptedSharedPreferences.create(
                    context,
                    "secure_prefs",
                    new MasterKey.Builder(context)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build(),
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            // Fallback to regular SharedPreferences if encryption fails
            encryptedPrefs = context.getSharedPreferences("secure_prefs_fallback", Context.MODE_PRIVATE);
        }
    }

    public static void putInt(String key, int value) {
        if (encryptedPrefs == null) {
            return; // Skip if not initialized
        }
        SharedPreferences.Editor editor = encryptedPrefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored before putInt returns, at the cost
        // of blocking the calling thread.
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        if (encryptedPrefs == null) {
            return defaultValue; // Return default if not initialized
        }
        return encryptedPrefs.getInt(key, defaultValue);
    }
}
