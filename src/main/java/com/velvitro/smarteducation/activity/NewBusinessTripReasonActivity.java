/*
 * Edits one value passed in through the intent extras "type", "data" and "title", then returns the
 * edited text to the caller under "data" with RESULT_OK. init reads the type and sets up the
 * EditText: type 1 is free text in a box that grows with its lines, types 2 and 3 accept only
 * digits and '.' with length caps of 10 and 6, and type 4 takes numbers of up to 3 characters. On
 * save, type 2 values are reformatted to at most two decimals and type 3 values to at most one.
 * Back and save both hide the soft keyboard first.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/**
 * 类描述：新出差申请，输入填写的申请理由
 */
@ContentView(R.layout.activity_approval_business_trip_reason)
public class NewBusinessTripReasonActivity extends BaseActivity {


    @ViewInject(R.id.back)
    private ImageView image;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.text)
    private EditText text;

    /**
     * Layout params of the text field. init fetches them only for type 1, and the text watcher
     * reuses them to resize the field.
     */
    ViewGroup.LayoutParams params;
    private int lineCount;
    private int lineHeight;
    private int height;
    private String resultdata;
    private String data;
    int type;
    DecimalFormat decimalFormat;
    /**
     * parten1 keeps at most one decimal place and parten2 at most two, and both drop trailing
     * zeros, e.g. 12.50 becomes 12.5 under "#.##".
     */
    String parten1 = "#.#";
    String parten2 = "#.##";
    DigitsKeyListener numericOnlyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The watcher is attached after init, so the setText(data) call inside init does not
        // trigger a resize.
        init();
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Height is the line height times the line count; past 300 px the field gets 50 px
                // of slack, e.g. 8 lines of 40 px give 320, so the field becomes 370 px. Below 300
                // px the size is left unchanged.
                lineHeight = text.getLineHeight();
                lineCount = text.getLineCount();
                height = lineHeight * lineCount;
                if (height > 300) {
                    params.height = height + 50;
                    text.setLayoutParams(params);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void init() {
       // A missing or non-numeric "type" extra makes parseInt throw, so callers must pass the type
       // as a numeric string.
       type=Integer.parseInt(getIntent().getStringExtra("type"));
        data = getIntent().getStringExtra("data");
        title.setText(getIntent().getStringExtra("title"));
        if (type == 1) {
            params = text.getLayoutParams();
            params.height = 300;
            text.setLayoutParams(params);
        }else if(type==2){
            LimitTextType();
            // setFilters replaces any earlier filters, and the 10-character cap counts the decimal
            // point.
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }else if(type==3){
            LimitTextType();
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }else if(type==4){
            text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        }
        text.setText(data);
        if(!TextUtils.isEmpty(data)){
            // Places the cursor after the prefilled value so typing continues at its end.
            text.setSelection(text.getText().length());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftKeyboard();
                finish();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftKeyboard();
                Intent it = new Intent();
                resultdata = text.getText().toString();
                // Empty input shows a toast and keeps the screen open without setting a result.
                if (TextUtils.isEmpty(resultdata)) {
                    ToastUtils.show(getApplicationContext(), "请输入数据");
                } else {
                    try {
                    // For type 2, "3.456" becomes "3.46"; for type 3, "7.0" becomes "7". Input
                    // such as "1.2" + ".3" fails the parse, shows a toast and returns without
                    // finishing. Types 1 and 4 are returned exactly as typed.
                    if(type==2){
                        decimalFormat = new DecimalFormat(parten2);
                        resultdata = decimalFormat.format(Double.parseDouble(resultdata));
                    }
                    else if(type==3){
                        decimalFormat = new DecimalFormat(parten1);
                        resultdata = decimalFormat.format(Double.parseDouble(resultdata));
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.show(getApplicationContext(), "请输入正确的金额");
                        return;
                    }
                    it.putExtra("data", resultdata);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }
    /**
     * 限制文本类型
     */
    private void LimitTextType() {
        // The accepted set allows several dots to be typed, so malformed numbers are only caught
        // by the parse on save. The phone input class brings up a numeric keypad.
        text.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] c = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return c;
            }
        });
    }

    private void HideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
