/*
 * Round avatar view that loads an image URL through Glide with a placeholder resource, high
 * priority and ARGB_8888 decoding, writing the result into itself.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

public class HeadImageView extends CircleImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url, int placeholder) {
        RequestOptions options = new RequestOptions().placeholder(placeholder)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888);
        // An exception while building or starting the request is caught, printed and reported
        // through MobclickAgent, so it never reaches the caller of loadImage.
        try {
            Glide.with(this).load(url).apply(options).into(this);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getContext(), e);
        }
    }
}
