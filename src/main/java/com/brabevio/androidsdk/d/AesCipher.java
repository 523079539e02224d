/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns the ciphertext as a
 * Base64 string. The AES key comes from hashing the given string. The public constructor always
 * takes the MD5 path, which gives a 16-byte AES-128 key. Any failure is rethrown as a
 * RuntimeException that carries only the original message.
 */
package com.brabevio.androidsdk.d;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *
 */
final class AesCipher {

	// 全零的初始向量参数
	private static final IvParameterSpec zeroIv = new IvParameterSpec(new byte[16]);

	private Key key;

	private IvParameterSpec iv;

	// 负责完成加密工作，基于所给定的演算法建立 Cipher 物件。
	private Cipher cipher;

	public AesCipher(String key) {
		this(key, 128);
	}

	private AesCipher(String key, int bits) {
		this(key, 128, null);
	}

	/**
	 * A bits value of 256 hashes the key with SHA-256 into 32 bytes; any other value hashes it
	 * with MD5 into 16 bytes.
	 */
	private AesCipher(String key, int bits, String IV) {
		if (bits == 256) {
			this.key = new SecretKeySpec(hashString("SHA-256", key), "AES");
		} else {
			this.key = new SecretKeySpec(hashString("MD5", key), "AES");
		}

		iv = zeroIv;

		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private String encryptBytes(byte[] str) {
		try {
			// Initialising again before each call resets the shared Cipher, so one instance can
			// encrypt more than once.
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] ret = cipher.doFinal(str);

			return new String(Base64.Encoder.encode(ret), "UTF-8");

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	private static byte[] hashString(String algo, String str) {
		try {
			return digest(algo, str.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] digest(String algo, byte[] buf) {
		try {
			// 生成 hash
			MessageDigest d = MessageDigest.getInstance(algo);
			d.update(buf);
			return d.digest();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public final String encrypt(String str) {
		try {
			return encryptBytes(str.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

}
