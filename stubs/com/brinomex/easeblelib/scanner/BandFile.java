// Stand-in for the band itself (no band SDK or band on these machines): the bands in range and the
// records each holds are read from the JSON file named by the system property "band.file" (an
// array of {name, address, rssi, sports, sleeps, heartRates}; see stubs/band-example.json). With
// no property set, no band is in range. The file is read afresh on every use.
package com.brinomex.easeblelib.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSleep;
import com.brinomex.smablelib.entity.SmaSport;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class BandFile {
    public String name;
    public String address;
    public int rssi;
    public List<SmaSport> sports = new ArrayList<>();
    public List<SmaSleep> sleeps = new ArrayList<>();
    public List<SmaHeartRate> heartRates = new ArrayList<>();

    public static List<BandFile> inRange() {
        String path = System.getProperty("band.file");
        if (path == null)
            return new ArrayList<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<BandFile>>() {}.getType());
        } catch (IOException e) {
            throw new RuntimeException("band file " + path, e);
        }
    }

    public static BandFile find(String address) {
        for (BandFile band : inRange())
            if (band.address.equalsIgnoreCase(address))
                return band;
        return null;
    }

    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.toUpperCase());
        // A phone learns the name from the band's advertisement; under Robolectric (where the app
        // runs here) the device is told its name through its shadow.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, name);
        } catch (ReflectiveOperationException e) {
            // Not under Robolectric: the system knows the name.
        }
        return device;
    }
}
