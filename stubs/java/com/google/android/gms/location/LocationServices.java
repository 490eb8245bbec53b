// Stand-in for the fused location provider of Google Play services (it lives in the Play services app, which the host lacks): gives the client.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) { return new FusedLocationProviderClient(context); }
}
