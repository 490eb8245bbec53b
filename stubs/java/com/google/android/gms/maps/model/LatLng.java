// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks): a point in degrees.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
}
