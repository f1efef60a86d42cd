// Stand-in for Google Play services (the real one needs the Google Play services app).
package com.google.android.gms.common;

/**
 * Why a GoogleApiClient connection failed. The stand-in client never fails, so none is made.
 */
public final class ConnectionResult {
    private ConnectionResult() {
    }
}
