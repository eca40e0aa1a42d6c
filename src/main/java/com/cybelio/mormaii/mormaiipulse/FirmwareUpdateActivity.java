/*
 * Runs a firmware update on the saved device over Bluetooth and hands the outcome back to the
 * caller as an activity result. On creation it registers a DFU progress listener. It then installs
 * an SmaManager callback and a scanner limited to the address that SmaBleUtils.addressPlus1
 * returns for the saved address, and writes a command to the device. When the callback's onOTA
 * reports true, the scan starts; a found device stops the scan and starts DfuService with a
 * bundled zip. The listener shows the percentage and finishes with an OK or error result, and
 * onDestroy undoes the registrations.
 */
package com.cybelio.mormaii.mormaiipulse;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.easeblelib.scanner.EaseScanCallback;
import com.brinomex.easeblelib.scanner.EaseScanner;
import com.brinomex.easeblelib.scanner.ScanOption;
import com.brinomex.easeblelib.scanner.ScannerFactory;
import com.brinomex.easeblelib.util.L;
import com.brinomex.smablelib.component.SimpleSmaCallback;
import com.brinomex.smablelib.component.SmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.util.SmaBleUtils;
import com.cybelio.mormaii.mormaiipulse.services.DfuService;
import com.cybelio.mormaii.mormaiipulse.util.T;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class FirmwareUpdateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created with the activity, so runnables posted to it run on the activity's thread; onDestroy
     * clears it so a queued scan start cannot run after teardown.
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    private EaseScanner mScanner;
    private SmaManager mSmaManager;
    private SmaCallback mSmaCallback;
    private BluetoothAdapter mBluetoothAdapter;

    private TextView tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);

        // Keeps the screen from turning off while this activity is shown, for the length of the
        // update.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mContext = this;
        // The listener stays registered until the screen is destroyed, so an outcome that arrives
        // while it is paused or in the background still sets the result and closes it.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

        init(savedInstanceState);
        initView();
        initComplete(savedInstanceState);
    }

    protected void init(final Bundle savedInstanceState) {
        // The callback is kept in mSmaCallback so onDestroy can remove the same instance;
        // addSmaCallback's return value is stored as mSmaManager.
        mSmaManager = SmaManager.getInstance().addSmaCallback(mSmaCallback = new SimpleSmaCallback() {
            @Override
            public void onOTA(boolean isApp) {
                // Only a true flag starts the scan; posting to mHandler runs startScan on the
                // activity's thread once init has finished and mScanner is assigned.
                if (isApp) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScanner.startScan(true);
                        }
                    });
                }
            }
        });
        final String name = mSmaManager.getSavedName();
        // The scanner and the DFU initiator both use this derived address, not the saved one,
        // while the saved name is passed as the device name.
        final String address = SmaBleUtils.addressPlus1(mSmaManager.getSavedAddress());

        mScanner = ScannerFactory.createScanner().setScanOption(new ScanOption().specifyAddress(address))
                .setEaseScanCallback(new EaseScanCallback() {
                    @Override
                    public void onScanStart(boolean isStart) {

                    }

                    @Override
                    public void onDeviceFound(EaseDevice easeDevice) {
                        L.v("FirmwareUpdateActivity -> onDeviceFound " + easeDevice.toString());
                        L.d("搜索到目标设备 -> 开始固件升级");
                        // Stops the scan before DFU starts so the scanner is not searching during
                        // the transfer.
                        mScanner.startScan(false);

                        // Bonding is not kept, the DFU notification is disabled and the firmware
                        // package is the raw resource mormaii_v121.
                        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                                .setDeviceName(name)
                                .setKeepBond(false);
                        starter.setDisableNotification(true);
                        starter.setZip(R.raw.mormaii_v121);
                        starter.start(mContext, DfuService.class);
                    }

                    @Override
                    public void onBluetoothDisabled() {
                        T.show(mContext, R.string.enable_bluetooth);
                    }
                });
    }

    protected void initView() {
        tv=(TextView)findViewById(R.id.tv);
        // The label starts at 0 through format_percent; onProgressChanged later refills it with
        // each reported percent.
        tv.setText(getString(R.string.format_percent, 0));
    }

    protected void initComplete(final Bundle savedInstanceState) {
        // Runs last, after init has registered the onOTA callback and built the scanner that
        // callback uses.
        SmaManager.getInstance().write((byte) 0x01,(byte)0x01);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued scan start, then unregisters the listener, unbinds, removes the
        // SmaManager callback and exits the scanner.
        mHandler.removeCallbacksAndMessages(null);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);

        SmaManager.getInstance().bind(false);
        mSmaManager.removeSmaCallback(mSmaCallback);

        mScanner.exit();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {/* Handle routine on arrow back toolbar click*/
        // The up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {

        @Override
        public void onDeviceConnected(final String deviceAddress) {

            // Resets the label to 0 whenever DFU connects, so a reconnect shows progress from
            // zero.
            tv.setText(getString(R.string.format_percent, 0));
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {

        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed,
                                      final float avgSpeed, final int currentPart, final int partsTotal) {
            tv.setText(getString(R.string.format_percent, percent));
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {

            L.e("onSuccess Update Firmware Completed -> " + deviceAddress);
            // Reports success to the caller before finishing; the result code is defined in
            // FirmwareActivity.
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_OK);
            FirmwareUpdateActivity.this.finish();
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {

        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            L.e("onError deviceAddress -> " + deviceAddress + "," + error + "," + errorType + "," + message);
            // 64 is the failure result, shared with onDfuAborted.
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_ERROR);
            FirmwareUpdateActivity.this.finish();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            L.e("onDfuAborted deviceAddress -> " + deviceAddress);
            // An abort ends the screen with the same error result as onError.
            setResult(FirmwareActivity.REQUEST_FIRMWARE_UPDATE_ERROR);
            FirmwareUpdateActivity.this.finish();
        }
    };
}
