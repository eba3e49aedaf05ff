/*
 * Wraps a private SharedPreferences file so that put stores each value encrypted and getString
 * decrypts it, both through crypt, while toKey decides the stored key name. The AES key is fixed
 * at construction, so a value reads back only with the same secretKey and encryptKeys that wrote
 * it.
 */
package com.pelrevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are stored AES-encrypted under a key made from secretKey, and
 * whose key names are hashed when encryptKeys is true.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec secret;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String name, String secretKey, boolean encryptKeys) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Only the first 16 of SHA-256's 32 bytes are used, so a secretKey of any length gives an
        // AES-128 key.
        secret = new SecretKeySpec(sha256(secretKey), 0, 16, "AES");
        this.encryptKeys = encryptKeys;
    }

    public void put(String key, String value) {
        preferences.edit().putString(toKey(key), crypt(Cipher.ENCRYPT_MODE, value)).apply();
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        String value = preferences.getString(toKey(key), null);
        return value == null ? null : crypt(Cipher.DECRYPT_MODE, value);
    }

    private String toKey(String key) {
        // The hash is deterministic, so put and getString map one key name to the same stored
        // name; NO_WRAP keeps it on one line.
        return encryptKeys ? Base64.encodeToString(sha256(key), Base64.NO_WRAP) : key;
    }

    /**
     * Encrypts to Base64 of a random IV and the ciphertext, or decrypts that form.
     */
    private String crypt(int mode, String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                // A fresh random IV on each call, so putting the same value twice stores different
                // text.
                cipher.init(mode, secret, new SecureRandom());
                byte[] data = cipher.doFinal(value.getBytes("UTF-8"));
                // Stored layout is the 16 IV bytes, then the ciphertext: a 5-byte value pads to
                // one 16-byte block, giving 32 bytes, or 44 Base64 characters.
                byte[] stored = Arrays.copyOf(cipher.getIV(), 16 + data.length);
                System.arraycopy(data, 0, stored, 16, data.length);
                return Base64.encodeToString(stored, Base64.NO_WRAP);
            }
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            cipher.init(mode, secret, new IvParameterSpec(stored, 0, 16));
            return new String(cipher.doFinal(stored, 16, stored.length - 16), "UTF-8");
        } catch (Exception e) {
            // A wrong key or altered text ends here as an unchecked exception, not as null.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
