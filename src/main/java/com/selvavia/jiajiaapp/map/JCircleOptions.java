/*
 * Collects circle settings in a fresh AMap CircleOptions before drawing; each setter returns this
 * for chaining, and JMap.addCircle reads the result through getCircleOptions.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.CircleOptions;

public class JCircleOptions {
    private CircleOptions circleOptions;

    public JCircleOptions() {
        circleOptions = new CircleOptions();
    }

    public JCircleOptions center(JLatLng jLatLng) {
        circleOptions.center(jLatLng.getLatLng());
        return this;
    }

    public JCircleOptions fillColor(int color) {
        circleOptions.fillColor(color);
        return this;
    }

    /**
     * Returns the field itself, so later setter calls still change what AMap reads.
     */
    public CircleOptions getCircleOptions() {
        return circleOptions;
    }

    public JCircleOptions radius(double meter) {
        circleOptions.radius(meter);
        return this;
    }

    public JCircleOptions strokeColor(int color) {
        circleOptions.strokeColor(color);
        return this;
    }

    /**
     * Stroke width is a float here but an int in JCircle.setStrokeWidth.
     */
    public JCircleOptions strokeWidth(float width) {
        circleOptions.strokeWidth(width);
        return this;
    }
}
