// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): what a new marker starts with.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float anchorU = 0.5f, anchorV = 1f, rotate;
    boolean visible = true, flat;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
    public MarkerOptions rotateAngle(float a) { rotate = a; return this; }
    public MarkerOptions visible(boolean v) { visible = v; return this; }
    public MarkerOptions setFlat(boolean f) { flat = f; return this; }
}
