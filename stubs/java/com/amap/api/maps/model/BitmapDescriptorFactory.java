// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(null, 0); }
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap, 0); }
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(null, resId); }
}
