package com.velvitro.smarteducation.widget.segmentControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

/**
 * Two equal-weight text segments in a row, as UnderlineSegmentControlViewFour has four; the first is
 * selected at start, and a click on the other selects it and tells the listener its position.
 */
public class UnderlineSegmentControlView extends LinearLayout {

	private final TextView[] textViews = new TextView[2];
	private onSegmentControlViewClickListener listener;

	public UnderlineSegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorStateList csl = null;
		try {
			csl = ColorStateList.createFromXml(getResources(), getResources().getXml(R.drawable.seg_text_color_selector));
		} catch (Exception e) { }
		for (int i = 0; i < textViews.length; i++) {
			final int position = i;
			final TextView textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			textView.setText(R.string.note);
			textView.setTextSize(16);
			if (csl != null) {
				textView.setTextColor(csl);
			}
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 15, 10, 15);
			textView.setSelected(i == 0);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!textView.isSelected()) {
						for (TextView other : textViews) {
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
	}

	public void setSegmentText(int position, CharSequence text) {
		textViews[position].setText(text);
	}

	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}
}
