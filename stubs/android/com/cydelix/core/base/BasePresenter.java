// Stand-in for the meeting SDK's presenter base (com.cydelix.core.base, not served): a presenter with nothing to
// start or stop unless its subclass says so.
package com.cydelix.core.base;

public abstract class BasePresenter implements IPresenter {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
