/*
 * Image view that loads a URL through Glide at a fixed 128 by 128 pixel size in RGB_565, with a
 * placeholder and a MaskTransformation built from a mask resource, and remembers the last URL it
 * was asked to load.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.selvavia.jiajiaapp.transform.MaskTransformation;

public class ImageMaskView extends ImageView {
    private String url;

    public ImageMaskView(Context context) {
        super(context);
    }

    public ImageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadMaskedImage(String url, int placeholder, int mask) {
        // Stored before the request starts, so getUrl reports this URL even while the load is
        // pending or after it fails.
        this.url = url;
        RequestOptions options = new RequestOptions().override(128, 128)
                .placeholder(placeholder)
                .priority(Priority.NORMAL)
                .format(DecodeFormat.PREFER_RGB_565);
        options = options.transform(new MaskTransformation(getContext(), mask));
        RequestBuilder<Drawable> thumb = Glide.with(this).load(url);
        thumb.thumbnail(0.5f);
        thumb.apply(options)
                .into(this);
    }

    /**
     * Null until the first loadMaskedImage call.
     */
    public String getUrl() {
        return url;
    }
}
