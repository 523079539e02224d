/*
 * Shows plain text choices for a popup, optionally with a checkbox image beside each. The display
 * type is fixed at construction and applies to every row alike; the adapter only shows or hides
 * the checkbox and keeps no checked state, which the caller manages through the public Holder it
 * can read from a row's tag.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;

import java.util.List;

/**
 * The rows of a simple choice popup: one text each, with a check box when asked for.
 */
public class SimpleChoiceAdapter extends BaseAdapter {

    /**
     * Chosen once per adapter; rows never mix the two types.
     */
    public enum DISPLAY_TYPE {
        WITH_CHECKBOX, WITHOUT_CHECKBOX
    }

    private final List<String> list;
    private final Context context;
    private final DISPLAY_TYPE type;

    public SimpleChoiceAdapter(List<String> list, Context context, DISPLAY_TYPE type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Inflates with a null parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_choice, null);
            holder = new Holder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.text.setText(list.get(position));
        // GONE rather than INVISIBLE lets the text take the checkbox's space when no checkbox is
        // wanted.
        holder.checkbox.setVisibility(type == DISPLAY_TYPE.WITH_CHECKBOX ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Public and static, so code outside the adapter can read it from a row's tag.
     */
    public static class Holder {
        public TextView text;
        public ImageView checkbox;
    }
}
