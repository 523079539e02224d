/*
 * Mutable version offer. upgrade_type packs two choices into one number: the tens digit picks
 * forced (1) or optional (2), and the units digit picks browser (1) or download (2). So 12 means a
 * forced upgrade that is downloaded.
 */
package com.velvitro.smarteducation.bean;

/** The version on offer (upgrade): upgrade_type 11/12 forced, 21/22 optional; x1 opens the address in a browser, x2 downloads it. */
public class Upgrade {
    private String ver;
    private String url;
    private int upgrade_type;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(int upgrade_type) {
        this.upgrade_type = upgrade_type;
    }
}
