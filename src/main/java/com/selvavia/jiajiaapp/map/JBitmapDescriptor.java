/*
 * Holds one AMap BitmapDescriptor so marker icons can pass through this package's wrappers and be
 * unwrapped with getBitmapDescriptor.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.BitmapDescriptor;

public class JBitmapDescriptor {
    private BitmapDescriptor bitmapDescriptor;

    public JBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
        this.bitmapDescriptor = bitmapDescriptor;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }
}
