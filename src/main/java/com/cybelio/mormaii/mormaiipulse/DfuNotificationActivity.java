package com.cybelio.mormaii.mormaiipulse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the DFU progress notification (DfuService). When the app's screens are still open,
 * finishing brings them back as they were; when this is the only screen of the task, the firmware
 * screen is opened first.
 */
public class DfuNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            startActivity(new Intent(this, FirmwareActivity.class));
        }
        finish();
    }
}
