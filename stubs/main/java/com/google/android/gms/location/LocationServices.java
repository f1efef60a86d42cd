// Stand-in for Google Play services location (the real one needs the Google Play services app).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();

    private LocationServices() {
    }
}
