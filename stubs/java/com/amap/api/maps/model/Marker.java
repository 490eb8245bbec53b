// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): a marker on an AMap; changes redraw the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Ids come from one static counter shared by every marker on every map; title and snippet changes
 * trigger no redraw, and a removed marker will not reopen its info window.
 */
public class Marker {
    private static int count;
    private final AMap map;
    private final String id = "Marker" + ++count;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private float rotate;
    private boolean visible, removed;
    private String title, snippet;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map; position = o.position; icon = o.icon; anchorU = o.anchorU; anchorV = o.anchorV;
        rotate = o.rotate; visible = o.visible;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getRotateAngle() { return rotate; }
    public String getTitle() { return title; }
    public boolean isVisible() { return visible; }
    public boolean isRemoved() { return removed; }
    public boolean isInfoWindowShown() { return map.getShownInfoMarker() == this; }

    public void setPosition(LatLng p) { position = p; map.changed(); }
    public void setIcon(BitmapDescriptor d) { icon = d; map.changed(); }
    public void setRotateAngle(float a) { rotate = a; map.changed(); }
    public void setTitle(String t) { title = t; }
    public void setSnippet(String s) { snippet = s; }
    public void setVisible(boolean v) { visible = v; if (!v) hideInfoWindow(); map.changed(); }
    public void showInfoWindow() { if (!removed) map.showInfoWindow(this); }
    public void hideInfoWindow() { if (isInfoWindowShown()) map.showInfoWindow(null); }
    public void remove() { hideInfoWindow(); removed = true; map.removeOverlay(this); }
    public void destroy() { remove(); }
}
