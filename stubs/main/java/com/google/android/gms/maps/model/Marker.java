// Stand-in for Google Play services maps (the real one needs the Google Play services app).
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap (made by GoogleMap.addMarker).
 */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final List<Marker> mapMarkers;

    /** mapMarkers: the map's list, which remove() takes this marker off. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
