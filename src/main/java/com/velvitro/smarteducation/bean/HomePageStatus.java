/*
 * Wraps one boolean flag that defaults to false; its getter uses the get prefix instead of is.
 */
package com.velvitro.smarteducation.bean;

public class HomePageStatus {
    private boolean has_tobe_operated;

    public boolean getHas_tobe_operated() {
        return has_tobe_operated;
    }

    public void setHas_tobe_operated(boolean has_tobe_operated) {
        this.has_tobe_operated = has_tobe_operated;
    }
}
