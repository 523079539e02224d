/*
 * Gives this package a Base64 encoder by wrapping android.util.Base64 in a nested Encoder class.
 */
package com.brabevio.androidsdk.d;

/**
 * Base64编码
 */
final class Base64 {

	static final class Encoder {

		/**
		 * Standard Base64 with padding and no line breaks.
		 */
		static byte[] encode(byte[] data) {
			return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
		}
	}
}
