/*
 * Receives the JMap that MapView.getMapAsync has just wrapped.
 */
package com.selvavia.jiajiaapp.map;

public interface OnLoadMapListener {
    void onLoad(JMap jMap);
}
