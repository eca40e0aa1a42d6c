/*
 * Adds delivery of a loaded SleepHistory to the base outcome callbacks.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;

public interface ISleepCallback extends IRetrofitCallback{

    void onSuccessShow(SleepHistory sleepHistory);
}
