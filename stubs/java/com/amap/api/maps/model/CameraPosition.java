// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): where the camera looks and at what zoom.
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) { this.target = target; this.zoom = zoom; }
}
