package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ambientEnabled = 2130903083;
        public static final int backgroundColor = 2130903100;
        public static final int cameraBearing = 2130903164;
        public static final int cameraMaxZoomPreference = 2130903165;
        public static final int cameraMinZoomPreference = 2130903166;
        public static final int cameraTargetLat = 2130903167;
        public static final int cameraTargetLng = 2130903168;
        public static final int cameraTilt = 2130903169;
        public static final int cameraZoom = 2130903170;
        public static final int latLngBoundsNorthEastLatitude = 2130903566;
        public static final int latLngBoundsNorthEastLongitude = 2130903567;
        public static final int latLngBoundsSouthWestLatitude = 2130903568;
        public static final int latLngBoundsSouthWestLongitude = 2130903569;
        public static final int liteMode = 2130903657;
        public static final int mapId = 2130903662;
        public static final int mapType = 2130903663;
        public static final int uiCompass = 2130904061;
        public static final int uiMapToolbar = 2130904062;
        public static final int uiRotateGestures = 2130904063;
        public static final int uiScrollGestures = 2130904064;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130904065;
        public static final int uiTiltGestures = 2130904066;
        public static final int uiZoomControls = 2130904067;
        public static final int uiZoomGestures = 2130904068;
        public static final int useViewLifecycle = 2130904071;
        public static final int zOrderOnTop = 2130904097;
    }

    public static final class id {
        private id() {
        }

        public static final int hybrid = 2131231005;
        public static final int none = 2131231179;
        public static final int normal = 2131231180;
        public static final int satellite = 2131231223;
        public static final int terrain = 2131231367;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] MapAttrs = {2130903083, 2130903100, 2130903164, 2130903165, 2130903166, 2130903167, 2130903168, 2130903169, 2130903170, 2130903566, 2130903567, 2130903568, 2130903569, 2130903657, 2130903662, 2130903663, 2130904061, 2130904062, 2130904063, 2130904064, 2130904065, 2130904066, 2130904067, 2130904068, 2130904071, 2130904097};
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;
    }
}
