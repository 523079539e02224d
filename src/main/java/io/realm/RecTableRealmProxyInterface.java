/*
 * Declares getter and setter pairs for eight record fields, each holding a String; every field
 * name carries the r_ prefix, and each setter takes the same type its getter returns.
 */
package io.realm;

public interface RecTableRealmProxyInterface {
    public String realmGet$r_telno();
    public void realmSet$r_telno(String value);
    public String realmGet$r_user_name();
    public void realmSet$r_user_name(String value);
    public String realmGet$r_conflogdesc();
    public void realmSet$r_conflogdesc(String value);
    public String realmGet$r_userId();
    public void realmSet$r_userId(String value);
    public String realmGet$r_seqid();
    public void realmSet$r_seqid(String value);
    public String realmGet$r_st();
    public void realmSet$r_st(String value);
    public String realmGet$r_recid();
    public void realmSet$r_recid(String value);
    public String realmGet$r_user_avatar();
    public void realmSet$r_user_avatar(String value);
}
