// Stand-in for the meeting SDK's MVP view base (com.cydelix.core.base, not served).
package com.cydelix.core.base;

public interface IView<T> {
    void setPresenter(T presenter);
}
