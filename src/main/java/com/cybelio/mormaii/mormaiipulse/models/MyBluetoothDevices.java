/*
 * Declares an empty class with no fields or methods.
 */
package com.cybelio.mormaii.mormaiipulse.models;

public class MyBluetoothDevices {

}
