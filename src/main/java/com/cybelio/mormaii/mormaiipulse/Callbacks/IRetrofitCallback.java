/*
 * Base outcome callbacks: plain success, an error message, or a failure throwable.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

public interface IRetrofitCallback {
    void onSuccess();
    void onError(String message);
    void onFailed(Throwable t);
}
