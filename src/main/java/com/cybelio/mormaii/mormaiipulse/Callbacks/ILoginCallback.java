/*
 * Adds two results to the base success, error and failure callbacks: a signed-in User, and the
 * server's reply to a confirmation resend.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.RetrofitResponse;
import com.cybelio.mormaii.mormaiipulse.models.User;

public interface ILoginCallback extends IRetrofitCallback
{
    void onSuccessShow(User user);
    void onSuccessResendPassword(RetrofitResponse response);
}
