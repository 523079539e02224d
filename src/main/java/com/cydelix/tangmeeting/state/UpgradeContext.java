/*
 * Persists app-upgrade prompt state through SharedUtils under fixed string keys: whether a new or
 * forced version exists, a version to ignore, its download URL, a "not now" choice, the last
 * upgrade time and a dialog flag. Every getter reads storage on each call with its own default, so
 * the singleton itself holds no state.
 */
package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

public class UpgradeContext {

    private static UpgradeContext instance = new UpgradeContext();

    private String  KEY_HAS_VERSION =  "tang_new_version";
    private String  KEY_HAS_FORCE_VERSION = "tang_force_version";
    private String  KEY_IGNORE_VERSION =  "ignore_version";
    private String  KEY_VERSION_URL = "version_url" ;
    private String  KEY_NOT_NOW_UPGRADE =  "un_upgrade";
    private String  KEY_LAST_UPGRADE_TIME = "upgrade_last_time";
    /**
     * Holds only the boolean written by setDialogStatus and read by isDialogShow.
     */
    private String KEY_CURRENT_VERSION = "tang_current_version";

    private UpgradeContext() {}

    /**
     * Resets every key except KEY_CURRENT_VERSION, so the dialog flag survives clear. Each key is
     * written with the same value its getter uses as a default, so cleared state reads the same as
     * never-set state. LogoutContext.clearInfo calls this.
     */
    public void clear() {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_HAS_VERSION , false);
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_HAS_FORCE_VERSION , false);
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_IGNORE_VERSION , "");
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_VERSION_URL , "");
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_NOT_NOW_UPGRADE , false);
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_LAST_UPGRADE_TIME , 0L);
    }

    public static UpgradeContext getInstance() {
        return instance;
    }

    public void setNewVersion(boolean has) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_HAS_VERSION , has);
    }

    public boolean hasNewVersion() {
        // The cast unboxes the stored Object and assumes a Boolean is stored under the key.
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_HAS_VERSION , false);
    }

    public void setNewForceVersion(boolean has) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_HAS_FORCE_VERSION , has);
    }

    public boolean hasNewForceVersion() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_HAS_FORCE_VERSION , false);
    }
    public void setIgnoreVersion(String ignore) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_IGNORE_VERSION, ignore);
    }

    public String getIgnoreVersion() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_IGNORE_VERSION, "");
    }

    public void setVersionUrl(String ignore) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_VERSION_URL, ignore);
    }

    public String getVersionUrl() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_VERSION_URL, "");
    }
    public void setUnUpgrade(boolean hasNewVersion) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_NOT_NOW_UPGRADE, hasNewVersion);
    }

    public boolean hasUnUpgrade() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_NOT_NOW_UPGRADE, false);
    }

    public void saveLastTime() {
        // Stored as epoch milliseconds. getLastTime returns 0 until this has been called or after
        // clear.
        long currentTime = System.currentTimeMillis();
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_LAST_UPGRADE_TIME, currentTime);
    }

    public long getLastTime() {
        return (long) SharedUtils.get(TangSdkApp.getAppContext(), KEY_LAST_UPGRADE_TIME, 0L);
    }

    public void setDialogStatus(boolean hasNewVersion) {
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_CURRENT_VERSION, hasNewVersion);
    }

    public boolean isDialogShow() {
        return (boolean) SharedUtils.get(TangSdkApp.getAppContext(), KEY_CURRENT_VERSION, false);
    }
}
