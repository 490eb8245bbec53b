/*
 * Wraps the map's AMap UiSettings, fetched anew by each JMap.getUiSetting call, and forwards
 * gesture and zoom-control switches to it.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.UiSettings;

public class JUiSetting {
    /**
     * These values go unchanged to setZoomPosition, so they must equal AMap's own zoom position
     * codes.
     */
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;
    public static final int ZOOM_POSITION_RIGHT_BUTTOM = 2;

    private UiSettings uiSettings;

    public JUiSetting(UiSettings uiSettings) {
        this.uiSettings = uiSettings;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        uiSettings.setAllGesturesEnabled(enabled);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
    }

    public void setZoomPosition(int gravity) {
        uiSettings.setZoomPosition(gravity);
    }
}
