/*
 * Encrypts and decrypts text for the back end with AES, and both directions share one cipher
 * set-up, so whatever encrypt returns decrypts again with the same secret.
 */
package com.velvitro.smarteducation.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of UTF-8 text in Base64, keyed by the MD5 digest of a secret, as the
 * back end encrypts the request token and the login reply. Both return null when the text or the
 * secret is missing or the text does not decrypt.
 */
public class AESUtils {

    public static String encrypt(String content, String secret) {
        try {
            // Base64.DEFAULT wraps long output and ends it with a newline, which is why ParamUtils
            // strips CR and LF from the token. Any failure, including a null content or secret,
            // ends in the catch.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, secret).doFinal(content.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String content, String secret) {
        try {
            // Base64 that is malformed, or that is not a whole number of 16-byte blocks, makes
            // doFinal throw, so the result is null.
            return new String(cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the secret.
        byte[] key = java.security.MessageDigest.getInstance("MD5").digest(secret.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
