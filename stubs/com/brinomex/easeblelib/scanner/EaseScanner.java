// Stand-in for the band SDK's BLE scanner (the SDK is not served by any registry). These machines
// have no band, so a scan reports the bands the band file names (see BandFile) that pass the
// ScanOption filters; all callbacks arrive on the main thread. A scan lasts one scan period.
package com.brinomex.easeblelib.scanner;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.brinomex.easeblelib.entity.EaseDevice;

public class EaseScanner {
    public boolean isScanning;
    private ScanOption mOption = new ScanOption();
    private EaseScanCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public EaseScanner setScanOption(ScanOption option) {
        mOption = option;
        return this;
    }

    public EaseScanner setEaseScanCallback(EaseScanCallback callback) {
        mCallback = callback;
        return this;
    }

    public void startScan(boolean start) {
        mHandler.removeCallbacksAndMessages(null);
        isScanning = false;
        if (!start)
            return;
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mHandler.post(() -> mCallback.onBluetoothDisabled());
            return;
        }
        isScanning = true;
        mHandler.post(() -> mCallback.onScanStart(true));
        for (BandFile band : BandFile.inRange()) {
            if (band.rssi >= mOption.minRssi && (mOption.address == null || mOption.address.equalsIgnoreCase(band.address))) {
                final EaseDevice device = new EaseDevice(band.device(), band.rssi);
                mHandler.post(() -> mCallback.onDeviceFound(device));
            }
        }
        mHandler.postDelayed(() -> isScanning = false, mOption.period);
    }

    public void exit() {
        startScan(false);
        mCallback = null;
    }
}
