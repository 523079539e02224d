/*
 * Adapter that binds a list of leave requests (Absent beans) into editable rows, one request form
 * per row, and writes every edit back into the list it was given. Each row opens a different
 * editor: a contact picker activity, a popup menu of leave types, or a date picker for the start
 * or end time. The chosen start and end are checked against each other before the duration in days
 * is recomputed. Before handing a pick back to the activity, the row's index is passed to
 * NewAbsentActivity.setPosition, so the context must be an Activity, and NewAbsentActivity for the
 * leave-type menu. Delete asks for confirmation, then removes the item and rebinds, which
 * renumbers the remaining rows.
 */
package com.velvitro.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.MailListActivity;
import com.velvitro.smarteducation.activity.NewAbsentActivity;
import com.velvitro.smarteducation.bean.Absent;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApproveAbsentAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor, so removals and setter calls here act
	 * on the caller's list object.
	 */
	List<Absent> list = new ArrayList<Absent>();
	Context context;
	/**
	 * Alias of this, used inside anonymous listeners where this would refer to the listener.
	 */
	ApproveAbsentAdapter adapter;
	/**
	 * Kept as a field so the delayed Runnable in showApproveMenu can dismiss the current menu.
	 */
	PopupWindow popupWindow;

	public ApproveAbsentAdapter(Context con, List<Absent> alist) {
		this.list = alist;
		context = con;
		adapter = this;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int posttion) {
		return list.get(posttion);
	}

	@Override
	public long getItemId(int posttion) {
		// The row id is simply its index.
		return posttion;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Views are looked up once per inflated row and cached in a Holder stored as the view tag;
		// recycled views reuse it.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_approval_absent, null);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.absent_person);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.absent_reason);
			holder.text3 = (TextView) convertView
					.findViewById(R.id.absent_starttime);
			holder.text4 = (TextView) convertView
					.findViewById(R.id.absent_endtime);
			holder.text5 = (EditText) convertView
					.findViewById(R.id.absent_duration);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			holder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.layout2);
			holder.layout3 = (RelativeLayout) convertView
					.findViewById(R.id.layout3);
			holder.layout4 = (RelativeLayout) convertView
					.findViewById(R.id.layout4);
			holder.layout5 = (LinearLayout) convertView
					.findViewById(R.id.layout5);
			holder.top_layout = (RelativeLayout) convertView
					.findViewById(R.id.absent_top_layout);
			holder.absent_num = (TextView) convertView
					.findViewById(R.id.absent_num);
			holder.delete = (TextView) convertView
					.findViewById(R.id.absent_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// With a single request the numbered header and delete control are hidden; otherwise rows
		// are labelled from 1, so index 2 shows "请假单3".
		if (list.size() == 1) {
			holder.top_layout.setVisibility(View.GONE);
		} else {
			holder.top_layout.setVisibility(View.VISIBLE);
			holder.absent_num.setText("请假单" + (position + 1));
		}

		// The stored name is what the delete dialog shows, so it is refreshed on every bind to
		// follow the current numbering.
		if (list.size() == 1) {
			list.get(position).setAbsent_name("请假单");
		} else {
			list.get(position).setAbsent_name("请假单" + (position + 1));
		}

		// num is reset to the current index on each bind, so after a deletion it matches the
		// shifted positions once the list is redrawn.
		list.get(position).setNum(position);
		holder.text2.setText(list.get(position).getAbsent_reason());
		holder.text3.setText(list.get(position).getAbsent_starttime());
		holder.text4.setText(list.get(position).getAbsent_endtime());
		// Stored durations hold only the number; the "天" unit is appended for display.
		if (!TextUtils.isEmpty(list.get(position).getAbsent_duration()))
			holder.text5.setText(list.get(position).getAbsent_duration() + "天");
		else
			holder.text5.setText("");
		holder.text5.addTextChangedListener(new MyTextWatchListener(holder));

		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog(position);
			}
		});

		holder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MailListActivity.class);
				// The index must be set before the activity starts so the picked contact can be
				// routed back to this row; request code 0.
				NewAbsentActivity.setPosition(list.get(position).getNum());
				((Activity) context).startActivityForResult(intent, 0);

			}
		});

		holder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showApproveMenu();
				// Sets the row index for NewAbsentActivity.setAbsentReason, which the menu calls
				// only after a later item click.
				NewAbsentActivity.setPosition(list.get(position).getNum());
			}
		});

		holder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showTimeChoose(true, position);

			}
		});

		holder.layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The end-time branch of showTimeChoose reads the start time's date prefix, so an
				// end cannot be picked until a start exists.
				if (TextUtils.isEmpty(list.get(position).getAbsent_starttime()))
					ToastUtils.show(context, "请先选择开始时间");
				else
					showTimeChoose(false, position);
			}
		});

		return convertView;
	}

	/**
	 * id is the list index captured at bind time; the negative button only closes the dialog.
	 */
	public void Dialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除");
		builder.setMessage("确定要删除" + list.get(id).getAbsent_name() + "吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Removing shifts later items down by one; notifyDataSetChanged rebinds them with
				// new names and nums.
				list.remove(id);
				notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * isStart selects which field the pick updates; the window is dimmed to alpha 0.7 while the
	 * picker shows and restored to 1 on dismiss.
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final boolean isStart, final int position) {
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		final DatePickerPopWindow popWindow = new DatePickerPopWindow(context,
				df.format(date), DatePickerPopWindow.TimeType.MOR);

		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);

		// The anchor is looked up in the hosting activity by id approval_absent, so that layout
		// must be on screen.
		RelativeLayout v = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.approval_absent);
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = ((Activity) context)
						.getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);

			}
		});

		popWindow.setOnTimeChangeListener(new OnTimeChange() {
			@Override
			public void OnTimeChange(String birth) {
				if (isStart) {
					String endtime = list.get(position).getAbsent_endtime();
					if (!TextUtils.isEmpty(endtime)) {
						String substart = birth.substring(0,
								"yyyy-MM-dd".length());
						String subend = endtime.substring(0,
								"yyyy-MM-dd".length());
						// Rejected when the new start's day is after the end's day, or both are
						// the same day with the start ending "下午" and the end ending "上午"; return
						// leaves the picker open and the item unchanged.
						if (substart.compareToIgnoreCase(subend) > 0
								|| (substart.equals(subend)
										&& birth.endsWith("下午") && endtime
										.endsWith("上午"))) {
							ToastUtils.show(context, "结束时间必须不能小于开始时间");
							return;
						}
					}
					list.get(position).setAbsent_starttime(birth);
					// Duration is recomputed only when both ends are known.
					if (!TextUtils.isEmpty(list.get(position)
							.getAbsent_endtime())) {
						String duration = TimeCalculate(birth, list
								.get(position).getAbsent_endtime());
						list.get(position).setAbsent_duration(duration);
					}
				} else {
					// No null check is made here because the layout4 handler only opens the end
					// picker once a start time is set.
					String subbirth = birth.substring(0,
							"yyyy-MM-dd".length());
					String starttime = list.get(position).getAbsent_starttime()
							.substring(0, "yyyy-MM-dd".length());
					if (subbirth.compareToIgnoreCase(starttime) < 0
							|| (subbirth.equals(starttime)
									&& birth.endsWith("上午") && list
									.get(position).getAbsent_starttime()
									.endsWith("下午"))) {
						ToastUtils.show(context, "结束时间必须不能小于开始时间");
						return;
					}
					list.get(position).setAbsent_endtime(birth);
					String duration = TimeCalculate(list.get(position)
							.getAbsent_starttime(), birth);
					list.get(position).setAbsent_duration(duration);
				}
				// After a valid pick the picker closes, the chosen text is shown in a toast, and
				// rows are rebound so the new times and duration appear.
				popWindow.dismiss();
				ToastUtils.show(context, birth);
				adapter.notifyDataSetChanged();

			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private String TimeCalculate(String start, String end) {
		// Only the date prefixes feed the whole-day difference; the morning or afternoon parts are
		// applied afterwards through the suffixes.
		String s = start.substring(0, "yyyy-MM-dd".length());
		String en = end.substring(0, "yyyy-MM-dd".length());
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
		// "#.#" keeps at most one decimal and drops a trailing zero, so 3.5 gives "3.5" and 3.0
		// gives "3".
		DecimalFormat decimalFormat = new DecimalFormat("#.#");
		Date starttime = null;
		Date endttime = null;
		try {
			starttime = format.parse(s);
			endttime = format.parse(en);
		} catch (Exception e) {
			ToastUtils.show(context, "时间格式化异常!");
		}
		// Milliseconds to hours, then to days: two dates three days apart give 259,200,000 /
		// 3,600,000 = 72 hours, then 72 / 24 = 3.0.
		float b = (endttime.getTime() - starttime.getTime())
				/ (float) (60 * 60 * 1000);
		b = b / 24;
		// Half-day adjustment from the 上午/下午 suffixes. On the same day, 上午 to 下午 gives 0 + 1.0 = 1
		// day and 上午 to 上午 gives 0.5. From 下午 on one day to 上午 two days later gives 2 + 0 = 2
		// days.
		if (start.endsWith("上午") && end.endsWith("上午")) {
			b += 0.5f;
		} else if (start.endsWith("上午") && end.endsWith("下午")) {
			b += 1.0f;
		} else if (start.endsWith("下午") && end.endsWith("上午")) {
			b += 0f;
		} else {
			b += 0.5f;
		}
		return decimalFormat.format(b);
	}

	// 弹出请假选择菜单
	private void showApproveMenu() {
		// The menu content comes from one layout; parent is a separately inflated activity layout
		// passed as the anchor to showAtLocation.
		View view = LayoutInflater.from(context).inflate(
				R.layout.popuwindow_approve_simple_choice, null);
		View parent = LayoutInflater.from(context).inflate(
				R.layout.activity_approval_absent, null);

		WindowManager wManager = ((Activity) context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();

		// Popup width is 80% of the display width, e.g. 864 px on a 1080 px screen.
		popupWindow = new PopupWindow(view, (int) (width * 0.8d),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		final ListView listView = (ListView) view.findViewById(R.id.listview);

		final TextView title = (TextView) view.findViewById(R.id.title);

		// This local adapter shadows the field of the same name inside this method.
		final SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(
				getChooselist(1), context,
				SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);

		title.setText("选择请假事项");
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped row's checkbox is marked at once, and a freshly built list in the
				// same order maps the position to the leave type passed to the activity.
				SimpleChoiceAdapter.Holder holder = (SimpleChoiceAdapter.Holder) v
						.getTag();
				if (holder.checkbox != null) {
					holder.checkbox.setImageResource(R.drawable.choose_checked);
				}
				((NewAbsentActivity) context).setAbsentReason(getChooselist(1)
						.get(position));
				// The 50 ms delay lets the checked image appear before the menu closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						popupWindow.dismiss();
					}
				}, 50);

			}
		});

		// PopupWindowUtil dims the activity while the menu shows; the dismiss listener restores
		// it, which also covers outside taps.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PopupWindowUtil.setBackground((Activity) context);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				PopupWindowUtil.restoreBackground((Activity) context);
			}
		});

		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 获取选择项列表
	 * 
	 * @param in
	 *            0:交通工具，1:请假事项
	 * @return 选择项列表
	 */
	private List<String> getChooselist(int in) {
		// Any argument other than 0 or 1 returns an empty list.
		List<String> trans = new ArrayList<String>();
		if (in == 0) {
			trans.add("火车");
			trans.add("飞机");
			trans.add("汽车");
			trans.add("其他");
		} else if (in == 1) {
			trans.add("事假");
			trans.add("病假");
			trans.add("调休");
			trans.add("年休假");
			trans.add("婚假");
			trans.add("生育假");
			trans.add("丧假");
			trans.add("外勤");
			trans.add("其他");
		}
		return trans;
	}

	/**
	 * Row view cache stored as each convertView's tag.
	 */
	class Holder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		EditText text5;
		TextView absent_num;
		TextView delete;
		RelativeLayout top_layout;
		RelativeLayout layout1;
		RelativeLayout layout2;
		RelativeLayout layout3;
		RelativeLayout layout4;
		LinearLayout layout5;

	}

	/**
	 * Keeps the "天" unit on the duration field while the user types.
	 */
	class MyTextWatchListener implements TextWatcher {

		Holder holder;

		public MyTextWatchListener(Holder holder) {
			this.holder = holder;

		}

		@Override
		public void afterTextChanged(final Editable s) {
			// The change runs after a 10 ms delay instead of inside the callback; setText fires
			// the watcher again, but the new text already contains "天", so it stops there.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Typing "2" yields "2天" with the cursor placed before the unit, at index 1.
					if (!TextUtils.isEmpty(s) && !s.toString().contains("天")) {
						String str = s.toString().replace("天", "");
						holder.text5.setText(str + "天");
						holder.text5.setSelection(str.length());
					}
				}
			}, 10);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
