/*
 * Builds a row of four equally weighted text segments with single selection, starting with the
 * first one selected. All four are labelled with the same default string. A tap on an unselected
 * segment selects it, clears the other three and reports that view with its index 0 to 3 to the
 * listener. setSelect changes the selection without any callback. Text, size, the color selector
 * and the first two backgrounds can be changed through setters, and no divider view sits between
 * the segments.
 */
package com.velvitro.smarteducation.widget.segmentControl;

import android.annotation.SuppressLint;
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

public class UnderlineSegmentControlViewFour extends LinearLayout {
	
	/**
	 * Segments in index order 0 to 3. Every constructor runs initView, so these are set before any
	 * setter can be called.
	 */
	private TextView textView1 = null;
	private TextView textView2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	
	/**
	 * Null until a listener is set, and every click handler checks for null before calling it.
	 */
	private onSegmentControlViewClickListener listener;
	
	public UnderlineSegmentControlViewFour(Context context) {
		super(context);
		initView();
	}
	
	public UnderlineSegmentControlViewFour(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	/**
	 * All three constructors pass attrs and defStyle only to LinearLayout, so the segments
	 * themselves are not configured from attrs.
	 */
	@SuppressLint("NewApi")
	public UnderlineSegmentControlViewFour(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private void initView() {
		
		this.textView1 = new TextView(getContext());
		this.textView2 = new TextView(getContext());
		this.textView3 = new TextView(getContext());
		this.textView4 = new TextView(getContext());
		
		// Each segment has weight 1 with wrap_content width, so any extra width is split equally
		// among the four.
		this.textView1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		this.textView2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		this.textView3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		this.textView4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		
		//set default text
		setSegmentText(0, this.getContext().getString(R.string.note));
		setSegmentText(1, this.getContext().getString(R.string.note));
		setSegmentText(2, this.getContext().getString(R.string.note));
		setSegmentText(3, this.getContext().getString(R.string.note));
		
		setSegmentTextSize(16);
		
		//set default text color
		XmlPullParser xrp =  getResources().getXml(R.drawable.seg_text_color_selector);
		// A parse failure here is swallowed, which leaves the default TextView color. setTextColor
		// repeats the same loading for a selector supplied by the caller.
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp); 
			this.textView1.setTextColor(csl); 
			this.textView2.setTextColor(csl);
			this.textView3.setTextColor(csl);
			this.textView4.setTextColor(csl);
		} catch (Exception e) { }
		
		//gravity center
		this.textView1.setGravity(Gravity.CENTER);
		this.textView2.setGravity(Gravity.CENTER);
		this.textView3.setGravity(Gravity.CENTER);
		this.textView4.setGravity(Gravity.CENTER);
		
		//set padding
		this.textView1.setPadding(10, 15, 10, 15);
		this.textView2.setPadding(10, 15, 10, 15);
		this.textView3.setPadding(10, 15, 10, 15);
		this.textView4.setPadding(10, 15, 10, 15);
		
		
		//remove all and add
		removeAllViews();
		
		addView(this.textView1);
		addView(this.textView2);
		addView(this.textView3);
		addView(this.textView4);
		
		invalidate();
		
		// Only the first segment starts selected. Each handler below keeps exactly one selected by
		// clearing the other three.
		this.textView1.setSelected(true);
		this.textView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A repeat tap on the selected segment is ignored and produces no callback.
				if (textView1.isSelected()) {
					
				} else {
					textView1.setSelected(true);
					textView2.setSelected(false);
					textView3.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						// The reported position matches the index used by setSelect and
						// setSegmentText.
						listener.onSegmentControlViewClick(UnderlineSegmentControlViewFour.this.textView1, 0);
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
					textView3.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						listener.onSegmentControlViewClick(UnderlineSegmentControlViewFour.this.textView2, 1);
					}
				}
			}
		});
		this.textView3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (textView3.isSelected()) {
					
				} else {
					textView3.setSelected(true);
					textView1.setSelected(false);
					textView2.setSelected(false);
					textView4.setSelected(false);
					if (listener != null) {
						listener.onSegmentControlViewClick(UnderlineSegmentControlViewFour.this.textView3, 2);
					}
				}
			}
		});
		this.textView4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (textView4.isSelected()) {
					
				} else {
					textView4.setSelected(true);
					textView1.setSelected(false);
					textView2.setSelected(false);
					textView3.setSelected(false);
					if (listener != null) {
						listener.onSegmentControlViewClick(UnderlineSegmentControlViewFour.this.textView4, 3);
					}
				}
			}
		});
	}
	
	
	/**
	 * Takes the id of an XML color state list, such as a selector, and applies one shared
	 * ColorStateList to all four segments. If parsing throws, the exception is caught and the
	 * colors stay as they were.
	 */
	public void setTextColor(int id) {
		XmlPullParser xrp =  getResources().getXml(id);
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp); 
			this.textView1.setTextColor(csl); 
			this.textView2.setTextColor(csl);
			this.textView3.setTextColor(csl);
			this.textView4.setTextColor(csl);
		} catch (Exception e) { }
	}
	
	/**
	 * Selects without calling the listener. The checks are independent, so at most one branch
	 * matches, and a position outside 0 to 3 leaves the current selection unchanged.
	 */
	public void setSelect(int position) {
		if (position == 0) {
			this.textView1.setSelected(true);
			this.textView2.setSelected(false);
			this.textView3.setSelected(false);
			this.textView4.setSelected(false);
		}
		if (position == 1) {
			this.textView1.setSelected(false);
			this.textView2.setSelected(true);
			this.textView3.setSelected(false);
			this.textView4.setSelected(false);
		}
		if (position == 2) {
			this.textView1.setSelected(false);
			this.textView2.setSelected(false);
			this.textView3.setSelected(true);
			this.textView4.setSelected(false);
		}
		if (position == 3) {
			this.textView1.setSelected(false);
			this.textView2.setSelected(false);
			this.textView3.setSelected(false);
			this.textView4.setSelected(true);
		}
	}
	
	
	/**
	 * Sizes are in dp, so 16 at density 2.0 renders as 32 px.
	 */
	public void setSegmentTextSize(int dp) {
		this.textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		this.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		this.textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		this.textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
	
	/**
	 * Positions outside 0 to 3 are ignored.
	 */
	public void setSegmentText(int position, CharSequence text) {
		if (position == 0) {
			this.textView1.setText(text);
		}
		if (position == 1) {
			this.textView2.setText(text);
		}
		if (position == 2) {
			this.textView3.setText(text);
		}
		if (position == 3) {
			this.textView4.setText(text);
		}
	}
	
	/**
	 * Only the first two segments receive backgrounds, and the third and fourth keep the ones they
	 * had. This overloads the single-argument View method rather than setting this layout's own
	 * background.
	 */
	public void setBackgroundResource(int leftid, int rightid) {
		this.textView1.setBackgroundResource(leftid);
		this.textView2.setBackgroundResource(rightid);
	}
	
	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rounds dp to the nearest pixel: 3dp at density 2.0 gives 6 + 0.5 = 6.5, which truncates to
	 * 6.
	 */
	private static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    } 
	
}
