/*
 * Draws the contacts of one organization group as nested rows, each with an avatar, name,
 * nickname, optional sign text and, for types 1 and 2, a select toggle. The list is the one passed
 * in; in OrganizeAdapter it holds per-bind copies of a group's contacts. oidPosition is the
 * group's row, so every message names both the contact row (arg1) and the group (arg2). Messages
 * go straight to handler.handleMessage: in type 1 a tap flips the contact's isSelecter and reports
 * 2006 for select or 6005 for deselect. In type 2 a selector tap reports 4005 unless the contact
 * is the signed-in user.
 */
package com.velvitro.smarteducation.organize.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.AppLoader;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.db.bean.ContactsBean;
import com.velvitro.smarteducation.util.ToastUtils;
import com.velvitro.smarteducation.util.Util;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrganizeChildAdapter extends BaseAdapter {
    private Context ctx;
    private List<ContactsBean> OrgList;
    private int type;
    private Handler handler;
    private ChildHolder childHolder;
    /**
     * Row of the owning group in the outer list, copied into arg2 of every message.
     */
    private int oidPosition;
    /**
     * Loader from Util.getBitmapUtils, created with R.drawable.talk_portrait. There is one per
     * adapter instance, and OrganizeAdapter builds a new instance on each group bind.
     */
    private BitmapUtils mBitmapUtils;

    public OrganizeChildAdapter(Context ctx, List<ContactsBean> getOrg, int type, Handler handler, int i) {
        this.ctx = ctx;
        this.OrgList = getOrg;
        this.type = type;
        this.handler = handler;
        this.mBitmapUtils = Util.getBitmapUtils(ctx, R.drawable.talk_portrait);
        this.oidPosition = i;
    }

    @Override
    public int getCount() {
        return OrgList.size();
    }

    @Override
    public Object getItem(int position) {
        return OrgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row inflates contact_child_item and keeps its holder as the tag; a recycled row
        // reuses the holder, so each property below is reset per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.contact_child_item, null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Type 1: the selector mirrors isSelecter, and tapping the selector or the whole row does
        // the same toggle. The flag is flipped on the list element first, then the message is
        // sent, then the list is redrawn. For example, a contact with isSelecter true becomes
        // false and is reported as 6005; one with false becomes true and is reported as 2006.
        if (type == 1) {
            childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
            childHolder.chk_contactSelector.setSelected(OrgList.get(position).isSelecter());
            // Position tags let the listeners find the row at click time, even after the view has
            // been recycled to another position.
            childHolder.chk_contactSelector.setTag(position);
            childHolder.img_header.setTag(position);
            // The header gets a listener with an empty body.
            childHolder.img_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击头像
                }
            });
            childHolder.chk_contactSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag().toString());
                    if (OrgList.get(pos).isSelecter()) {
                        OrgList.get(pos).setSelecter(false);
                        Message mess = new Message();
                        mess.what = 6005;
                        mess.obj = OrgList.get(pos);
                        mess.arg1 = pos;
                        mess.arg2 = oidPosition;
                        handler.handleMessage(mess);
                    } else {
                        OrgList.get(pos).setSelecter(true);
                        Message mag = new Message();
                        mag.what = 2006;
                        mag.obj = OrgList.get(pos);
                        mag.arg1 = pos;
                        mag.arg2 = oidPosition;
                        handler.handleMessage(mag);
                    }
                    notifyDataSetChanged();
                }
            });
            childHolder.layout_content.setTag(position);
            childHolder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        if (OrgList.get(pos).isSelecter()) {
                            OrgList.get(pos).setSelecter(false);
                            Message mess = new Message();
                            mess.what = 6005;
                            mess.obj = OrgList.get(pos);
                            mess.arg1 = pos;
                            mess.arg2 = oidPosition;
                            handler.handleMessage(mess);
                        } else {
                            OrgList.get(pos).setSelecter(true);
                            Message mag = new Message();
                            mag.what = 2006;
                            mag.obj = OrgList.get(pos);
                            mag.arg1 = pos;
                            mag.arg2 = oidPosition;
                            handler.handleMessage(mag);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (type == 2) {
            childHolder.chk_contactSelector.setVisibility(View.VISIBLE);
            childHolder.chk_contactSelector.setSelected(OrgList.get(position).isSelecter());
            childHolder.chk_contactSelector.setTag(position);
            childHolder.chk_contactSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView sb = (ImageView) v;
                    int pos = Integer.parseInt(v.getTag().toString());
                    // The contact's cid is compared with the signed-in user's id. On a match, a
                    // toast says the user cannot select themselves, the selector view is forced
                    // unselected, and no message is sent.
                    if (OrgList.get(pos).getCid().equals(AppLoader.getInstance().mUserInfo.getUser_id())) {
                        ToastUtils.show(ctx, "不能选择自己");
                        sb.setSelected(false);
                    } else {
                        Message mess = new Message();
                        mess.what = 4005;
                        mess.obj = OrgList.get(pos);
                        mess.arg1 = pos;
                        mess.arg2 = oidPosition;
                        handler.handleMessage(mess);
                    }
                }
            });
            childHolder.layout_content.setTag(position);
            childHolder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 1) {
                        RelativeLayout item = (RelativeLayout) v;
                        ImageView scb = (ImageView) item.getChildAt(0);
                        int pos = Integer.parseInt(v.getTag().toString());
                        if (OrgList.get(pos).getCid().equals(AppLoader.getInstance().mUserInfo.getUser_id())) {
                            ToastUtils.show(ctx, "不能选择自己");
                            scb.setSelected(false);
                        } else {
                            if (!OrgList.get(pos).isSelecter()) {
                                Message mess = new Message();
                                mess.what = 6005;
                                mess.obj = OrgList.get(pos);
                                mess.arg1 = pos;
                                mess.arg2 = oidPosition;
                                handler.handleMessage(mess);
                            } else {
                                Message mag = new Message();
                                mag.what = 2006;
                                mag.obj = OrgList.get(pos);
                                mag.arg1 = pos;
                                mag.arg2 = oidPosition;
                                handler.handleMessage(mag);
                            }
                        }
                    }
                }
            });
        } else {
            // Other types hide the selector and attach no select listeners.
            childHolder.chk_contactSelector.setVisibility(View.GONE);
        }
        // Content is bound the same way for every type.
        ContactsBean cSqlEntity = OrgList.get(position);
        // The avatar value is the source the BitmapUtils loader displays into the header image.
        mBitmapUtils.display(childHolder.img_header, cSqlEntity.getAvatar());
        childHolder.tv_contactName.setText(cSqlEntity.getName());
        childHolder.tv_department.setText(cSqlEntity.getNick_name());
        childHolder.message.setText(cSqlEntity.getSign_text());
        // Sign text shows only when it is non-null and not blank after trimming, e.g. "  " hides
        // it. Background and visibility are set on both branches because the row may be recycled
        // from a contact that had text.
        if (cSqlEntity.getSign_text() != null && cSqlEntity.getSign_text().trim().length() > 0){
            childHolder.message.setBackgroundResource(R.color.line_color2);
            childHolder.message.setVisibility(View.VISIBLE);
        }else {
            childHolder.message.setBackgroundResource(R.color.white);
            childHolder.message.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a contact row's views, looked up once per inflated row.
     */
    class ChildHolder {
        ImageView img_header, chk_contactSelector;
        TextView tv_department, tv_contactName,message;
        RelativeLayout layout_content;

        public ChildHolder(View view) {
            layout_content = (RelativeLayout) view.findViewById(R.id.layout_content);
            chk_contactSelector = (ImageView) view.findViewById(R.id.img_smoothSelector);
            img_header = (ImageView) view.findViewById(R.id.img_header);
            tv_contactName = (TextView) view.findViewById(R.id.tv_contactName);
            tv_department = (TextView) view.findViewById(R.id.tv_department);
            message = (TextView) view.findViewById(R.id.message);
        }
    }
}
