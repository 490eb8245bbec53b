/*
 * Wraps one AMap Marker, either returned by JMap.addMarker or made per click by JMap's marker
 * listener, and forwards every call to it. Positions go in and out as JLatLng, built fresh on each
 * getPosition.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.Marker;

public class JMarker {
    private Marker marker;

    public JMarker(Marker marker) {
        this.marker = marker;
    }

    public void destroy() {
        marker.destroy();
    }

    /**
     * The id comes from AMap, so two JMarker objects around the same marker give the same id.
     */
    public String getId() {
        return marker.getId();
    }

    public JLatLng getPosition() {
        return new JLatLng(marker.getPosition());
    }

    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }

    public boolean isRemoved() {
        return marker.isRemoved();
    }

    public boolean isVisible() {
        return marker.isVisible();
    }

    public void remove() {
        marker.remove();
    }

    public void setIcon(JBitmapDescriptor icon) {
        marker.setIcon(icon.getBitmapDescriptor());
    }

    public void setPosition(JLatLng position) {
        marker.setPosition(position.getLatLng());
    }

    public void setRotateAngle(float rotateAngle) {
        marker.setRotateAngle(rotateAngle);
    }

    public void setSnippet(String snippet) {
        marker.setSnippet(snippet);
    }

    public void setTitle(String title) {
        marker.setTitle(title);
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    /**
     * The window's view comes from the adapter set with JMap.setInfoWindowAdapter, if one is set.
     */
    public void showInfoWindow() {
        marker.showInfoWindow();
    }
}
