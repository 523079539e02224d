/*
 * Feeds an expandable list with organization groups as the group rows and each group's contacts as
 * the child rows, reading and changing the caller's bean list in place. The int type picks the
 * mode: 1 shows selectors on groups and children and toggles both, 2 toggles children by row tap
 * but refuses the signed-in user, and any other value hides the child selector. Each toggle flips
 * a flag on the bean, reports it by calling handleMessage on the supplied handler directly with
 * the bean as obj, and in mode 1 refreshes the list. The group expand images are kept per position
 * so setIndicatorState can swap their drawables, which needs getGroupView to have bound that
 * position first.
 */
package com.velvitro.smarteducation.organize.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.OrganizeSqlBean;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class IndicatorExpandableListAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "IndicatorExpandableList";

	/**
	 * Maps a group position to the img_contacts_pg view last bound for it; a position never bound
	 * returns null from get.
	 */
	private SparseArray<ImageView> mIndicators;
	/**
	 * Held by reference, not copied, so selection flags set here are visible to the caller and
	 * survive view recycling.
	 */
	private List<OrganizeSqlBean.OrganizeSqlEntity> groupData;
	private Handler orgHandler = null;
	private Context ctx;
	private int type;// 区分整个页面--0不能选择--1可以选择部门--2不能选择部门
	private BitmapUtils mBitmapUtils;

	public IndicatorExpandableListAdapter(Context ctx, List<OrganizeSqlBean.OrganizeSqlEntity> groupData, int type,Handler handler) {
		this.ctx = ctx;
		this.groupData = groupData;
		this.type = type;
		mIndicators = new SparseArray<ImageView>();
		// Built once per adapter with the talk_portrait drawable and reused in getChildView to
		// display every contact's avatar.
		mBitmapUtils = Util.getBitmapUtils(ctx,R.drawable.talk_portrait);
		// Must be non-null whenever type is 1 or 2, because the click listeners call handleMessage
		// on it without a check.
		orgHandler = handler;
	}

	/**
	 * Optional; onGroupExpanded skips it while it is null.
	 */
	private onGroupExpandedListener mOnGroupExpandedListener;

	public void setOnGroupExpandedListener(
			onGroupExpandedListener onGroupExpandedListener) {
		this.mOnGroupExpandedListener = onGroupExpandedListener;
	}

	/**
	 * Only swaps the drawable on the image stored for the position, so it is called at the end of
	 * getGroupView after the map entry is refreshed.
	 */
	public void setIndicatorState(int groupPosition, boolean isExpanded) {

		if (isExpanded) {
			mIndicators.get(groupPosition).setImageResource(
					R.drawable.indicator_expanded);
		} else {
			mIndicators.get(groupPosition).setImageResource(
					R.drawable.indicator_unexpanded);
		}

	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ContactsBean> cListSql;
		// A null contact list is replaced on the bean itself by an empty one, so the count is 0
		// and later getContactsData calls return a list.
		if(groupData.get(groupPosition).getContactsData() == null){
			cListSql = new ArrayList<>();
			groupData.get(groupPosition).setContactsData(cListSql);
		}

		return groupData.get(groupPosition).getContactsData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupData.get(groupPosition).getContactsData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain indexes; child ids restart at 0 in every group, so two children of
		// different groups share an id.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewHolder holder;
		// Standard recycling: a new view gets a holder in its tag, a recycled view reuses that
		// holder and only its content and listeners are rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_contacts_group, parent, false);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		if (type == 1) {
			holder.ivIndicator.setVisibility(View.VISIBLE);
			if (groupData.get(groupPosition).isSelect()) {
				// The indicator's clickable flag is set from the group's selected state.
				holder.ivIndicator.setClickable(true);
			} else {
				holder.ivIndicator.setClickable(false);
			}
			// The listener reads the group index back from this tag, parsing its string form.
			holder.ivIndicator.setTag(groupPosition);
			holder.ivIndicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView sb = (ImageView) v;
					int pos = Integer.parseInt(v.getTag().toString());
					boolean isbo = groupData.get(pos).isSelect();
					if (isbo) {
						// A selected group sends what=2005, otherwise 2004, with arg1 1 or 0.
						// handleMessage is called directly, so the handler runs synchronously on
						// this thread instead of being queued.
						Message mess = new Message();
						mess.what = 2005;
						mess.obj = groupData.get(pos);
						mess.arg1 = isbo ? 1:0;
						orgHandler.handleMessage(mess);
					} else{
						Message mag = new Message();
						mag.what = 2004;
						mag.obj = groupData.get(pos);
						mag.arg1 = isbo ? 1:0;
						orgHandler.handleMessage(mag);
					}
					// The flag is flipped after the handler call, so the handler sees the old
					// state: an unselected group sends what 2004 with arg1 0, then becomes
					// selected.
					groupData.get(pos).setSelect(!isbo);
					notifyDataSetChanged();
				}
			});
			holder.tvTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.show(ctx, "dd");
				}
			});
		}

		holder.tvTitle.setText(groupData.get(groupPosition).getOrg_name());
		// Re-put on every bind, so the entry follows whichever recycled view currently shows this
		// group.
		mIndicators.put(groupPosition, holder.img_contacts_pg);
		setIndicatorState(groupPosition, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.contact_child_item, parent, false);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Mode 1: both the selector image and the whole row toggle the contact.
		if (type == 1) {
			holder.chk_contactSelector.setVisibility(View.VISIBLE);
			// As with groups, clickable is set from the contact's isSelecter().
			holder.chk_contactSelector.setClickable(groupData.get(groupPosition).getContactsData()
					.get(childPosition).isSelecter());
			// The selector and row listeners read the child index from these tags; the group index
			// comes from the captured groupPosition.
			holder.chk_contactSelector.setTag(childPosition);
			holder.img_header.setTag(childPosition);
			holder.img_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.chk_contactSelector
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ImageView sb = (ImageView) v;
							if (sb.isClickable()) {
							}

							int pos = Integer.parseInt(v.getTag().toString());
							groupData.get(groupPosition).getContactsData().get(pos)
									.setSelecter(!groupData.get(groupPosition).getContactsData().get(pos).isSelecter());
							// Deselecting sends what=6005 and selecting sends 2006. arg1 is the
							// child position and arg2 the group position. The contact's flag is
							// set before the handler call, so the handler sees the new state.
							if (!groupData.get(groupPosition).getContactsData().get(pos).isSelecter()) {
								groupData.get(groupPosition).getContactsData().get(pos)
										.setSelecter(false);
								Message mess = new Message();
								mess.what = 6005;
								mess.obj = groupData.get(groupPosition).getContactsData().get(pos);
								mess.arg1 = pos;
								mess.arg2 = groupPosition;
								orgHandler.handleMessage(mess);
							} else{
								groupData.get(groupPosition).getContactsData().get(pos)
										.setSelecter(true);
								Message mag = new Message();
								mag.what = 2006;
								mag.obj = groupData.get(groupPosition).getContactsData().get(pos);
								mag.arg1 = pos ;
								mag.arg2 = groupPosition;
								orgHandler.handleMessage(mag);
							}
							notifyDataSetChanged();
						}
					});
			// A row tap does the same toggle as the selector: flip isSelecter, then send 6005 or
			// 2006 with arg1 the child and arg2 the group position.
			holder.layout_content.setTag(childPosition);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 1) {
						RelativeLayout item = (RelativeLayout) v;
						ImageView scb = (ImageView) item.getChildAt(0);
						int pos = Integer.parseInt(v.getTag().toString());
						groupData.get(groupPosition).getContactsData().get(pos)
								.setSelecter(!groupData.get(groupPosition).getContactsData().get(pos).isSelecter());
						if (!groupData.get(groupPosition).getContactsData().get(pos).isSelecter()) {
							Message mess = new Message();
							mess.what = 6005;
							mess.obj = groupData.get(groupPosition).getContactsData().get(pos);
							mess.arg1 = pos;
							mess.arg2 = groupPosition;
							orgHandler.handleMessage(mess);
						} else {
							Message mag = new Message();
							mag.what = 2006;
							mag.obj = groupData.get(groupPosition).getContactsData().get(pos);
							mag.arg1 = pos;
							mag.arg2 = groupPosition;
							orgHandler.handleMessage(mag);
						}
						notifyDataSetChanged();
					}

				}
			});
		} else if (type == 2) {
			holder.chk_contactSelector.setVisibility(View.VISIBLE);
			holder.chk_contactSelector.setClickable(groupData.get(groupPosition).getContactsData()
					.get(childPosition).isSelecter());
			holder.chk_contactSelector.setTag(childPosition);
			holder.layout_content.setTag(childPosition);
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (type == 2) {
						RelativeLayout item = (RelativeLayout) v;
						ImageView scb = (ImageView) item.getChildAt(0);

						int pos = Integer.parseInt(v.getTag().toString());

						String cid = groupData.get(groupPosition).getContactsData().get(pos)
								.getCid();
						// Compares the contact's cid with the user id in AppLoader's mUserInfo;
						// cid must be non-null here. On a match the flag stays unchanged, no
						// message is sent and the first child view of the row is unselected.
						if (cid.equals(AppLoader.getInstance().mUserInfo.getUser_id())) {
							ToastUtils.show(ctx, "不能选择自己");

							scb.setSelected(false);
						} else {
							groupData.get(groupPosition).getContactsData().get(pos)
									.setSelecter(!groupData.get(groupPosition).getContactsData().get(pos).isSelecter());
							// Same codes as mode 1, but this path does not call
							// notifyDataSetChanged afterwards.
							if (!groupData.get(groupPosition).getContactsData().get(pos).isSelecter()) {
								Message mess = new Message();
								mess.what = 6005;
								mess.obj = groupData.get(groupPosition).getContactsData().get(pos);
								mess.arg1 = pos;
								mess.arg2 = groupPosition;
								orgHandler.handleMessage(mess);
							} else {
								Message mag = new Message();
								mag.what = 2006;
								mag.obj = groupData.get(groupPosition).getContactsData().get(pos);
								mag.arg1 = pos;
								mag.arg2 = groupPosition;
								orgHandler.handleMessage(mag);
							}
						}
					}

				}
			});
		} else {
			// Any type other than 1 or 2 hides the child selector, and no click listener is bound
			// here.
			holder.chk_contactSelector.setVisibility(View.GONE);
		}
		// Content binding runs in every mode, after the mode-specific selector setup.
		ContactsBean cSqlEntity = groupData.get(groupPosition).getContactsData()
				.get(childPosition);
		mBitmapUtils.display(holder.img_header, cSqlEntity.getAvatar());
		holder.tv_contactName.setText(cSqlEntity.getName());
		holder.tv_department.setText(cSqlEntity.getNick_name());
		holder.message.setText(cSqlEntity.getSign_text());
		// Blank signatures get a white background: a sign text of "  " trims to length 0 and takes
		// the white branch, while "hi" takes line_color2.
		if(cSqlEntity.getSign_text() == null || cSqlEntity.getSign_text().trim().length() <= 0){
			holder.message.setBackgroundResource(R.color.white);
		}else{
			holder.message.setBackgroundResource(R.color.line_color2);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true for every child lets the list report child clicks.
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Logs, then forwards to the listener if one is set.
		Log.d(TAG,
				"onGroupExpanded() called with: groupPosition = ["
						+ groupPosition + "]");
		if (mOnGroupExpandedListener != null) {
			mOnGroupExpandedListener.onGroupExpanded(groupPosition);
		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Only logs; the listener is not told about collapses.
		Log.d(TAG,
				"onGroupCollapsed() called with: groupPosition = ["
						+ groupPosition + "]");
	}


	/**
	 * ivIndicator is the group's selection image, while img_contacts_pg is the expand image stored
	 * in mIndicators.
	 */
	private static class GroupViewHolder {
		TextView tvTitle;
		ImageView ivIndicator;
		ImageView img_contacts_pg;

		public GroupViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.group_title);
			ivIndicator = (ImageView) view
					.findViewById(R.id.img_groupSelector);
			img_contacts_pg = (ImageView) view
					.findViewById(R.id.img_contacts_pg);
		}
	}

	private static class ChildViewHolder {
		RelativeLayout layout_content;
		ImageView chk_contactSelector;
		ImageView img_header;
		TextView tv_contactName;
		TextView tv_department;
		TextView message;
		public ChildViewHolder(View view) {
			layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
			// The child selector is looked up by the same id, img_groupSelector, as the group
			// selector in GroupViewHolder.
			chk_contactSelector = (ImageView) view
					.findViewById(R.id.img_groupSelector);
			img_header = (ImageView) view.findViewById(R.id.img_header);
			tv_contactName = (TextView) view.findViewById(R.id.tv_contactName);
			tv_department = (TextView) view.findViewById(R.id.tv_department);
			message = (TextView) view.findViewById(R.id.message);
		}
	}

}
