// Stand-in for the fused location provider of Google Play services (it lives in the Play services app, which the host lacks): what updates a client asks for.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    int priority;
    long interval;

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
    public LocationRequest setInterval(long millis) { interval = millis; return this; }
}
