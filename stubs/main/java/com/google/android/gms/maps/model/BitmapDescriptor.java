// Stand-in for Google Play services maps (the real one needs the Google Play services app).
package com.google.android.gms.maps.model;

/**
 * A marker image: the drawable resource it comes from.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
