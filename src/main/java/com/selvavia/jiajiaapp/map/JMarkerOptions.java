/*
 * Collects marker settings for JMap.addMarker in an AMap MarkerOptions; each setter unwraps its
 * argument where needed and returns this for chaining.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.MarkerOptions;

public class JMarkerOptions {
    private MarkerOptions options;

    public JMarkerOptions() {
        options = new MarkerOptions();
        // Every marker built here starts flat, lying on the map surface, and no setter in this
        // class turns that off.
        options.setFlat(true);
    }

    /**
     * Anchor values are fractions of the icon size, so 0.5, 1 puts the bottom centre of the icon
     * on the position.
     */
    public JMarkerOptions anchor(float anchorU, float anchorV) {
        options.anchor(anchorU, anchorV);
        return this;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public JMarkerOptions icon(JBitmapDescriptor icon) {
        options.icon(icon.getBitmapDescriptor());
        return this;
    }

    public JMarkerOptions position(JLatLng position) {
        options.position(position.getLatLng());
        return this;
    }

    public JMarkerOptions rotateAngle(float rotateAngle) {
        options.rotateAngle(rotateAngle);
        return this;
    }

    public JMarkerOptions visible(boolean visible) {
        options.visible(visible);
        return this;
    }
}
