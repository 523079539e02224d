/*
 * Declares getter and setter pairs for eleven fields, all String values; user_id is the only one
 * without the t_ prefix.
 */
package io.realm;

public interface TelTableRealmProxyInterface {
    /**
     * user_id and t_user_id below are separate fields, each with its own accessor pair.
     */
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    public String realmGet$t_user_id();
    public void realmSet$t_user_id(String value);
    public String realmGet$t_confmastertel();
    public void realmSet$t_confmastertel(String value);
    public String realmGet$t_name();
    public void realmSet$t_name(String value);
    public String realmGet$t_conflogdesc();
    public void realmSet$t_conflogdesc(String value);
    public String realmGet$t_confsid();
    public void realmSet$t_confsid(String value);
    public String realmGet$t_st();
    public void realmSet$t_st(String value);
    /**
     * t_call_len is declared as a String, not a number, so callers must convert it before any
     * arithmetic.
     */
    public String realmGet$t_call_len();
    public void realmSet$t_call_len(String value);
    public String realmGet$t_et();
    public void realmSet$t_et(String value);
    public String realmGet$t_avatar();
    public void realmSet$t_avatar(String value);
    public String realmGet$t_cleardesc();
    public void realmSet$t_cleardesc(String value);
}
