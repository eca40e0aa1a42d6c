// Stand-in for the band SDK's connection manager (the SDK is not served by any registry). These
// machines have no band, so it does the band's plain behaviour with the band file (BandFile) as
// the band: bindWithDevice connects and logs in to a band in range and saves its name and address
// (SharedPreferences) so bind(true) reconnects after a restart; bind(false) disconnects and forgets
// it, close disconnects. While logged in, write(...) reaches the band: every command is kept in
// getWritten() ("cmd,key,values"), settings (cmd 2) are kept for getEnabled, (5,65) hands over the
// records the band has not handed over yet, (1,1) answers onOTA(true). Events go to every
// registered SmaCallback on the main thread.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinomex.easeblelib.scanner.BandFile;
import com.brinomex.smablelib.entity.ISmaCmd;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SmaManager {
    private static SmaManager sInstance;
    private SharedPreferences mPrefs;
    private List<SmaCallback> mCallbacks = new ArrayList<>();
    private List<String> mWritten = new ArrayList<>();
    private boolean mLoggedIn;

    private interface Event {
        void on(SmaCallback callback);
    }

    public static synchronized SmaManager getInstance() {
        if (sInstance == null)
            sInstance = new SmaManager();
        return sInstance;
    }

    /** Once per process start: no band connected yet, no listeners. */
    public SmaManager init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("sma_band", Context.MODE_PRIVATE);
        mCallbacks = new ArrayList<>();
        mWritten = new ArrayList<>();
        mLoggedIn = false;
        return this;
    }

    public SmaManager addSmaCallback(SmaCallback callback) {
        mCallbacks.add(callback);
        return this;
    }

    public void removeSmaCallback(SmaCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public boolean isBond() {
        return !TextUtils.isEmpty(getSavedAddress());
    }

    public String getSavedName() {
        return mPrefs.getString("name", null);
    }

    public String getSavedAddress() {
        return mPrefs.getString("address", null);
    }

    public void bindWithDevice(BluetoothDevice device) {
        connect(BandFile.find(device.getAddress()), device);
    }

    public void bind(boolean bind) {
        if (!bind) {
            mLoggedIn = false;
            mPrefs.edit().remove("name").remove("address").apply();
        } else if (isBond()) {
            BandFile band = BandFile.find(getSavedAddress());
            connect(band, band == null ? null : band.device());
        }
    }

    public void close(boolean close) {
        mLoggedIn = false;
    }

    public boolean getEnabled(byte cmd, byte key) {
        return Boolean.parseBoolean(mPrefs.getString(cmd + "," + key, null));
    }

    /** Every command that reached the band, oldest first, e.g. "2,38,true" or "4,82,title,text". */
    public List<String> getWritten() {
        return mWritten;
    }

    public void write(byte cmd, byte key) {
        if (!keep(cmd, key))
            return;
        if (cmd == 5 && key == 65)
            sendRecords();
        else if (cmd == 1 && key == 1)
            emit(c -> c.onOTA(true));
    }

    public void write(byte cmd, byte key, boolean enabled) {
        keep(cmd, key, enabled);
    }

    public void write(byte cmd, byte key, ISmaCmd value) {
        keep(cmd, key, new Gson().toJson(value));
    }

    public void write(byte cmd, byte key, List<? extends ISmaCmd> values) {
        keep(cmd, key, new Gson().toJson(values));
    }

    public void write(byte cmd, byte key, int value, int length) {
        keep(cmd, key, value);
    }

    public void write(byte cmd, byte key, String title, String text) {
        keep(cmd, key, title, text);
    }

    /** Nothing reaches the band unless it is connected and logged in. */
    private boolean keep(byte cmd, byte key, Object... values) {
        if (!mLoggedIn)
            return false;
        String value = TextUtils.join(",", values);
        mWritten.add(cmd + "," + key + (values.length > 0 ? "," + value : ""));
        if (cmd == 2)
            mPrefs.edit().putString(cmd + "," + key, value).apply();
        return true;
    }

    private void connect(BandFile band, final BluetoothDevice device) {
        // Out of range or Bluetooth off: no answer, the app's own timeout gives up.
        if (band == null || !BluetoothAdapter.getDefaultAdapter().isEnabled())
            return;
        mLoggedIn = true;
        mPrefs.edit().putString("name", band.name).putString("address", band.address).apply();
        emit(c -> c.onDeviceConnected(device, false));
        emit(c -> c.onLogin(true));
    }

    /** The band hands each record over once, in file order. */
    private void sendRecords() {
        BandFile band = BandFile.find(getSavedAddress());
        if (band == null)
            return;
        final List<SmaSport> sports = unread("sports/" + band.address, band.sports);
        final List<SmaSleep> sleeps = unread("sleeps/" + band.address, band.sleeps);
        final List<SmaHeartRate> heartRates = unread("heartRates/" + band.address, band.heartRates);
        emit(c -> {
            c.onReadSportData(sports);
            c.onReadSleepData(sleeps);
            c.onReadHeartRateData(heartRates);
            c.onReadDataFinished(true);
        });
    }

    private <T> List<T> unread(String key, List<T> records) {
        int from = Math.min(mPrefs.getInt(key, 0), records.size());
        mPrefs.edit().putInt(key, records.size()).apply();
        return new ArrayList<>(records.subList(from, records.size()));
    }

    private void emit(final Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SmaCallback callback : new ArrayList<>(mCallbacks))
                event.on(callback);
        });
    }
}
