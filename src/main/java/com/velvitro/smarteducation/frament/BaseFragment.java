/*
 * Supplies do-nothing hooks for back press, notice refresh, dismissal and head image handling that
 * subclasses override as needed.
 */
package com.velvitro.smarteducation.frament;

import android.support.v4.app.Fragment;

public abstract  class BaseFragment extends Fragment {
    public void onPressBack() {
        // 默认什么都不做
    }

    /**
     * 即时通信
     */
    public void onNoticeRefresh() {

    }


    public void ondissmiss() {

    }

    /**
     *	处理头像
     */
    public void dealHeadImageUrl(String headImageUrl) {

    }

}
