// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): what a new polyline starts with.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xff000000;
    float width = 10;
    boolean visible = true, dotted, geodesic;

    public PolylineOptions add(LatLng p) { points.add(p); return this; }
    public PolylineOptions color(int c) { color = c; return this; }
    public PolylineOptions width(float w) { width = w; return this; }
    public PolylineOptions visible(boolean v) { visible = v; return this; }
    public PolylineOptions setDottedLine(boolean d) { dotted = d; return this; }
    public PolylineOptions geodesic(boolean g) { geodesic = g; return this; }
}
