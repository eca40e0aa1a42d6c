/*
 * No-op implementation of ISleepCallback whose four methods do nothing; a subclass passed to
 * SleepDao.setSleepCallbacks overrides the ones it needs.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.SleepHistory;

public class SleepCallback implements ISleepCallback{

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onFailed(Throwable t) {

    }

    @Override
    public void onSuccessShow(SleepHistory sleepHistory) {

    }
}
