// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): a circle on an AMap, its radius in meters.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Every setter calls AMap.changed so the view relayouts and redraws, and remove drops the circle
 * from the map's list.
 */
public class Circle {
    private final AMap map;
    private LatLng center;
    private double radius;
    private int fillColor, strokeColor;
    private float strokeWidth;
    private boolean visible = true;

    public Circle(AMap map, CircleOptions o) {
        this.map = map; center = o.center; radius = o.radius; fillColor = o.fillColor; strokeColor = o.strokeColor; strokeWidth = o.strokeWidth;
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public boolean isVisible() { return visible; }

    public void setCenter(LatLng c) { center = c; map.changed(); }
    public void setRadius(double r) { radius = r; map.changed(); }
    public void setFillColor(int c) { fillColor = c; map.changed(); }
    public void setStrokeColor(int c) { strokeColor = c; map.changed(); }
    public void setStrokeWidth(float w) { strokeWidth = w; map.changed(); }
    public void setVisible(boolean v) { visible = v; map.changed(); }
    public void remove() { map.removeOverlay(this); }
}
