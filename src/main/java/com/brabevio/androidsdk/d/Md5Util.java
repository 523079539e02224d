/*
 * Returns the MD5 digest of a string as lowercase hex, or an empty string if hashing fails.
 */
package com.brabevio.androidsdk.d;

import android.util.Log;

import java.security.MessageDigest;

/**
 * Md5加密
 */
class Md5Util {

	private final static String TAG = Md5Util.class.getSimpleName();

	/**
	 * md5加密
	 */
	public static String md5Hex(String s) {
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		try {
			// getBytes() uses the platform default charset, so non-ASCII input can hash
			// differently on different platforms.
			byte[] srcBytes = s.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(srcBytes);
			byte[] mdtBytes = md.digest();
			int length = mdtBytes.length;
			char[] chars = new char[length << 1];
			int index = 0;
			for (int i = 0; i < length; i++) {
				byte b = mdtBytes[i];
				// The mask removes sign extension. For byte 0xA5, b >>> 4 gives 0x0FFFFFFA, which
				// masks to 0xA, so the pair is 'a' then '5'. The 16 digest bytes give 32 chars.
				chars[index++] = hexDigits[b >>> 4 & 0xf];
				chars[index++] = hexDigits[b & 0xf];
			}
			return new String(chars);
		} catch (Exception ignored) {
			Log.e(TAG, "MD5加密出错");
			return "";
		}
	}
}
