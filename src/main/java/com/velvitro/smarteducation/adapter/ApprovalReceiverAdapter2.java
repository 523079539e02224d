/*
 * Binds PersonSelected entries to approval rows with an avatar, a name drawn in white, an optional
 * audit-node label, a read-status label shown only for type 4002, and an optional delete icon. If
 * the last entry has show_add_image set and type 4001, it renders as an add button instead. Clicks
 * go to the constructor's Handler through a direct handleMessage call. arg1 holds the row
 * position, arg2 holds 4004 for add or 4003 for delete, and on delete obj holds the entry id. A
 * Holder stored as the row tag lets recycled rows skip repeated view lookups.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.PersonSelected;
import com.velvitro.smarteducation.bean.UserInfo;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 选人 适配器
 * 审批抄送  status  方框
 *
 */

public class ApprovalReceiverAdapter2 extends BaseAdapter {

    /**
     * Held by reference from the constructor, so edits through the caller's reference are seen by
     * getCount, getItem and the click listeners.
     */
    public List<PersonSelected> listSel;
    private Context context;
    private UserInfo info;
    private BitmapUtils bitmapUtils;
    private Handler handler;
    private int type ;

    /**
     * info is read from AppLoader.mUserInfo after AppLoader.getInstance() is called. bitmapUtils
     * comes from Util.getBitmapUtils with the talk_portrait drawable.
     */
    public ApprovalReceiverAdapter2(List<PersonSelected> string, Context context, Handler handler) {
        listSel = string;
        this.context = context;
        this.bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
        AppLoader.getInstance();
        info = AppLoader.mUserInfo;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return listSel.size();
    }

    @Override
    public Object getItem(int position) {
        return listSel.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when entries move.
        return position;
    }

    /**
     * Refills the held list in place and redraws. clear() runs before addAll, so passing listSel
     * itself empties it.
     */
    public void setAdapterList(List<PersonSelected> selectses) {
        listSel.clear();
        listSel.addAll(selectses);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only without a recycled view; reused rows get their Holder back from
        // the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_approvalperson2, null);
            holder.head_image = (CircularImage) convertView.findViewById(R.id.approval_img_header);
            holder.mstate = (TextView) convertView.findViewById(R.id.tv_approve_state);
            holder.mname = (TextView) convertView.findViewById(R.id.tv_name);
            holder.delete = (ImageView) convertView.findViewById(R.id.approval_delete);
            holder.mStatus = (TextView) convertView.findViewById(R.id.tv_approve_status);
            holder.rl_approve_person = (RelativeLayout) convertView.findViewById(R.id.rl_approve_person);
            holder.rl_approve_person_add = (LinearLayout) convertView.findViewById(R.id.rl_approve_person_add);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // the last entry of type 4001 is the "add receiver" button
        if (listSel.size()-1 == position && listSel.get(position).isShow_add_image()&& listSel.get(position).getIntType() == 4001) {
            holder.rl_approve_person_add.setVisibility(View.VISIBLE);
            holder.rl_approve_person.setVisibility(View.GONE);
            // Stored so the listener can parse the current position back from the tag at click
            // time.
            holder.rl_approve_person_add.setTag(position);
            holder.rl_approve_person_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.parseInt(v.getTag().toString());
                    Message msg = new Message();
                    msg.arg1 = index;
                    msg.arg2 = 4004;
                    // Called directly, so the handler runs inside the click callback rather than
                    // through the message queue.
                    handler.handleMessage(msg);
                }
            });
        } else {
            // Reset on every bind, since a recycled row may have been showing the add layout.
            holder.rl_approve_person_add.setVisibility(View.GONE);
            holder.rl_approve_person.setVisibility(View.VISIBLE);
            int redStatus = listSel.get(position).getRead_status();
            String statuse = "";
            // Status 0 yields the unread label in grey and 1 the read label in the buzd color.
            // Other values leave the text empty and set no color here.
            if (redStatus == 0) {//待阅
                statuse = "未查阅";
                holder.mStatus.setTextColor(Color.parseColor(context.getString(R.color.color_666)));
                // Whenever the label is shown for type 4002, its background is reset to the round
                // shape further down, so this shape stays only on a hidden label.
                holder.mStatus.setBackgroundResource(R.drawable.task_item_shape_corner_sharp);
            } else if (redStatus == 1) {
                statuse = "已查阅";
                holder.mStatus.setTextColor(Color.parseColor(context.getString(R.color.buzd)));
                holder.mStatus.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
            }

            bitmapUtils.display(holder.head_image, listSel.get(position).getAvatar());
            // Only a null audit status hides the node label; an empty string still shows it as a
            // round badge.
            if (listSel.get(position).getAudit_status() == null) {
                holder.mstate.setVisibility(View.GONE);
            } else {
                holder.mstate.setVisibility(View.VISIBLE);
                holder.mstate.setTextColor(Color.parseColor(context.getString(R.color.buzd)));
                holder.mstate.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
                holder.mstate.setText(listSel.get(position).getAudit_status());
            }
            // Read status is shown only for type 4002 and hidden for other types.
            if (listSel.get(position).getIntType() == 4002){
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.setBackgroundResource(R.drawable.day_report_type_shape_corner_round);
                holder.mStatus.setText(statuse);
            } else {
                holder.mStatus.setVisibility(View.GONE);
            }
            holder.mname.setText(listSel.get(position).getName());
            // Colors are stored as color resources, read back as strings and parsed with
            // Color.parseColor.
            holder.mname.setTextColor(Color.parseColor(context.getString(R.color.white)));
            // Visibility is set in both branches so a recycled row never keeps a delete icon it
            // should not show.
            if (listSel.get(position).isShow_delete()) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setTag(position);
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        Message msg = new Message();
                        msg.arg1 = index;
                        msg.arg2 = 4003;
                        // The id is read from the list when the click happens, using the position
                        // stored on the icon at bind time.
                        msg.obj = listSel.get(index).getId();
                        handler.handleMessage(msg);
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Per-row view references, created once per inflated view and reused through its tag.
     */
    class Holder {
        CircularImage head_image;
        TextView mname;
        ImageView delete;
        TextView mstate;   //审批节点
        TextView mStatus;  //查阅状态
        RelativeLayout rl_approve_person;
        LinearLayout rl_approve_person_add;
    }
}
