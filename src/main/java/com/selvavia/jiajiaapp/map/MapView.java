/*
 * Extends AMap's map view so screens receive a JMap instead of a raw AMap.
 */
package com.selvavia.jiajiaapp.map;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps.AMapOptions;

public class MapView extends com.amap.api.maps.MapView {
    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }

    /**
     * The listener runs at once on the calling thread with a JMap around getMap(); a null listener
     * means nothing happens.
     */
    public void getMapAsync(OnLoadMapListener listener) {
        if (listener != null) {
            listener.onLoad(new JMap(getMap()));
        }
    }

    /**
     * Empty, like onStop, so calling it has no effect on the map.
     */
    public void onStart() {

    }

    public void onStop() {

    }
}
