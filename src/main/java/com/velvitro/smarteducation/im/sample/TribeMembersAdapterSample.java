/*
 * Feeds a list with one row per group member, showing the picture, the shown name and a role
 * label, and it reports taps to the screen's Handler instead of acting on them. Which rows are
 * ticked is kept in the screen's boolean array, indexed by row position. The adapter only reads
 * that array, so the screen must update it and redraw after each message. refreshData replaces the
 * members, and setIsCheckBox takes effect on the next redraw.
 */
package com.velvitro.smarteducation.im.sample;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.lidroid.xutils.BitmapUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of an IM group, with their role. In delete mode (setIsCheckBox(true)) each row has a
 * check box: ticking sends 2003 and unticking 6005 to the handler, with the member and its
 * position; tapping a head sends 4004 with the member's user id.
 */
public class TribeMembersAdapterSample extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private final BitmapUtils bitmapUtils;
    /**
     * Copied in the constructor and in refreshData, so later changes to the caller's list show
     * only after refreshData.
     */
    private List<YWTribeMember> list = new ArrayList<YWTribeMember>();
    /**
     * Ticked flags by position, owned by the screen. The array may be null or shorter than the
     * list, and such rows count as unticked.
     */
    private boolean[] isbo;
    private boolean isCheckBox;

    public TribeMembersAdapterSample(Context context, List<YWTribeMember> list, Handler handler, boolean[] isbo) {
        this.context = context;
        this.handler = handler;
        this.isbo = isbo;
        this.list.addAll(list);
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
    }

    public void setIsCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }

    public void setIsbo(boolean[] isbo) {
        this.isbo = isbo;
    }

    public void refreshData(List<YWTribeMember> members) {
        list = new ArrayList<YWTribeMember>(members);
        notifyDataSetChanged();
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
        if (convertView == null) {
            // Rows are reused without a holder, so each call looks up the views again and replaces
            // both click listeners, which keeps each listener tied to the current member and
            // position.
            convertView = View.inflate(context, R.layout.demo_tribe_members_item, null);
        }
        final YWTribeMember member = list.get(position);
        ImageView head = (ImageView) convertView.findViewById(R.id.head);
        TextView nick = (TextView) convertView.findViewById(R.id.nick);
        TextView role = (TextView) convertView.findViewById(R.id.role);
        final ImageView check = (ImageView) convertView.findViewById(R.id.chk_groupSelector);
        bitmapUtils.display(head, member.getAvatarPath());
        nick.setText(member.getTribeMemberShowName(false));
        // Roles are compared by their int type: the owner shows "群主", a manager "管理员", and anyone
        // else no label.
        role.setText(member.getTribeRole() == YWTribeRole.TRIBE_HOST.type ? "群主"
                : member.getTribeRole() == YWTribeRole.TRIBE_MANAGER.type ? "管理员" : "");
        // Example: with an array of length 3, position 4 reads as unticked instead of throwing an
        // index error.
        boolean ticked = isbo != null && position < isbo.length && isbo[position];
        // The group owner never gets a check box, so the owner can't be picked in delete mode.
        check.setVisibility(isCheckBox && member.getTribeRole() != YWTribeRole.TRIBE_HOST.type ? View.VISIBLE : View.GONE);
        check.setSelected(ticked);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // The code reflects the state before the tap. The adapter doesn't flip the box
                // itself, so it stays as it was until the screen changes the array and redraws.
                msg.what = check.isSelected() ? 6005 : 2003;
                msg.obj = member;
                // Carries the position so the screen can index its ticked array.
                msg.arg1 = position;
                // handleMessage is called directly, so the screen's code runs at once inside the
                // click rather than through the message queue.
                handler.handleMessage(msg);
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4004;
                // Here obj holds only the user id as a String, not the member.
                msg.obj = member.getUserId();
                handler.handleMessage(msg);
            }
        });
        return convertView;
    }
}
