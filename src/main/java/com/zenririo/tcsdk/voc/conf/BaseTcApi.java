/*
 * Base for API implementations: the current user id comes from SessionStore, and setRecState by
 * default does nothing and never calls the action.
 */
package com.zenririo.tcsdk.voc.conf;

import com.zenririo.tcsdk.voc.session.SessionStore;
import com.zenririo.tcsdk.voc.openapi.Action;
import com.zenririo.tcsdk.voc.openapi.ITCApi;

public abstract class BaseTcApi implements ITCApi {

    @Override
    public String GetCurrentUserId() {
        return SessionStore.getUserId();
    }

    @Override
    public void setRecState(int state, Action<Integer> action) {
    }

}
