/*
 * Binds a list of Journey items to editable trip rows, each showing start place, destination,
 * start and end time, transport and days. Taps on a row's fields lead to a READ_PHONE_STATE check
 * followed by the abstract selectCity, to a date picker that writes times back into the item, or
 * to a transport menu whose choice goes to NewBusinessTripActivity. The delete label opens a
 * confirmation dialog that removes the item. The adapter keeps the caller's list object itself, so
 * every edit made here lands in that list, and each edit ends with notifyDataSetChanged to redraw.
 * The context is cast to Activity, and to NewBusinessTripActivity for the transport choice, so it
 * must be one.
 */
package com.velvitro.smarteducation.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.NewBusinessTripActivity;
import com.velvitro.smarteducation.bean.Journey;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.permission.HiPermission;
import com.velvitro.smarteducation.util.permission.PermissionCallback;
import com.velvitro.smarteducation.util.permission.PermissionItem;
import com.velvitro.smarteducation.widget.wheelview.DatePickerPopWindow;
import com.velvitro.smarteducation.widget.wheelview.OnTimeChange;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 审批行程adapter
 *
 */
public abstract class ApproveJourneyAdapter extends BaseAdapter implements PopupWindow.OnDismissListener {
	List<Journey> journeys = new ArrayList<>();
	private Context context;
	/**
	 * Holds the most recently created transport menu; the item click's delayed dismiss reads this
	 * field rather than a local variable.
	 */
	PopupWindow popupWindow;
	/**
	 * Stores the passed list reference rather than copying it, so removals and time edits made by
	 * the adapter change the caller's list.
	 */
	public ApproveJourneyAdapter(Context context, List<Journey> journey) {
		super();
		this.journeys = journey;
		this.context = context;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return journeys.size();
	}

	@Override
	public Object getItem(int position) {
		return journeys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_approval_journey, null);
			holder.JourneyNum = (TextView) convertView
					.findViewById(R.id.journey_num);
			holder.Journeydelete = (TextView) convertView
					.findViewById(R.id.journey_delete);
			// The delete label is read from the freshly inflated layout only, because a recycled
			// row may have had its text blanked for the single-journey case and would otherwise
			// lose the label for good.
			holder.deleteLabel = holder.Journeydelete.getText();
            holder.begindestrict = (TextView) convertView
                    .findViewById(R.id.text1);
            holder.destination = (TextView) convertView
                    .findViewById(R.id.text2);
            holder.starttime = (TextView) convertView
                    .findViewById(R.id.text3);
            holder.endtime = (TextView) convertView
                    .findViewById(R.id.text4);
            holder.trip_way = (TextView) convertView
                    .findViewById(R.id.text5);
            holder.trip_days = (TextView) convertView
                    .findViewById(R.id.text6);
            holder.layout1 = (RelativeLayout) convertView
                    .findViewById(R.id.layout1);
            holder.layout2 = (RelativeLayout) convertView
                    .findViewById(R.id.layout2);
            holder.layout3 = (RelativeLayout) convertView
                    .findViewById(R.id.layout3);
            holder.layout4 = (RelativeLayout) convertView
                    .findViewById(R.id.layout4);
            holder.layout5 = (RelativeLayout) convertView
                    .findViewById(R.id.layout5);
            holder.layout6 = (LinearLayout) convertView
                    .findViewById(R.id.layout6);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With one journey the number is dropped and the delete text cleared; with three journeys,
		// position 1 shows "行程 2" and the original delete label.
		if (journeys.size() == 1) {
			holder.JourneyNum.setText("行程 ");
			holder.Journeydelete.setText("");
		} else {
			holder.JourneyNum.setText("行程 " + (position + 1));
			holder.Journeydelete.setText(holder.deleteLabel);
		}
		// The travel name is rewritten on every bind to match the shown label, and Dialog reads it
		// for its message; after a removal the next redraw renumbers the remaining items.
		if (journeys.size() == 1){
			journeys.get(position).setTravel_name("行程");
		}
		else {
			journeys.get(position).setTravel_name("行程"+(position + 1));
		}
		// travel_item records the row position, which the transport menu handler passes to
		// NewBusinessTripActivity.setPosition.
		journeys.get(position).setTravel_item(position);
        holder.begindestrict.setText(journeys.get(position).getStartdestrict());
        holder.destination.setText(journeys.get(position).getDestination());
        holder.starttime.setText(journeys.get(position).getStarttime());
        holder.endtime.setText(journeys.get(position).getEndtime());
        holder.trip_way.setText(journeys.get(position).getTravel_way());
        holder.trip_days.setText(journeys.get(position).getTravel_days());

