/*
 * Shows one circular geofence of a watch contact on a map and lets the user view, rename or delete
 * it, depending on the integer "flag" extra and the contact's main value. onCreate reads the
 * "contact" and "fence" Parcelable extras, closes the screen if either is missing or if flag is 0,
 * fills the name field and picks which of the edit, save and delete buttons appear. The map is
 * drawn later in onLoad, once getMapAsync delivers it. Save and delete each show the shared
 * waiting dialog and call the server; when the result string is "0" they post a TypedBundle with
 * code 10 on the default EventBus and finish, which makes FenceListAty reload. Every Activity
 * lifecycle call is forwarded to the MapView.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.bean.Fence;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.map.JCameraUpdateFactory;
import com.selvavia.jiajiaapp.map.JCircleOptions;
import com.selvavia.jiajiaapp.map.JLatLng;
import com.selvavia.jiajiaapp.map.JMap;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.map.OnLoadMapListener;
import com.selvavia.jiajiaapp.widget.MessageDialog;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 电子栅栏详情
 */
public class FenceInfoAty extends BaseActivity implements View.OnClickListener, OnLoadMapListener {

    /**
     * Gets the saved state in onCreate before the map is requested, and every later lifecycle
     * callback of the activity is passed on to it.
     */
    private MapView mapView;
    /**
     * Set only in onLoad and stays null until the map has been delivered; no other method reads
     * it.
     */
    private JMap map;
    /**
     * Waiting dialog created in onCreate after the extras check, shown while a save or delete
     * request is pending and dismissed in both the success and failure callbacks.
     */
    private androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Fence taken from the "fence" extra; its id, name, center and radius are what a save sends
     * back, and deleteFence uses its id.
     */
    private Fence fence;
    /**
     * Owner of the fence; its IMEI addresses every server call, and its main value "1" decides
     * whether view mode offers Edit and Delete.
     */
    private ObjectEntity.Contact contact;

