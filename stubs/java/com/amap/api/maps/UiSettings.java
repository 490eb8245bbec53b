// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): the map's UI settings, kept as given.
package com.amap.api.maps;

public class UiSettings {
    public int logoBottomMargin, zoomPosition;
    public boolean gesturesEnabled = true, zoomControlsEnabled = true, zoomGesturesEnabled = true;

    public void setLogoBottomMargin(int margin) { logoBottomMargin = margin; }
    public void setAllGesturesEnabled(boolean enabled) { gesturesEnabled = enabled; zoomGesturesEnabled = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public void setZoomPosition(int position) { zoomPosition = position; }
}
