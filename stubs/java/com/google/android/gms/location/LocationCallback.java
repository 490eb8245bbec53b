// Stand-in for the fused location provider of Google Play services (it lives in the Play services app, which the host lacks): hears the updates a client requested.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
