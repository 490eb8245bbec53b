/*
 * Receives camera moves from JMap, while moving and once when a move ends.
 */
package com.selvavia.jiajiaapp.map;

public interface JOnCameraChangeListener {
    void onCameraChange(JCameraPosition cameraPosition);
    void onCameraChangeFinish(JCameraPosition cameraPosition);
}
