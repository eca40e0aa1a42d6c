// Stand-in for com.google.android.gms.common.api.Api (Google Play services can't run here): the token of a
// service a GoogleApiClient is built for.
package com.google.android.gms.common.api;

public final class Api {
}
