/*
 * Declares getter and setter pairs for six organization fields, all String values, so even
 * org_order and ordertype are stored as text rather than numbers.
 */
package io.realm;

public interface OrganizeTableRealmProxyInterface {
    public String realmGet$oid();
    public void realmSet$oid(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$pid();
    public void realmSet$pid(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$org_order();
    public void realmSet$org_order(String value);
    public String realmGet$ordertype();
    public void realmSet$ordertype(String value);
}
