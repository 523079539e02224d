/*
 * Encrypts and decrypts text with DES under the fixed KEY. cipher builds a new Cipher on every
 * call, so encrypt and decrypt share no Cipher object, and decrypt reverses encrypt only with the
 * same key and NO_WRAP Base64.
 */
package com.zenririo.tcsdk.voc.log;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * HTTP 上送消息的 DES 加解密（ECB/PKCS5，密文为 Base64）
 */
public class DesCipher {
    /**
     * DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there are
     * fewer; this key is exactly 8 ASCII characters.
     */
    private static final String KEY = "tc#voc01";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return cipher;
    }

    public static String encrypt(String plainText) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
    }
}
