// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, not served by any registry
// here): draws plainly on a Canvas each data set as a line (straight or cubic) through its entries, with
// a circle and the value at each point, over the range of all entries (a y range is widened by a tenth
// above and below); the axes' labels, lines and grid, the zero line, borders, legend and description as
// set. No touch zoom or highlight.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plot = new RectF();
    private final float dp = getResources().getDisplayMetrics().density;
    private float[] xRange;
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean drawBorders;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** The chart has no touch zoom, so there is nothing to switch. */
    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    @Override
    protected void onDraw(Canvas c) {
        float[] xr = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[][] yr = {{Float.MAX_VALUE, -Float.MAX_VALUE}, {Float.MAX_VALUE, -Float.MAX_VALUE}};
        if (data != null) {
            for (LineDataSet s : data.getDataSets()) {
                for (Entry e : s.getEntries()) {
                    grow(xr, e.getX());
                    grow(yr[s.getAxisDependency().ordinal()], e.getY());
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (xr[0] > xr[1]) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        widen(xr, 0);
        for (float[] r : yr) if (r[0] <= r[1]) widen(r, 0.1f);
        // an axis no set depends on takes the other's range
        for (int i = 0; i < 2; i++) if (yr[i][0] > yr[i][1]) yr[i] = yr[1 - i];
        xRange = xr;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean xLabels = xAxis.isDrawLabelsEnabled();
        boolean legendRow = legend.getForm() != Legend.LegendForm.NONE;
        float pad = 10 * dp;
        plot.set(pad + (axisLeft.isDrawLabelsEnabled() ? 30 * dp : 0), pad + (xLabels && xTop ? 14 * dp : 0),
                getWidth() - pad - (axisRight.isDrawLabelsEnabled() ? 30 * dp : 0),
                getHeight() - pad - (xLabels && !xTop ? 14 * dp : 0) - (legendRow ? 14 * dp : 0));
        paint.setStrokeWidth(dp);
        paint.setTextSize(10 * dp);
        drawAxis(c, xAxis, xr, xTop ? 1 : 0);
        drawAxis(c, axisLeft, yr[0], 2);
        drawAxis(c, axisRight, yr[1], 3);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 2; i++) {
            YAxis a = i == 0 ? axisLeft : axisRight;
            if (a.isDrawZeroLineEnabled() && yr[i][0] < 0 && yr[i][1] > 0) c.drawLine(plot.left, py(0, yr[i]), plot.right, py(0, yr[i]), paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            c.drawRect(plot, paint);
        }
        for (LineDataSet s : data.getDataSets()) drawSet(c, s, yr[s.getAxisDependency().ordinal()]);
        paint.setStyle(Paint.Style.FILL);
        if (legendRow) {
            float x = plot.left, y = getHeight() - pad;
            paint.setTextSize(11 * dp);
            paint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet s : data.getDataSets()) {
                String label = s.getLabel() == null ? "" : s.getLabel();
                paint.setColor(s.getColor());
                c.drawRect(x, y - 8 * dp, x + 8 * dp, y, paint);
                paint.setColor(Color.BLACK);
                c.drawText(label, x + 11 * dp, y, paint);
                x += 21 * dp + paint.measureText(label);
            }
        }
        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setTextSize(8 * dp);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.BLACK);
            c.drawText(text, plot.right - 5 * dp, plot.bottom - 5 * dp, paint);
        }
    }

    private static void grow(float[] range, float v) {
        range[0] = Math.min(range[0], v);
        range[1] = Math.max(range[1], v);
    }

    /** A range of one value becomes that value plus and minus 1; then it widens by part of its span on each side. */
    private static void widen(float[] range, float part) {
        if (range[0] == range[1]) {
            range[0] -= 1;
            range[1] += 1;
        }
        float span = range[1] - range[0];
        range[0] -= span * part;
        range[1] += span * part;
    }

    private float px(float x) {
        return plot.left + (x - xRange[0]) / (xRange[1] - xRange[0]) * plot.width();
    }

    private float py(float y, float[] range) {
        return plot.bottom - (y - range[0]) / (range[1] - range[0]) * plot.height();
    }

    /** side: 0 bottom, 1 top, 2 left, 3 right. */
    private void drawAxis(Canvas c, AxisBase a, float[] range, int side) {
        boolean vertical = side >= 2;
        IAxisValueFormatter f = a.getValueFormatter();
        paint.setTextAlign(side == 2 ? Paint.Align.RIGHT : side == 3 ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (float v : positions(a, range)) {
            float p = vertical ? py(v, range) : px(v);
            paint.setColor(Color.GRAY);
            if (a.isDrawGridLinesEnabled() && vertical) c.drawLine(plot.left, p, plot.right, p, paint);
            else if (a.isDrawGridLinesEnabled()) c.drawLine(p, plot.top, p, plot.bottom, paint);
            if (!a.isDrawLabelsEnabled()) continue;
            paint.setColor(Color.BLACK);
            c.drawText(f != null ? f.getFormattedValue(v, a) : format(v, range),
                    side == 2 ? plot.left - 4 * dp : side == 3 ? plot.right + 4 * dp : p,
                    side == 0 ? plot.bottom + 12 * dp : side == 1 ? plot.top - 4 * dp : p + 3 * dp, paint);
        }
        paint.setColor(Color.GRAY);
        float at = side == 0 ? plot.bottom : side == 1 ? plot.top : side == 2 ? plot.left : plot.right;
        if (a.isDrawAxisLineEnabled() && vertical) c.drawLine(at, plot.top, at, plot.bottom, paint);
        else if (a.isDrawAxisLineEnabled()) c.drawLine(plot.left, at, plot.right, at, paint);
    }

    /** Forced: labelCount values evenly from the range's start to its end; else round steps within it. */
    private static float[] positions(AxisBase a, float[] range) {
        int n = a.getLabelCount();
        float span = range[1] - range[0];
        if (a.isForceLabelsEnabled()) {
            float[] p = new float[n];
            for (int i = 0; i < n; i++) p[i] = range[0] + i * span / (n - 1);
            return p;
        }
        double raw = span / n, mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
        double step = (r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag, first = Math.ceil(range[0] / step) * step;
        float[] p = new float[Math.max(0, (int) Math.floor((range[1] - first) / step) + 1)];
        for (int i = 0; i < p.length; i++) p[i] = (float) (first + i * step);
        return p;
    }

    /** The number with as many decimals as the size of the range calls for. */
    private static String format(float v, float[] range) {
        float ref = Math.max(Math.abs(range[0]), Math.abs(range[1]));
        int digits = ref == 0 ? 1 : Math.max(0, (int) Math.ceil(-Math.log10(ref)) + 2);
        return String.format("%,." + digits + "f", v);
    }

    private void drawSet(Canvas c, LineDataSet s, float[] range) {
        List<Entry> es = s.getEntries();
        int n = es.size();
        if (n == 0) return;
        float[] x = new float[n], y = new float[n];
        for (int i = 0; i < n; i++) {
            x[i] = px(es.get(i).getX());
            y[i] = py(es.get(i).getY(), range);
        }
        Path path = new Path();
        path.moveTo(x[0], y[0]);
        float k = s.getCubicIntensity();
        for (int j = 1; j < n; j++) {
            int pp = Math.max(j - 2, 0), nx = Math.min(j + 1, n - 1);
            if (s.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                path.cubicTo(x[j - 1] + (x[j] - x[pp]) * k, y[j - 1] + (y[j] - y[pp]) * k,
                        x[j] - (x[nx] - x[j - 1]) * k, y[j] - (y[nx] - y[j - 1]) * k, x[j], y[j]);
            } else {
                path.lineTo(x[j], y[j]);
            }
        }
        if (s.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(x[n - 1], plot.bottom);
            fill.lineTo(x[0], plot.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // Every filled set gets this one fixed colour. MPAndroidChart uses the same colour and
            // alpha by default but lets each set choose its own fill colour or drawable.
            paint.setColor(Color.argb(85, 140, 234, 255));
            c.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(s.getColor());
        paint.setStrokeWidth(s.getLineWidth() * dp);
        c.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(s.getValueTextSize() * dp);
        paint.setTextAlign(Paint.Align.CENTER);
        float radius = s.getCircleRadius() * dp;
        // Circles and values are drawn for every entry, however many there are. MPAndroidChart
        // writes values only while the chart's entry count stays below its maximum visible count
        // (100 by default) times the current x zoom.
        for (int i = 0; i < n; i++) {
            paint.setColor(s.getCircleColor());
            c.drawCircle(x[i], y[i], radius, paint);
            if (s.getCircleRadius() > 4) {
                paint.setColor(s.getCircleHoleColor());
                c.drawCircle(x[i], y[i], 4 * dp, paint);
            }
            paint.setColor(s.getValueTextColor());
            c.drawText(format(es.get(i).getY(), range), x[i], y[i] - radius * 1.75f, paint);
        }
        paint.setStrokeWidth(dp);
    }
}
