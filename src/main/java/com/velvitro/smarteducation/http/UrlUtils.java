/*
 * Builds request URLs by joining a host from the shared UrlApi with a relative path looked up by
 * key in urlapi.properties. Some methods then fill %-placeholders through String.format. The
 * properties load once, in the static initializer, before any method runs. If loading fails, only
 * the stack trace is printed and every lookup returns null.
 */
package com.velvitro.smarteducation.http;

import com.velvitro.smarteducation.AppLoader;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

public class UrlUtils {
    private static Properties props = new Properties();

    static {
        init();
    }

    public static String getUserId() {
        return AppLoader.getUrlApi().getUserId();
    }

    public static String getUploadUserId() {
        return AppLoader.getUrlApi().getUploadUserId();
    }

    public static String getSecret() {
        return AppLoader.getUrlApi().getSecret();
    }

    public static String getUploadSecret() {
        return AppLoader.getUrlApi().getUploadsecret();
    }

    public static String getAppID() {
        return AppLoader.getUrlApi().getAppID();
    }

    /**
     * Adds no host: the property itself is the format string, and id and uid fill its
     * placeholders. An unknown key gives a null format, and String.format then throws
     * NullPointerException.
     */
    public static String getOtherUrl(String param, int id, int uid) {
        return String.format(props.getProperty(param), id, uid);
    }

    public static String getUtingUrl(String utingStr) {
        // Rooted at the host like getUrl. Formatting with no arguments still collapses "%%" to "%".
        return String.format(getUrl(utingStr));
    }

    public static String getHttpSecret() {
        return AppLoader.getUrlApi().getHttpSecret();
    }

    public static String getUploadUrl() {
        return AppLoader.getUrlApi().getUploadUrl();
    }

    public static String getUploadFileUrl() {
        return AppLoader.getUrlApi().getUploadFile();
    }


    /**
     * For an unknown key, getProperty returns null, which concatenation turns into the text "null"
     * rather than an error.
     */
    public static String getUrl(String key) {
        return AppLoader.getUrlApi().getHost() + props.getProperty(key);
    }

    public static String getCirFriendUrl(String key) {
        return AppLoader.getUrlApi().getCirFriendHost() + props.getProperty(key);
    }

    public static String getApiUrl(String key) {
        return AppLoader.getUrlApi().getApiHost() + props.getProperty(key);
    }

    public static String getShareUrl(String key) {
        return AppLoader.getUrlApi().getAppShareUrl() + props.getProperty(key);
    }

    /**
     * Formats the whole joined string, so a literal % in the host is also read as a placeholder.
     */
    public static String getUrl(String key, Object... args) {

        return String.format(getUrl(key), args);
    }

    /**
     * 其他二维码
     *
     * @param key
     * @param args
     * @return
     */
    public static String getQtcodeUrl(String key, Object... args) {
        return String.format(getQtcodeUrl(key), args);
    }

    public static String getQtcodeUrl(String key) {
        return AppLoader.getUrlApi().getHttpQtcode() + props.getProperty(key);
    }

    /**
     * Raw cast, because Properties types its values as Object.
     */
    public static Collection<String> getValues() {
        return (Collection) props.values();
    }

    private static void init() {
        try {
            props.load(UrlBuilder.read("urlapi.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
