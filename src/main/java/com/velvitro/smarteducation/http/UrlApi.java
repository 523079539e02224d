/*
 * Holds the server addresses and credentials the app needs for its HTTP, upload, messaging,
 * sharing and company-info settings, as plain mutable String fields with getters and setters. The
 * static constants are key names for these settings, grouped by their block comments. UrlUtils
 * reads one instance through AppLoader.getUrlApi() and puts these hosts in front of relative
 * paths. No field has an initializer, so each stays null until its setter runs; a URL built before
 * that starts with the text "null".
 */
package com.velvitro.smarteducation.http;

/**
 * @ClassName: UrlApi
 * @Description: 请求的公用地址（内存中）
 */
public class UrlApi {
    //域名(根地址)
    public static final String URL_HOST = "host";
    //app域名(根地址)
    public static final String URL_API_HOST = "api_host";
    //朋友圈域名(根地址)
    public static final String URL_CIRFRIEND_HOST = "cir_friend_host";
    //其他二维码域名
    public static final String URL_HTTP_QTCODE = "http_qtcode";
    //cometd的ip
    public static final String URL_XMPP_HOST = "xmpp_host";
    //cometd的端口
    public static final String URL_XMPP_PORT = "xmpp_port";
    //cometd的用户名
    public static final String URL_XMPP_SERVICE = "xmpp_service";
    //token
    public static final String URL_HTTP_SECRET = "http_secret";
    //app分享地址
    public static final String URL_APP_SHARE_URL = "app_share_url";

    /*
     * ==========此处是upLoad配置需要的东西===============
     * */
    public static final String URL_UPLOAD_USER_ID = "upload_user_id";
    /**
     * Key names for the upload service's password and secret; the matching fields are uploadPwd
     * and uploadsecret, with a lower-case s as in getUploadsecret.
     */
    public static final String URL_UPLOAD_PWD = "upload_pwd";
    public static final String URL_UPLOAD_SECRET = "upload_secret";
    //上传图片的服务器地址
    public static final String URL_UPLOAD_URL = "upload_url";
    //文件服务器
    public static final String URL_UPLOAD_FILE = "upload_file";
    /*
     * ==========此处是home配置需要的东西===============
     * */
    public static final String URL_USER_ID = "url_user_id";
    /**
     * Key names for the home block's user id and secret, which by name pair with the userId and
     * secret fields that UrlUtils.getUserId and getSecret return.
     */
    public static final String URL_SECRET = "url_secret";
    //OA2地址
    public static final String URL_OA2_HOST = "url_oa2_host";
    public static final String URL_CONTENT_VS = "url_content_vs";
    /*
     * ==========此处是个人信息的公共部分===============
     * */
    public static final String URL_APP_ID = "app_id";
    //个人信息需要的公有部分（json格式字符串）
    public static final String URL_COMP_MESS = "url_comp_mess";

    /**
     * Key names for the company id, name and logo address, kept apart from the combined JSON
     * string stored under URL_COMP_MESS.
     */
    public static final String URL_COMP_ID = "url_comp_id";
    public static final String URL_COMP_NAME = "url_comp_name";
    public static final String URL_LOGO_URL = "url_logo_url";

    /**
     * Every setting, the port included, is a String, and no setter checks its format or rejects
     * null.
     */
    private String userId;
    private String AppID;
    private String secret;
    private String uploadFile;
    private String uploadUserId;
    private String uploadPwd;
    private String uploadsecret;
    private String host;
    private String OA2Host;//OA2地址
    private String apiHost;
    private String cirFriendHost;
    private String comp_id;
    private String xmppHost;
    private String comp_name;
    /**
     * Held as text, so setXmppPort accepts any string, including one that is not a number.
     */
    private String xmppPort;
    private String xmppService;
    private String logo_url;
    /**
     * Combined company information as one JSON-formatted string. It is stored as given, never
     * parsed here, and not kept in step with comp_id, comp_name or logo_url.
     */
    private String comp_mess;
    //上传图片的服务器地址
    private String uploadUrl;
    private String httpQtcode;
    private String httpSecret;
    //app分享地址
    private String appShareUrl;

    public String getHttpSecret() {
        return httpSecret;
    }

    public void setHttpSecret(String httpSecret) {
        this.httpSecret = httpSecret;
    }

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(String xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppService() {
        return xmppService;
    }

    public void setXmppService(String xmppService) {
        this.xmppService = xmppService;
    }

    /**
     * Prefix for UrlUtils.getShareUrl, joined directly to the property path.
     */
    public String getAppShareUrl() {
        return appShareUrl;
    }

    public void setAppShareUrl(String appShareUrl) {
        this.appShareUrl = appShareUrl;
    }

    /**
     * Prefix for UrlUtils.getCirFriendUrl.
     */
    public String getCirFriendHost() {
        return cirFriendHost;
    }

    public void setCirFriendHost(String cirFriendHost) {
        this.cirFriendHost = cirFriendHost;
    }

    /**
     * UrlUtils.getUrl puts this in front of the property path with no separator, so host "H/" and
     * path "p" give "H/p". Host "H" and path "p" give "Hp".
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Prefix for both UrlUtils.getQtcodeUrl overloads.
     */
    public String getHttpQtcode() {
        return httpQtcode;
    }

    public void setHttpQtcode(String httpQtcode) {
        this.httpQtcode = httpQtcode;
    }

    /**
     * Prefix for UrlUtils.getApiUrl, kept apart from the main host.
     */
    public String getApiHost() {
        return apiHost;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public String getUploadPwd() {
        return uploadPwd;
    }

    public void setUploadPwd(String uploadPwd) {
        this.uploadPwd = uploadPwd;
    }

    public String getUploadsecret() {
        return uploadsecret;
    }

    public void setUploadsecret(String uploadsecret) {
        this.uploadsecret = uploadsecret;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppID() {
        return AppID;
    }

    /**
     * The field is the capitalised AppID, so no "this." is needed; the parameter appID differs
     * from it only in case.
     */
    public void setAppID(String appID) {
        AppID = appID;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    public String getComp_name() {
        return comp_name;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    /**
     * Returns the JSON text exactly as stored, or null if it was never set; parsing is up to the
     * caller.
     */
    public String getComp_mess() {
        return comp_mess;
    }

    public void setComp_mess(String comp_mess) {
        this.comp_mess = comp_mess;
    }

    public String getOA2Host() {
        return OA2Host;
    }

    public void setOA2Host(String OA2Host) {
        this.OA2Host = OA2Host;
    }
}
