package com.cybelio.mormaii.mormaiipulse.util;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the three Play services connection events that APILocation forwards, plus
 * onAlternativeLocation when no client was built because GPS was off.
 */
public interface IAPILocationCallbackListener {
    void onConnectedCallback(@Nullable Bundle bundle);
    void onConnectionSuspendedCallback(int i);
    void onConnectionFailedCallback(@NonNull ConnectionResult connectionResult);
    void onAlternativeLocation();
}
