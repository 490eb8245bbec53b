// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks): hears that a SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
