/*
 * Holds sign-in and sign-out values and a service date, all as Strings with no parsing.
 */
package com.velvitro.smarteducation.bean;

public class SignDatabean {
    private String sign_in;
    /**
     * Spelled sing_out, and its accessors getSing_out and setSing_out follow that spelling.
     */
    private String sing_out;
    private String service_date;

    public String getSign_in() {
        return sign_in;
    }

    public void setSign_in(String sign_in) {
        this.sign_in = sign_in;
    }

    public String getSing_out() {
        return sing_out;
    }

    public void setSing_out(String sing_out) {
        this.sing_out = sing_out;
    }

    public String getService_date() {
        return service_date;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }
}
