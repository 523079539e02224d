/*
 * Measures the children one by one and lays them out left to right, each next child starting two
 * thirds of the previous child's width further on. Later children draw over earlier ones.
 */
package com.velvitro.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 头像堆叠排列：子控件横向排开，后一个压住前一个的三分之一
 */
public class PileLayout extends ViewGroup {

	public PileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The first child counts in full and each later one adds two thirds of its width;
			// three 90 px children give 90 + 60 + 60 = 210.
			width += i == 0 ? child.getMeasuredWidth() : child.getMeasuredWidth() * 2 / 3;
			height = Math.max(height, child.getMeasuredHeight());
		}
		// resolveSize keeps this natural size unless the spec is exact or smaller.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child shares the top padding as its top edge, so shorter children line up at
			// the top.
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			// Integer division, so a 100 px child moves the next one along by 66.
			left += child.getMeasuredWidth() * 2 / 3;
		}
	}
}
