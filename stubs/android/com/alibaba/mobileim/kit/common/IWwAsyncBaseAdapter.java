package com.alibaba.mobileim.kit.common;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. An adapter whose rows load their heads later. */
public interface IWwAsyncBaseAdapter {
    void notifyDataSetChanged();

    void loadAsyncTask();

    void notifyDataSetChangedWithAsyncLoad();
}
