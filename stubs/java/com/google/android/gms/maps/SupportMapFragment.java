// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks):
// the fragment that shows a GoogleMap; its view draws the map.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return map.view = new View(inflater.getContext()) {
            @Override protected void onDraw(Canvas c) { map.draw(c); }
        };
    }

    /** Hands the map to the callback on the main thread, after this call returns. */
    public void getMapAsync(OnMapReadyCallback callback) { new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map)); }
}
