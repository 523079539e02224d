/*
 * Shows a detail screen's attachments in a grid. Util.isImage on the attachment URL picks the
 * branch: images are loaded from their URL with the name hidden, and any other file shows an icon
 * from Util.getFileIcon chosen by its name, with the name below it.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.Attachment;
import com.velvitro.smarteducation.util.Util;

import java.util.List;

/**
 * The attachments of a detail screen in a grid: a picture shows itself, any other file its type's
 * icon and its name.
 */
public class ImageAdapter extends BaseAdapter {
    private final List<Attachment> list;
    private final Context context;
    private final BitmapUtils bitmapUtils;

    public ImageAdapter(List<Attachment> list, Context context) {
        this.list = list;
        this.context = context;
        // The loader is built with file_other as its drawable argument and is shared by all rows.
        bitmapUtils = Util.getBitmapUtils(context, R.drawable.file_other);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        Attachment attachment = list.get(position);
        // Decides by the URL, while the other branch picks the icon by the attachment's name, so
        // the two strings may lead to different kinds.
        if (Util.isImage(attachment.getAttach_url())) {
            // Both branches set the name's visibility because rows are recycled between image and
            // non-image attachments.
            name.setVisibility(View.GONE);
            bitmapUtils.display(image, attachment.getAttach_url());
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(attachment.getAttach_name());
            // Setting a local resource here replaces any picture a recycled row was showing.
            image.setImageResource(Util.getFileIcon(attachment.getAttach_name()));
        }
        return convertView;
    }
}
