/*
 * Builds two equal text segments in code and keeps exactly one of them selected. Each segment's
 * click handler moves the selection to itself and only then calls the listener. The text colors
 * come from a selector resource that reacts to the selected state.
 */
package com.velvitro.smarteducation.widget.segmentControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

/**
 * Two equal-weight text segments in a row with no dividers (a cursor beside it underlines the
 * chosen one); the first is selected at start. Tapping the other segment selects it and tells the
 * listener its position.
 */
public class UnderlineSegmentControlView extends LinearLayout {
	/**
	 * Fixed at two segments; setSegmentText and the click handlers both rely on this.
	 */
	private final TextView[] textViews = new TextView[2];
	private onSegmentControlViewClickListener listener;

	public UnderlineSegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorStateList csl = null;
		try {
			// If the selector cannot be read, csl stays null and the segments keep the default
			// text color.
			csl = ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.seg_text_color_selector));
		} catch (Exception e) { }
		for (int i = 0; i < textViews.length; i++) {
			final int position = i;
			final TextView textView = new TextView(context);
			// Width 0 with weight 1 splits the row evenly between the two segments.
			textView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			textView.setGravity(Gravity.CENTER);
			// The padding is given in raw pixels, not density-independent units.
			textView.setPadding(10, 15, 10, 15);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			if (csl != null) {
				textView.setTextColor(csl);
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the segment that is already selected does nothing, and the listener
					// is not called.
					if (!textView.isSelected()) {
						for (TextView other : textViews) {
							// Exactly one segment is left selected: the one tapped.
							other.setSelected(other == textView);
						}
						if (listener != null) {
							listener.onSegmentControlViewClick(textView, position);
						}
					}
				}
			});
			textViews[i] = textView;
			addView(textView);
		}
		// The first segment starts selected without the listener being called.
		textViews[0].setSelected(true);
	}

	/** Positions other than 0 and 1 are ignored. */
	public void setSegmentText(int position, CharSequence text) {
		if (position == 0 || position == 1) {
			textViews[position].setText(text);
		}
	}

	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}
}
