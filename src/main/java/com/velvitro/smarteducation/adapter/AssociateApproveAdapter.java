/*
 * Shows associated approval records as rows that fold and can be checked. Each AssociatedApprove
 * carries its own fold and checked flags; getView reads them to set the content's line limit,
 * detail visibility, arrow and checkbox icons. Click handlers flip a flag on the item and call
 * notifyDataSetChanged, so state lives in the data list, not in the recycled views. Checkbox taps
 * also report to BaseActivity.selectApprove.
 */
package com.velvitro.smarteducation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.BaseActivity;
import com.velvitro.smarteducation.bean.AssociatedApprove;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联审批
 */
public class AssociateApproveAdapter extends BaseAdapter {
    /**
     * Typed as BaseActivity rather than Context because the checkbox handler calls selectApprove
     * on it.
     */
    BaseActivity context;
    List<AssociatedApprove> list = new ArrayList<>();
    public AssociateApproveAdapter(List<AssociatedApprove> list,BaseActivity context){
        this.list = list;
        this.context = context;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_associate_approve, null);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.associate_item_layout);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
            holder.approve_number = (TextView) convertView.findViewById(R.id.approve_number);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);
            holder.detail_layout = (LinearLayout) convertView.findViewById(R.id.detail_layout);
            holder.audit_name = (TextView) convertView.findViewById(R.id.audit_name);
            holder.audit_text = (TextView) convertView.findViewById(R.id.audit_text);
            holder.audit_associate_type = (TextView) convertView.findViewById(R.id.audit_associate_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A folded item shows one content line, hides the details and shows the down arrow; an
        // unfolded item shows two lines, the details and the up arrow.
        holder.content.setMaxLines(list.get(position).isIs_fold() ? 1 : 2);
        holder.content.setText(list.get(position).getAudit_content());
        holder.approve_number.setText("审批单编号：  "+list.get(position).getAudit_no());
        holder.audit_associate_type.setText(list.get(position).getAudit_type_name());
        holder.created_time.setText(list.get(position).getCreated_time());
        holder.audit_name.setText(list.get(position).getCur_auditer_name());
        holder.detail_layout.setVisibility(list.get(position).isIs_fold() ? View.GONE : View.VISIBLE);
        holder.checkbox.setImageResource(list.get(position).isIs_checked() ? R.drawable.ico_checkbox_hover :R.drawable.ico_checkbox);
        holder.arrow_image.setImageResource(list.get(position).isIs_fold() ? R.drawable.arrow_down :R.drawable.arrow_up);
        // Only status 0 and status 10 set a label. Any other status clears the text.
        switch (list.get(position).getStatus()){
            case 0:holder.audit_text.setText("待审批");break;
            case 10:holder.audit_text.setText("已审批，同意");break;
            default:holder.audit_text.setText("");break;
        }

        // The arrow and the whole item both toggle the same fold flag, so either tap opens or
        // closes the details.
        holder.arrow_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setIs_fold(!list.get(position).isIs_fold());
                notifyDataSetChanged();
            }
        });
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setIs_fold(!list.get(position).isIs_fold());
                notifyDataSetChanged();
            }
        });
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectApprove receives the checked state from before the toggle: tapping an
                // unchecked row passes false, then the flag becomes true and the row redraws with
                // the hover checkbox icon.
                context.selectApprove(list.get(position).isIs_checked(),list.get(position).getAudit_id(),position);
                list.get(position).setIs_checked(!list.get(position).isIs_checked());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views on inflation so recycled rows skip findViewById.
     */
    class ViewHolder {

        private LinearLayout item_layout;
        private TextView content;
        private TextView created_time;
        private TextView approve_number;
        private TextView audit_name;
        private TextView audit_text;
        private TextView audit_associate_type;

        private ImageView checkbox;
        private ImageView arrow_image;
        private LinearLayout detail_layout;

    }
}
