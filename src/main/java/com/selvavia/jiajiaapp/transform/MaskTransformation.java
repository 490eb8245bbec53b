/*
 * Glide transformation that reshapes an image with a nine-patch mask. transform() decodes the mask
 * resource on every call and hands it to applyMask, which sizes the result from the screen
 * dimensions, stretches the mask to that size and keeps the image only where the mask is opaque.
 * Glide's requested outWidth, outHeight and bitmap pool are not used.
 */
package com.selvavia.jiajiaapp.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class MaskTransformation extends BitmapTransformation {
    private int maskResId;
    private Context context;

    public MaskTransformation(Context context, int resId) {
        this.maskResId = resId;
        this.context = context;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Log.i("GlideMarskTransform", "transform: "+ toTransform.getWidth()+", "+toTransform.getHeight());
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), maskResId);
        return applyMask(mask, toTransform);
    }

    public int getMaskWidth(){
        return getScreenWidth()/3;
    }

    public int getScreenHeight() {
        // Resources.getSystem() gives the metrics of the whole display, not of the app's context.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getMaskHeight(){
        return getScreenHeight()/4;
    }

    public Bitmap applyMask(Bitmap mask, Bitmap image) {

        int width = image.getWidth(), height = image.getHeight();
        int finalW = 100, finalH = 100;

        // Wide or square images get width screenWidth/3 and a height that keeps their ratio; tall
        // images get height screenHeight/4. Example: on a 1080x1920 screen an 800x400 image
        // becomes 360x180. A zero-height image falls back to 100x100.
        if(height != 0) {
            double ratio = (width * 1.0) / height;
            if (width >= height) {
                finalW = getMaskWidth();
                finalH = (int) (finalW / ratio);
            } else {
                finalH = getMaskHeight();
                finalW = (int) (finalH * ratio);
            }
        }

        Bitmap paintingBitmap = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintingBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, finalW, finalH);
        Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        paint.setAntiAlias(true);

        // getNinePatchChunk is non-null only for bitmaps decoded from compiled nine-patch
        // resources; the patch is stretched to fill rect.
        NinePatch patch = new NinePatch(mask, mask.getNinePatchChunk(),null);
        patch.draw(canvas, rect);

        // SRC_IN keeps the scaled image only where the drawn mask has alpha, so the mask's outline
        // becomes the image's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, srcRect, rect, paint);
        return paintingBitmap;
    }
}
