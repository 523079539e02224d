/*
 * Shows attachments in a grid, where each entry is a string. The literal "add" is the add tile;
 * image entries load their picture, and other files show their name and a type icon. Tapping a
 * delete icon removes that entry and keeps an "add" tile at the end. After layout, each cell's
 * height is raised to the tallest height seen so far in its grid row. That running maximum is kept
 * in static fields shared by all instances and is reset whenever a row starts.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GridPhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;
	/**
	 * The row width used when equalizing heights; position % GRIVEW_COLUMN_NUMS == 0 marks the
	 * first cell of a row.
	 */
	public static int GRIVEW_COLUMN_NUMS = 5;
	/**
	 * Running maximum height of the current row. It is static, so every adapter instance reads and
	 * writes the same value.
	 */
	public static int GRIVIEW_COLUMN_HEIGHT = 0;
	BitmapUtils mBitmapUtils;
	boolean need_add;

	public GridPhotoAdapter(Context context, List<String> selectItems, boolean need_add) {
		this.mContext = context;
		this.list = selectItems;
		this.need_add = need_add;
		mBitmapUtils = Util.getBitmapUtils(context);
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged; the caller must refresh the
	 * grid.
	 */
	public void setData(List<String> selectItems) {
		this.list = selectItems;
	}

	public void setIsNeed(boolean isNeed) {
		this.need_add = isNeed;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.delIcon = (ImageView) convertView.findViewById(R.id.delIcon);
			holder.filename = (TextView) convertView.findViewById(R.id.filename);
			holder.layout_photo = (LinearLayout) convertView.findViewById(R.id.layout_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The constant is on the left so a null entry is treated as a file rather than throwing.
		if ("add".equals(list.get(position))) {
			holder.delIcon.setVisibility(View.INVISIBLE);
			holder.image.setImageResource(R.drawable.addimg);
			holder.filename.setText("\u6dfb\u52a0\u9644\u4ef6");
			holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.color_6ED8FA)));
		} else {
			holder.delIcon.setVisibility(View.VISIBLE);
			holder.filename.setTextColor(Color.parseColor(mContext.getString(R.color.title_text_color)));
			if (Util.isImage(list.get(position))) {
				if (list.get(position).contains("http")) {
					mBitmapUtils.display(holder.image, list.get(position));
				} else {
					mBitmapUtils.display(holder.image, "file://" + list.get(position));
				}
				holder.filename.setText("");
			} else {
				// Non-image files show their last path segment as the label and an icon that
				// Util.getFileIcon chooses from that name.
				holder.filename.setText(getFilename(list.get(position)));
				String mName = getFilename(list.get(position));
				holder.image.setImageResource(Util.getFileIcon(mName));
			}
		}

		initKeyTextView(holder.layout_photo, position);
		holder.delIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the tapped entry, then restores a trailing "add" if it is missing. For
				// example, [a, b] with b deleted becomes [a, add], while [a, b, add] with a
				// deleted stays [b, add]. The add tile hides its delete icon, so it is not removed
				// this way.
				list.remove(position);
				if (list.isEmpty() || !"add".equals(list.get(list.size() - 1))) {
					list.add("add");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_photo;
		ImageView image;
		ImageView delIcon;
		TextView filename;
	}

	// 同一行的格子统一为该行最高的高度
	public void initKeyTextView(final View ll, final int position) {
		// The listener removes itself on its first callback, so each bind adjusts the cell once.
		// Example for one row with measured heights 100, 140 and 120: the cells are set to 100,
		// 140 and 140, because each cell takes the maximum seen so far.
		ViewTreeObserver observer = ll.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
			@Override
			public void onGlobalLayout() {
				ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (position % GRIVEW_COLUMN_NUMS == 0){
					GRIVIEW_COLUMN_HEIGHT = 0;
				}
				if (ll.getHeight() > GRIVIEW_COLUMN_HEIGHT) {
					GRIVIEW_COLUMN_HEIGHT = ll.getHeight();
				}
				setHeight(ll, GRIVIEW_COLUMN_HEIGHT);
			}
		});
	}
	
	public void setHeight(View ll, int height) {
		// New LinearLayout params replace the existing ones, with width wrap_content and the given
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		ll.setLayoutParams(params);
	}

	/**
	 * Returns the text after the last '/', for example "/sdcard/doc/a.pdf" gives "a.pdf"; null
	 * gives an empty string.
	 */
	private String getFilename(String fileName) {
		String s = "";
		if (fileName != null) {
			int pos = 0;
			for (int i = 0; i < fileName.length(); i++) {
				if (fileName.charAt(i) == '/') {
					pos = i;
				}
			}

			s = fileName.substring(pos + 1, fileName.length());
		}
		return s;

	}
}
