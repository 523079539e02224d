/*
 * Shows a sign-in history that mixes two row kinds: date headers and sign entries with course
 * name, location and time. getItemViewType returns each SignInMessage's own type. getView then
 * inflates and tags a holder matching that type, or reuses the holder of a recycled row of the
 * same type.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.SignInMessage;

import java.util.List;

public class SignInAdapter extends BaseAdapter {

	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	/**
	 * Row types returned by getItemViewType; they must match the values stored in
	 * SignInMessage.getType().
	 */
	public static final int VALUE_DATE = 0;
	public static final int VALUE_SIGN = 1;
	
	private List<SignInMessage> myList;
	private LayoutInflater mInflater;
	
	public SignInAdapter(Context context,List<SignInMessage> list) {
		myList = list;
		mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * ListView keeps a separate recycle pool per type and requires getItemViewType to return a
	 * value from 0 to this count minus one, so message types must be 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@SuppressWarnings("static-access")
	@Override
	public int getItemViewType(int position) {
		SignInMessage signInMessage = myList.get(position);
		int type = signInMessage.getType();
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignInMessage signInMessage = myList.get(position);
		int type = this.getItemViewType(position);
		ViewHolderDate holderDate = null;
		ViewHolderSign holderSign = null;
		// New rows are inflated for the message's type and filled at once. Recycled rows come from
		// the same type's pool, so casting the tag to that type's holder matches what was stored.
		if(convertView == null)
		{
			switch (type) {
			case VALUE_DATE:
				holderDate = new ViewHolderDate();
				convertView = mInflater.inflate(R.layout.date, null);
				holderDate.mSignDate = (TextView) convertView.findViewById(R.id.date);
				holderDate.mSignDate.setText(signInMessage.getTime());
				convertView.setTag(holderDate);
				break;
			case VALUE_SIGN:
				holderSign = new ViewHolderSign();
				convertView = mInflater.inflate(R.layout.item_sign, null);
				holderSign.mSignCourseName = (TextView) convertView.findViewById(R.id.tv_itemsign_coursename);
				holderSign.mSignLocation = (TextView) convertView.findViewById(R.id.tv_itemsign_location);
				holderSign.mSignTime = (TextView) convertView.findViewById(R.id.tv_itemsign_time);
				holderSign.mSignCourseName.setText(signInMessage.getCourseName());
				holderSign.mSignLocation.setText(signInMessage.getLocation());
				holderSign.mSignTime.setText(signInMessage.getTime());
				convertView.setTag(holderSign);
				break;
			default:
				break;
			}
		}
		else
		{
			switch (type) {
			case VALUE_DATE:
				holderDate = (ViewHolderDate) convertView.getTag();
				// A date row shows the message's time value as its header text.
				holderDate.mSignDate.setText(signInMessage.getTime());
				break;
			case VALUE_SIGN:
				holderSign = (ViewHolderSign) convertView.getTag();
				holderSign.mSignCourseName.setText(signInMessage.getCourseName());
				holderSign.mSignLocation.setText(signInMessage.getLocation());
				holderSign.mSignTime.setText(signInMessage.getTime());
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	class ViewHolderSign {
		private TextView mSignCourseName;
		private TextView mSignLocation;
		private TextView mSignTime;
	}
	
	class ViewHolderDate {
		private TextView mSignDate;
	}
}
