package com.zenririo.tcsdk.voc.credentials;

/**
 * 平台登录凭据
 */
public class Credentials {

    /**
     * 登录用户号码
     */
    private String tel = "";

    /**
     * 登录用户密码
     */
    private String password = "";

    /**
     * 构造平台登录凭据
     * @param tel 登录用户号码
     * @param password 登录用户密码
     */
    public Credentials(String tel, String password) {
        // Null arguments become empty strings, so getters never return null and equals can call
        // contentEquals without a null check.
        this.tel = tel == null ? "" : tel;
        this.password = password == null ? "" : password;
    }

    /**
     * 获取登录用户号码
     * @return 登录用户号码
     */
    public String getTel() {
        return tel;
    }

    /**
     * 获取登录用户密码
     * @return 登录用户密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * Compares both fields by content; hashCode is derived from the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof Credentials))
            return false;

        Credentials credentials = (Credentials) o;
        return tel.contentEquals(credentials.tel)
                && password.contentEquals(credentials.password);

    }

    @Override
    public int hashCode() {
        return 31 * tel.hashCode() + password.hashCode();
    }

    /**
     * The password is masked in this string, so logging this object does not log the password.
     */
    @Override
    public String toString() {
        return "{tel=" + tel + ", password=****}";
    }
}
