// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks): what a new marker starts with.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions title(String t) { title = t; return this; }
}
