/*
 * Event payload carrying an Integer code, which may be null.
 */
package com.cybelio.mormaii.mormaiipulse.event;

public class BluetoothEvent {

    Integer code;

    public BluetoothEvent(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

}
