// Stand-in for the AMap 3D map SDK (its native GL map cannot run here): the map view. It draws its AMap plainly:
// polylines and circles as strokes, markers as their icon (or a dot), the info window as a child view at its own size
// above its marker. A tap clicks the marker under it, else the map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

/**
 * Renders over a flat fill with no map tiles and handles no pan or zoom gestures, whatever
 * UiSettings holds; overlays are projected through AMap.toScreenLocation on every draw.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) { this(context, (AttributeSet) null); }
    public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); setWillNotDraw(false); }
    public MapView(Context context, AMapOptions options) { this(context); }

    public AMap getMap() { return map; }
    /**
     * These lifecycle calls do nothing here, whereas AMap's MapView needs them to create, pause,
     * resume and release its map.
     */
    public void onCreate(Bundle state) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle state) {}

    /** Icon size in pixels, as it is drawn: {width, height}. */
    private int[] size(BitmapDescriptor d) {
        if (d != null && d.getBitmap() != null) return new int[]{d.getBitmap().getWidth(), d.getBitmap().getHeight()};
        Drawable dr = d != null && d.getResId() != 0 ? getContext().getDrawable(d.getResId()) : null;
        return dr != null && dr.getIntrinsicWidth() > 0 ? new int[]{dr.getIntrinsicWidth(), dr.getIntrinsicHeight()} : new int[]{24, 24};
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(0xffeae6dc);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline l : map.polylines) {
            if (!l.isVisible()) continue;
            paint.setColor(l.getColor()); paint.setStrokeWidth(l.getWidth());
            paint.setPathEffect(l.isDottedLine() ? new DashPathEffect(new float[]{l.getWidth() * 2, l.getWidth() * 2}, 0) : null);
            float[] a = null;
            for (LatLng p : l.getPoints()) {
                float[] b = map.toScreenLocation(p);
                if (a != null) c.drawLine(a[0], a[1], b[0], b[1], paint);
                a = b;
            }
        }
        paint.setPathEffect(null);
        for (Circle ci : map.circles) {
            if (!ci.isVisible() || ci.getCenter() == null) continue;
            float[] p = map.toScreenLocation(ci.getCenter());
            float r = (float) (ci.getRadius() / map.metersPerPixel());
            paint.setStyle(Paint.Style.FILL); paint.setColor(ci.getFillColor()); c.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE); paint.setColor(ci.getStrokeColor()); paint.setStrokeWidth(ci.getStrokeWidth());
            c.drawCircle(p[0], p[1], r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker m : map.markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = map.toScreenLocation(m.getPosition());
            BitmapDescriptor d = m.getIcon();
            int[] s = size(d);
            float l = p[0] - m.getAnchorU() * s[0], t = p[1] - m.getAnchorV() * s[1];
            c.save(); c.rotate(-m.getRotateAngle(), p[0], p[1]);
            Bitmap b = d == null ? null : d.getBitmap();
            Drawable dr = d != null && d.getResId() != 0 ? getContext().getDrawable(d.getResId()) : null;
            if (b != null) c.drawBitmap(b, l, t, paint);
            else if (dr != null) { dr.setBounds((int) l, (int) t, (int) l + s[0], (int) t + s[1]); dr.draw(c); }
            else { paint.setColor(0xffe53935); c.drawCircle(l + s[0] / 2f, t + s[1] / 2f, s[0] / 2f, paint); }
            c.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Marker m = map.getShownInfoMarker();
        if (map.infoView == null || m == null || m.getPosition() == null) return;
        float[] p = map.toScreenLocation(m.getPosition());
        int w = map.infoView.getMeasuredWidth(), h = map.infoView.getMeasuredHeight();
        int x = (int) p[0] - w / 2, y = (int) (p[1] - m.getAnchorV() * size(m.getIcon())[1]) - h;
        map.infoView.layout(x, y, x + w, y + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only the lift of a touch counts, as a tap; drags and pinches never move the camera here,
        // unlike AMap.
        if (e.getAction() != MotionEvent.ACTION_UP) return true;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) continue;
            float[] p = map.toScreenLocation(m.getPosition());
            int[] s = size(m.getIcon());
            float l = p[0] - m.getAnchorU() * s[0], t = p[1] - m.getAnchorV() * s[1];
            if (e.getX() >= l && e.getX() <= l + s[0] && e.getY() >= t && e.getY() <= t + s[1]) { map.performMarkerClick(m); return true; }
        }
        map.performMapClick(map.fromScreenLocation(e.getX(), e.getY()));
        return true;
    }
}
