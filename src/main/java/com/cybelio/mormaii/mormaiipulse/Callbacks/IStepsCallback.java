package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.StepHistory;

public interface IStepsCallback extends IRetrofitCallback {
    /**
     * StepDao.show calls this only for a successful response.
     */
    void onSuccessShow(StepHistory stepHistory);
}
