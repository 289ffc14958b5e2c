package com.google.android.gms.maps;

/**
 * Resource ids used by the maps library.
 */
public final class R {
    private R() {}

    public static final class attr {
        public static final int ambientEnabled = 0x7f04002f;
        public static final int backgroundColor = 0x7f040042;
        public static final int cameraBearing = 0x7f040081;
        public static final int cameraMaxZoomPreference = 0x7f040082;
        public static final int cameraMinZoomPreference = 0x7f040083;
        public static final int cameraTargetLat = 0x7f040084;
        public static final int cameraTargetLng = 0x7f040085;
        public static final int cameraTilt = 0x7f040086;
        public static final int cameraZoom = 0x7f040087;
        public static final int latLngBoundsNorthEastLatitude = 0x7f0401f7;
        public static final int latLngBoundsNorthEastLongitude = 0x7f0401f8;
        public static final int latLngBoundsSouthWestLatitude = 0x7f0401f9;
        public static final int latLngBoundsSouthWestLongitude = 0x7f0401fa;
        public static final int liteMode = 0x7f040258;
        public static final int mapId = 0x7f04025c;
        public static final int mapType = 0x7f04025d;
        public static final int uiCompass = 0x7f0403f2;
        public static final int uiMapToolbar = 0x7f0403f3;
        public static final int uiRotateGestures = 0x7f0403f4;
        public static final int uiScrollGestures = 0x7f0403f5;
        public static final int uiScrollGesturesDuringRotateOrZoom = 0x7f0403f6;
        public static final int uiTiltGestures = 0x7f0403f7;
        public static final int uiZoomControls = 0x7f0403f8;
        public static final int uiZoomGestures = 0x7f0403f9;
        public static final int useViewLifecycle = 0x7f0403ff;
        public static final int zOrderOnTop = 0x7f04041d;

        private attr() {}
    }

    public static final class id {
        public static final int hybrid = 0x7f090204;
        public static final int none = 0x7f0902c9;
        public static final int normal = 0x7f0902ca;
        public static final int satellite = 0x7f090363;
        public static final int terrain = 0x7f0903f4;

        private id() {}
    }

    public static final class styleable {
        /**
         * Attribute ids of MapAttrs, indexed by the MapAttrs_ constants below.
         */
        public static final int[] MapAttrs = {
                0x7f04002f, 0x7f040042, 0x7f040081, 0x7f040082,
                0x7f040083, 0x7f040084, 0x7f040085, 0x7f040086,
                0x7f040087, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9,
                0x7f0401fa, 0x7f040258, 0x7f04025c, 0x7f04025d,
                0x7f0403f2, 0x7f0403f3, 0x7f0403f4, 0x7f0403f5,
                0x7f0403f6, 0x7f0403f7, 0x7f0403f8, 0x7f0403f9,
                0x7f0403ff, 0x7f04041d
        };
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

        private styleable() {}
    }
}
