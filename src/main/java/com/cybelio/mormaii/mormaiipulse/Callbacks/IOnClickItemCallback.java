/*
 * Single-method listener that passes a clicked item's string data to its handler.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

public interface IOnClickItemCallback {
    void onClickListner(String data);
}
