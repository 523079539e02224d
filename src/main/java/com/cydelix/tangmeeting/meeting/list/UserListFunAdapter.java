/*
 * Shows a list of function entries, each row with an icon, a title, an optional unread dot and a
 * title colour picked from the entry's status. addAll replaces the whole contents with the given
 * entries sorted ascending by type, then tells the attached view to redraw. getView reuses row
 * views through a ViewHolder kept in each row's tag, so every visual property is set again on
 * every bind.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.reference.skin.manager.utils.SkinResourcesUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.UserListFuncBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListFunAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Entries in display order; addAll replaces them all at once.
     */
    private List<UserListFuncBean> list;

    private LayoutInflater mInflater;

    public UserListFunAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
    }

    public void addAll(final List<UserListFuncBean> data) {
        // Sorts the caller's list in place, ascending by type, so types 3, 1, 2 show as 1, 2, 3;
        // Collections.sort is stable, so equal types keep their given order.
        Collections.sort(data, new Comparator<UserListFuncBean>() {
            @Override
            public int compare(UserListFuncBean ben1, UserListFuncBean ben2) {
                return ben1.getType() - ben2.getType();
            }
        });
        // Clearing first makes repeated calls replace the contents instead of appending to them.
        this.list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are not announced to the
     * view by this class.
     */
    public List<UserListFuncBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserListFuncBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes whenever addAll reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its ViewHolder in the tag, so a recycled row can skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gnet_item_user_list_func, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.id_item_user_list_func_iv);
            holder.title = (TextView) convertView.findViewById(R.id.id_item_user_list_func_tv);
            holder.dotView = convertView.findViewById(R.id.id_item_user_list_chat_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserListFuncBean bean = list.get(position);
        holder.iv.setImageDrawable(SkinResourcesUtils.getDrawable(bean.getResId()));
        holder.title.setText(bean.getNameId());
        Log.i("TAG", "bean.isHasMessage()->" + bean.isHasMessage() + ":bean.getType()->" + bean.getType());
        // type 3 is the chat entry; only it shows the unread dot
        if (bean.isHasMessage() && bean.getType() == 3) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            holder.dotView.setVisibility(View.GONE);
        }
        // status 2: disabled, status 1: pressed
        if (bean.getStatus() == 2) {
            holder.title.setTextColor(SkinResourcesUtils.getColor(R.color.gnet_color_disable));
        } else {
            if (bean.getStatus() == 1) {
                holder.title.setTextColor(SkinResourcesUtils.getColor(R.color.gnet_appColorPrimary));
            } else {
                holder.title.setTextColor(SkinResourcesUtils.getColor(R.color.gnet_base_text_color_grey));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iv;
        TextView title;
        View dotView;
    }
}
