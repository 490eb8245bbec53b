/*
 * Draws a ring of max radial ticks, the first progress of them in the progress color and the rest
 * in the default color, with a tip text above the center and a content text below it. onMeasure
 * sets the center and outer radius from the view size; onDraw derives the inner radius from
 * lineHeight, configures both Paints and draws the texts, then the ticks, on every pass. Values
 * come from CircleProgressView attributes when given, else from field initializers, and each
 * setter stores its value and calls invalidate.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selvavia.jiajiaapp.R;

public class StepCircleProgressView extends View {
    /**
     * Outer end of every tick; onMeasure replaces this initializer with half the smaller side.
     */
    private float radius = 200.0f;
    /**
     * Inner end of every tick, recomputed at each draw as radius minus lineHeight, e.g. 200 - 80 =
     * 120.
     */
    private float ringRadius = 180.0f;
    private Point center = new Point();

    private int measuredWidth, measuredHeight;


    private int progress = 0;
    /**
     * Number of ticks; 180 applies when no attributes are given, while readAttributes falls back
     * to 100.
     */
    private int max = 180;

    private int lineWidth = 2;
    private int lineHeight = 80;

    private int defaultColor = Color.GRAY;

    private int progressColor = Color.RED;

    /**
     * Shown when the view is built without attributes; with attributes present, a missing tipText
     * or contentText becomes null and that text is skipped in onDraw.
     */
    private String tipText = "步数";
    private String contentText = "758";

    private int tipTextSize = 30;
    private int contentTextSize = 70;

    private int tipTextColor = Color.BLACK;
    private int contentTextColor = Color.BLACK;

    private Paint textPaint = new Paint();
    private Paint ringPaint = new Paint();

    private Point startPoint = new Point();
    private Point endPoint = new Point();

    public StepCircleProgressView(Context context) {
        this(context, null);
    }

    /**
     * Returns early on null attrs or an empty array, leaving the field initializers in place;
     * otherwise each value is read with its own fallback.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        if (array == null || array.length() <= 0)
            return;
        progress = array.getInt(R.styleable.CircleProgressView_progress, 0);
        max = array.getInt(R.styleable.CircleProgressView_max, 100);

        lineWidth = array.getDimensionPixelSize(R.styleable.CircleProgressView_lineWidth, 2);
        lineHeight = array.getDimensionPixelSize(R.styleable.CircleProgressView_lineLength, 80);

        defaultColor = array.getColor(R.styleable.CircleProgressView_defaultColor, Color.GRAY);
        progressColor = array.getColor(R.styleable.CircleProgressView_progressColor, Color.RED);

        tipText = array.getString(R.styleable.CircleProgressView_tipText);
        contentText = array.getString(R.styleable.CircleProgressView_contentText);

        tipTextSize = array.getDimensionPixelSize(R.styleable.CircleProgressView_tipTextSize, 30);
        contentTextSize = array.getDimensionPixelSize(R.styleable.CircleProgressView_contentTextSize, 70);

        tipTextColor = array.getColor(R.styleable.CircleProgressView_tipTextColor, Color.BLACK);
        contentTextColor = array.getColor(R.styleable.CircleProgressView_contentTextColor, Color.BLACK);


        array.recycle();

    }

    public String getContentText() {
        return contentText;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getContentTextSize() {
        return contentTextSize;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public String getTipText() {
        return tipText;
    }

    public int getTipTextColor() {
        return tipTextColor;
    }

    public int getTipTextSize() {
        return tipTextSize;
    }

    /**
     * The Paints are reconfigured on every pass, so setters that only store a field, such as
     * setLineWidth or setDefaultColor, still take effect at the next draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStrokeWidth(lineWidth);
        ringPaint.setColor(defaultColor);
        ringPaint.setAntiAlias(true);

        ringRadius = radius - lineHeight;
        textPaint.setAntiAlias(true);

        if (!TextUtils.isEmpty(tipText)) {
            textPaint.setColor(tipTextColor);
            textPaint.setTextSize(tipTextSize);
            float tipTextWidth = textPaint.measureText(tipText);
            float tipTextX = center.x - tipTextWidth / 2;
            // Both texts are centered horizontally by their measured width; the tip baseline sits
            // a quarter of ringRadius above the center, 30 px when ringRadius is 120.
            float tipTextY = center.y - ringRadius / 4;
            canvas.drawText(tipText, tipTextX, tipTextY, textPaint);
        }

        if (!TextUtils.isEmpty(contentText)) {
            textPaint.setColor(contentTextColor);
            textPaint.setTextSize(contentTextSize);
            float contentTextWidth = textPaint.measureText(contentText);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // fontMetrics.ascent is negative, so the content baseline lands below the center by
            // two thirds of the ascent's size, e.g. 44 px for an ascent of -66.
            canvas.drawText(contentText, center.x - contentTextWidth / 2, center.y - 2 * fontMetrics.ascent / 3, textPaint);
        }

        // one tick per step of max, clockwise from 12 o'clock
        for (int i = 0; i < max; i++) {
            // Ticks with an index below progress are colored, so progress 0 or less colors none
            // and progress of max or more colors all.
            if (i < this.progress) {
                ringPaint.setColor(progressColor);
            } else {
                ringPaint.setColor(defaultColor);
            }
            // The ticks are 2π/max apart: max 180 gives 2°, and tick 45 lands at 3 o'clock.
            // Subtracting π/2 moves angle 0 to 12 o'clock.
            double sX = i * Math.PI;
            double eX = max / 2.0;
            double r = sX / eX;
            double cos = Math.cos(r - Math.PI / 2);
            double sin = Math.sin(r - Math.PI / 2);

            // Tick ends are computed relative to the center and cast to int, so each end snaps to
            // a whole pixel before the center is added back.
            startPoint.x = (int) (radius * cos);
            startPoint.y = (int) (radius * sin);

            endPoint.x = (int) (ringRadius * cos);
            endPoint.y = (int) (ringRadius * sin);

            canvas.drawLine(endPoint.x + center.x, endPoint.y + center.y, center.x + startPoint.x, center.y + startPoint.y, ringPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The center comes from the full measured size, ignoring padding, and the radius is half
        // the smaller side by integer division: 401 by 300 gives a center of (200, 150) and a
        // radius of 150.
        center.x = measuredWidth / 2;
        center.y = measuredHeight / 2;

        if (measuredWidth > measuredHeight) {
            radius = measuredHeight / 2;
        } else {
            radius = measuredWidth / 2;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
        invalidate();
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        invalidate();
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        invalidate();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    /**
     * A max of 0 or less draws no ticks, leaving only the texts.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
        invalidate();
    }

    public void setTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
        invalidate();
    }

    /**
     * The one-argument constructor passes null attrs here, so readAttributes keeps the field
     * initializers, max 180 included.
     */
    public StepCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
