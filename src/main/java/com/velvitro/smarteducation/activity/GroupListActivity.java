/*
 * Lists the IM groups returned by the tribe service, one row per group as "name(member count)". A
 * parallel list of YWTribe objects lets a tap at a position find the group id. The list is fetched
 * again on every onResume, so a group created or changed on another screen shows when the user
 * comes back. The plus icon opens AddGroupActivity, asking it to create a chatting group.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.im.sample.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM groups the user is in: a tap opens the group's details, the plus button creates one.
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private IYWTribeService mTribeService;
    /**
     * Kept in the same order as the adapter's rows; onItemClick relies on that to map a row
     * position to a tribe.
     */
    private final List<YWTribe> tribes = new ArrayList<YWTribe>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ((TextView) findViewById(R.id.tv_public_title)).setText("群组");
        ImageView ivOperate = (ImageView) findViewById(R.id.iv_operate);
        // The shared title bar's operate icon is made visible and turned into the plus button.
        ivOperate.setImageResource(R.drawable.plus_icon_white);
        ivOperate.setVisibility(View.VISIBLE);
        ivOperate.setOnClickListener(this);
        findViewById(R.id.iv_public_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_group);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupListActivity.this, GroupDetailsActivity.class);
                intent.putExtra("tribe_id", tribes.get(position).getTribeId());
                startActivity(intent);
            }
        });
        // Fetched once here and reused by onResume, which always runs after onCreate.
        mTribeService = LoginSampleHelper.getInstance().getIMKit().getTribeService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTribeService.getAllTribes(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The tribes and a new adapter are replaced together so row positions keep
                // matching tribes; the callback's first result is the tribe list.
                tribes.clear();
                // result[0] is cast to a tribe list without a check.
                tribes.addAll((List<YWTribe>) result[0]);
                List<String> names = new ArrayList<String>();
                for (YWTribe tribe : tribes) {
                    names.add(tribe.getTribeName() + "(" + tribe.getMemberCount() + ")");
                }
                listView.setAdapter(new ArrayAdapter<String>(GroupListActivity.this, android.R.layout.simple_list_item_1, names));
            }

            // On error the previous rows and tribes stay as they were.
            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_back:
                finish();
                break;
            case R.id.iv_operate:
                Intent intent = new Intent(this, AddGroupActivity.class);
                // The extras tell AddGroupActivity to create a group and which tribe type it has,
                // passed as the enum's toString.
                intent.putExtra("tribe_op", "tribe_create");
                intent.putExtra("tribe_type", YWTribeType.CHATTING_TRIBE.toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
