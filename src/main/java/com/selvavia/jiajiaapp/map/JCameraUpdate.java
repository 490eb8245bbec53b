/*
 * Holds one AMap CameraUpdate from JCameraUpdateFactory until JMap.animateCamera unwraps and
 * applies it.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.CameraUpdate;

public class JCameraUpdate {
    private CameraUpdate cameraUpdate;

    public JCameraUpdate(CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
