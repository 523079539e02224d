/*
 * Lays out up to nine images in a three-column grid of square cells. setUrlList rebuilds the
 * children and starts their loads, onMeasure sizes every cell from the available width, and
 * onLayout places each child by its index. Clicking a cell opens the preview at that index with
 * the full URL list.
 */
package com.velvitro.smarteducation.adapter.dynadapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvitro.smarteducation.activity.ImagePreviewActivity;
import com.velvitro.smarteducation.http.http.ConstUtils;
import com.velvitro.smarteducation.util.Util;

import java.util.List;

/**
 * 动态的九宫格图片：至多九张，每行三张，点击一张打开大图预览
 */
public class NineGridTestLayout extends ViewGroup {
	private static final int MAX_COUNT = 9;
	private static final int COLUMNS = 3;
	private final int gap;
	private List<String> urlList;

	public NineGridTestLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4dp is converted to pixels once, and the same gap separates both columns and rows.
		gap = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
		// Children are dropped and rebuilt on every call, so a recycled view never keeps an
		// earlier list's images; the list must not be null.
		removeAllViews();
		for (int i = 0; i < urlList.size() && i < MAX_COUNT; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int position = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
					// The field is read at click time and the whole list is sent, so URLs past the
					// ninth, which get no cell, still appear in the preview.
					intent.putExtra(ConstUtils.EXTRA_URLS, NineGridTestLayout.this.urlList.toArray(new String[0]));
					intent.putExtra(ConstUtils.EXTRA_POS, position);
					getContext().startActivity(intent);
				}
			});
			addView(imageView);
			Util.getBitmapUtils(getContext()).display(imageView, urlList.get(i));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, the grid assumes 240dp.
			width = (int) (240 * getResources().getDisplayMetrics().density);
		}
		// For example, a width of 300px at density 2 gives a gap of 8 and a cell of (300-16)/3 =
		// 94; the rounding remainder is left at the right edge.
		int cell = (width - gap * (COLUMNS - 1)) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
		}
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		// Five children give rows (5+2)/3 = 2 and a height of 2*94+8 = 196; no children give a
		// height of 0.
		setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * gap);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With the numbers above, index 4 lands in column 1, row 1, so left = top = 94+8 =
			// 102.
			int left = (i % COLUMNS) * (child.getMeasuredWidth() + gap);
			int top = (i / COLUMNS) * (child.getMeasuredHeight() + gap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