    /**
     * Editable only in flag 2 mode; its text at save time becomes the fence name.
     */
    private EditText nameEdit;
    private Button saveButton;
    private Button editButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_info_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.string_fence_info_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = findViewById(R.id.mapView);
        nameEdit = findViewById(R.id.etName);
        saveButton = findViewById(R.id.btnSave);
        editButton = findViewById(R.id.btnEdit);
        deleteButton = findViewById(R.id.btnDel);
        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Forwarded before the extras are checked, so the map view has had onCreate even when the
        // screen finishes straight away and still gets the later lifecycle calls.
        mapView.onCreate(savedInstanceState);
        contact = getIntent().getParcelableExtra("contact");
        fence = getIntent().getParcelableExtra("fence");
        // Both extras are needed, because onLoad reads the fence and every button path reads the
        // contact, so the screen closes rather than show without them.
        if (contact == null || fence == null) {
            finish();
            return;
        }
        // Drawing waits for onLoad, which this activity receives as the OnLoadMapListener.
        mapView.getMapAsync(this);
        progressDialog = DialogFactory.createWaitingDialog(this);
        String name = fence.getName();
        // A null or empty name shows as blank with the cursor at 0; otherwise the cursor goes
        // after the last character, e.g. position 4 for a four-letter name.
        nameEdit.setText(TextUtils.isEmpty(name) ? "" : name);
        nameEdit.setSelection(TextUtils.isEmpty(name) ? 0 : name.length());
        // Mode set by the starter: 0, which is also the default when the extra is absent, closes
        // the screen; 1 is a read-only view; 2 is an editable form with only Save shown.
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            finish();
            return;
        }
        else if (flag == 1) {
            nameEdit.setEnabled(false);
            // In view mode only a contact whose main value equals "1" gets Edit and Delete; any
            // other value, null included, hides all three buttons.
            if (!TextUtils.equals(contact.getMain(), "1")) {
                editButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
            else {
                editButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        else if (flag == 2) {
            nameEdit.setEnabled(true);
            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoad(JMap map) {
        this.map = map;
        // Clearing first keeps a repeated onLoad from stacking a second set of circles on the map.
        map.clear();
        int radius = fence.getRadius();
        double latitude = fence.getLatitude();
        double longitude = fence.getLongitude();
        JLatLng latLng = new JLatLng(latitude, longitude);
        // Outer circle marks the whole fence area, using the fence's radius as given.
        JCircleOptions circleOptions = new JCircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(radius);
        circleOptions.fillColor(Color.parseColor("#55fea755"));
        circleOptions.strokeColor(Color.parseColor("#fffea755"));
        circleOptions.strokeWidth(2f);
        this.map.addCircle(circleOptions);

        // Small filled circle of radius 10 marks the center; a stroke color of 0 is fully
        // transparent, so it has no visible outline.
        JCircleOptions centerCircleOptions = new JCircleOptions();
        centerCircleOptions.center(latLng);
        centerCircleOptions.radius(10);
        centerCircleOptions.fillColor(Color.parseColor("#fffea755"));
        centerCircleOptions.strokeColor(0);
        this.map.addCircle(centerCircleOptions);

        // With gestures and zoom controls off, the map stays a fixed preview centered on the fence
        // at zoom level 14.
        this.map.getUiSetting().setAllGesturesEnabled(false);
        this.map.getUiSetting().setZoomControlsEnabled(false);
        this.map.animateCamera(JCameraUpdateFactory.newLatLngZoom(latLng, 14));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passed on after super, like the other lifecycle calls, so the map view is released
        // together with the activity.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //在activity执行onStart生命周期时执行mapView.onStart()，实现地图生命周期管理
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //在activity执行onStop生命周期时执行mapView.onStop()，实现地图生命周期管理
        mapView.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow finishes this screen rather than opening a parent, and the call still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Save sends the edited name together with the unchanged center and radius that came in
        // the extra.
        if (view == saveButton) {
            // A fence without an id, null or empty, is sent with id "0".
            String id = TextUtils.isEmpty(fence.getId()) ? "0" : fence.getId();
            String name = nameEdit.getText().toString();
            // Numbers are turned into strings by concatenation, e.g. a radius of 500 is sent as
            // "500".
            String latitude = "" + fence.getLatitude();
            String longtitude = "" + fence.getLongitude();
            String radius = "" + fence.getRadius();
            // A blank name stops the save with a toast before the dialog opens or any request is
            // sent.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, R.string.string_fence_name_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            progressDialog.show();
            Http.rangeEdit(contact.getImei(), id, name, latitude, longtitude, radius, "", new JiaJiaCallback<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity emptyEntity) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (emptyEntity == null) {
                        return;
                    }
                    // Result "0" means success: code 10 makes FenceListAty reload, RESULT_OK
                    // reaches a caller that used startForResult, and the screen closes.
                    if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                        EventBus.getDefault().post(new TypedBundle(10));
                        setResult(RESULT_OK);
                        FenceInfoAty.this.finish();
                    }
                    else {
                        // Any other result maps the server's reason through ErrorMessages into a
                        // toast; the "" + prefix turns a null message into the text "null".
                        String reason = emptyEntity.getReason();
                        String tip = ErrorMessages.getErrorMessage(FenceInfoAty.this, reason);
                        Toast.makeText(FenceInfoAty.this, "" + tip, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A transport failure only dismisses the dialog and logs the stack trace, so
                    // the user sees no message and the screen stays open.
                    t.printStackTrace();
                }
            });
        }
        else if (view == editButton) {
            // Edit hands the contact and fence to FenceAty and finishes, so this details screen is
            // not left behind it in the back stack.
            FenceAty.start(this, contact, fence);
            finish();
        }
        else if (view == deleteButton) {
            // Delete asks for confirmation first; Cancel is given no listener, while Confirm runs
            // deleteFence.
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(getString(R.string.string_tip));
            messageDialog.setContentText("是否删除安全区？");
            messageDialog.setCancelButton(getString(R.string.string_cancel), null);
            messageDialog.setConfirmButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteFence();
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Deletes the fence by its id under the contact's IMEI; unlike save it sets no activity
     * result, so a startForResult caller gets RESULT_CANCELED, the Android default.
     */
    private void deleteFence() {
        progressDialog.show();
        Http.deleteCircle(contact.getImei(), fence.getId(), new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // As in save, a null response leaves the screen open with no message.
                if (emptyEntity == null) {
                    return;
                }
                // On success code 10 is posted as after a save, so the list reloads, and this
                // screen closes.
                if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                    EventBus.getDefault().post(new TypedBundle(10));
                    FenceInfoAty.this.finish();
                }
                else {
                    String reason = emptyEntity.getReason();
                    String tip = ErrorMessages.getErrorMessage(FenceInfoAty.this, reason);
                    Toast.makeText(FenceInfoAty.this, "" + tip, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * Starts the screen without expecting a result; flag chooses the mode read in onCreate: 1 to
     * view, 2 to edit, and 0 to close at once.
     */
    public static void start(Context context, ObjectEntity.Contact contact, Fence fence, int flag) {
        Intent intent = new Intent(context, FenceInfoAty.class);
        intent.putExtra("contact", contact);
        intent.putExtra("fence", fence);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but context has to be an Activity, because it is cast to one to
     * receive the result; a successful save returns RESULT_OK.
     */
    public static void startForResult(Context context, ObjectEntity.Contact contact, Fence fence, int flag, int requestCode) {
        Intent intent = new Intent(context, FenceInfoAty.class);
        intent.putExtra("contact", contact);
        intent.putExtra("fence", fence);
        intent.putExtra("flag", flag);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
