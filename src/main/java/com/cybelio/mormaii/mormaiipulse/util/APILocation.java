/*
 * Wraps a Google Play services location client behind one shared instance and passes its
 * connection events to a single registered listener. The client is built only if the GPS provider
 * is enabled when the instance is created. If there is no client, Connect tells the listener to
 * use an alternative location source. Callers get the instance, register a listener with
 * setCustomCallbackListener, then call Connect, and results come back through the connection
 * callbacks.
 */
package com.cybelio.mormaii.mormaiipulse.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class APILocation implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Stays null when GPS was off at construction, and Connect uses that null to choose the
     * alternative path.
     */
    public GoogleApiClient mGoogleApiClient;

    private static APILocation instance;
    private LocationManager locationManager;
    private IAPILocationCallbackListener listener;

    public APILocation(Context context) {

        // The provider is checked only once, here, so turning GPS on later does not build a client
        // for the existing instance.
        boolean isPermited = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(isPermited){
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Creates the shared instance lazily, and the client is built with the context from the first
     * call; contexts passed on later calls are ignored.
     */
    public static APILocation getInstance(Context context) {
        if(instance == null) {
            instance = new APILocation(context);
        }
        return instance;
    }

    /**
     * There are three cases. With no client, it calls onAlternativeLocation on the listener, which
     * must already be set. A client that is not connected starts connecting, and a connected
     * client reconnects. Connection results arrive later through the callbacks below.
     */
    public void Connect(){
        if(mGoogleApiClient == null || !mGoogleApiClient.isConnected()){
            if(mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            } else {
                listener.onAlternativeLocation();
            }
        }
        else {
            mGoogleApiClient.reconnect();
        }
    }

    public void setCustomCallbackListener(IAPILocationCallbackListener listener) {
        this.listener = listener;
    }


    /**
     * Each of these callbacks does nothing while no listener is set.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if(listener != null) {
            listener.onConnectedCallback(bundle);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        if(listener != null) {
            listener.onConnectionSuspendedCallback(i);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if(listener != null) {
            listener.onConnectionFailedCallback(connectionResult);
        }
    }
}
