package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/* Stand-in for the Alibaba IM kit (com.alibaba.mobileim, not served; it talks to an IM service that can't be had): an in-memory
 * kit. The kit's image view (its images are loaded by the app's BitmapUtils). */
public class WXNetworkImageView extends ImageView {
    public WXNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
