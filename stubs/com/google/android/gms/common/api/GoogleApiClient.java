// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services can't run here):
// the client connects to the device's own location service. connect() reports on the main thread:
// onConnected when the device has a LocationManager, onConnectionFailed(SERVICE_MISSING) otherwise.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private final Set<Api> mApis = new HashSet<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * Builds even when no API was added, unlike the library, whose build() then throws
         * IllegalStateException.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder mBuilder;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mBuilder = builder;
    }

    public Context getContext() {
        return mBuilder.mContext;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean hasConnectedApi(Api api) {
        return mConnected && mBuilder.mApis.contains(api);
    }

    /** Does nothing when already connected. */
    public void connect() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnected) {
                    return;
                }
                // The outcome here depends only on whether the device has a location service,
                // while the library's client reports on the state of Google Play services.
                if (getContext().getSystemService(Context.LOCATION_SERVICE) == null) {
                    for (OnConnectionFailedListener l : mBuilder.mFailedListeners) {
                        l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks c : mBuilder.mCallbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    /** Disconnects and connects again, so onConnected is called again. */
    public void reconnect() {
        mConnected = false;
        connect();
    }
}
