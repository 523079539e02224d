/*
 * Shows chat messages in two row layouts, one for each side, chosen per message by its type.
 * getItemViewType drives both the list's recycling and getView, so a recycled row always comes
 * from the same layout as the message being bound, and its tag holds the matching holder. Rows are
 * built with an inflater fetched once from the system service. Binding currently sets only the
 * avatar background.
 */
package com.velvitro.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.bean.ChatDialogMessage;
import com.velvitro.smarteducation.util.Util;
import com.velvitro.smarteducation.widget.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

    private List<ChatDialogMessage> myList;
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    // View type
    public static final int VALUE_LEFT = 0;
    /**
     * VALUE_LEFT and VALUE_RIGHT are the only type values getView handles, and they must match
     * what ChatDialogMessage.getType returns.
     */
    public static final int VALUE_RIGHT = 1;

    public static final String KEY = "key";
    public static final String VALUE = "value";

    public GroupChatAdapter(Context context, List<ChatDialogMessage> myList) {
        this.myList = myList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapUtils = Util.getBitmapUtils(context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts means two recycling pools, and the list keeps recycled views of each type apart.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Android requires a value from 0 to getViewTypeCount() minus 1, which here is 0 or 1. A
     * message of type 0 gets the left layout and type 1 gets the right one.
     */
    @Override
    public int getItemViewType(int position) {
        ChatDialogMessage msg = myList.get(position);
        int type = msg.getType();
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatDialogMessage message = myList.get(position);

        // This is the same type the list used for recycling, so a non-null convertView was built
        // for this type and the tag cast below matches.
        int type = getItemViewType(position);
        ViewHolderLeft holderLeft = null;
        ViewHolderRight holderRight = null;

        // Only one of the two holders is set in any call. The other stays null and is never read,
        // because every later switch uses the same type.
        if (convertView == null) {
            switch (type) {
                case VALUE_LEFT:
                    holderLeft = new ViewHolderLeft();
                    convertView = mInflater.inflate(R.layout.item_travel, null);
                    holderLeft.mHeaderImgLeft = (CircularImage) convertView.findViewById(R.id.iv_travel_img);
                    holderLeft.mClientInfoLeft = (TextView) convertView.findViewById(R.id.tv_client_info);
                    holderLeft.mContentLeft = (TextView) convertView.findViewById(R.id.tv_travel_content);
                    holderLeft.mUserNameLeft = (TextView) convertView.findViewById(R.id.tv_travel_name);
                    convertView.setTag(holderLeft);
                    break;
                case VALUE_RIGHT:
                    holderRight = new ViewHolderRight();
                    convertView = mInflater.inflate(R.layout.item_chat_dialog_right, null);
                    holderRight.mHeaderImgRight = (CircularImage) convertView.findViewById(R.id.iv_chatdialog_right_img);
                    holderRight.mClientInfoRight = (TextView) convertView.findViewById(R.id.tv_chatdialog_right_info);
                    holderRight.mContentRight = (TextView) convertView.findViewById(R.id.tv_chatdialog_right_content);
                    holderRight.mUserNameRight = (TextView) convertView.findViewById(R.id.tv_chatdialog_right_name);
                    convertView.setTag(holderRight);
                    break;
            }
        } else {
            // Recycled rows skip inflation and findViewById; the tag set at first inflation is the
            // holder to reuse.
            switch (type) {
                case VALUE_LEFT:
                    holderLeft = (ViewHolderLeft) convertView.getTag();
                    break;
                case VALUE_RIGHT:
                    holderRight = (ViewHolderRight) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        // The avatar background is set on every bind, because a recycled row keeps whatever the
        // previous message set.
        switch (type) {
            case VALUE_LEFT:
                holderLeft.mHeaderImgLeft.setBackgroundResource(R.drawable.talk_portrait);
                break;
            case VALUE_RIGHT:
                holderRight.mHeaderImgRight.setBackgroundResource(R.drawable.talk_portrait);
                break;
            default:
                break;

        }
        return convertView;
    }

    /**
     * Holds the views of a left-side row, filled once when the row is inflated.
     */
    class ViewHolderLeft {
        CircularImage mHeaderImgLeft;
        TextView mUserNameLeft;
        TextView mClientInfoLeft;
        TextView mContentLeft;
    }

    class ViewHolderRight {
        CircularImage mHeaderImgRight;
        TextView mUserNameRight;
        TextView mClientInfoRight;
        TextView mContentRight;
    }
}
