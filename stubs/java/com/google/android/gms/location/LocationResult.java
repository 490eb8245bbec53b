// Stand-in for the fused location provider of Google Play services (it lives in the Play services app, which the host lacks): the fixes of one update.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) { this.locations = locations; }

    public List<Location> getLocations() { return locations; }
}
