/*
 * Two hooks, one per dialog button, for the confirm and cancel actions.
 */
package com.cybelio.mormaii.mormaiipulse.extra;

public interface NumberPickerCallback {

    void positiveCallback();

    void negativeCallback();
}
