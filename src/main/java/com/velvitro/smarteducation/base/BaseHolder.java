/*
 * Base for view holders: the constructor keeps the context, has the subclass build its root view
 * in init, and tags that view with the holder so code that only has the view can get the holder
 * back; position, refreshView and recycle are hooks for subclasses.
 */
package com.velvitro.smarteducation.base;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder {
    protected View mRootView;
    protected int mPosition;
    protected Context mContext;

    public BaseHolder(Context context, int layoutId) {
        mContext = context;
        // init runs inside the superclass constructor, before any subclass field initializers, so
        // it can use mContext but not subclass fields; a null return would make setTag throw.
        mRootView = init(layoutId);
        mRootView.setTag(this);
    }

    public View getRootView() {
        return mRootView;
    }

    protected abstract View init(int layoutId);

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void refreshView() {};

    public void recycle() {};
}
