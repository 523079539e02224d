/*
 * A click listener whose onClick ignores every click and does nothing.
 */
package com.velvitro.smarteducation.widget.pdf.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
