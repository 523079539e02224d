/*
 * Declares a getter and setter pair for each of nineteen contact fields; sixteen hold String
 * values, two hold ints and one holds a boolean, and each setter takes the same type its getter
 * returns.
 */
package io.realm;

public interface ContactsTableRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$org_id();
    public void realmSet$org_id(String value);
    public String realmGet$org_name();
    public void realmSet$org_name(String value);
    public String realmGet$org_code();
    public void realmSet$org_code(String value);
    public String realmGet$nick_name();
    public void realmSet$nick_name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$department();
    public void realmSet$department(String value);
    public String realmGet$initial();
    public void realmSet$initial(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    /**
     * Unlike most fields here, order is a primitive int, so its getter returns a number and never
     * null.
     */
    public int realmGet$order();
    public void realmSet$order(int value);
    public String realmGet$select_content();
    public void realmSet$select_content(String value);
    public String realmGet$sign_text();
    public void realmSet$sign_text(String value);
    /**
     * is_collect is an int rather than a boolean, so its setter accepts any int value.
     */
    public int realmGet$is_collect();
    public void realmSet$is_collect(int value);
    public String realmGet$telephone();
    public void realmSet$telephone(String value);
    public String realmGet$pinyin();
    public void realmSet$pinyin(String value);
    public String realmGet$mobile_phone();
    public void realmSet$mobile_phone(String value);
    public String realmGet$sort();
    public void realmSet$sort(String value);
    /**
     * isSelecter is the only boolean field, so its getter cannot return null.
     */
    public boolean realmGet$isSelecter();
    public void realmSet$isSelecter(boolean value);
}