		// Listeners are attached on every bind, not only on inflation, so a recycled row captures
		// the position it currently shows.
		holder.Journeydelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog(position);
			}
		});

		// Only onFinish of the permission check continues, calling selectCity with index 0 for
		// this field and the row position; onClose shows a toast, and denied or granted callbacks
		// only log.
		holder.layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
				permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE,"读取信息",R.drawable.permission_ic_contacts));
				HiPermission.create(context)
						.title(context.getString(R.string.permission_cus_title))
						.permissions(permissionItems)
						.msg(context.getString(R.string.permission_cus_msg))
						.animStyle(R.style.PermissionAnimScale)
						.style(R.style.PermissionDefaultBlueStyle)
						.checkMutiPermission(new PermissionCallback() {
							@Override
							public void onClose() {
								ToastUtils.show(context,"不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
							}
							@Override
							public void onFinish() {
								selectCity(0,position);
							}
							@Override
							public void onDeny(String permission, int position) {
								Log.e("LoginActivity_onDeny",""+permission);
							}
							@Override
							public void onGuarantee(String permission, int position) {
								Log.e("onGuarantee",""+permission);
							}
						});

			}
		});
		// Same permission flow as the first field, but selectCity receives index 1 for this field.
		holder.layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
				permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE,"读取信息",R.drawable.permission_ic_contacts));
				HiPermission.create(context)
						.title(context.getString(R.string.permission_cus_title))
						.permissions(permissionItems)
						.msg(context.getString(R.string.permission_cus_msg))
						.animStyle(R.style.PermissionAnimScale)
						.style(R.style.PermissionDefaultBlueStyle)
						.checkMutiPermission(new PermissionCallback() {
							@Override
							public void onClose() {
								ToastUtils.show(context,"不开启权限无法使用 \n 请在'系统设置'-应用管理里把相关权限打开");
							}
							@Override
							public void onFinish() {
								selectCity(1,position);
							}
							@Override
							public void onDeny(String permission, int position) {
								Log.e("LoginActivity_onDeny",""+permission);
							}
							@Override
							public void onGuarantee(String permission, int position) {
								Log.e("onGuarantee",""+permission);
							}
						});

			}
		});
      	holder.layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeChoose(true,position);
			}
		});
        // The end time needs a start time first, because showTimeChoose compares the picked end
        // time against the stored start time.
        holder.layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				if(TextUtils.isEmpty(journeys.get(position).getStarttime())){
					ToastUtils.show(context, "请先选择开始时间");
				}else{
					showTimeChoose(false,position);
				}
		 }
	  });
        // The menu is only shown here; the user picks later, so setPosition has already told the
        // activity which journey the chosen transport belongs to.
        holder.layout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showApproveMenu();
                NewBusinessTripActivity.setPosition(journeys.get(position).getTravel_item());
            }
        });
        holder.layout6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

		return convertView;
	}

	class Holder {
		TextView begindestrict;
        TextView destination;
        TextView starttime;
        TextView endtime;
        TextView trip_way;
        TextView trip_days;
		TextView JourneyNum;
		TextView Journeydelete;
		CharSequence deleteLabel;
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout layout3;
        RelativeLayout layout4;
        RelativeLayout layout5;
        LinearLayout layout6;
	}
	/**
	 * Confirming removes the item at the bind-time position from the shared list and redraws;
	 * cancelling does nothing.
	 */
	public void Dialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除");
		builder.setMessage("确定要删除" + journeys.get(id).getTravel_name() + "吗？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				journeys.remove(id);
				notifyDataSetChanged();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.create().show();
	}

	/**
	 * Implemented by a subclass; index is 0 or 1 depending on which of the first two fields was
	 * tapped, and i is the row position.
	 */
	public abstract void selectCity(int index,int i);
	
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void showTimeChoose(final boolean isStart,final int position) {
		Date date = new Date();

		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(context, df.format(date), DatePickerPopWindow.TimeType.MIN);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 0.7f;
		((Activity) context).getWindow().setAttributes(lp);
		RelativeLayout v = (RelativeLayout) ((Activity) context).findViewById(R.id.layout_approvl_trip);
		popWindow.showAtLocation(v,  Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			//当时间选择Popwindow消失时，恢复透明度
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
		popWindow.setOnTimeChangeListener(new OnTimeChange(){

			@Override
			public void OnTimeChange(String birth) {
				// A start time is stored without checks.
				if(isStart){
					journeys.get(position).setStarttime(birth);
				}else{
					String time = birth;
					// The end time is compared to the start time as a string, ignoring case; an
					// equal or smaller value shows a toast and returns before dismiss, so the
					// picker stays open for another choice.
					if(time.compareToIgnoreCase(journeys.get(position).getStarttime()) <= 0){
						ToastUtils.show(context, "结束时间必须大于开始时间");
						return;
					}
					journeys.get(position).setEndtime(time);
				}
				// Only an accepted value dismisses the picker, echoes the value in a toast and
				// redraws the row.
				popWindow.dismiss();
				ToastUtils.show(context, birth);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds a centred transport menu whose width is 80 percent of the display width, e.g. 864
	 * pixels on a 1080-pixel-wide screen, listing the four entries of getChooselist with
	 * checkboxes.
	 */
	private void showApproveMenu(){
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_approve_simple_choice, null);
		View parent = LayoutInflater.from(context).inflate(R.layout.activity_approval_absent,null);
		WindowManager wManager = ((Activity)context).getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(view,(int)(width*0.8),LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView)view.findViewById(R.id.listview);
		TextView title= (TextView) view.findViewById(R.id.title);
		SimpleChoiceAdapter adapter = new SimpleChoiceAdapter(getChooselist(),
				context, SimpleChoiceAdapter.DISPLAY_TYPE.WITH_CHECKBOX);
		title.setText("选择交通工具");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's checkbox image is set to checked, the matching transport name
                // goes to the activity, and dismissal is posted 50 ms later so it runs after these
                // steps.
                SimpleChoiceAdapter.Holder holder = (SimpleChoiceAdapter.Holder) view.getTag();
                if(holder.checkbox != null)
                    holder.checkbox.setImageResource(R.drawable.choose_checked);
				((NewBusinessTripActivity)context).setBusinessTransports(getChooselist().get(position));
				new Handler().postDelayed(new Runnable() {

					public void run() {
						popupWindow.dismiss();
					}
				}, 50);
            }
        });
		// A background drawable together with the outside-touchable and focusable flags lets a tap
		// outside the menu close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Dims the activity background; onDismiss, registered just below, restores it when the
		// menu closes.
		PopupWindowUtil.setBackground((Activity)context);
		popupWindow.setOnDismissListener(this);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDismiss() {
		PopupWindowUtil.restoreBackground((Activity)context);
	}

	/**
	 * Returns a new list on each call in a fixed order, so the index tapped in the menu maps to
	 * the same name in the click handler.
	 */
	private List<String> getChooselist(){
		List<String> transports = new ArrayList<String>();
        transports.add("火车");
        transports.add("飞机");
        transports.add("汽车");
        transports.add("其他");

		return transports;
	}

}
