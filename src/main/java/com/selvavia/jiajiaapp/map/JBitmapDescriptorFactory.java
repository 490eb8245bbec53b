/*
 * Builds JBitmapDescriptor icons by calling AMap's BitmapDescriptorFactory and wrapping each
 * result; JMarkerOptions.icon and JMarker.setIcon unwrap them again.
 */
package com.selvavia.jiajiaapp.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class JBitmapDescriptorFactory {
    public static JBitmapDescriptor defaultMarker() {
        return new JBitmapDescriptor(BitmapDescriptorFactory.defaultMarker());
    }

    public static JBitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new JBitmapDescriptor(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /**
     * res is an Android resource id, passed unchanged to AMap.
     */
    public static JBitmapDescriptor fromResource(int res) {
        return new JBitmapDescriptor(BitmapDescriptorFactory.fromResource(res));
    }
}
