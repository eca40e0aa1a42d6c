/*
 * Empty base for heart-rate results: each method does nothing, and onSuccessShow exists only on
 * this class, which HeartRateDao's field type relies on.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.HeartRateListResult;

public class HeartRateCallback implements IHeartRateCallback {

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onFailed(Throwable t) {

    }

    public void onSuccessShow(HeartRateListResult heartRateListResult) {

    }
}
