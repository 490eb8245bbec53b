/*
 * Return true to consume a marker tap forwarded by JMap.
 */
package com.selvavia.jiajiaapp.map;

public interface JOnMarkerClickListener {
    public boolean onMarkerClick(JMarker marker);
}
