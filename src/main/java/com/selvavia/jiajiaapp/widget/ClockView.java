/*
 * Draws an analog clock face: a stroked circle, an hour hand, a minute hand and a filled dot at
 * the center. The constructor reads sizes, colors and the shown time from XML attributes and
 * builds one Paint per part. onMeasure caches the spec sizes and paddings that onDraw uses to
 * place the circle and compute both hand tips. Each setter stores its value, updates the matching
 * Paint where there is one, and calls invalidate.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.selvavia.jiajiaapp.R;

public class ClockView extends View {
    private float cStrokeWidth = 3;
    private float hStrokeWidth = 4;
    private float mStrokeWidth = 2;

    private int cColor = Color.BLACK;//外圈颜色
    private int hColor = Color.BLACK;//时针颜色
    private int mColor = Color.BLACK;//分针颜色

    private float hCGap = 15;//时针与圆边的距离
    private float mCGap = 10;//分针与圆边的距离

    /**
     * Hours and minutes are not range-checked; onDraw turns them into angles with sine and cosine,
     * so an hour of 15 draws the same as 3, and a minute of 75 draws the same as 15 with the hour
     * hand an hour further on.
     */
    private int hour = 0;
    private int minute = 0;

    /**
     * Filled by onMeasure and read only by onDraw, so the face is laid out from the last measure
     * pass.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private Paint circlePaint;//画外圈
    private Paint centerPaint;//画中心点
    private Paint hourPaint;//画时针
    private Paint minutePaint;//画分针

    public ClockView(Context context) {
        this(context, null);
    }

    public int getCColor() {
        return cColor;
    }

    public float getCStrokeWidth() {
        return cStrokeWidth;
    }

    public float getHCGap() {
        return hCGap;
    }

    public int getHColor() {
        return hColor;
    }

    public float getHStrokeWidth() {
        return hStrokeWidth;
    }

    public int getHour() {
        return hour;
    }

    public float getMCGap() {
        return mCGap;
    }

    public int getMColor() {
        return mColor;
    }

    public float getMStrokeWidth() {
        return mStrokeWidth;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the smaller content side, and in both branches the center sits r in from the
        // left and top padding; a 300 by 200 content box gives r = 100.
        int r = 0;
        Point centerPoint = new Point();
        //计算圆心和半径r
        if (measuredWidth - paddingLeft - paddingRight > measuredHeight - paddingTop - paddingBottom) {
            //高度小
            r = (measuredHeight - paddingTop - paddingBottom) / 2;
            centerPoint.set(paddingLeft + r, paddingTop + r);
        } else {
            //宽度小
            r = (measuredWidth - paddingLeft - paddingRight) / 2;
            centerPoint.set(paddingLeft + r, paddingTop + r);
        }
        // The hour hand turns once per 720 minutes, and subtracting π/2 puts angle 0 at 12
        // o'clock; 3:30 is 210 minutes, 105° from 12, so the tip lies 15° below the 3 o'clock
        // direction at r - hCGap from the center.
        float hX = centerPoint.x + (float) ((r - hCGap) * Math.cos((hour * 60 + minute) * 2 * Math.PI / 720 - Math.PI / 2));
        float hY = centerPoint.y + (float) ((r - hCGap) * Math.sin((hour * 60 + minute) * 2 * Math.PI / 720 - Math.PI / 2));

        // The minute hand turns once per 60 minutes; minute 15 gives angle 0 after the π/2 shift
        // and points to 3 o'clock.
        float mX = centerPoint.x + (float) ((r - mCGap) * Math.cos(minute * 2 * Math.PI / 60 - Math.PI / 2));
        float mY = centerPoint.y + (float) ((r - mCGap) * Math.sin(minute * 2 * Math.PI / 60 - Math.PI / 2));

        // The dot's radius is half the thicker hand's stroke and takes that hand's color, the
        // minute hand winning a tie; setting its color on each draw keeps it in step with
        // setHColor and setMColor, which leave centerPaint alone.
        float centerCRadius;
        if (hStrokeWidth > mStrokeWidth) {
            centerCRadius = hStrokeWidth / 2;
            centerPaint.setColor(hColor);
        } else {
            centerCRadius = mStrokeWidth / 2;
            centerPaint.setColor(mColor);
        }

        // The dot is drawn last so it covers the point where both hands meet.
        canvas.drawCircle(centerPoint.x, centerPoint.y, r, circlePaint);
        canvas.drawLine(centerPoint.x, centerPoint.y, hX, hY, hourPaint);
        canvas.drawLine(centerPoint.x, centerPoint.y, mX, mY, minutePaint);
        canvas.drawCircle(centerPoint.x, centerPoint.y, centerCRadius, centerPaint);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These defaults are in pixels and replace the field initializers; getDimensionPixelSize
     * returns whole pixels, so gaps and stroke widths from XML are integers stored as floats.
     */
    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClockView);
        hour = ta.getInteger(R.styleable.ClockView_hour, 0);
        minute = ta.getInteger(R.styleable.ClockView_minute, 0);
        cStrokeWidth = ta.getDimensionPixelSize(R.styleable.ClockView_cStrokeWidth, 3);
        hStrokeWidth = ta.getDimensionPixelSize(R.styleable.ClockView_hStrokeWidth, 4);
        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.ClockView_mStrokeWidth, 2);
        cColor = ta.getColor(R.styleable.ClockView_cColor, Color.BLACK);
        hColor = ta.getColor(R.styleable.ClockView_hColor, Color.BLACK);
        mColor = ta.getColor(R.styleable.ClockView_mColor, Color.BLACK);
        hCGap = ta.getDimensionPixelSize(R.styleable.ClockView_hCGap, 15);
        mCGap = ta.getDimensionPixelSize(R.styleable.ClockView_mCGap, 10);
        ta.recycle();

        // The Paints are built after the attributes are read, so they start with the attribute
        // values.
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(cStrokeWidth);
        circlePaint.setColor(cColor);

        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(cColor);

        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setStyle(Paint.Style.FILL);
        hourPaint.setStrokeWidth(hStrokeWidth);
        hourPaint.setColor(hColor);

        minutePaint = new Paint();
        minutePaint.setAntiAlias(true);
        minutePaint.setStyle(Paint.Style.FILL);
        minutePaint.setStrokeWidth(mStrokeWidth);
        minutePaint.setColor(mColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCColor(int cColor) {
        this.cColor = cColor;
        circlePaint.setColor(cColor);
        invalidate();
    }

    public void setCStrokeWidth(float cStrokeWidth) {
        this.cStrokeWidth = cStrokeWidth;
        circlePaint.setStrokeWidth(cStrokeWidth);
        invalidate();
    }

    /**
     * Gaps and the time are read from fields in onDraw, so these setters need only invalidate.
     */
    public void setHCGap(float hCGap) {
        this.hCGap = hCGap;
        invalidate();
    }

    public void setHColor(int hColor) {
        this.hColor = hColor;
        hourPaint.setColor(hColor);
        invalidate();
    }

    public void setHStrokeWidth(float hStrokeWidth) {
        this.hStrokeWidth = hStrokeWidth;
        hourPaint.setStrokeWidth(hStrokeWidth);
        invalidate();
    }

    public void setHour(int hour) {
        this.hour = hour;
        invalidate();
    }

    public void setMCGap(float mCGap) {
        this.mCGap = mCGap;
        invalidate();
    }

    public void setMColor(int mColor) {
        this.mColor = mColor;
        minutePaint.setColor(mColor);
        invalidate();
    }

    public void setMStrokeWidth(float mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        minutePaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    public void setMinute(int minute) {
        this.minute = minute;
        invalidate();
    }
}
