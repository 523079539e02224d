/*
 * Starts a Baidu LocationClient on create and keeps only the first fix: it is stored in mLocation,
 * its address is shown and the client is stopped. Tapping the place row passes that fix's
 * longitude, latitude, address and description to SelectLocation. The "location" text that comes
 * back replaces the shown address. The top-right text opens the sign-in records.
 */
package com.velvitro.smarteducation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velvitro.smarteducation.R;
import com.velvitro.smarteducation.util.ToastUtils;

/**
 * 考勤: where the user is, the place chosen near it (SelectLocation), and the way to the sign-in
 * records (SignedRecordActivity).
 */
@ContentView(R.layout.activity_mysigned)
public class MySignedActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise SelectLocation's answer.
     */
    private static final int REQUEST_LOCATION = 1;

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;

    @ViewInject(R.id.tv_public_send)
    private TextView mRecord;

    @ViewInject(R.id.tv_location)
    private TextView mLocationText;

    /**
     * Created in onCreate and stopped in the listener after the first fix, and again in onDestroy.
     */
    LocationClient mLocClient;
    /** where the user is; null until the first fix */
    BDLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mTitle.setText("考勤");
        mRecord.setVisibility(View.VISIBLE);
        mRecord.setText("签到记录");
        mLocationText.setText("正在定位...");
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Null fixes and every fix after the first are ignored, so the shown address does
                // not change once set.
                if (location != null && mLocation == null) {
                    mLocation = location;
                    mLocationText.setText(location.getAddrStr());
                    mLocClient.stop();
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms; the listener stops the client after the first non-null
        // one.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client even when no fix arrived before the screen closed; otherwise it would
        // keep requesting.
        mLocClient.stop();
    }

    @OnClick(R.id.iv_public_back)
    private void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.tv_public_send)
    private void onRecordClick(View v) {
        startActivity(new Intent(this, SignedRecordActivity.class));
    }

    /** Choose a place near where the user is; SelectLocation needs the position, so not before the first fix. */
    @OnClick(R.id.layout_location)
    private void onLocationClick(View v) {
        if (mLocation == null) {
            ToastUtils.show(this, "正在定位，请稍后");
            return;
        }
        Intent intent = new Intent(this, SelectLocation.class);
        intent.putExtra("longitude", String.valueOf(mLocation.getLongitude()));
        // Both coordinates go as strings, under the keys exactly as written here, including
        // "lantitude".
        intent.putExtra("lantitude", String.valueOf(mLocation.getLatitude()));
        intent.putExtra("address", mLocation.getAddrStr());
        intent.putExtra("address_name", mLocation.getLocationDescribe());
        startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled choice, or one without data, leaves the current address shown.
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            mLocationText.setText(data.getStringExtra("location"));
        }
    }
}
