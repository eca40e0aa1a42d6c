/*
 * Pairs a BluetoothDevice with its signal strength so the pair can be passed between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * equals compares only the device, so entries for one device with different rssi values count as
 * equal.
 */
package com.cybelio.mormaii.mormaiipulse.models;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class MyBluetoothDevice implements Parcelable {

    public BluetoothDevice device;
    public int rssi;

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<MyBluetoothDevice> CREATOR = new Creator<MyBluetoothDevice>() {
        @Override
        public MyBluetoothDevice createFromParcel(Parcel in) {
            return new MyBluetoothDevice(in);
        }

        @Override
        public MyBluetoothDevice[] newArray(int size) {
            return new MyBluetoothDevice[size];
        }
    };

    public MyBluetoothDevice()
    {

    }

    /**
     * Reads the device first and rssi second, matching the order writeToParcel writes them.
     */
    protected MyBluetoothDevice(Parcel in) {
        device  = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi    = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.device, flags);
        dest.writeInt(this.rssi);
    }

    @Override
    public boolean equals(Object obj) {
        // Expects this.device to be non-null; rssi is ignored, so a list's contains or indexOf
        // matches by device alone.
        if( obj instanceof MyBluetoothDevice ){
            return device.equals(((MyBluetoothDevice)obj).device);
        }
        else {
            return false;
        }
    }
}
