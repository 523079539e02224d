/*
 * Holder for a user name, company id, name, logo and message, an app id, and two nested groups:
 * user_info with user id, password and sign strings, and url_address with the BaseUrl, DwURL,
 * OaURL, UploadURL, UploadFile and ShareURL strings. It has getters and setters only.
 */
package com.velvitro.smarteducation.bean;

public class AuthApiBean {
    private String user_name;//用户名

    private String comp_id;
    private String comp_name;
    private String app_id;
    private String logo_url;
    private String comp_mess;
    private UserInfoApi user_info;
    private UrlAddress url_address;


    public String getUser_name() {

        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getComp_mess() {
        return comp_mess;
    }

    public void setComp_mess(String comp_mess) {
        this.comp_mess = comp_mess;
    }

    public UrlAddress getUrl_address() {
        return url_address;
    }

    public void setUrl_address(UrlAddress url_address) {
        this.url_address = url_address;
    }

    public UserInfoApi getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoApi user_info) {
        this.user_info = user_info;
    }

    /**
     * UserInfoApi is a non-static inner class, so each instance is tied to an enclosing
     * AuthApiBean; outside code must create one as outer.new UserInfoApi().
     */
    public class UserInfoApi {
        private String android_user_id;
        private String android_pwd;
        private String android_sign;

        public String getAndroid_user_id() {
            return android_user_id;
        }

        public void setAndroid_user_id(String android_user_id) {
            this.android_user_id = android_user_id;
        }

        public String getAndroid_pwd() {
            return android_pwd;
        }

        public void setAndroid_pwd(String android_pwd) {
            this.android_pwd = android_pwd;
        }

        public String getAndroid_sign() {
            return android_sign;
        }

        public void setAndroid_sign(String android_sign) {
            this.android_sign = android_sign;
        }
    }

    /**
     * Also a non-static inner class, tied to an enclosing AuthApiBean in the same way as
     * UserInfoApi.
     */
    public class UrlAddress {
        /**
         * Fields start with a capital letter while setters take lowerCamel parameters, so the
         * stored names are BaseUrl, DwURL, OaURL, UploadURL, UploadFile and ShareURL; anything
         * that maps by field name has to use these exact spellings.
         */
        private String BaseUrl;
        private String DwURL;
        private String OaURL;
        private String UploadURL;
        private String UploadFile;
        private String ShareURL;

        public String getBaseUrl() {
            return BaseUrl;
        }

        /**
         * Assigns without this., which works because the parameter baseUrl differs in case from
         * the field BaseUrl.
         */
        public void setBaseUrl(String baseUrl) {
            BaseUrl = baseUrl;
        }

        public String getUploadURL() {
            return UploadURL;
        }

        public void setUploadURL(String uploadURL) {
            UploadURL = uploadURL;
        }

        public String getUploadFile() {
            return UploadFile;
        }

        public void setUploadFile(String uploadFile) {
            UploadFile = uploadFile;
        }


        public String getOaURL() {
            return OaURL;
        }

        public void setOaURL(String oaURL) {
            OaURL = oaURL;
        }

        public String getDwURL() {
            return DwURL;
        }

        public void setDwURL(String dwURL) {
            DwURL = dwURL;
        }

        public String getShareURL() {
            return ShareURL;
        }

        public void setShareURL(String shareURL) {
            ShareURL = shareURL;
        }
    }
}
