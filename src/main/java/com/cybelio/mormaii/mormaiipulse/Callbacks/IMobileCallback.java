/*
 * Receives fetched app data or the throwable from a failed fetch, without extending
 * IRetrofitCallback.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.AppData;

public interface IMobileCallback
{
    void onSuccessShow(AppData response);
    void onShowError(Throwable t);
}
