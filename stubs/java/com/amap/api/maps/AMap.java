// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): the map a MapView shows. It keeps its
// markers, circles, polylines, camera and info window, and fires its listeners; a tap on the view, or
// performMarkerClick / performMapClick, clicks as a user would. Projection: Web Mercator, 256 px tiles.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays sit in plain lists that MapView reads directly to draw and hit-test, so each add,
 * remove or property change goes through changed() to relayout and redraw, and every camera move
 * replaces one immutable CameraPosition.
 */
public class AMap {
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition p); void onCameraChangeFinish(CameraPosition p); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    private final MapView view;
    private final UiSettings ui = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10);
    private InfoWindowAdapter adapter;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;
    private Marker infoMarker;
    View infoView;

    AMap(MapView view) { this.view = view; }

    public UiSettings getUiSettings() { return ui; }
    public CameraPosition getCameraPosition() { return camera; }
    /**
     * Returns every added marker, hidden or off screen alike, unlike AMap, which gives only the
     * markers within the visible area.
     */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }
    public List<Circle> getCircles() { return new ArrayList<>(circles); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }
    public Marker getShownInfoMarker() { return infoMarker; }

    public Marker addMarker(MarkerOptions o) { Marker m = new Marker(this, o); markers.add(m); changed(); return m; }
    public Circle addCircle(CircleOptions o) { Circle c = new Circle(this, o); circles.add(c); changed(); return c; }
    public Polyline addPolyline(PolylineOptions o) { Polyline p = new Polyline(this, o); polylines.add(p); changed(); return p; }

    public void clear() {
        showInfoWindow(null);
        markers.clear(); circles.clear(); polylines.clear(); changed();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter a) { adapter = a; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerListener = l; }

    /**
     * Jumps at once here, with no animation, whereas AMap moves the camera gradually.
     */
    public void animateCamera(CameraUpdate u) { moveCamera(u); }

    /** Moves the camera at once; the listener hears of it on the main thread afterwards, as after a move. */
    public void moveCamera(CameraUpdate u) {
        LatLng target = u.target;
        float zoom = Float.isNaN(u.zoom) ? camera.zoom : u.zoom;
        if (u.bounds != null) {
            double x0 = x(u.bounds.southwest.longitude), x1 = x(u.bounds.northeast.longitude);
            double y0 = y(u.bounds.northeast.latitude), y1 = y(u.bounds.southwest.latitude);
            target = at((x0 + x1) / 2, (y0 + y1) / 2);
            double w = Math.max(1, width() - 2 * u.padding), h = Math.max(1, height() - 2 * u.padding);
            zoom = (float) Math.log(Math.min(w / Math.max(x1 - x0, 1e-9), h / Math.max(y1 - y0, 1e-9)) / 256) / (float) Math.log(2);
        }
        camera = new CameraPosition(target, Math.max(3, Math.min(19, zoom)));
        changed();
        final CameraPosition p = camera;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraListener != null) { cameraListener.onCameraChange(p); cameraListener.onCameraChangeFinish(p); }
        });
    }

    public void performMapClick(LatLng latLng) { if (clickListener != null) clickListener.onMapClick(latLng); }

    /** A click on the marker: the listener first; unless it consumes the click, the info window opens. */
    public boolean performMarkerClick(Marker m) {
        if (markerListener != null && markerListener.onMarkerClick(m)) return true;
        m.showInfoWindow();
        return false;
    }

    /** Opens the marker's info window (the adapter's view, else its title), or closes it for null. */
    public void showInfoWindow(Marker m) {
        if (infoView != null) view.removeView(infoView);
        infoMarker = m; infoView = null;
        if (m == null) return;
        // A view from getInfoContents is shown bare here, where AMap puts it inside its default
        // window frame; with no adapter only the title is shown and the snippet never is.
        View v = adapter == null ? null : adapter.getInfoWindow(m);
        if (v == null && adapter != null) v = adapter.getInfoContents(m);
        if (v == null && m.getTitle() != null) { v = new TextView(view.getContext()); ((TextView) v).setText(m.getTitle()); }
        if (v == null) return;
        if (v.getParent() != null) ((android.view.ViewGroup) v.getParent()).removeView(v);
        view.addView(infoView = v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void changed() { view.requestLayout(); view.invalidate(); }

    public void removeOverlay(Object o) { markers.remove(o); circles.remove(o); polylines.remove(o); changed(); }

    /** Screen point of a place, around the camera target at the camera zoom. */
    public float[] toScreenLocation(LatLng p) {
        return new float[]{(float) ((x(p.longitude) - x(camera.target.longitude)) * scale() + width() / 2),
                (float) ((y(p.latitude) - y(camera.target.latitude)) * scale() + height() / 2)};
    }

    public LatLng fromScreenLocation(float sx, float sy) {
        return at(x(camera.target.longitude) + (sx - width() / 2) / scale(), y(camera.target.latitude) + (sy - height() / 2) / scale());
    }

    /** Meters per pixel at the camera target. */
    public double metersPerPixel() { return 40075016.686 * Math.cos(Math.toRadians(camera.target.latitude)) / scale(); }

    private double scale() { return 256 * Math.pow(2, camera.zoom); }
    private float width() { return view.getWidth() > 0 ? view.getWidth() : 720; }
    private float height() { return view.getHeight() > 0 ? view.getHeight() : 1280; }
    private static double x(double lng) { return (lng + 180) / 360; }
    private static double y(double lat) { double s = Math.sin(Math.toRadians(lat)); return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI); }
    private static LatLng at(double x, double y) { return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180); }
}
