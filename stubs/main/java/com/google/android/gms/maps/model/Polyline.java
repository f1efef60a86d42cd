// Stand-in for Google Play services maps (the real one needs the Google Play services app).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on a GoogleMap (made by GoogleMap.addPolyline): its points, width, colour and whether
 * it follows the globe.
 */
public final class Polyline {
    private List<LatLng> points;
    private float width = 10;
    private int color = 0xff000000;
    private boolean geodesic;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.points);
    }

    /** Takes a copy, as the real map does: later changes to the list do not move the line. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }
}
