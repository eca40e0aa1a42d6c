// Stand-in for com.facebook.FacebookSdk (Facebook login is a sign-in service that can't be reached here):
// it holds the application context, set at start by com.facebook.internal.FacebookInitProvider as in the
// real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
