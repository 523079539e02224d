// Stand-in for the meeting SDK's MVP presenter base (com.cydelix.core.base, not served).
package com.cydelix.core.base;

public interface IPresenter {
    void start();

    void stop();
}
