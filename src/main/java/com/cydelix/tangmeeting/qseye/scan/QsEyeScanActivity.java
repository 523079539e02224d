/*
 * The cameras list and the adapter grow together, one entry each per camera found, so a list
 * position is also an index into cameras. EventBus delivers CameraScannedEvent on the main thread
 * from registration in onCreate until unregistration in onDestroy.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.qseye.CameraInfo;
import com.cydelix.tangmeeting.qseye.event.CameraScannedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking a meeting camera on the local network: starts the search (QsEyeService); the cameras found are listed; picking one returns (result 10)
 * its address, serial number and model.
 */
public class QsEyeScanActivity extends Activity {
    /**
     * This is a custom result code, not RESULT_OK, so the caller must check for 10.
     */
    public static final int RESULT_CAMERA_CHOSEN = 10;

    private final List<CameraInfo> cameras = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_qseye_scan);
        ListView list = (ListView) findViewById(R.id.qseye_scan_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraInfo camera = cameras.get(position);
                Intent data = new Intent();
                // The caller reads these under qseye_ip, qseye_sn and qseye_model; each is null if
                // that camera field was never set.
                data.putExtra("qseye_ip", camera.getIpAddress());
                data.putExtra("qseye_sn", camera.getSerialNumber());
                data.putExtra("qseye_model", camera.getModelName());
                setResult(RESULT_CAMERA_CHOSEN, data);
                finish();
            }
        });
        // Registering before the search starts means events posted from then on reach
        // onCameraScanned.
        EventBus.getDefault().register(this);
        startService(new Intent(this, QsEyeService.class));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends delivery; otherwise EventBus would keep a reference to the
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraScanned(CameraScannedEvent event) {
        onCameraFound(event.getCameraInfo());
    }

    /** A camera answered the search. */
    public void onCameraFound(CameraInfo camera) {
        // There is no duplicate check, so a camera reported twice is listed twice, shown as its
        // model, a space, then its serial number.
        cameras.add(camera);
        adapter.add(camera.getModelName() + " " + camera.getSerialNumber());
    }
}
