// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): a line through points on an AMap, solid or dotted.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean dotted;
    private boolean visible;

    public Polyline(AMap map, PolylineOptions o) {
        this.map = map; points = new ArrayList<>(o.points); color = o.color; width = o.width; dotted = o.dotted; visible = o.visible;
    }

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public boolean isDottedLine() { return dotted; }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) { visible = v; map.changed(); }
    public void remove() { map.removeOverlay(this); }
}
