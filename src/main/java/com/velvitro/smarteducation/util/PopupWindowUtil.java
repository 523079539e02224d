/*
 * Builds and shows centered confirm-or-cancel popups from one inflated layout and reports the
 * user's choice to a caller's Handler as a Message with a fixed what code. Each show variant
 * inflates the layout and anchors the popup to a view found by id in the Activity. It dims the
 * Activity window through setBackground and undoes that in the dismiss listener through
 * restoreBackground. The int variant reports cancel as 6007, confirm as 6002 and dismissal as
 * 6004, the Object variants report confirm as 6002 and dismissal as 6004, and the plain variant
 * sends only what 2 on confirm.
 */
package com.velvitro.smarteducation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

public class PopupWindowUtil extends PopupWindow {
	Context context;
	int layout_id;
	/**
	 * The first constructor, show with Object data and showEdit all set this field. Their click
	 * listeners read it at click time, so they act on the window created most recently.
	 */
	public static PopupWindow popupWindow;

	/**
	 * Writes the given window into the static popupWindow field, which every instance and the
	 * static show methods share.
	 */
	public PopupWindowUtil(PopupWindow popupWindow,Context context,int layout_id) {
		this.popupWindow = popupWindow;
		this.context=context;
		this.layout_id=layout_id;
	}
	public PopupWindowUtil(Context context,int layout_id) {
		this.context=context;
		this.layout_id=layout_id;
	}
	public  PopupWindowUtil(Context context) {
		this.context=context;
	}

	/**
	 * Sets the window's alpha attribute to 0.65, which makes the whole Activity window partly
	 * transparent behind the popup.
	 */
	public static void setBackground(final Activity context) {
		final WindowManager.LayoutParams params = context
				.getWindow().getAttributes();
		params.alpha = 0.65f;
		context.getWindow().setAttributes(params);
	}

	/**
	 * Each dismiss listener calls this to put back full opacity; setting the attributes again is
	 * what applies the change.
	 */
	public static void restoreBackground(final Activity context) {
		final WindowManager.LayoutParams params = context
				.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
	}

	/**
	 * 显示确认/取消弹窗，点击确认时向myHandler发送what为2的消息
	 * @param context
	 * @param id
	 * @param strTitle
	 */
	public static void show(Context context, int id, String strTitle, final Handler myHandler) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		// The context must be an Activity, and id must name a view in its current layout. That
		// view is only the anchor, because CENTER gravity places the popup in the middle of the
		// window.
		View parent = ((Activity) context).findViewById(id);
		final PopupWindow popupWindow = new PopupWindow(view,
				10000, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		// The 10000 width is replaced here: for a 1080-pixel display, 1080 * 0.8 = 864 pixels,
		// cast down to int.
		popupWindow.setWidth((int) (width * 0.8));
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText(strTitle);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Message message = new Message();
				message.what = 2;
				// handleMessage is called directly, so the handler runs at once on this click's
				// thread rather than through its message queue. The popup is already dismissed by
				// then.
				myHandler.handleMessage(message);
			}
		});
		setBackground((Activity) context);
		// A non-null background lets the back key and outside touches dismiss the popup, which
		// fires the listener below and restores the alpha.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground((Activity) context);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Tags every message with data. Cancel delivers 6007 and then 6004 through the dismiss
	 * listener, confirm delivers 6002 then 6004, and an outside touch or the back key delivers
	 * only 6004.
	 */
	public void show(Context context, int id, final Handler handler,  String content, final int data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		View parent = ((Activity) context).findViewById(id);
		final PopupWindow popupWindow = new PopupWindow(view,
				10000, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow.setWidth((int) (width * 0.8));
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText(content);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mess = new Message();
				mess.what = 6007;
				mess.obj = data;
				handler.handleMessage(mess);
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mess = new Message();
				mess.what = 6002;
				mess.obj = data;
				handler.handleMessage(mess);
				popupWindow.dismiss();
			}
		});
		setBackground((Activity) context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground((Activity) context);
				Message mess = new Message();
				mess.what = 6004;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);

		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Confirm sends 6002 but does not dismiss, so the popup stays open until cancel, an outside
	 * touch or the back key closes it, and each of these sends 6004 through the dismiss listener.
	 * The popup wraps its content instead of taking 80% of the screen width.
	 */
	public static void show(Context context, int id, final Handler handler,  String content, final Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		View parent = ((Activity) context).findViewById(id);
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText(content);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mess = new Message();
				mess.what = 6002;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		setBackground((Activity) context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground((Activity) context);
				Message mess = new Message();
				mess.what = 6004;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Both buttons dismiss here. Cancel produces 6004 twice, once from its own handler call and
	 * once from the dismiss listener, and confirm produces 6002 together with a 6004 from the
	 * listener.
	 */
	public static void showEdit(Context context, int id, final Handler handler,  String content, final Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_confirm_or_cancel, null);
		View parent = ((Activity) context).findViewById(id);
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		title.setText(content);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Message mess = new Message();
				mess.what = 6004;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Message mess = new Message();
				mess.what = 6002;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		setBackground((Activity) context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground((Activity) context);
				Message mess = new Message();
				mess.what = 6004;
				mess.obj = data;
				handler.handleMessage(mess);
			}
		});
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
