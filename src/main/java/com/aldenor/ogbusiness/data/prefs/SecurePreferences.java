/*
 * Stores string values encrypted: put turns the value into UTF-8 bytes, encrypts them with
 * AESEncrptDecrypt using the key and IV made once in the constructor, and saves the result as
 * Base64 text; getString undoes those steps in reverse order. Key and IV are the first 16 bytes of
 * digests of the two constructor strings, so values can only be read back with the same two
 * strings. Preference key names are stored as given.
 */
package com.aldenor.ogbusiness.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.aldenor.ogbusiness.utils.AESEncrptDecrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * SharedPreferences whose values are stored AES encrypted (key from sharedKey, IV from keySec).
 * getString returns "" for a missing key or a null value.
 */
public class SecurePreferences {

    private final SharedPreferences preferences;
    private final byte[] key;
    private final byte[] iv;

    public SecurePreferences(Context context, String prefName, String sharedKey, String keySec) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // SHA-256 gives 32 bytes and digest keeps the first 16, so AES runs with a 128-bit key.
        key = digest("SHA-256", sharedKey);
        // MD5 gives exactly 16 bytes, the AES block size that CBC needs for its IV.
        iv = digest("MD5", keySec);
    }

    public void put(String key, String value) {
        // A null value is saved as an empty string, so getString later returns "" for it, just as
        // for a missing key.
        if (value == null)
            value = "";
        try {
            String encrypted = Base64.encodeToString(AESEncrptDecrypt.encrypt(iv, this.key,
                    value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            // commit writes before it returns, so a getString straight after sees the new value.
            preferences.edit().putString(key, encrypted).commit();
        } catch (Exception e) {
            // When encryption fails nothing is written, and any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    public String getString(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null)
            return "";
        try {
            return new String(AESEncrptDecrypt.decrypt(iv, this.key, Base64.decode(stored, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Data that cannot be decoded or decrypted, for example data written with other key
            // strings, also reads as "".
            e.printStackTrace();
            return "";
        }
    }

    public boolean containsKey(String key) {
        // Checks the raw store, so it is true even for a value that getString cannot decrypt.
        return preferences.contains(key);
    }

    public void removeValue(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            // An unavailable algorithm makes the constructor fail with an unchecked exception
            // instead of leaving a null key.
            throw new IllegalStateException(e);
        }
    }
}
