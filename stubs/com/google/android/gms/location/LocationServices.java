// Stand-in for com.google.android.gms.location.LocationServices (Google Play services can't run here): the
// location API token for GoogleApiClient.Builder.addApi and the fused location entry point.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
