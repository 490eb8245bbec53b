// Stand-in for the AMap search SDK (reverse geocoding needs its servers): reverse geocoding that answers,
// on the main thread, with the nearest named place of places.txt (name, latitude, longitude a line).
// A point more than 50 km from every place has no address: result null, code 1901.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {}

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

    public void getFromLocationAsyn(final RegeocodeQuery q) {
        final String name = nearest(q.getPoint());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(name == null ? null : new RegeocodeResult(new RegeocodeAddress(name)), name == null ? 1901 : 1000);
        });
    }

    private static String nearest(LatLonPoint p) {
        String best = null;
        double bestKm = 50;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(GeocodeSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length < 3) continue;
                double dy = (Double.parseDouble(f[1]) - p.getLatitude()) * 111.2;
                double dx = (Double.parseDouble(f[2]) - p.getLongitude()) * 111.2 * Math.cos(Math.toRadians(p.getLatitude()));
                double km = Math.sqrt(dx * dx + dy * dy);
                if (km < bestKm) { bestKm = km; best = f[0]; }
            }
        } catch (Exception e) {
            return null;
        }
        return best;
    }
}
