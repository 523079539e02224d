/*
 * A notice screen whose only action is its back button.
 */
package com.cydelix.tangmeeting.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydelix.tangmeeting.R;

/** Explains that the meeting lost the network and is reconnecting; back returns to the meeting. */
public class NetDisconnectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_net_disconnect);
        findViewById(R.id.net_disconnect_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing closes just this screen; the meeting itself is not touched here.
                finish();
            }
        });
    }
}
