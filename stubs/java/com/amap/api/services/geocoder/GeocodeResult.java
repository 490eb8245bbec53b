// Stand-in for the AMap search SDK (reverse geocoding needs its servers): a forward geocoding result (never produced here).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
