/*
 * Runs a firmware update on a Bluetooth device through the Nordic DFU library and reports the
 * outcome to the caller through the activity result. onCreate keeps the screen on and registers
 * mDfuProgressListener. It then calls init, which reads the target address and name from the
 * intent extras and starts DfuService with a bundled zip, and initView, which sets the percent
 * label to 0. The listener shows progress on that label. On completion, error or abort it sets
 * FirmwareActivity's OK or ERROR code and finishes. onDestroy unregisters the listener, clears
 * mHandler and calls bind(false) on the SmaManager singleton.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinomex.easeblelib.scanner.EaseScanner;
import com.brinomex.easeblelib.util.L;
import com.brinomex.smablelib.component.SmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.cybelio.mormaii.mormaiipulse.services.DfuService;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class RepairActivity extends BaseActivity implements View.OnClickListener {
    private Bundle args;
    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    private SmaCallback mSmaCallback;
    private TextView tv;
    private SmaManager mSmaManager;
    private EaseScanner mScanner;
    private Handler mHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        // Keeps the display on while this window is visible, so the screen does not time out
        // during a long transfer.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // configura a toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);

        // inicializa a toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // init dereferences args directly, so the launching intent must carry extras.
        args = getIntent().getExtras();
        mContext = this;
        // The listener stays registered until the screen is destroyed, so an outcome that arrives
        // while it is paused or in the background still sets the result and closes it.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
        init(savedInstanceState);
        initView();
        initComplete(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        // The extras must carry DEVICE_ADDRESS; DEVICE_NAME may be empty (an unnamed bootloader).
        String mDeviceName = args.getString("DEVICE_NAME");
        String mDeviceAddress = args.getString("DEVICE_ADDRESS");
        // TextUtils.isEmpty is true for both null and "". Without an address the caller gets the
        // ERROR code and no DFU is started.
        if (TextUtils.isEmpty(mDeviceAddress)) {
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_ERROR);
            finish();
            return;
        }

        DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName)
                .setKeepBond(false);

        // With notifications disabled, DfuService posts no progress notification, and this
        // screen's label is the only progress display.
        starter.setDisableNotification(true);

        // Every run flashes the same firmware package, read from the raw resource mosw007_113,
        // whatever device address is passed in.
        starter.setZip(R.raw.mosw007_113);
        // start returns at once. Connection, progress and the final outcome arrive later through
        // mDfuProgressListener.
        starter.start(mContext, DfuService.class);

    }

    protected void initView() {
        tv = (TextView) findViewById(R.id.tv);
        // format_percent is filled with the integer percent, and the label starts at 0 until the
        // library reports progress.
        tv.setText(getString(R.string.format_percent, 0));
    }

    protected void initComplete(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on mHandler, so nothing posted
        // to it runs after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        SmaManager.getInstance().bind(false);
        super.onDestroy();
    }

    /**
     * Extends the adapter, so callbacks that are not overridden do nothing. Each of the three
     * terminal callbacks (completed, error, aborted) sets a result code and then finishes the
     * activity.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnected(String deviceAddress) {
            // Resets the label to 0 when the library connects, so a reconnect during the process
            // starts the display again from zero.
            tv.setText(getString(R.string.format_percent, 0));
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Only the overall percent is shown. The speed, average speed and part counters are
            // ignored.
            tv.setText(getString(R.string.format_percent, percent));
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            L.e("onSuccess Update Firmware Completed -> " + deviceAddress);
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_OK);
            finish();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // All four values from the library go into the log line before the caller receives the
            // generic ERROR code.
            L.e("onError deviceAddress -> " + deviceAddress + "," + error + "," + errorType + "," + message);
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_ERROR);
            finish();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            L.e("onDfuAborted deviceAddress -> " + deviceAddress);
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_ERROR);
            finish();
        }
    };

    /**
     * No view id is handled, so every click reaches the default branch and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
