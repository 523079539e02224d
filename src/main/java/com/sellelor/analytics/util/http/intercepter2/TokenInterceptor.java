/*
 * Adds token and timestamp headers to each OkHttp 3 request; the token is the lowercase hex MD5 of
 * the app key, a dash and the current millisecond time.
 */
package com.sellelor.analytics.util.http.intercepter2;

import android.text.TextUtils;

import com.sellelor.analytics.qsanalytics.Constants;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        long timestamp = System.currentTimeMillis();
        // One timestamp is taken and reused for both the hash and the header, so both describe the
        // same instant; for example, the hashed text is the app key followed by "-1700", and the
        // header is 1700.
        String token = generateMD5(Constants.appKey+"-"+timestamp);
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder().addHeader("token", token.toLowerCase()).addHeader("timestamp",String.valueOf(timestamp));
        Request newRequest = requestBuilder.build();

        return chain.proceed(newRequest);
    }

    /**
     * String to MD5
     */
    private String generateMD5(String str) {
        String result = null;

        // An empty input skips hashing and leaves the result null.
        if (!TextUtils.isEmpty(str)) {
            byte[] source = str.getBytes();
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(source);
                byte tmp[] = md.digest();
                result = byteToHexString(tmp);
            } catch (NoSuchAlgorithmException e) {
                // This should never happen, MD5 is a pretty standard algorithm
                e.printStackTrace();
            }
        }
        return result;
    }

    private String byteToHexString(byte[] tmp) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        // MD5 digests are 16 bytes, giving 32 hex characters, two per byte with the high nibble
        // first.
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            // Masking after the shift strips the sign bits that a negative byte gains when widened
            // to int, so 0x9c maps to "9c".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        String s = new String(str);
        return s;
    }
}
