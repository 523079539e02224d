/*
 * Lists favourite contacts with head picture, name and department, and gives each row a delete
 * button that calls back into the owning ManageFavouriteContacts. The adapter holds the activity's
 * own list reference, so the activity removes the entry and refreshes the list itself.
 */
package com.velvitro.smarteducation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.activity.ManageFavouriteContacts;
import com.velvitro.smarteducation.bean.ContactUserInfo;
import com.velvitro.smarteducation.util.Util;

import java.util.List;

/** The favourite contacts, each with a button that takes them off the favourites. */
public class ManageContactsAdapter extends BaseAdapter {
    private final List<ContactUserInfo> list;
    private final ManageFavouriteContacts activity;
    private final BitmapUtils bitmapUtils;

    /**
     * Needs the concrete activity type, not just a Context, because the delete button calls its
     * deletePerson.
     */
    public ManageContactsAdapter(List<ContactUserInfo> list, ManageFavouriteContacts activity) {
        this.list = list;
        this.activity = activity;
        bitmapUtils = Util.getBitmapUtils(activity, R.drawable.talk_portrait);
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
        if (convertView == null) {
            // Inflates with a null parent, so the row's root layout parameters from XML are
            // ignored.
            convertView = View.inflate(activity, R.layout.item_manage_contact, null);
        }
        ContactUserInfo person = list.get(position);
        bitmapUtils.display((ImageView) convertView.findViewById(R.id.img_header), person.getAvatar());
        ((TextView) convertView.findViewById(R.id.tv_contactName)).setText(person.getName());
        ((TextView) convertView.findViewById(R.id.tv_department)).setText(person.getDepartment());
        // A new listener is set on every call so that a recycled row's button always targets the
        // position it currently shows; setting it only when the row is created would delete the
        // wrong person.
        convertView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's position as it was when the view was last bound, so the list
                // must be refreshed after any removal before the next click.
                activity.deletePerson(position);
            }
        });
        return convertView;
    }
}
