/*
 * No-op implementation of every ILoginCallback method; LoginDao holds this concrete type, so
 * callers subclass it and override only the results they handle, and the rest are ignored.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;

public class LoginCallback implements ILoginCallback
{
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
    public void onSuccessShow(User user) {

    }

    @Override
    public void onSuccessResendPassword(RetrofitResponse response) {

    }
}
