/*
 * Wraps one circle already drawn by JMap.addCircle and forwards each change straight to AMap, so
 * it shows on the live circle.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.Circle;

public class JCircle {
    private Circle circle;

    public JCircle(Circle circle) {
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }

    public void remove() {
        circle.remove();
    }

    public void setCenter(JLatLng jLatLng) {
        circle.setCenter(jLatLng.getLatLng());
    }

    /**
     * Colors here and in setStrokeColor are packed ARGB ints as used by Android.
     */
    public void setFillColor(int color) {
        circle.setFillColor(color);
    }

    /**
     * radius is in metres, the same unit as JCircleOptions.radius.
     */
    public void setRadius(double radius) {
        circle.setRadius(radius);
    }

    public void setStrokeColor(int color) {
        circle.setStrokeColor(color);
    }

    public void setStrokeWidth(int width) {
        circle.setStrokeWidth(width);
    }

    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }
}
