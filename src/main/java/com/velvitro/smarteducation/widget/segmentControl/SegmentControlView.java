/*
 * Builds a two-segment toggle: two text segments separated by a 1-pixel divider, with exactly one
 * selected at a time and the first selected at creation. A tap on the unselected segment flips the
 * selection and reports that view with index 0 or 1 to the registered listener. setSelect changes
 * the selection without any callback. Labels, text size and segment backgrounds can be changed
 * after construction through setters that address segments by index.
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

import org.xmlpull.v1.XmlPullParser;

public class SegmentControlView extends LinearLayout {
	
	/**
	 * Left segment, index 0; it is the one selected at creation.
	 */
	private TextView textView1 = null;
	private TextView textView2 = null;
	private View verTextView = null;
	private onSegmentControlViewClickListener listener;
	
	public SegmentControlView(Context context) {
		super(context);
		initView();
	}
	
	public SegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Both constructors call this, so every instance starts with the same two default labels, 16dp
	 * text, selector colors and the first segment selected. Setters called later override these
	 * defaults.
	 */
	private void initView() {
		
		this.textView1 = new TextView(getContext());
		this.textView2 = new TextView(getContext());
		this.verTextView = new View(getContext());
		
		this.textView1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		// The divider is fixed at 1 px wide and spans the full height. Both segments carry weight
		// 1, so they split the remaining width equally.
		this.verTextView.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));
		this.textView2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		
		setSegmentText(0, getContext().getString(R.string.noti_msg));
		setSegmentText(1, getContext().getString(R.string.friends_list));
		
		setSegmentTextSize(16);
		
		XmlPullParser xrp =  getResources().getXml(R.drawable.seg_text_color_selector1);
		// If the selector fails to parse, the exception is swallowed and both segments keep the
		// default TextView color.
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp); 
			this.textView1.setTextColor(csl); 
			this.textView2.setTextColor(csl); 
		} catch (Exception e) { }
		
		
		this.textView1.setGravity(Gravity.CENTER);
		this.textView2.setGravity(Gravity.CENTER);
		
		
		// Padding values are raw pixels, not dp.
		this.textView1.setPadding(10, 15, 10, 15);
		this.textView2.setPadding(10, 15, 10, 15);
		
		this.textView1.setBackgroundResource(R.drawable.seg_left);
		this.textView2.setBackgroundResource(R.drawable.seg_right);
		
		this.verTextView.setBackgroundColor(getResources().getColor(R.color.title_bg));
		
		removeAllViews();
		
		addView(this.textView1);
		addView(this.verTextView);
		addView(this.textView2);
		
		invalidate();
		
		// Without this, neither segment would show as selected until the first tap.
		this.textView1.setSelected(true);
		
		this.textView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the segment that is already selected does nothing and does not call the
				// listener.
				if (textView1.isSelected()) {
					
				} else {
					textView1.setSelected(true);
					textView2.setSelected(false);
					if (listener != null) {
						listener.onSegmentControlViewClick(textView1, 0);
					}
				}
			}
		});
		
		this.textView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (textView2.isSelected()) {
					
				} else {
					textView2.setSelected(true);
					textView1.setSelected(false);
					if (listener != null) {
						listener.onSegmentControlViewClick(textView2, 1);
					}
				}
			}
		});
	}
	
	/**
	 * Changes the selection without notifying the listener. Any position other than 0 selects the
	 * second segment; for example, 5 selects index 1.
	 */
	public void setSelect(int position) {
		if (position == 0) {
			this.textView1.setSelected(true);
			this.textView2.setSelected(false);
		} else {
			this.textView2.setSelected(true);
			this.textView1.setSelected(false);
		}
	}
	
	
	public void setSegmentTextSize(int dp) {
		this.textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		this.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
	
	/**
	 * This overloads the single-argument View method, so it styles the two segments rather than
	 * this layout's own background.
	 */
	public void setBackgroundResource(int leftid, int rightid) {
		this.textView1.setBackgroundResource(leftid);
		this.textView2.setBackgroundResource(rightid);
	}
	
	/**
	 * Positions other than 0 and 1 are ignored.
	 */
	public void setSegmentText(int position, CharSequence text) {
		if (position == 0) {
			this.textView1.setText(text);
		}
		if (position == 1) {
			this.textView2.setText(text);
		}
	}
	
	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rounds dp to the nearest pixel: 10dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates
	 * to 15.
	 */
	private static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    } 
	
	
	
}
