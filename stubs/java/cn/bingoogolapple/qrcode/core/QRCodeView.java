// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode, not served by any registry here): a
// scanner view. The camera is a device this stand-in does not drive: startCamera only checks the
// camera permission (failing as opening the camera would), and frames come in through onPreviewFrame.
// While the camera is on and spotting, a frame that decodes ends spotting and hands its text to the
// delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Paint paint = new Paint();
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean scanRect;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraOn = true;
        } else if (delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        scanRect = false;
        cameraOn = false;
        invalidate();
    }

    public void startSpot() {
        spotting = true;
        if (!cameraOn) startCamera();
    }

    public void stopSpot() {
        spotting = false;
    }

    public void showScanRect() {
        scanRect = true;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** A camera preview frame in NV21 (or any planar YUV: its first width * height bytes are luminance). */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (cameraOn && spotting) found(processData(data, width, height));
    }

    /** A camera frame as a bitmap. */
    public void onPreviewFrame(Bitmap frame) {
        if (cameraOn && spotting) found(processBitmapData(frame));
    }

    /** The text of the code in the frame, or null. */
    protected abstract String processData(byte[] data, int width, int height);

    protected abstract String processBitmapData(Bitmap bitmap);

    private void found(String result) {
        if (result == null || result.isEmpty()) return;
        spotting = false;
        Runnable deliver = () -> {
            if (delegate != null) delegate.onScanQRCodeSuccess(result);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) deliver.run();
        else new Handler(Looper.getMainLooper()).post(deliver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scanRect) return;
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
