/*
 * Shows a modal loading dialog whose inflated layout holds an animated image and an optional
 * message. onCreate inflates the layout once and adds it as content. show() then reapplies the
 * current text and starts the image's frame animation, so calling setText before a later show()
 * updates the message.
 */
package com.velvitro.smarteducation.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

public class LoadingDialog extends Dialog {
	private View view;
	private Context context;
	private ImageView imageView;
	private TextView textView;
	private String text;//提示的文本内容
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public LoadingDialog(Context context) {
		super(context,R.style.HKDialogLoading);
		this.context = context;
	}
	public LoadingDialog(Context context, String text) {
		super(context,R.style.HKDialogLoading);
		this.context = context;
		this.text=text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(8);
		requestWindowFeature(-3); 
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		view = initVoiceView();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		addContentView(view, lp);
		// Touches outside the dialog leave it open.
		this.setCanceledOnTouchOutside(false);
	}
	/**
	 * 初始化加载视图
	 */
	private View initVoiceView() {
		View temp=LayoutInflater.from(context).inflate(R.layout.item_loading,  null);
		imageView=(ImageView) temp.findViewById(R.id.loadingimg);
		textView=(TextView) temp.findViewById(R.id.load_text_textview);
		// A null or empty message keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		}
		return temp;
	}
	@Override
	public void show() {
		super.show();
		// Falls back to looking the image up in the inflated view if the field is still unset.
		if (imageView==null) {
			 imageView=(ImageView) view.findViewById(R.id.loadingimg);
		}
		if(textView!=null&&!TextUtils.isEmpty(text)){
			textView.setText(text);
		}
		// The image background must be an AnimationDrawable or this cast throws; the animation
		// starts again on every show.
		AnimationDrawable drawable = (AnimationDrawable)imageView.getBackground();
		drawable.start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the dialog and consumes the key by returning true; any other key returns
		// false without reaching the superclass handler.
		boolean flag=false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				hide();
				flag=true;
				break;
			default:
				break;
		}
		return flag;
	}

}
