// Stand-in for the band SDK's scan result (the SDK is not served by any registry): a Bluetooth
// device seen in a scan with its signal strength; equal by device, ordered strongest signal first.
package com.brinomex.easeblelib.entity;

import android.bluetooth.BluetoothDevice;

public class EaseDevice implements Comparable<EaseDevice> {
    public BluetoothDevice device;
    public int rssi;

    public EaseDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EaseDevice && device.equals(((EaseDevice) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public int compareTo(EaseDevice other) {
        return Integer.compare(other.rssi, rssi);
    }

    @Override
    public String toString() {
        return "EaseDevice{" + device.getAddress() + ", rssi=" + rssi + "}";
    }
}
