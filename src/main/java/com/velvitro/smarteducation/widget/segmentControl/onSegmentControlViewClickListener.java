package com.velvitro.smarteducation.widget.segmentControl;

import android.view.View;

/**
 * Receives the tapped segment view and its zero-based position, only when selection changes.
 */
public interface onSegmentControlViewClickListener {
	
	/**
	 * 
	 * @param view 被点击的段视图
	 * @param position 当前点击的段,position
	 */
	public abstract void onSegmentControlViewClick(View view, int position);
	
}
