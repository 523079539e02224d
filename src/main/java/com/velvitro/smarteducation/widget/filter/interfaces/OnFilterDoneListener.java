/*
 * Callback reporting a finished filter choice with its position, title and value.
 */
package com.velvitro.smarteducation.widget.filter.interfaces;

public interface OnFilterDoneListener {
	public void onFilterDone(int position, String positionTitle, String urlValue);
}
