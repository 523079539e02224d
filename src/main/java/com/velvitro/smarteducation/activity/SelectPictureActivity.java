/*
 * Lists the device's images newest first in a grid and lets the user tick up to a maximum of them.
 * loadImages fills mImages once, before the adapter is built, and the grid and the click handler
 * both index that list by position. toggle is the only place that changes mSelected; after each
 * change it refreshes the count on the OK button and redraws the grid so each cell's tick follows
 * mSelected. The OK button returns the selection only when it is non-empty; otherwise it just
 * finishes, leaving the default cancelled result.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvitro.smarteducation.R;

import java.util.ArrayList;

/**
 * Picks up to "intent_max_num" pictures from the device's images (newest first). "完成" hands
 * their paths back as the ArrayList extra "intent_selected_picture" with RESULT_OK; with none
 * picked, or on back, the caller gets nothing.
 */
public class SelectPictureActivity extends Activity {
    /**
     * Caller's limit on how many pictures may be picked; when absent, onCreate falls back to 9.
     */
    public static final String INTENT_MAX_NUM = "intent_max_num";
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";

    /**
     * File paths of every listed image, in the order the query returned them; grid position i
     * shows mImages.get(i).
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Paths picked so far, in the order they were picked, with no duplicates because toggle
     * removes a path that is already present instead of adding it again.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private int mMaxNum;
    private TextView mOkView;
    private PictureAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        // A maximum of 0 or less means every pick is refused in toggle, so only an empty result is
        // possible.
        mMaxNum = getIntent().getIntExtra(INTENT_MAX_NUM, 9);
        mOkView = (TextView) findViewById(R.id.btn_ok);
        // Must run before the adapter is created so that the first layout already sees the full
        // list.
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new PictureAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mImages directly, which holds only while the grid has
                // no header views.
                toggle(mImages.get(position));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing is picked, setResult is skipped, so the caller receives
                // RESULT_CANCELED, the same result as pressing back.
                if (!mSelected.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra(INTENT_SELECTED_PICTURE, mSelected);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
        // Sets the button text for the empty selection, for example 0 of 9 when no maximum was
        // passed.
        updateOk();
    }

    private void loadImages() {
        // Asks MediaStore for only the DATA column, the file path, sorted by DATE_ADDED descending
        // so the newest images come first; column 0 below is that path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves mImages empty and the grid blank instead of failing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Acts as an on/off switch: a picked path is always removable, but a new path is refused with
     * a toast naming the limit once size has reached mMaxNum. For example, with a maximum of 9 and
     * 9 picked, a tenth tap shows the toast and changes nothing.
     */
    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxNum) {
            Toast.makeText(this, getString(R.string.select_picture_max, mMaxNum), Toast.LENGTH_SHORT).show();
            // Returns before the refresh because nothing changed.
            return;
        } else {
            mSelected.add(path);
        }
        updateOk();
        mAdapter.notifyDataSetChanged();
    }

    private void updateOk() {
        mOkView.setText(getString(R.string.select_picture_ok, mSelected.size(), mMaxNum));
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_select_picture, parent, false);
            }
            String path = mImages.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the width and height into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Shrinks the picture so its longer side ends up near 200 pixels or more: for a
            // 4000x3000 photo, 4000/200 gives 20, and BitmapFactory rounds that down to a power of
            // two, 16, giving a 250x187 bitmap. Sides under 400 pixels, or an unreadable file
            // whose bounds come back as -1, give 0 or 1 here, and Math.max keeps the decoder at
            // full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
            options.inJustDecodeBounds = false;
            ((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
            // Sets the tick state on every call because rows are recycled and would otherwise keep
            // the previous picture's tick.
            convertView.findViewById(R.id.checked).setSelected(mSelected.contains(path));
            return convertView;
        }
    }
}
