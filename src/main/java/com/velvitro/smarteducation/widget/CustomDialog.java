/*
 * The Builder collects the dialog's texts and button listeners. create then loads one layout,
 * fills its title, message and two button views, and sizes the window. create does not show the
 * dialog, so the caller must call show on the returned dialog.
 */
package com.velvitro.smarteducation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

/**
 * A confirm dialog made by its Builder: a title, a message and one or two buttons whose listeners
 * get the dialog and the button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). It shows in
 * KXDialog's layout.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The constructor applies the DialogStyle theme. The Builder keeps no reference to the
			// dialog, so each call to create makes a new one.
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_kx);
			// A null title or message leaves that view as the layout defines it; a non-null text
			// also makes the view visible.
			show((TextView) dialog.findViewById(R.id.kx_title), title);
			show((TextView) dialog.findViewById(R.id.kx_message), message);
			// Both buttons always get a click handler, even when they have no text, so a tap on a
			// button with no listener does nothing.
			button(dialog, R.id.kx_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(dialog, R.id.kx_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The width is four fifths of the screen width in pixels, computed in integers by
			// multiplying first: 1080 * 4 / 5 gives 864.
			dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private void show(TextView view, String text) {
			if (text != null) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			}
		}

		private void button(final CustomDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			TextView view = (TextView) dialog.findViewById(id);
			show(view, text);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only calls the listener with this dialog and the button's
					// constant. Closing the dialog is left to the listener, for example by calling
					// dismiss on the DialogInterface it receives.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
