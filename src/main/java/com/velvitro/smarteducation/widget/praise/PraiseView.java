/*
 * Keeps a liked state in a field and mirrors it into the view's selected state, so the image's
 * selector shows it.
 */
package com.velvitro.smarteducation.widget.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 点赞按钮：选中（已赞）与未选中两态，图片由 selector 按选中态切换
 */
public class PraiseView extends ImageView {
	private boolean checked;

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// The view's selected state is what the drawable selector reacts to; the checked field
		// only keeps a readable copy of it.
		setSelected(checked);
	}

	/** 切换点赞状态 */
	public void checkChange() {
		setChecked(!checked);
	}
}
