/*
 * Adds headers to every outgoing OkHttp 2 request. The token header holds the lowercase hex MD5 of
 * the app key, a dash and the current millisecond time, and the timestamp header holds that same
 * time.
 */
package com.sellelor.analytics.util.http.intercepter;

import android.text.TextUtils;

import com.sellelor.analytics.qsanalytics.Constants;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenInterceptor implements Interceptor  {


    @Override
    public Response intercept(Chain chain) throws IOException {
        // The same timestamp feeds both the hash and the header, so the two stay consistent; for
        // time 1000, the hashed text is the app key followed by "-1000".
        long timestamp = System.currentTimeMillis();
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

        if (!TextUtils.isEmpty(str)) {
            // Bytes use the platform default charset.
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

    /**
     * Expects the 16-byte MD5 digest and returns 32 lowercase hex characters.
     */
    private String byteToHexString(byte[] tmp) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = tmp[i];
            // The masks undo sign extension: byte -1 widens to 0xFFFFFFFF, then >>> 4 & 0xf gives
            // 15 and & 0xf gives 15, producing "ff".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        String s = new String(str);
        return s;
    }
}
