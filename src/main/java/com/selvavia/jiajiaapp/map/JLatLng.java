package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.LatLng;

/**
 * Wraps an AMap LatLng; the wrappers in this package unwrap it with getLatLng.
 */
public class JLatLng {
    private LatLng latLng;

    public JLatLng(double latitude, double longitude) {
        this.latLng = new LatLng(latitude, longitude);
    }

    public JLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
