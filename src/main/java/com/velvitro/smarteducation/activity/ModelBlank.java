/*
 * Edits a table template, passed in through the intent extra "modeldata", as one or more rows in a
 * list and returns all rows to the caller. init puts the received template first in mTotalList,
 * and the adapter is given that same list. The add button appends a copy of the template's
 * elements with empty data. The save button checks every element of every row before it returns
 * the whole list with result code 1.
 */
package com.velvitro.smarteducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.adapter.ModelBlankAdapter;
import com.velvitro.smarteducation.bean.TableModelItem;
import com.velvitro.smarteducation.bean.TableModelList;
import com.velvitro.smarteducation.util.NoScroolListView;
import com.velvitro.smarteducation.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_modelblank)
public class ModelBlank extends Activity {

    /**
     * Template received from the caller; its element list is the pattern for each added row, so it
     * must be set by init before createTableMode runs.
     */
    TableModelList tablemodellist;
    @ViewInject(R.id.tv_public_title)
    TextView title;
    @ViewInject(R.id.tv_public_send)
    TextView confirm;
    @ViewInject(R.id.image_add)
    ImageView add;
    @ViewInject(R.id.listview)
    NoScroolListView listview;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    /**
     * Created with the Activity on the main thread, so posted work runs there after the current
     * layout pass.
     */
    Handler handler = new Handler();
    private ModelBlankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    /**
     * Rows shown by the list; the same list object is handed to ModelBlankAdapter, so adding here
     * and then calling notifyDataSetChanged is how new rows appear.
     */
    private List<TableModelList> mTotalList = new ArrayList<>();

    private void init() {
        // Expects the extra to be present; without it tablemodellist stays null and getName throws
        // on the next line.
        tablemodellist = (TableModelList) getIntent().getSerializableExtra("modeldata");
        title.setText(tablemodellist.getName());
        confirm.setText("保存");
        confirm.setVisibility(View.VISIBLE);
        // The received template object itself becomes row 0, ahead of any added rows.
        mTotalList.add(tablemodellist);
        adapter = new ModelBlankAdapter(mTotalList, this);
        listview.setAdapter(adapter);
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.image_add)
    private void onAddClick(View view) {
        TableModelList table = createTableMode();
        mTotalList.add(table);
        adapter.notifyDataSetChanged();
        // The scroll is posted rather than run at once so fullScroll sees the height of the new
        // row; with a 3-element template each add appends 3 blank items at the bottom.
        handler.post(new Runnable() {

            @Override
            public void run() {
                scrollview.fullScroll(scrollview.FOCUS_DOWN);
            }
        });
    }

    private TableModelList createTableMode() {
        TableModelList tableModelList = new TableModelList();
        List<TableModelItem> items = new ArrayList<>();
        // Copies id, name, sort and type from each template element in order, so a new row has the
        // same element count and order as row 0 but empty data.
        for (int i = 0; i < tablemodellist.getElements_list().size(); i++) {
            TableModelItem item = new TableModelItem();
            item.setElement_data("");
            item.setElement_id(tablemodellist.getElements_list().get(i).getElement_id());
            item.setElement_name(tablemodellist.getElements_list().get(i).getElement_name());
            item.setElement_sort(tablemodellist.getElements_list().get(i).getElement_sort());
            item.setElement_type(tablemodellist.getElements_list().get(i).getElement_type());
            items.add(item);
        }
        tableModelList.setElements_list(items);
        return tableModelList;
    }

    @OnClick(R.id.tv_public_send)
    private void onConfirmClick(View view) {
        // Walks rows in order and elements within a row in order; the first blank element shows
        // one toast and aborts, so nothing is returned until all are filled.
        for (int i = 0; i < mTotalList.size(); i++) {
            for (int j = 0; j < mTotalList.get(i).getElements_list().size(); j++) {
                TableModelItem item = mTotalList.get(i).getElements_list().get(j);
                if (isEmpty(item.getElement_name(), item.getElement_data())) {
                    return;
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) mTotalList);
        // Result code 1 rather than RESULT_OK, so the caller must test for 1.
        setResult(1, intent);
        finish();
    }

    /**
     * Returns true and shows a toast built from tips when content is null or empty; otherwise
     * returns false with no toast.
     */
    private boolean isEmpty(String tips, String content) {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, tips + "还没输入哦");
            isEmpty = true;
        }
        return isEmpty;
    }
}
