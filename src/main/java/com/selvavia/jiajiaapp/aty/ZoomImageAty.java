/*
 * Shows one image that the user can zoom: onCreate takes the URL from the "url" extra, logs it,
 * and has Glide load it into the PhotoView, which handles the pinch and double-tap zoom gestures.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.selvavia.jiajiaapp.china.R;

public class ZoomImageAty extends BaseActivity {

    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_aty);

        String imgUrl = getIntent().getStringExtra("url");

        Log.i("dddd", "onCreate: " + imgUrl);

        photoView = findViewById(R.id.photoView);

        Glide.with(this).load(imgUrl).into(photoView);
    }
}
