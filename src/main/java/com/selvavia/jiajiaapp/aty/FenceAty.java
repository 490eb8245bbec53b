/*
 * Lets the user place a circular geofence for a contact by panning the map and picking a radius
 * with a seek bar. loadFence chooses a starting centre and radius, then requests the map. onLoad
 * moves the camera there, and each camera callback moves the fence circle and its centre dot to
 * the camera target. The next button copies the drawn circle into a Fence and opens FenceInfoAty.
 * An EventBus event with code 2 reloads the contact from the "__objects" cache and runs loadFence
 * again.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.bean.Fence;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.map.JCameraPosition;
import com.selvavia.jiajiaapp.map.JCameraUpdateFactory;
import com.selvavia.jiajiaapp.map.JCircle;
import com.selvavia.jiajiaapp.map.JCircleOptions;
import com.selvavia.jiajiaapp.map.JLatLng;
import com.selvavia.jiajiaapp.map.JMap;
import com.selvavia.jiajiaapp.map.JOnCameraChangeListener;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.map.OnLoadMapListener;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FenceAty extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, OnLoadMapListener, JOnCameraChangeListener, View.OnClickListener {

    private TextView nextButton;
    private TextView radiusText;

    private AppCompatSeekBar seekBar;

    private MapView mapView;
    private JMap map;

    /**
     * Starts at (0, 0). loadFence overwrites it with the contact's position and then with an
     * existing fence's centre.
     */
    private JLatLng fenceCenter = new JLatLng(0, 0);
    /**
     * 400 is also the offset between radius and seek bar progress, so it is the smallest radius
     * the bar can produce.
     */
    private int radius = 400;
    private JCircle fenceCircle;
    private JCircle centerCircle;

    private ObjectEntity.Contact contact;
    private Fence fence;

    /**
     * Order of precedence: the defaults (0, 0) and 400, then the contact's last position, then the
     * passed fence's centre and radius. Null or unparsable coordinates are caught and left at 0.
     * Progress is radius minus 400, so a stored radius of 1000 shows as progress 600. Calling
     * setProgress here is not a user change, so onProgressChanged leaves radius alone.
     */
    private void loadFence() {
        ObjectEntity.Contact.Position position = contact.getPosition();
        if (position != null) {
            String sLongitude = position.getX();
            String sLatitude = position.getY();
            double longitude = 0D;
            double latitude = 0D;
            try {
                latitude = Double.parseDouble(sLatitude);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                longitude = Double.parseDouble(sLongitude);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            fenceCenter = new JLatLng(latitude, longitude);
        }
        if (fence != null) {
            radius = fence.getRadius();
            fenceCenter = new JLatLng(fence.getLatitude(), fence.getLongitude());
        }

        mapView.getMapAsync(this);
        seekBar.setProgress(radius - 400);
        radiusText.setText("" + radius);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result for request code 1 closes this screen as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCameraChange(JCameraPosition position) {
        // Both the moving and the finished camera callbacks reposition the circles, so the fence
        // follows the map centre while the user pans.
        updateCircles(position.getTarget());
    }

    @Override
    public void onCameraChangeFinish(JCameraPosition position) {
        updateCircles(position.getTarget());
    }

    @Override
    public void onClick(View v) {
        // Nothing is drawn to save until the first camera callback has created fenceCircle.
        if (fenceCircle == null) {
            return;
        }
        if (fence == null) {
            fence = new Fence();
        }
        // The saved centre and radius come from the drawn circle rather than from fenceCenter, so
        // they reflect where the user panned. The radius is truncated to an int.
        fence.setRadius((int) fenceCircle.getCircle().getRadius());
        fence.setLatitude(fenceCircle.getCircle().getCenter().latitude);
        fence.setLongitude(fenceCircle.getCircle().getCenter().longitude);
        FenceInfoAty.startForResult(this, contact, fence, 2, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_aty);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_edit_fence_title);

        nextButton = findViewById(R.id.tvNext);
        radiusText = findViewById(R.id.tvRadius);
        mapView = findViewById(R.id.mapView);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        // Forwarded before loadFence requests the map.
        mapView.onCreate(savedInstanceState);

        nextButton.setOnClickListener(this);

        contact = getIntent().getParcelableExtra("contact");
        fence = getIntent().getParcelableExtra("fence");
        // The fence extra is optional and may be null. Only a missing contact closes the screen.
        if (contact == null) {
            finish();
            return;
        }
        loadFence();

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoad(JMap map) {
        this.map = map;
        this.map.setOnCameraChangeListener(this);

        this.map.animateCamera(JCameraUpdateFactory.newLatLngZoom(fenceCenter, 14));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle bundle) {
        // Code 2 replaces the contact with the cached entry that has the same IMEI and recomputes
        // the fence. An empty cache or a missing IMEI leaves everything unchanged.
        if (bundle.getCode() == 2) {
            Log.e("FenceAty", "DATA_RELOAD_SUCCESS");
            String imei = contact.getImei();

            String objectsJson = PrefsManager.getInstance(this).getString("__objects", "");
            if (TextUtils.isEmpty(objectsJson)) return;
            Gson gson = new Gson();
            ObjectEntity objectEntity = gson.fromJson(objectsJson, ObjectEntity.class);
            if (objectEntity == null) return;
            for (ObjectEntity.Contact item : objectEntity.getObjectlist()) {
                if (item.getImei().equals(imei)) {
                    contact = item;
                    loadFence();
                    return;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (fenceCircle != null) {
                // Only user drags resize the fence, and only once the circle exists. For example,
                // progress 250 gives a radius of 650. Assigning inside the call keeps the field
                // and the circle in step.
                fenceCircle.setRadius(radius = (400 + progress));
                radiusText.setText("" + radius);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    private void updateCircles(JLatLng target) {
        // The first call creates the fence circle with the current radius and a centre dot of
        // fixed radius 10. Later calls only move both circles to the target, keeping the radius
        // set by the seek bar.
        if (fenceCircle == null) {
            JCircleOptions circleOptions = new JCircleOptions();
            circleOptions.center(target);
            circleOptions.radius(radius);
            circleOptions.fillColor(Color.parseColor("#55fea755"));
            circleOptions.strokeColor(Color.parseColor("#fffea755"));
            circleOptions.strokeWidth(2);
            fenceCircle = map.addCircle(circleOptions);

            JCircleOptions centerCircleOptions = new JCircleOptions();
            centerCircleOptions.center(target);
            centerCircleOptions.radius(10);
            centerCircleOptions.fillColor(Color.parseColor("#fffea755"));
            centerCircleOptions.strokeColor(0);
            centerCircle = map.addCircle(centerCircleOptions);
        } else {
            fenceCircle.setCenter(target);
            centerCircle.setCenter(target);
        }
    }

    /**
     * Launches the editor without waiting for a result. The fence may be null to start a new one.
     */
    public static void start(Context context, ObjectEntity.Contact contact, Fence fence) {
        Intent intent = new Intent(context, FenceAty.class);
        intent.putExtra("contact", contact);
        intent.putExtra("fence", fence);
        context.startActivity(intent);
    }
}
