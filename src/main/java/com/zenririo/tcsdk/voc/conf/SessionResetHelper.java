/*
 * Logs the session out by clearing the auth flag and user id, unless the SDK is marked fatal.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.voc.session.SessionStore;

public class SessionResetHelper {

    public static void resetSession() {
        if (!SessionStore.isFatalSdk()) {
            SessionStore.saveAuth(false);
            SessionStore.saveUserId("");
        }
    }

}
