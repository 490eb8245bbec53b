/*
 * Wraps a line drawn by JMap.addJPolyline so it can be hidden, shown or removed.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.model.Polyline;

public class JPolyline {
    private Polyline polyline;

    public JPolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    public void remove() {
        polyline.remove();
    }

    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }
}
