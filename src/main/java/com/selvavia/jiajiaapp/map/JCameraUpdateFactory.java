/*
 * Creates camera moves by unwrapping JLatLng or JLatLngBounds, calling AMap's CameraUpdateFactory,
 * and wrapping the result for JMap.animateCamera.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.CameraUpdateFactory;

public class JCameraUpdateFactory {
    public static JCameraUpdate newLatLng(JLatLng jLatLng) {
        return new JCameraUpdate(CameraUpdateFactory.newLatLng(jLatLng.getLatLng()));
    }

    /**
     * paddingPixel is the margin in pixels kept between the bounds and the map edge.
     */
    public static JCameraUpdate newLatLngBounds(JLatLngBounds jLatLngBounds, int paddingPixel) {
        return new JCameraUpdate(CameraUpdateFactory.newLatLngBounds(jLatLngBounds.getLatLngBounds(), paddingPixel));
    }

    public static JCameraUpdate newLatLngZoom(JLatLng jLatLng, int zoom) {
        return new JCameraUpdate(CameraUpdateFactory.newLatLngZoom(jLatLng.getLatLng(), zoom));
    }
}
