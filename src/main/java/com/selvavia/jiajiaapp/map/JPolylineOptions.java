/*
 * Collects line settings in an AMap PolylineOptions for JMap.addJPolyline; every setter returns
 * this for chaining.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.PolylineOptions;

public class JPolylineOptions {
    private PolylineOptions polylineOptions;

    public JPolylineOptions() {
        polylineOptions = new PolylineOptions();
    }

    /**
     * Points are appended in argument order and repeated calls keep adding, so add(a, b) then
     * add(c) draws a to b to c; an empty call adds nothing.
     */
    public JPolylineOptions add(JLatLng... points) {
        for (int i = 0; i < points.length; i++) {
            polylineOptions.add(points[i].getLatLng());
        }
        return this;
    }

    public JPolylineOptions color(int color) {
        polylineOptions.color(color);
        return this;
    }

    /**
     * With true, each segment follows the shortest path over the earth instead of a straight
     * screen line.
     */
    public JPolylineOptions geodesic(boolean geodesic) {
        polylineOptions.geodesic(geodesic);
        return this;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public JPolylineOptions setDottedLine(boolean isDottedLine) {
        polylineOptions.setDottedLine(isDottedLine);
        return this;
    }

    public JPolylineOptions visible(boolean visible) {
        polylineOptions.visible(visible);
        return this;
    }

    public JPolylineOptions width(float width) {
        polylineOptions.width(width);
        return this;
    }
}
