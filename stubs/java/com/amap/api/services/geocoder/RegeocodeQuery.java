// Stand-in for the AMap search SDK (reverse geocoding needs its servers): a reverse geocoding query.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** The radius and the coordinate type do not matter to the nearest place. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) { this.point = point; }

    public LatLonPoint getPoint() { return point; }
}
