/*
 * Lists workspace entries whose type flags persist in SharedPreferences under "workspace_manager"
 * as a JSON array. On first run, getWorkSpaces seeds that array from the Const tables through
 * initManagers. On every launch it parses the array into WorkSpace beans for WorkSpaceAdapter.
 * onManagerClick flips an entry's type between "0" and "1", rewrites the whole array and refreshes
 * the list. checkIfNeedGuid and showGuidView show a guide popup until either of its buttons stores
 * "1" in the "guide_four" preferences.
 */
package com.velvitro.smarteducation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.WorkSpaceAdapter;
import com.velvitro.smarteducation.bean.WorkSpace;
import com.velvitro.smarteducation.util.Const;
import com.velvitro.smarteducation.util.ScreenUtils;
import com.velvitro.smarteducation.util.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_workspace)
public class WorkSpaceActivity extends BaseActivity {

	@ViewInject(R.id.tv_public_title)
	private TextView mTitleView;

	@ViewInject(R.id.worksets)
	private ListView worksets;

	private WorkSpaceAdapter mAdapter;

	private List<WorkSpace> list;

	private List<WorkSpace> getWorkSpaces() {
		String mEvent = SharedPreferencesUtils.getString(this,
				"workspace_manager", "");
		// An empty or absent value triggers seeding. The seeded string is saved before parsing, so
		// later toggles start from that stored array.
		if (TextUtils.isEmpty(mEvent)) {
			mEvent = initManagers();
			SharedPreferencesUtils.saveString(this, "workspace_manager", mEvent);
		}

		List<WorkSpace> list_bean = new ArrayList<WorkSpace>();
		JSONArray array;
		// A parse failure partway through keeps the beans already read and drops the rest. For
		// example, a bad third object yields two entries.
		try {
			array = new JSONArray(mEvent);
			for (int i = 0; i < array.length(); i++) {
				WorkSpace bean = new WorkSpace();
				bean.setId(array.getJSONObject(i).getString("id"));
				bean.setRes(array.getJSONObject(i).getInt("res"));
				bean.setTitile(array.getJSONObject(i).getString("title"));
				bean.setDescrepiton(array.getJSONObject(i).getString(
						"descrepiton"));
				bean.setType(array.getJSONObject(i).getString("type"));
				list_bean.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list_bean;

	}

	private String initManagers() {
		JSONArray array = new JSONArray();
		try {
			// Const.images and Const.descriptions are indexed with the same i, so each needs at
			// least as many entries as table_texts. Every seeded entry starts with type "1" and
			// uses its array index as id.
			for (int i = 0; i < Const.table_texts.length; i++) {
				JSONObject object = new JSONObject();
				// The id is stored as a number but read back with getString, which converts it, so
				// 2 becomes "2".
				object.put("id", i);
				object.put("res", Const.images[i]);
				object.put("title", Const.table_texts[i]);
				object.put("descrepiton", Const.descriptions[i]);
				object.put("type", "1");
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTitleView.setText("管理");
		list = getWorkSpaces();
		mAdapter = new WorkSpaceAdapter(list, this);
		worksets.setAdapter(mAdapter);
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@OnClick(R.id.iv_public_back)
	private void onBackClick(View view) {
		finish();
	}

	public void onManagerClick(int position) {
		// Any type other than "0" becomes "0", so both "1" and unexpected values flip to "0", and
		// "0" flips to "1". A null type would throw here.
		list.get(position).setType(
				list.get(position).getType().equals("0") ? "1" : "0");
		// The whole current list is serialised each time, so the stored order, ids and types
		// always mirror the list in memory.
		updateManagerInfo();
		mAdapter.notifyDataSetChanged();
	}

	private void updateManagerInfo() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("id", list.get(i).getId());
				object.put("res", list.get(i).getRes());
				object.put("title", list.get(i).getTitile());
				object.put("descrepiton", list.get(i).getDescrepiton());
				object.put("type", list.get(i).getType());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferencesUtils.saveString(this, "workspace_manager",
				array.toString());
	}
	
	PopupWindow popupWindow;
	
	private void checkIfNeedGuid() {
		SharedPreferences userInfo = getSharedPreferences("guide_four", 0);
		String code = userInfo.getString("guide_four", "");

		// Any stored value other than "1", including the empty default, shows the guide.
		if (!code.equals("1")) { 
			// 显示引导页
			showGuidView();
		}
	}
	
	private void showGuidView(){
		// 引入窗口配置文件

        View view = LayoutInflater.from(this).inflate(R.layout.guid_layout_workspace_manage, null);
        
         View parent = findViewById(R.id.guid_workspace);
         // 创建PopupWindow对象
         int height = getWindowManager().getDefaultDisplay().getHeight() - ScreenUtils.getStatusHeight(this);
         popupWindow = new PopupWindow(view, -1, height);

	    ImageView close = (ImageView) view.findViewById(R.id.close);
	    ImageView manage = (ImageView) view.findViewById(R.id.manage);
	    close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Both buttons do the same thing: they dismiss the popup and record "1" with
				// commit, a synchronous write, so the guide is not shown again.
				SharedPreferences userInfo = getSharedPreferences("guide_four", 0);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putString("guide_four", "1");
				editor.commit();
			
			}
		});
	    manage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				SharedPreferences userInfo = getSharedPreferences("guide_four", 0);
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putString("guide_four", "1");
				editor.commit();
			
			}
		});
        // 获取焦点
        popupWindow.setFocusable(true);
        
        // Anchored at the bottom of the window that holds guid_workspace. That view must already
        // be attached, or showAtLocation has no window token to use.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
	}

}
