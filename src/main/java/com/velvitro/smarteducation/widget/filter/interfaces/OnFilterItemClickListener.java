/*
 * Callback receiving the data item of a clicked filter entry.
 */
package com.velvitro.smarteducation.widget.filter.interfaces;

public interface OnFilterItemClickListener<DATA> {
	public void onItemClick(DATA data);
}
