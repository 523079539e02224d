/*
 * Supplies the tiles of a member picker used when publishing a task, one tile per PersonSelected
 * entry. A tile is one of three kinds: an add button (only at position 0, when that entry asks for
 * it), a whole-company tile, or a person or organization with an optional delete badge. Tapping
 * the delete badge forwards the tile's position and this adapter's EXECUTER_TYPE to the hosting
 * BaseActivity's deleteExecuter. The adapter itself never changes the list.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircleImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务发布：选择人物的适配器
 */
public class ChooseExecuterAdapter extends BaseAdapter {

	/**
	 * The empty ArrayList is replaced by the list given to the constructor, which is held by
	 * reference.
	 */
	private List<PersonSelected> list=new ArrayList<PersonSelected>();
	private UserInfo info;
	private BitmapUtils mBitmapUtils;
	private Context context;
	/**
	 * Role this picker fills; it is passed back with every delete request so one activity can
	 * serve several pickers.
	 */
	private EXECUTER_TYPE type;
	
	public static enum EXECUTER_TYPE{
		EXECUTER,//执行人
		SENDER,//抄送人
		CHARGE//负责人
	}


	public ChooseExecuterAdapter(List<PersonSelected> list, Context context,EXECUTER_TYPE type) {
		this.list = list;
		this.context = context;
		mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
		this.type=type;
		AppLoader.getInstance();
		// The current user is read once at construction, not for each row.
		info=AppLoader.mUserInfo;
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

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Every tile uses the same layout, so any recycled view can be rebound through its Holder
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_executer_adapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head_image = (CircleImage) convertView.findViewById(R.id.head_image);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The add tile is checked first and only at position 0, so a show_add_image flag on any
		// later entry has no effect.
		if (position == 0 && list.get(0).isShow_add_image()) {//第一个
			holder.head_image.setImageResource(R.drawable.task_member_add);
			holder.name.setText("添加");
			// The color resource is read as a string and parsed, so it must be in a form
			// Color.parseColor accepts, such as #RRGGBB.
			holder.name.setTextColor(Color.parseColor((context.getResources().getString(R.color.text_execuer_add))));
			holder.delete.setVisibility(View.GONE);
		} else if (list.get(position).isShowall()) {//选择公司全部
			holder.head_image.setImageResource(R.drawable.task_member_all);
			holder.name.setText(list.get(position).getName());
			holder.name.setTextColor(Color.parseColor((context.getResources().getString(R.color.text_execuer_add))));
			holder.delete.setVisibility(View.GONE);
		} else {
			// Organizations get a fixed icon; people get their avatar loaded through BitmapUtils.
			if(PersonSelected.CHOOSETYPE.ORGINZATION==list.get(position).getType())
				holder.head_image.setImageResource(R.drawable.contact_icon_organization);
			else mBitmapUtils.display(holder.head_image, list.get(position).getAvatar());
			holder.name.setText(list.get(position).getName());
			holder.name.setTextColor(Color.parseColor((context.getResources().getString(R.color.title_text_color))));

			if (list.get(position).isShow_delete()) {
				holder.delete.setVisibility(View.VISIBLE);
				// The listener captures this position at bind time, and each rebind of a recycled
				// tile sets a new one, so a click reports the tile currently shown. The context
				// must be a BaseActivity, or the cast throws when the badge is tapped.
				holder.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((BaseActivity) context).deleteExecuter(position,type);
					}
				});
			} else
				holder.delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one tile's views between binds.
	 */
	class Holder {
		private TextView name;
		private CircleImage head_image;
		private ImageView delete;
	}
}
