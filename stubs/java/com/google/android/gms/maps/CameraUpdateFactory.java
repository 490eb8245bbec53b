// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks): makes the camera moves that GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) { return new CameraUpdate(target); }
}
