/*
 * Shows a single-choice list, either of transport modes or of leave types depending on the "type"
 * extra, and returns the tapped entry to the caller. initData builds the option strings and wraps
 * each in a Transport row. A row's flag marks the current selection passed in under "transport",
 * and the rows are bound through TransportAdapter. onItemClick moves the flag to the tapped row,
 * puts its name back under "transport" with RESULT_OK and finishes. The activity and the adapter
 * share the list field, so it is filled before the adapter is set.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_transport)
public class TransportActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.iv_public_back)
	private ImageView mIvBack;
	@ViewInject(R.id.tv_public_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_public_send)
	private TextView mTvSend;
	@ViewInject(R.id.transportlistview)
	private ListView mListView;

	private List<Transport> list;

	private TransportAdapter adapter;

	private List<String> trans = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before any annotated view field is used; otherwise mTvSend would
		// still be null on the next line.
		ViewUtils.inject(this);
		mTvSend.setVisibility(View.INVISIBLE);
		initData();
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}

	private void initData() {
		// The "type" extra must be a numeric string. A value of 0 gives the four transport
		// options, 1 gives the nine leave types, and any other number leaves trans empty, so the
		// list shows no rows.
		int in = Integer.parseInt(getIntent().getStringExtra("type"));
		if (in == 0) {
			mTvTitle.setText("选择交通工具");
			trans.add("火车");
			trans.add("飞机");
			trans.add("汽车");
			trans.add("其他");
		} else if (in == 1) {
			mTvTitle.setText("选择请假类型");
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

		list = new ArrayList<Transport>();
		String data = getIntent().getStringExtra("transport");
		for (int i = 0; i < trans.size(); i++) {
			Transport sport = new Transport();
			sport.name = trans.get(i);

			// Preselection is an exact string match against the option text. An empty or absent
			// "transport" extra leaves every flag false.
			if (!TextUtils.isEmpty(data)) {
				if (trans.get(i).equals(data)) {
					sport.flag = true;
				}
			}
			list.add(sport);
		}
		adapter = new TransportAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// Exactly one flag ends up true. For example, tapping position 2 clears rows 0, 1 and 3
		// and sets row 2.
		for (int i = 0; i < list.size(); i++) {
			if (i == arg2) {
				list.get(i).flag = true;
			} else {
				list.get(i).flag = false;
			}
		}
		adapter.notifyDataSetChanged();

	 Intent intent = new Intent();
	 // The result carries the option text itself, the same form initData compares against, so
	 // reopening the screen with this value preselects the same row.
	 intent.putExtra("transport", list.get(arg2).name);
	 setResult(RESULT_OK, intent);
	 finish();
	}

	/**
	 * Row model: name is the label both shown and returned, and flag says whether the row is
	 * currently checked.
	 */
	public class Transport {
		public String name;
		public boolean flag;
	}

	public class TransportAdapter extends BaseAdapter {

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

		class Holder {
			ImageView imageView;
			TextView textView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views inflated once keep their children in a Holder stored as the tag, so recycled
			// rows skip the findViewById lookups.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(TransportActivity.this)
						.inflate(R.layout.item_transport, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.chk_transport);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_transport);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The icon is set in both branches because a recycled view still shows the previous
			// row's image.
			if (list.get(position).flag) {
				holder.imageView.setImageResource(R.drawable.ico_checkbox_hover);
			} else {
				holder.imageView.setImageResource(R.drawable.ico_checkbox);
			}
			holder.textView.setText(list.get(position).name);
			return convertView;
		}
	}

}
