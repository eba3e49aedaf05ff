package com.pelrevel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's reply: hex text of AES/CBC/PKCS5Padding ciphertext under the app's own key
 * and IV.
 */
public class ApiCrypter {
    static final String KEY = "pelrevelTalkKey1";
    static final String IV = "talkerAppInitVec";

    static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are 16 UTF-8 bytes each, which gives AES-128 with one IV for every message.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    /**
     * Throws on text that is not hex or was not encrypted under this key.
     */
    public byte[] decrypt(String hex) throws Exception {
        // Two hex digits per byte. An odd trailing digit is ignored, and a non-hex pair throws
        // NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }
}
