// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): a marker's icon: a bitmap, a drawable resource, or none (the default marker, drawn as a dot).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) { this.bitmap = bitmap; this.resId = resId; }

    public Bitmap getBitmap() { return bitmap; }
    public int getResId() { return resId; }
}
