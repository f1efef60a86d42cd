// Stand-in for Google Play services maps (the real one needs the Google Play services app).
package com.google.android.gms.maps;

/**
 * The map's controls. The placeholder map has no location button and no gestures, so the
 * settings change nothing here.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
