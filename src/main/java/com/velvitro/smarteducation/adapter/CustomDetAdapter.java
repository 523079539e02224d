/*
 * Shows the members of a group, each with an avatar, a name and a selector image, and reports taps
 * to a Handler with message codes that depend on type. The constructor prepares an image loader, a
 * progress dialog and the group id. getView binds each recycled row and installs listeners that
 * match the type. Types 1 and 3 toggle the entry's selection flag and send a code chosen by its
 * old state. Type 2 only sends the entry, and any other type hides the selector. deleteGroupPerson
 * sends a GET to remove one member and, on success, drops it from the list and refreshes.
 */
package com.velvitro.smarteducation.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.google.gson.Gson;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.CustomPersonInfoEntity;
import com.velvitro.smarteducation.bean.PubEntity;
import com.velvitro.smarteducation.http.ParamUtils;
import com.velvitro.smarteducation.http.Parser;
import com.velvitro.smarteducation.http.UrlUtils;
import com.velvitro.smarteducation.util.DialogUtil;
import com.velvitro.smarteducation.util.PopupWindowUtil;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CustomDetAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Public and held by reference, so the caller shares this list with the adapter. getCount,
     * getView and every click handler read it.
     */
    public List<CustomPersonInfoEntity.CustomInfoData> CustomData;
    private PopupWindowUtil winPopup;
    private boolean isBo;
    private String groupid;
    private BitmapUtils mBitmapUtils;
    private Dialog dialog;
    private Handler handler;
    private int type;

    public CustomDetAdapter(Context ctx, List<CustomPersonInfoEntity.CustomInfoData> CustomData, Handler handler, String id, int type){
        this.ctx = ctx;
        this.CustomData = CustomData;
        groupid = id;
        mBitmapUtils = Util.getBitmapUtils(ctx, R.drawable.talk_portrait);
        Util.getDiskCacheDir(ctx, "bitmap");
        // ctx is cast to Activity here, so the adapter must be built with an Activity context or
        // construction throws ClassCastException.
        dialog = DialogUtil.getprocessDialog((Activity)ctx, "正在加载...");
        this.type = type;
        this.handler = handler;
    }

    /**
     * Sets isBo; deleteGroupPerson sets it back to false after a successful removal.
     */
    public void isShow(boolean bo){
        isBo = bo;
    }

    @Override
    public int getCount() {
        return CustomData.size();
    }

    @Override
    public Object getItem(int position) {
        return CustomData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.demo_tribe_members_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Avatar and name are rebound on every call because a recycled row may still show another
        // member.
        mBitmapUtils.display(holder.headView, CustomData.get(position).getU_img());
        holder.nick.setText(CustomData.get(position).getU_name());
        // Type 2 sends what 2 with the entry and neither reads nor changes the selection flag.
        if(type==2){
        	holder.checkBox.setVisibility(View.VISIBLE);
        	holder.checkBox.setTag(position);
        	holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Message msg = new Message();
					msg.what = 2;
					msg.obj = CustomData.get(pos);
					handler.handleMessage(msg);
				}
			});
        }else if(type==1){
        	holder.checkBox.setVisibility(View.VISIBLE);
        	holder.checkBox.setTag(position);
        	// The selected state mirrors the entry's flag, so a recycled row shows this entry's
        	// state and not the previous one's.
        	holder.checkBox.setSelected(CustomData.get(position).isSelecter());
        	holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Message msg = new Message();
					msg.obj = CustomData.get(pos);
					msg.arg1 = pos;
					// An unselected entry sends 6006 and a selected one sends 6007. The flag is
					// flipped before handleMessage, which runs synchronously, so the handler
					// already sees the new state. For example, an unselected entry at position 4
					// gives what 6006 and arg1 4, and isSelecter is true when the handler runs.
					if(!CustomData.get(pos).isSelecter()){
						msg.what = 6006;
					}else{
						msg.what = 6007;
					}
					CustomData.get(pos).setSelecter(!CustomData.get(pos).isSelecter());
					handler.handleMessage(msg);
				}
			});
        	// The whole row gets the same toggle logic as the selector, so a tap anywhere on it
        	// selects or deselects; each listener reads the position from its own view's tag.
        	holder.rl_tribe_members.setTag(position);
        	holder.rl_tribe_members.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Message msg = new Message();
					msg.obj = CustomData.get(pos);
					msg.arg1 = pos;
					if(!CustomData.get(pos).isSelecter()){
						msg.what = 6006;
					}else{
						msg.what = 6007;
					}
					CustomData.get(pos).setSelecter(!CustomData.get(pos).isSelecter());
					handler.handleMessage(msg);
				}
			});
        }
        else if(type==3){
        	holder.checkBox.setVisibility(View.VISIBLE);
        	holder.checkBox.setTag(position);
        	holder.checkBox.setSelected(CustomData.get(position).isSelecter());
        	holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Message msg = new Message();
					msg.obj = CustomData.get(pos);
					msg.arg1 = pos;
					// Same flow as type 1, but with 6009 when selecting and 6008 when deselecting.
					if(!CustomData.get(pos).isSelecter()){
						msg.what = 6009;
					}else{
						msg.what = 6008;
					}
					CustomData.get(pos).setSelecter(!CustomData.get(pos).isSelecter());
					handler.handleMessage(msg);
				}
			});
        	holder.rl_tribe_members.setTag(position);
        	holder.rl_tribe_members.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					Message msg = new Message();
					msg.obj = CustomData.get(pos);
					msg.arg1 = pos;
					if(!CustomData.get(pos).isSelecter()){
						msg.what = 6009;
					}else{
						msg.what = 6008;
					}
					CustomData.get(pos).setSelecter(!CustomData.get(pos).isSelecter());
					handler.handleMessage(msg);
				}
			});
        }else{
        	// type is fixed at construction, so every row takes the same branch and a recycled row
        	// never keeps a listener from a different type.
        	holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows the progress dialog, then sends a GET to the delgroupperson URL with groupid and the
     * member's u_id as query parameters, plus the base params. position is captured and reused in
     * onSuccess to remove the entry, so it relies on the list not shifting while the request is in
     * flight.
     */
    private void deleteGroupPerson(final int position){
        dialog.show();
        String path = UrlUtils.getUrl("delgroupperson") +
                "?groupid="+groupid+"&uid="+CustomData.get(position).getU_id();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, path, ParamUtils.getBaseRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PubEntity entity = new Gson().fromJson(responseInfo.result, PubEntity.class);
                // Code 0 means success: the entry is removed, isBo is cleared, the list is
                // refreshed and the popup is dismissed. Any other code shows the server's msg and
                // logs an analytics event with the parsed message.
                if (entity.getCode() == 0) {
                    ToastUtils.show(ctx, "删除成功");
                    CustomData.remove(position);
                    isBo = false;
                    notifyDataSetChanged();
                    winPopup.dismiss();
                }else {
                    ToastUtils.show(ctx, entity.getMsg());
                    MobclickAgent.onEvent(ctx, "CustomDetAdapter----deleteGroupPerson----" + Parser.getMsg(responseInfo.result));
                }
                // The dialog is dismissed on both server outcomes here and also in onFailure, so
                // it closes after every request.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(ctx, msg);
                MobclickAgent.onEvent(ctx, "CustomDetAdapter----deleteGroupPerson----" + error.getMessage() + "-----" + msg);
                dialog.dismiss();
            }
        });
    }

    class ViewHolder{
        WXNetworkImageView headView;
        TextView nick;
        TextView role;
        ImageView checkBox;
        RelativeLayout rl_tribe_members;
        public ViewHolder(View view) {
            headView = (WXNetworkImageView) view.findViewById(R.id.head);
            nick = (TextView) view.findViewById(R.id.nick);
            role = (TextView) view.findViewById(R.id.role);
            checkBox = (ImageView)view.findViewById(R.id.chk_groupSelector);
            rl_tribe_members = (RelativeLayout) view.findViewById(R.id.rl_tribe_members);
        }
    }
    private ViewHolder holder;
}
