/*
 * Wraps a camera position that JMap's camera-change callbacks receive from AMap.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.CameraPosition;

public class JCameraPosition {
    private CameraPosition cameraPosition;

    public JCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Builds a new JLatLng around the camera target on each call, so callers never touch AMap
     * types.
     */
    public JLatLng getTarget() {
        return new JLatLng(cameraPosition.target);
    }
}
