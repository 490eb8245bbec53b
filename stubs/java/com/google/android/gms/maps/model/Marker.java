// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions o) { position = o.position; title = o.title; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
