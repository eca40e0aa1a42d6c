// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services can't run here): why a
// GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The service behind the client is missing on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
