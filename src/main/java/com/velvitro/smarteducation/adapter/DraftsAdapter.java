/*
 * Binds draft records to rows that show the avatar, creation time, name, content preview, type
 * name and attachment count, recycling rows through TextHolder tags. When a draft's user name is
 * empty, a fixed label picked by its draft type is shown instead. Null or empty content is
 * replaced by a placeholder text. setDraftsData adds more records to the same list the adapter was
 * built with.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.DraftsDataEny;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

    private BitmapUtils mBitmapUtils;
    private Context ctx;
    private TextHolder holder;
    private List<DraftsDataEny> draftsData;

    public DraftsAdapter(Context ctx,List<DraftsDataEny> draftsData) {
        this.ctx = ctx;
        this.draftsData = draftsData;
        mBitmapUtils = Util.getBitmapUtils(ctx);
    }

    /**
     * Appends instead of replacing, so repeated calls add up, for example page after page. It does
     * not call notifyDataSetChanged, so the caller has to refresh the list itself.
     */
    public void setDraftsData(List<DraftsDataEny> draftsData){
        this.draftsData.addAll(draftsData);
    }

    @Override
    public int getCount() {
        return draftsData.size();
    }

    @Override
    public Object getItem(int position) {
        return draftsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(ctx, R.layout.drafts_item, null);
            holder = new TextHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (TextHolder)convertView.getTag();
        }
        String defName = "";
        // A switch on a String: draft types "1", "2" and "5" each pick their own label, and any
        // other type leaves defName empty. A null draft type throws NullPointerException at the
        // switch.
        switch (draftsData.get(position).getDraftype()){
            case "1":
                defName = "无接收人";
                break;
            case "2":
                defName = "无审批人";
                break;
            case "5":
                defName = "无执行人";
                break;
            default:
                break;
        }
        mBitmapUtils.display(holder.headImage, draftsData.get(position).getUserimg());
        holder.tvTime.setText(draftsData.get(position).getCreatime().toString());
        // An empty user name falls back to defName. For example, a draft of type "5" with username
        // "" shows the type-5 label. equals is called on getUsername, so that value must not be
        // null.
        holder.tvName.setText(!draftsData.get(position).getUsername().equals("")?
                draftsData.get(position).getUsername() : defName);
        // Content that is null or empty shows the fixed placeholder; the null check comes first,
        // so equals is never called on null.
        String content = (draftsData.get(position).getContent() == null ||
                draftsData.get(position).getContent().equals(""))?
                "暂无内容..." : draftsData.get(position).getContent();
        holder.tvComment.setText(content);
        holder.tvTypeClassify.setText(draftsData.get(position).getTypename());
        holder.tvCount.setText(draftsData.get(position).getAttach_count());
        return convertView;
    }

    /**
     * Caches the child views of a drafts_item row so that getView looks each one up only once,
     * when the row is inflated.
     */
    class TextHolder {
        public TextView tvTime, tvName, tvComment, tvTypeClassify,tvCount;
        public CircularImage headImage;
        public LinearLayout llRightBtn;

        public TextHolder(View v) {
            tvTime = (TextView) v.findViewById(R.id.tv_drafts_comm_time);
            tvName = (TextView) v.findViewById(R.id.tv_drafts_comm_name);
            headImage = (CircularImage) v.findViewById(R.id.head_drafts_comm_image);
            tvComment = (TextView) v.findViewById(R.id.tv_drafts_comment);
            tvTypeClassify = (TextView)v.findViewById(R.id.tv_itemapproval_drafts_classify);
            tvCount = (TextView) v.findViewById(R.id.tv_drafts_count);
            llRightBtn = (LinearLayout) v.findViewById(R.id.ll_right_drafts_btn);
        }
    }
}
