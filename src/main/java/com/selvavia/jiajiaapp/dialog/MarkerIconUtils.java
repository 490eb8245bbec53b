/*
 * Turns images into round map-marker icons. loadMarkerIcon asks Glide for a bitmap from a URL; the
 * loaded image, or the placeholder bitmap on failure, goes through composeMarkerBitmap, which cuts
 * it into a circle with toCircle and draws it onto the marker background before it is set on the
 * JMarker. Loads finish asynchronously, so a marker already removed by then is skipped.
 * decodeBase64 offers a separate path from a base64 string to a bitmap.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.map.JBitmapDescriptorFactory;
import com.selvavia.jiajiaapp.map.JMarker;

public class MarkerIconUtils {

    /**
     * dummyId is the placeholder shown while loading and is reused as the icon if loading fails;
     * ARGB_8888 keeps a full alpha channel for the composed icon.
     */
    public static void loadMarkerIcon(Context context, String url, int dummyId, final JMarker marker){
        RequestOptions options = new RequestOptions().placeholder(dummyId).priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888);
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(url);
        builder.apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
                // Only a BitmapDrawable placeholder can be composed; other drawable types leave
                // the marker icon unchanged.
                if(placeholder!=null && placeholder instanceof BitmapDrawable){
                    if(marker!=null&&!marker.isRemoved()){
                        Bitmap bitmap = ((BitmapDrawable)placeholder).getBitmap();
                        marker.setIcon(JBitmapDescriptorFactory.fromBitmap(composeMarkerBitmap(context, bitmap)));
                    }
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if(resource!=null){
                    if(marker!=null&&!marker.isRemoved()){
                        // An exception while composing is swallowed, leaving the marker's previous
                        // icon.
                        try {
                            marker.setIcon(JBitmapDescriptorFactory.fromBitmap(composeMarkerBitmap(context, resource)));
                        }catch (Exception e){

                        }
                    }
                }
            }
        });
    }

    public static Bitmap composeMarkerBitmap(Context context, Bitmap bitmap){
        // The decoded resource is copied as mutable ARGB_8888 because a Canvas can only draw into
        // a mutable bitmap.
        Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_marker_bg).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(markBitmap);
        int width = markBitmap.getWidth();
        int height = markBitmap.getHeight();
        // The circle's diameter is the background width minus 6 and it is drawn at (3, 3), leaving
        // a 3-pixel background rim on each side. Example: a 100-wide background gives radius 47, a
        // 94-pixel circle spanning x 3 to 97.
        Bitmap circle = toCircle(bitmap, width/2-3);
        canvas.drawBitmap(circle,3, 3, null);
        canvas.save();
        return markBitmap;
    }

    /**
     * Returns null for null input. With distance > 0 both sides are scaled to 2*distance
     * regardless of aspect ratio, e.g. 200x100 with distance 47 becomes 94x94; distance <= 0 keeps
     * the original size. The result is then cut to a square and masked to a circle.
     */
    public static Bitmap toCircle(Bitmap image, float distance){
        if (image == null) {
            return null;
        }
        Bitmap mBitmap = null;
        if (distance > 0) {
            Matrix matrix = new Matrix();
            float scale = 2 * distance;
            matrix.postScale(scale / image.getWidth(), scale / image.getHeight());
            mBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } else {
            mBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight());
        }
        int mWidth = mBitmap.getWidth();
        int mHeight = mBitmap.getHeight();

        Log.i("dddd", "width:"+mWidth+",height:"+mHeight);
        int cropW = mWidth;
        int cropH = mHeight;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // For a tall or square image the whole image is drawn into an mWidth square, compressing
        // its height; for a wide image only the centered mHeight-wide square is taken, e.g.
        // 300x200 uses source x 50 to 250.
        if (mWidth <= mHeight) {// 高大于宽
            left = 0;
            top = 0;
            right = mWidth;
            bottom = mHeight;

            dst_left = 0;
            dst_top = 0;
            dst_right = mWidth;
            dst_bottom = mWidth;
            cropW = mWidth;
            cropH = mWidth;
        } else {// 宽大于高
            left = (mWidth - mHeight) / 2f;
            top = 0;
            right = (mWidth - mHeight) / 2f + mHeight;
            bottom = mHeight;

            dst_left = 0;
            dst_top = 0;
            dst_right = mHeight;
            dst_bottom = mHeight;
            cropW = mHeight;
            cropH = mHeight;
        }

        // The output has an alpha channel, so pixels outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);

        paint.setAntiAlias(true);
        // Clears to fully transparent before the circle is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(cropW / 2f, cropH / 2f, cropW / 2f, paint);// 画出一个圆形

        // With SRC_IN the image survives only where the circle is opaque, so only the circle's
        // alpha matters, not its grey color.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置图片交集方式
        canvas.drawBitmap(mBitmap, src, dst, paint);// 绘制图片
        return output;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String base64Str){
        byte[] decode = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
