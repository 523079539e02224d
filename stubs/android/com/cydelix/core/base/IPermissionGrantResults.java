// Stand-in for the meeting SDK's permission-result holder (com.cydelix.core.base, not served): an activity that
// keeps the callback a permission request answers to.
package com.cydelix.core.base;

import com.cydelix.sdk.TangCallback;

import java.util.Map;

public interface IPermissionGrantResults {
    void setGrantedCallback(TangCallback<Map<String, Integer>> callback);

    TangCallback<Map<String, Integer>> getGrantedCallback();
}
