/*
 * Shows a caller-supplied content view in a focusable PopupWindow anchored to a given
 * RelativeLayout: at the bottom, in the centre, or filling the screen. Each show method builds a
 * fresh window over the same content view and fades the Activity window to 0.65 alpha through
 * backgroundAlpha. It then attaches a listener that sets the alpha back to 1 on dismissal.
 * shared_popupWindow holds only the latest window, and dismissProgressDialog closes that window if
 * it is still showing.
 */
package com.velvitro.smarteducation.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class PopupWindowUtils
{
	public PopupWindow shared_popupWindow;
	private Activity acx;
	public View shared_contentView;
	private RelativeLayout rlMain;

	/** popupwindow底部显示
	 * 
	 */
	public void sharedWindowBottom(){
		// FILL_PARENT width spans the screen and WRAP_CONTENT height lets the content decide. A
		// window from an earlier call is replaced in shared_popupWindow, not dismissed.
		shared_popupWindow = new PopupWindow(shared_contentView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shared_popupWindow.setFocusable(true);
		shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		shared_popupWindow.showAtLocation(rlMain, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.65f);
		// The listener is attached after the window is shown, and any later dismissal restores
		// full opacity.
		shared_popupWindow.setOnDismissListener(new poponDismissListener());
	}
	/**
	 * 构造器
	 */
	public PopupWindowUtils(Activity acx, View contentView,
			RelativeLayout rlMain) {
		this.acx = acx;
		this.shared_contentView = contentView;
		this.rlMain = rlMain;
	}
	
	/** popupwindow居中显示
	 * 
	 */
	public void sharedWindowCenter(){
		shared_popupWindow = new PopupWindow(shared_contentView, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shared_popupWindow.setFocusable(true);
		shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		shared_popupWindow.showAtLocation(rlMain, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.65f);
		shared_popupWindow.setOnDismissListener(new poponDismissListener());
	}
	/** popupwindow全屏显示
	 * 
	 */
	public void sharedWindowAll(){
		shared_popupWindow = new PopupWindow(shared_contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		shared_popupWindow.setFocusable(true);
		shared_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// NO_GRAVITY with offsets 0,0 places the full-size window at the top-left of the anchor's
		// window.
		shared_popupWindow.showAtLocation(rlMain, Gravity.NO_GRAVITY, 0, 0);
		backgroundAlpha(0.65f);
		shared_popupWindow.setOnDismissListener(new poponDismissListener());
	}
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	/**
	 * 悬浮窗关闭
	 */
	public void dismissProgressDialog() {
		// Does nothing when no window has been built yet or the latest one is already closed.
		if (shared_popupWindow != null && shared_popupWindow.isShowing()) {
			shared_popupWindow.dismiss();
		}
	}

	/**
	 * @description 设置窗口背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Writes alpha into the Activity window's attributes: 0.65 makes it partly transparent and
		// 1 makes it fully opaque. acx must be non-null.
		WindowManager.LayoutParams lp = acx.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		acx.getWindow().setAttributes(lp);
	}
}
