/*
 * Shows one reported location on a map, marked with the avatar of the contact it belongs to.
 * onCreate reads a position and a type from the intent, sets the title from the type, and finds
 * the contact whose IMEI matches the position in the JSON cached under "__objects". The map view
 * is set up only once a contact is found. Its async load calls onLoad, which stores the map and
 * then draws the marker in showPosition. Every lifecycle forwarder checks mapView for null because
 * it stays unassigned when no contact matched.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.MarkerIconUtils;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.map.JCameraUpdateFactory;
import com.selvavia.jiajiaapp.map.JLatLng;
import com.selvavia.jiajiaapp.map.JMap;
import com.selvavia.jiajiaapp.map.JMarker;
import com.selvavia.jiajiaapp.map.JMarkerOptions;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.map.OnLoadMapListener;
import com.selvavia.jiajiasdk.server.jiajia.entity.MsgEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;

public class EventPositionMapAty extends BaseActivity implements OnLoadMapListener {

    private MsgEntity.Msg.Positon position;
    private ObjectEntity.Contact contact;
    private JMap map;
    private MapView mapView;

    /**
     * Needs both map and contact to be set, which onLoad and onCreate provide. X is read as
     * longitude and Y as latitude. A value that fails to parse is logged and left at 0, so
     * latitude "abc" with longitude "116.4" places the marker at (0, 116.4).
     */
    private void showPosition() {
        String sLongitude = position.getX();
        String sLatitude = position.getY();

        double longitude = 0D;
        double latitude = 0D;
        try {
            latitude = Double.parseDouble(sLatitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            longitude = Double.parseDouble(sLongitude);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        JMarkerOptions markerOptions = new JMarkerOptions();
        // Anchors the icon at its horizontal centre and bottom edge, so its tip points at the
        // coordinate.
        markerOptions.anchor(0.5f, 1F);
        markerOptions.position(new JLatLng(latitude, longitude));
        JMarker marker = map.addMarker(markerOptions);
        MarkerIconUtils.loadMarkerIcon(this, contact.getHeadimgurl(), R.drawable.ic_man_default, marker);

        // Uses the same parsed coordinates as the marker, so the camera centres on it at zoom
        // level 16.
        map.animateCamera(JCameraUpdateFactory.newLatLngZoom(new JLatLng(latitude, longitude), 16));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_position_map_aty);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        position = getIntent().getParcelableExtra("position");
        String type = getIntent().getStringExtra("type");
        // If either extra is missing, the screen closes before any map work.
        if (TextUtils.isEmpty(type) || position == null) {
            finish();
            return;
        }

        // Only "1" and "2" set a title. Any other type keeps the layout's default title.
        if (type.equals("1")) {
            getSupportActionBar().setTitle(R.string.string_to_position);
        } else if (type.equals("2")) {
            getSupportActionBar().setTitle(R.string.string_event_position_map_title);
        }

        String objectsJson = PrefsManager.getInstance(this).getString("__objects", "");
        Gson gson = new Gson();
        ObjectEntity objectEntity = gson.fromJson(objectsJson, ObjectEntity.class);
        if (objectEntity != null && objectEntity.getObjectlist() != null) {
            // The loop has no break, so if several contacts share the IMEI, the last one wins.
            for (ObjectEntity.Contact item : objectEntity.getObjectlist()) {
                if (TextUtils.equals(item.getImei(), position.getImei())) {
                    contact = item;
                }
            }
        }

        // Without a matching contact there is no avatar to show, so the map view is never set up
        // or loaded.
        if (contact == null) return;

        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLoad(JMap map) {
        this.map = map;
        showPosition();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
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
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }
}
