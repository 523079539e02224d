/*
 * Hashes text to hex for signatures, as ParamUtils does for the token's sign.
 */
package com.velvitro.smarteducation.http;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a text's UTF-8 bytes, as 32 lower-case hex digits. */
public class MD5 {
    public static String md5(String text) {
        return encrypt(text);
    }

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so every byte prints as exactly two digits: 10 gives 0a
                // and -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java runtime, so these checked exceptions
            // surface as unchecked errors. A null text is not caught.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
