/*
 * Shows three inflated guide pages full screen in a ViewPager, with dot indicators and an enter
 * button on the last page. The user leaves for LoginActivity1 through the enter button, or when a
 * scroll state change finds the pager's right overscroll effect still active. Leaving stores
 * "time" = "1" in the "IsFirstTime" preferences and finishes. Every touch also passes through a
 * GestureDetector, which cancels a leftward fling on the last page.
 */
package com.velvitro.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.ui.LoginActivity1;
import com.velvitro.smarteducation.util.DepthPageTransformer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_navigation)
public class NavigationActivity extends Activity implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.btn_enter)
	private ImageView enter;
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	/**
	 * Taken from ViewPager's private fields by reflection in init. If the lookup fails they stay
	 * null, and the edge exit in onPageScrollStateChanged never fires.
	 */
	private EdgeEffect leftEdge;
	private EdgeEffect rightEdge;
	MyPagerAdapter adapter;
	/**
	 * The page views in order. Its size also decides the page count and which page counts as last
	 * in onFling.
	 */
	List<View> list = new ArrayList<View>();
	@ViewInject(R.id.dot1)
	private ImageView dot1;
	@ViewInject(R.id.dot2)
	private ImageView dot2;
	@ViewInject(R.id.dot3)
	private ImageView dot3;
	/**
	 * Updated in onPageSelected so that onFling knows whether the last page is showing.
	 */
	private int currentItem = 0;
	private GestureDetector gestureDetector;
	/**
	 * Minimum horizontal fling distance, one tenth of the screen width. For example, a screen 1080
	 * px wide gives 108 px.
	 */
	private int flaggingWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		LayoutInflater lInflater = getLayoutInflater();
		list.add(lInflater.inflate(R.layout.navigation_pager1, null));
		list.add(lInflater.inflate(R.layout.navigation_pager2, null));
		list.add(lInflater.inflate(R.layout.navigation_pager3, null));
		adapter = new MyPagerAdapter(list);
		viewpager.setAdapter(adapter);
		try {
			// Reads ViewPager's private overscroll edge fields (EdgeEffect in support library 28)
			// by reflection, for the over-swipe exit in onPageScrollStateChanged.
			Field leftEdgeField = viewpager.getClass().getDeclaredField(
					"mLeftEdge");
			Field rightEdgeField = viewpager.getClass().getDeclaredField(
					"mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				leftEdge = (EdgeEffect) leftEdgeField.get(viewpager);
				rightEdge = (EdgeEffect) rightEdgeField.get(viewpager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewpager.setOnPageChangeListener(this);
		viewpager.setPageTransformer(true, new DepthPageTransformer());
		// This detector is fed from dispatchTouchEvent, so it sees every touch before the views
		// do.
		gestureDetector = new GestureDetector(new GuideViewTouch());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		flaggingWidth = dm.widthPixels / 10;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// An unfinished right edge effect means the user is dragging past the last page, and that
		// drag counts as a request to go on to login.
		if (rightEdge != null && !rightEdge.isFinished()) {
			GetInLoginActivity();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		currentItem=arg0;
		switch (arg0) {
		case 0:
			dot1.setImageResource(R.drawable.guide_page_white_dot);
			dot2.setImageResource(R.drawable.guide_page_trans_dot);
			dot3.setImageResource(R.drawable.guide_page_trans_dot);
			enter.setVisibility(View.GONE);
			break;
		case 1:
			dot1.setImageResource(R.drawable.guide_page_trans_dot);
			dot2.setImageResource(R.drawable.guide_page_white_dot);
			dot3.setImageResource(R.drawable.guide_page_trans_dot);
			enter.setVisibility(View.GONE);
			break;
		// On the last page only the enter button becomes visible. The dot images are not changed
		// in this case.
		case 2:
			enter.setVisibility(View.VISIBLE);
			break;
		case 3:
			enter.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@OnClick(R.id.btn_enter)
	private void onEnterClick(View v) {
		GetInLoginActivity();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When onFling accepts a gesture, the event is turned into ACTION_CANCEL before normal
		// dispatch, so the pager drops that swipe.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Worked example on the last page with flaggingWidth 108: a start x of 900 and an end
			// x of 700 give a difference of 200, larger than the vertical move, so the method
			// returns true and the swipe is cancelled. A rightward fling gives a negative
			// difference and returns false, so swiping back still works.
			if (currentItem == list.size() - 1) {
				if ((Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
						- e2.getY()))
						&& ((e1.getX() - e2.getX()) <= -flaggingWidth || (e1
								.getX() - e2.getX()) >= flaggingWidth)) {
					if ((e1.getX() - e2.getX()) >= flaggingWidth) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * 进入登录界面
	 */
	private void GetInLoginActivity() {
		// Login starts before the flag is written. commit saves the flag synchronously before
		// finish.
		Intent intent = new Intent();
		intent.setClass(NavigationActivity.this, LoginActivity1.class);
		startActivity(intent);
		// 设置标示符，不再是第一次进入
		SharedPreferences shPreferences = getSharedPreferences("IsFirstTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shPreferences.edit();
		editor.putString("time", "1");
		editor.commit();
		finish();
	}

	class MyPagerAdapter extends PagerAdapter {
		public List<View> mlistview;

		public MyPagerAdapter(List<View> listviews) {
			this.mlistview = listviews;
		}

		@Override
		public int getCount() {
			// Counts the outer list, not mlistview. Both refer to the same list here because init
			// passes list to the constructor.
			return list.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mlistview.get(arg1));
			return mlistview.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mlistview.get(position));
		}

	}
}
