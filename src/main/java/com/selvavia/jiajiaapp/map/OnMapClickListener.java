/*
 * Receives map taps from JMap as the tapped point in JLatLng form.
 */
package com.selvavia.jiajiaapp.map;

public interface OnMapClickListener {
    void onMapClick(JLatLng jLatLng);
}
