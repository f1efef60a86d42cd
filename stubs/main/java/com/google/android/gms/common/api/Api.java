// Stand-in for Google Play services (the real one needs the Google Play services app).
package com.google.android.gms.common.api;

/**
 * A Google Play services API a GoogleApiClient can be built with (e.g. LocationServices.API).
 */
public final class Api {
    public Api() {
    }
}
