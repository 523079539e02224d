/*
 * Flattens the groups into one list of rows, each group followed by its members. A group row gets
 * a plain text header, and a member row gets the member item layout. setData rebuilds the rows and
 * redraws everything, and each row's class decides both its view type and how it is bound.
 */
package com.cydelix.tangmeeting.meeting.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.ConventionBean;

import java.util.ArrayList;
import java.util.List;

/** The grouped member list: each group's title with its head count, then its members' names. */
public class UserGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_USER = 1;

    private final Context context;
    /**
     * Holds ConventionBean and CbTangUser objects mixed; e.g. group A with two members and group B
     * with none give rows [A, a1, a2, B], a count of 4.
     */
    private final List<Object> rows = new ArrayList<>();

    public UserGroupListAdapter(Context context, ArrayList<ConventionBean> groups) {
        this.context = context;
        setData(groups);
    }

    public void setData(ArrayList<ConventionBean> groups) {
        rows.clear();
        for (ConventionBean group : groups) {
            rows.add(group);
            rows.addAll(group.getUsers());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof ConventionBean ? TYPE_GROUP : TYPE_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_GROUP ? new TextView(context)
                : LayoutInflater.from(context).inflate(R.layout.gnet_item_user_list, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof ConventionBean) {
            // A header reads its title plus the member count, e.g. a title with three members
            // gives "Title (3)"; an empty group still shows "(0)".
            ConventionBean group = (ConventionBean) row;
            ((TextView) holder.itemView).setText(group.getTitle() + " (" + group.getUsers().size() + ")");
        } else {
            ((TextView) holder.itemView.findViewById(R.id.user_item_name)).setText(((CbTangUser) row).getUserName());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
