/*
 * No-op implementation of IStepsCallback; each method is empty, so a subclass given to
 * StepDao.setStepsCallbacks overrides only what it handles.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.StepHistory;

public class StepCallback implements IStepsCallback {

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
    public void onSuccessShow(StepHistory stepHistory) {

    }
}
