// Stand-in for the band SDK's no-op listener base (the SDK is not served by any registry):
// subclasses override only the events they want.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothDevice;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.List;

public class SimpleSmaCallback implements SmaCallback {
    public void onDeviceConnected(BluetoothDevice device, boolean isAlarm) {}

    public void onLogin(boolean isOk) {}

    public void onOTA(boolean isApp) {}

    public void onReadBattery(int battery) {}

    public void onReceiveReplaceId() {}

    public void onReadWatchFaces(int[] ids) {}

    public void onReadVersion(String firmware, String ble) {}

    public void onIntoReplaceWatch(boolean ok) {}

    public void onKeyDown(byte key) {}

    public void onReadDataFinished(boolean ok) {}

    public void onReadSportData(List<SmaSport> sports) {}

    public void onReadSleepData(List<SmaSleep> sleeps) {}

    public void onReadHeartRateData(List<SmaHeartRate> heartRates) {}

    public void onReplacingWatchFace() {}
}
