package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.StepHistory;

public interface IStepsCallback extends IRetrofitCallback {
    /**
     * StepDao.show calls this for every response, so the argument may be null.
     */
    void onSuccessShow(StepHistory stepHistory);
}
