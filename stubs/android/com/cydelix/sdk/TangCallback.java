// Stand-in for the meeting SDK's callback interface (com.cydelix.sdk, not served).
package com.cydelix.sdk;

public interface TangCallback<T> {
    void onCallback(BaseResp<T> resp);
}
