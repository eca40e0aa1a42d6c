/*
 * No-op implementation of both IMobileCallback methods, for MobileDao callers to subclass and
 * override as needed.
 */
package com.cybelio.mormaii.mormaiipulse.Callbacks;

import com.cybelio.mormaii.mormaiipulse.models.AppData;

public class MobileCallback implements IMobileCallback
{
    @Override
    public void onSuccessShow(AppData response) {

    }

    @Override
    public void onShowError(Throwable t) {

    }
}
