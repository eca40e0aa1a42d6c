// Stand-in for the band SDK's event listener (the SDK is not served by any registry); SmaManager
// calls every registered listener on the main thread.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothDevice;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.List;

public interface SmaCallback {
    void onDeviceConnected(BluetoothDevice device, boolean isAlarm);

    void onLogin(boolean isOk);

    void onOTA(boolean isApp);

    void onReadBattery(int battery);

    void onReceiveReplaceId();

    void onReadWatchFaces(int[] ids);

    void onReadVersion(String firmware, String ble);

    void onIntoReplaceWatch(boolean ok);

    void onKeyDown(byte key);

    void onReadDataFinished(boolean ok);

    void onReadSportData(List<SmaSport> sports);

    void onReadSleepData(List<SmaSleep> sleeps);

    void onReadHeartRateData(List<SmaHeartRate> heartRates);

    void onReplacingWatchFace();
}
