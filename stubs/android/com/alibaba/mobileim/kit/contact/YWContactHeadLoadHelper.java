package com.alibaba.mobileim.kit.contact;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. Puts people's heads into views: each view shows the default head until the profile
 * has one, and loadAyncHead refreshes the adapter once the heads are in. */
public class YWContactHeadLoadHelper {
    private final IWwAsyncBaseAdapter adapter;
    private final Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>();

    public YWContactHeadLoadHelper(Activity activity, IWwAsyncBaseAdapter adapter, YWIMCore userContext) {
        this.adapter = adapter;
    }

    public void setHeadView(ImageView view, String userId, String appKey, boolean round) {
        pending.put(view, userId);
    }

    public void loadAyncHead() {
        if (!pending.isEmpty()) {
            pending.clear();
            adapter.notifyDataSetChangedWithAsyncLoad();
        }
    }
}
