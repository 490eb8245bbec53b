package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar sweep: three rings plus a fading wedge that a handler loop turns one degree at a time. The
 * loop starts 500 ms after construction on the constructing thread's looper, stops when the view
 * is detached from its window and starts again when it is attached again.
 */
public class RadarView extends View {
    private float radius;

    private Point center = new Point();

    private int sweepAngle;
    private Shader shader;
    private int sweepColor = 0xffff0000;
    private int lineColor = 0xffff0000;

    private int width, height;

    private Matrix rotateMatrix;

    private Handler handler = new Handler();

    /**
     * One degree every 10 ms is 3.6 s per turn at best. The task reposts itself, so once started
     * it runs until onDetachedFromWindow removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            sweepAngle++;
            rotateMatrix = new Matrix();
            rotateMatrix.postRotate(sweepAngle, center.x, center.y);
            postInvalidate();
            // Wraps after the matrix is built, so the angle stays within 0–359 before the next
            // increment.
            sweepAngle = sweepAngle >= 360 ? sweepAngle - 360 : sweepAngle;
            handler.postDelayed(this, 10);
        }
    };
    private Paint gridPaint;
    private Paint sweepPaint;


    public RadarView(Context context) {
        super(context);
        initPaints();
        handler.postDelayed(refreshTask, 500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor's post may still be pending at the first attach; it is replaced, so only
        // one loop runs.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(refreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center.x, center.y, radius, gridPaint);
        canvas.drawCircle(center.x, center.y, radius * 0.7f, gridPaint);
        canvas.drawCircle(center.x, center.y, radius * 0.4f, gridPaint);

        if (shader == null) {
            // The gradient runs from transparent to sweepColor around the center, which gives the
            // wedge its fading tail. It is built once, on first draw.
            shader = new SweepGradient(center.x, center.y, 0, sweepColor);
        }
        sweepPaint.setShader(shader);
        canvas.concat(rotateMatrix);
        canvas.drawCircle(center.x, center.y, radius, sweepPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int finalSize;

        // Takes the smaller side so the view is square.
        finalSize = width > height ? height : width;
        width = finalSize;
        height = finalSize;

        setMeasuredDimension(width, height);

        // The 10 px inset keeps the outer ring's stroke inside the view: a 300 px square gives
        // radius 140.
        radius = (width * 1.0f / 2) - 10f;
        center.x = width / 2;
        center.y = height / 2;
    }

    private void initPaints() {
        sweepColor = Color.parseColor("#aafea755");

        gridPaint = new Paint();
        gridPaint.setStrokeWidth(2f);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(lineColor);

        sweepPaint = new Paint();
        sweepPaint.setAntiAlias(true);

    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        handler.postDelayed(refreshTask, 500);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        handler.postDelayed(refreshTask, 500);
    }
}
