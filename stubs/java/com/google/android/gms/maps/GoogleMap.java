// Stand-in for the Google Maps Android API (its renderer lives in the Play services app, which the host lacks):
// the map a SupportMapFragment shows. It keeps its markers and camera target and draws them plainly: a backdrop and each
// marker as a dot with its title, placed on a flat (equirectangular) grid of 8 px a degree around the target.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** The markers it draws, in the order added. */
    public final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    View view;

    GoogleMap() {}

    public Marker addMarker(MarkerOptions o) { Marker m = new Marker(o); markers.add(m); view.invalidate(); return m; }
    public void moveCamera(CameraUpdate u) { target = u.target; view.invalidate(); }

    void draw(Canvas c) {
        c.drawColor(0xffeae6dc);
        paint.setTextSize(24);
        for (Marker m : markers) {
            float x = (float) (c.getWidth() / 2 + (m.getPosition().longitude - target.longitude) * 8);
            float y = (float) (c.getHeight() / 2 - (m.getPosition().latitude - target.latitude) * 8);
            paint.setColor(0xffe53935); c.drawCircle(x, y, 10, paint);
            if (m.getTitle() != null) { paint.setColor(0xff202124); c.drawText(m.getTitle(), x + 14, y + 8, paint); }
        }
    }
}
