/*
 * Lists the circular geofences stored on the server for one watch contact and opens FenceInfoAty
 * for a tapped entry. onCreate reads the "contact" extra, loads the list, registers on the default
 * EventBus and asks the server for the watch's location; the add button appears only when the
 * contact's main value is "1". loadFences turns each server circle into a Fence in the fences list
 * the adapter was built with, and switches between the list and the empty-list tip. An event with
 * code 10, which FenceInfoAty posts after a save or delete, triggers a reload, and code 2
 * refreshes the contact from the object list kept in preferences.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.FenceAdapter;
import com.selvavia.jiajiaapp.bean.Fence;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.push.IndexClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.CircleEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 电子栅栏
 */
public class FenceListAty extends BaseActivity implements MoreItemClickListener, IndexClickListener, View.OnClickListener {

    /**
     * Filled by loadFences and handed to the adapter when it is built; item taps index into it by
     * position.
     */
    private List<Fence> fences = new ArrayList<>();
    private androidx.appcompat.app.AlertDialog progressDialog;
    private RecyclerView recyclerView;
    private FenceAdapter adapter;
    private FloatingActionButton fab;
    /**
     * One easing curve shared by the show and hide animations of the add button.
     */
    private androidx.interpolator.view.animation.FastOutSlowInInterpolator interpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
    /**
     * Contact whose fences are shown; replaced by a fresh entry from preferences when a code 2
     * event arrives.
     */
    private ObjectEntity.Contact contact;
    /**
     * Shown in place of the list when a successful load returns no fences.
     */
    private TextView noFenceTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_list_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.string_fence_list_title);
        fab = findViewById(R.id.fab);
        noFenceTip = findViewById(R.id.tvNoFenceTip);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FenceAdapter(fences);
        recyclerView.setAdapter(adapter);
        // The activity itself handles both the click and the long-click callbacks of the adapter.
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        fab.setOnClickListener(this);

        contact = getIntent().getParcelableExtra("contact");
        // Without a contact there is no IMEI for any request, so the screen closes before the
        // dialog, the load or the EventBus registration are set up.
        if (contact == null) {
            finish();
            return;
        }
        progressDialog = DialogFactory.createWaitingDialog(this);
        loadFences();
        EventBus.getDefault().register(this);
        // Only a contact whose main value is "1" gets the add button and the fling handling that
        // hides and shows it.
        if (!TextUtils.equals(contact.getMain(), "1")) {
            fab.setVisibility(View.GONE);
        }
        else {
            fab.setVisibility(View.VISIBLE);
            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    // hide the button on a downward fling, show it otherwise
                    if (velocityY > 0) {
                        hideFab(fab);
                    }
                    else {
                        showFab(fab);
                    }
                    // Returning false leaves the fling to the RecyclerView's normal scrolling, so
                    // hiding the button does not stop the list.
                    return false;
                }
            });
        }
        // The location request runs on its own and only logs its outcome; nothing on this screen
        // waits for it.
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog of a still-pending load from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it may touch the views and the contact field directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedBundle data) {
        switch (data.getCode()) {
            // Code 10 follows a successful save or delete in FenceInfoAty and fetches the list
            // again from the server.
            case 10:
                loadFences();
                break;

            // Code 2 rereads the object list saved under "__objects" and swaps in the entry with
            // the current IMEI, so later requests and the add button use fresh data; an empty
            // string or no match keeps the old contact.
            case 2:
                if (isFinishing()) {
                    return;
                }
                Log.e("FenceListAty", "DATA_RELOAD_SUCCESS");
                String imei = contact.getImei();
                String json = PrefsManager.getInstance(this).getString("__objects", "");
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    ObjectEntity entity = gson.fromJson(json, ObjectEntity.class);
                    if (entity != null) {
                        List<ObjectEntity.Contact> contacts = entity.getObjectlist();
                        for (ObjectEntity.Contact item : contacts) {
                            // The first contact with an equal IMEI wins, and the loop stops there.
                            if (item.getImei().equals(imei)) {
                                contact = item;
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Opens FenceAty for this contact with a null fence in place of an existing one.
        FenceAty.start(this, contact, null);
    }

    /**
     * Slides the button back to its resting offset over 200 ms; it is made visible first because
     * hideFab leaves it GONE.
     */
    private void showFab(FloatingActionButton fab) {
        fab.setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(fab);
        animator.setDuration(200L);
        animator.translationY(0);
        animator.setInterpolator(interpolator);
        // ViewCompat.animate gives back the same animator for this view, so without clearing it
        // the hide listener would still be attached and would set the button GONE when this
        // animation ends.
        animator.setListener((ViewPropertyAnimatorListener) null);
        animator.start();
    }

    /**
     * The button becomes GONE only inside the listener's onAnimationEnd callback, so it stays visible while it
     * animates.
     */
    private void hideFab(final FloatingActionButton fab) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(fab);
        animator.setDuration(200L);
        // Moves the button down by its own height, e.g. a button 56 pixels tall ends 56 pixels
        // below its resting place.
        animator.translationY(fab.getHeight());
        animator.setInterpolator(interpolator);
        animator.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(View view) {
                super.onAnimationStart(view);
            }
            @Override
            public void onAnimationEnd(View view) {
                super.onAnimationEnd(view);
                view.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(View view) {
                super.onAnimationCancel(view);
            }
        });
        animator.start();
    }

    /**
     * Fetches every circle for the contact's IMEI; a result of "0" drops the old entries even when
     * the new list is empty, while any other outcome keeps them.
     */
    private void loadFences() {
        progressDialog.show();
        Http.queryCircle(contact.getImei(), new JiaJiaCallback<CircleEntity>() {
            @Override
            public void onSuccess(CircleEntity circleEntity) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // A null response leaves the old list and views as they were.
                if (circleEntity == null) {
                    return;
                }
                if (TextUtils.equals(circleEntity.getResult(), "0")) {
                    fences.clear();
                    List<CircleEntity.Circle> circles = circleEntity.getCircle();
                    // A null circle list counts as empty, which brings up the no-fence tip.
                    if (circles != null) {
                        for (int i = 0; i < circles.size(); i++) {
                            CircleEntity.Circle circle = circles.get(i);
                            String name = circle.getName();
                            int radius = 0;
                            // Each number is parsed on its own; a radius that is null or cannot be
                            // parsed becomes 0 while the coordinates are still read.
                            try {
                                radius = Integer.parseInt(circle.getRadius());
                            } catch (NumberFormatException e) {
                            }
                            double lat = 0;
                            try {
                                // Y carries the latitude and X the longitude, as the setters below
                                // show.
                                lat = Double.parseDouble(circle.getY());
                            } catch (NumberFormatException e) {
                            }
                            double lon = 0;
                            try {
                                lon = Double.parseDouble(circle.getX());
                            } catch (NumberFormatException e) {
                            }
                            String id = circle.getId();
                            Fence fence = new Fence();
                            fence.setLongitude(lon);
                            fence.setLatitude(lat);
                            fence.setRadius(radius);
                            fence.setId(id);
                            fence.setName(name);
                            fences.add(fence);
                        }
                    }
                    // After each successful load exactly one of the tip and the list is visible.
                    if (fences.size() == 0) {
                        noFenceTip.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else {
                        noFenceTip.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // Any other result keeps the previous list and shows the server's reason as a
                    // toast.
                    String reason = circleEntity.getReason();
                    String tip = ErrorMessages.getErrorMessage(FenceListAty.this, reason);
                    Toast.makeText(FenceListAty.this, "" + tip, Toast.LENGTH_SHORT).show();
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
     * Asks the server to have the watch report its location, sending the IMEI and device type; the
     * outcome goes only to the log and the screen does not change.
     */
    private void requestLocation() {
        Http.requestLocation(contact.getImei(), contact.getDtype(), new JiaJiaCallback<EmptyEntity>() {
            @Override
            public void onSuccess(EmptyEntity emptyEntity) {
                if (emptyEntity == null) {
                    Log.e("FenceListAty", "emptyEntity is null");
                    return;
                }
                if (TextUtils.equals(emptyEntity.getResult(), "0")) {
                    Log.e("", "requestLocation succeed");
                }
                else {
                    Log.e("", "requestLocation failed");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the tapped fence in view mode (flag 1) through start, not startForResult, so
        // changes reach this list only through the code 10 event.
        FenceInfoAty.start(this, contact, fences.get(position), 1);
    }

    @Override
    public void onIndexClick(View view, int position) {

    }
}
