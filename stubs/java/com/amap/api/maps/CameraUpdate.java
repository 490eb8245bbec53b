// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): a camera move: a target and zoom, or bounds to fit with a padding.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target; this.zoom = zoom; this.bounds = bounds; this.padding = padding;
    }
}
