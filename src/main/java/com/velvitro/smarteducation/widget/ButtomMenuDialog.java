/*
 * Shows a bottom menu dialog: a full-width panel with an optional title, one row per string and a
 * cancel button. initView inflates the panel lazily, on the first call to setOnItemClikListener,
 * setMenuTitle or onCreate, and onCreate adds that same view as content. The cancel button, the
 * back key and touches the dialog receives all hide it. The constructor's flag sets how the first
 * row is drawn.
 */
package com.velvitro.smarteducation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.Tools;

public class ButtomMenuDialog extends Dialog {
    private Context context;
    private View view;
    private TextView title;
    private String[] strs;
    private ListView listView;
    private Button button;
    private boolean flag;

    /**
     * The strings become the rows in order; a true flag draws row 0 in grey with no top
     * background.
     */
    public ButtomMenuDialog(Context context, String[] strs, boolean flag) {
        super(context, R.style.HKDialogLoading);
        this.context = context;
        this.strs = strs;
        this.flag = flag;
    }

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(8);
        requestWindowFeature(-3);
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().setWindowAnimations(R.style.HKDialogLoading);

        if (view == null) {
            view = initView();
        }
        // The width is the full screen width in pixels, from the default display metrics; the
        // height wraps the content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dm.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The view may already have been built by setOnItemClikListener or setMenuTitle before
        // the dialog is shown.
        addContentView(view, lp);

        this.setCanceledOnTouchOutside(true);

    }

    /**
     * Inflates menu_button, makes cancel hide the dialog, and fills the list with a MenuAdapter
     * over strs before the Tools call on the list.
     */
    private View initView() {
        View myView = LayoutInflater.from(context).inflate(R.layout.menu_button, null);
        listView = (ListView) myView.findViewById(R.id.menulist);
        title = (TextView) myView.findViewById(R.id.menutitle);
        button = (Button) myView.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        listView.setAdapter(new MenuAdapter(strs, context));
        Tools.setListViewHeightBasedOnChildren(listView);
        return myView;
    }

    /**
     * Back hides the dialog and consumes the key, and any other key returns false. The local flag
     * shadows the field of the same name.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            hide();
            flag = true;
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the dialog receives hides and dismisses it before the normal handling runs.
        hide();
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * Builds the panel first if needed, so the listener can be attached before show; returns this
     * for chaining.
     */
    public ButtomMenuDialog setOnItemClikListener(AdapterView.OnItemClickListener clickListener) {
        if (listView == null) {
            view = initView();
        }

        listView.setOnItemClickListener(clickListener);

        return this;
    }

    /**
     * A null or empty title hides the title view; otherwise the title and the menuline separator
     * are made visible.
     */
    public void setMenuTitle(String str) {
        if (title == null) {
            view = initView();
        }
        if (str == null || "".equals(str)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            view.findViewById(R.id.menuline).setVisibility(View.VISIBLE);
            title.setText(str);
        }
    }

    public class MenuAdapter extends BaseAdapter {
        private String[] strs;
        private Context context;

        public MenuAdapter(String[] strs, Context context) {
            this.strs = strs;
            this.context = context;
        }

        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int i) {
            return strs[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // The TextView itself is stored as the tag, so recycled rows skip findViewById.
            TextView button = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_buttom_menu, null);
                button = (TextView) convertView.findViewById(R.id.item_btn);
                convertView.setTag(button);
            } else {
                button = (TextView) convertView.getTag();
            }
            // Row 0 is grey when flag is true, and every other row is blue.
            if (i == 0 && flag) {
                button.setTextColor(Color.parseColor("#8f8f8f"));
            } else {
                button.setTextColor(Color.parseColor("#007aff"));
            }
            // With three strings and flag true, row 0 keeps its layout background, row 1 gets
            // middle and row 2 gets bottom. With flag false, row 0 gets top. With a single string
            // only the row-0 branch runs, so the bottom style is never applied.
            if (i == 0) {
                if (!flag) {
                    button.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_top);
                }
            } else if (i == (strs.length - 1)) {
                button.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_bottom);
            } else {
                button.setBackgroundResource(R.drawable.slt_as_ios7_other_bt_middle);
            }
            button.setText(strs[i]);
            return convertView;
        }
    }
}
