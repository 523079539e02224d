/*
 * Builds a fill-in form in which each row is a group of fields. Each field is a label plus either
 * a text box or a tappable time label. Rows are rebuilt from the model on every getView, so
 * element_data is the only place input is kept: text watchers write each keystroke into it, and
 * the date picker writes the chosen time and then redraws. Rows after the first have a delete
 * button that removes their group. The context must be an Activity containing a RelativeLayout
 * with id layout_modelblank, because the picker casts to Activity and anchors there.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.TableModelItem;
import com.velvitro.smarteducation.bean.TableModelList;
import com.velvitro.smarteducation.util.KeyBoardUtils;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 类名称：ModelBlankAdapter 类描述：组建活动填报界面适配器
 */
public class ModelBlankAdapter extends BaseAdapter {
	/**
	 * Each entry is one row group, and its elements list gives the fields shown inside it, in
	 * order.
	 */
	private List<TableModelList> list;
	private Context context;

	public ModelBlankAdapter(List<TableModelList> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View oldView, ViewGroup parent) {
		// The old view is ignored and a fresh row is inflated on every call. As a result, no
		// listener or child view from an earlier bind survives, at the cost of a full inflate for
		// each visible row.
		Holder holder = new Holder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_model_blank_layout, null);
		holder.childLayout = (LinearLayout) convertView.findViewById(R.id.layout);
		// Fields are added in list order, so index i here is the same index the listeners later
		// write to.
		for (int i = 0; i < list.get(position).getElements_list().size(); i++) {
			TableModelItem item = list.get(position).getElements_list().get(i);
			View child = LayoutInflater.from(context).inflate(R.layout.item_model_blank, null);
			TextView title = (TextView) child.findViewById(R.id.title);
			EditText content = (EditText) child.findViewById(R.id.content);
			title.setText(item.getElement_name() + " :");
			TextView content2 = ((TextView) child.findViewById(R.id.tv_content_2));

			holder.childLayout.addView(child);
			// A Number element is not Datetime, so it also goes through the else branch below.
			// That branch sets the same hint and adds the text watcher on top of this key
			// listener.
			if (item.getElement_type().equals("Number")) {
				content.setHint("请填写" + item.getElement_name());
				content2.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.getElement_data())) {
					content.setText("");
				} else {
					content.setText(item.getElement_data());
					content.setSelection(item.getElement_data().length());
				}
				// Limits typed characters to digits and the dot and requests the numeric keyboard.
				// For example, "12.5" can be typed, but a minus sign cannot.
				content.setKeyListener(new NumberKeyListener() {
					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_NUMBER;
					}

					@Override
					protected char[] getAcceptedChars() {
						return new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };
					}
				});
			}
			// Datetime fields hide the edit box and show the label, which opens the time picker
			// instead of taking typed input.
			if (item.getElement_type().equals("Datetime")) {
				content2.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				content2.setHint("请选择时间");
				if (TextUtils.isEmpty(item.getElement_data())) {
					content2.setText("");
				} else {
					content2.setText(item.getElement_data());
				}
				content2.setOnClickListener(new TimeClick(position, i, content));
			} else {
				content.setHint("请填写" + item.getElement_name());
				content2.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.getElement_data())) {
					content.setText("");
				} else {
					content.setText(item.getElement_data());
					content.setSelection(item.getElement_data().length());
				}
				// The watcher is attached after setText, so filling in the stored value does not
				// write it back. From then on, every change is copied into the model.
				content.addTextChangedListener(new EditChangedListener(position, i));
			}
		}
		holder.mDelete = (TextView) convertView.findViewById(R.id.tv_delete);
		// The first group has no delete button, so a list that starts non-empty always keeps at
		// least one group.
		if (position == 0) {
			holder.mDelete.setVisibility(View.GONE);
		} else {
			holder.mDelete.setVisibility(View.VISIBLE);
			holder.mDelete.setOnClickListener(new DelClick(position));
		}

		return convertView;
	}

	/**
	 * Writes into element [position][index], so it relies on the list keeping its shape while the
	 * row is on screen. After each notifyDataSetChanged, rows are rebuilt with fresh indices.
	 */
	class EditChangedListener implements TextWatcher {
		private int position;
		private int index;

		public EditChangedListener(int position, int index) {
			this.position = position;
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Saved on every change, not only when editing ends, so the model always matches the
			// text on screen.
			list.get(position).getElements_list().get(index).setElement_data(str);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	class Holder {
		LinearLayout childLayout;
		TextView mDelete;
	}

	/**
	 * Removes the whole group at its position. Later groups move up by one and are redrawn with
	 * their new positions.
	 */
	public class DelClick implements View.OnClickListener {
		private int position;

		public DelClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			list.remove(position);
			notifyDataSetChanged();
		}
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
    private void showTimeChoose(final int position, final int index) {
		final Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(context, df.format(date),
				DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// Dims the window to 70 percent while the picker is open. The dismiss listener restores
		// full opacity however the picker closes.
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
        RelativeLayout v = (RelativeLayout) ((Activity) context).findViewById(R.id.layout_modelblank);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange() {

			@Override
			public void OnTimeChange(String birth) {
				// Saves the chosen string into the model; notifyDataSetChanged then rebuilds the
				// rows so the time label shows it.
				list.get(position).getElements_list().get(index).setElement_data(birth);
				popWindow.dismiss();
				ToastUtils.show(context, birth);
				notifyDataSetChanged();
			}
		});

	}

	public class TimeClick implements View.OnClickListener {
		private int position;
		private int index;
		private EditText editText;

		public TimeClick(int position, int index, EditText editText) {
			this.index = index;
			this.position = position;
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			// Hides any open keyboard for the row's edit box before the picker appears at the
			// bottom of the layout.
			KeyBoardUtils.closeKeybord(editText, context);
			showTimeChoose(position, index);

		}
	}
}
