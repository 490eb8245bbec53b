/*
 * Shows one device's location history for a single day on a map. onCreate reads the "contact"
 * extra, sets today's date and requests the map. onLoad then queries that whole day, and the
 * calendar menu item queries a picked day. queryTrack drops consecutive points with equal times,
 * keeps the rest in positions and calls drawTrack. drawTrack clears earlier overlays and starts a
 * TrackDrawThread, which posts markers and lines to the UI thread through handler. The seek bar
 * and the prev/next buttons then move one position marker along the drawn markers, and the info
 * window shows the matching point.
 */
package com.selvavia.jiajiaapp.aty;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.DialogFactory;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.GeocodeHelper;
import com.selvavia.jiajiaapp.dialog.MarkerIconUtils;
import com.selvavia.jiajiaapp.map.JBitmapDescriptorFactory;
import com.selvavia.jiajiaapp.map.JCameraUpdateFactory;
import com.selvavia.jiajiaapp.map.JInfoWindowAdapter;
import com.selvavia.jiajiaapp.map.JLatLng;
import com.selvavia.jiajiaapp.map.JLatLngBounds;
import com.selvavia.jiajiaapp.map.JMap;
import com.selvavia.jiajiaapp.map.JMarker;
import com.selvavia.jiajiaapp.map.JMarkerOptions;
import com.selvavia.jiajiaapp.map.JOnMarkerClickListener;
import com.selvavia.jiajiaapp.map.JPolyline;
import com.selvavia.jiajiaapp.map.JPolylineOptions;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.map.OnLoadMapListener;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.HisposEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 历史轨迹
 */

public class TrackAty extends BaseActivity implements OnLoadMapListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private ImageView prevButton;
    private ImageView nextButton;
    private AppCompatSeekBar trackSeekBar;
    private MapView mapView;
    /**
     * Stays null until onLoad. The first query is started from onLoad, so the first draw runs
     * against a loaded map.
     */
    private JMap map;
    private JInfoWindowAdapter infoWindowAdapter;

    /**
     * 当前要绘制轨迹的设备
     */
    private ObjectEntity.Contact contact;

    /**
     * 当前年月日
     */
    private int year, month, day;

    /**
     * 轨迹点标记
     */
    private List<JMarker> markers = new ArrayList<>();

    /**
     * One dotted segment per consecutive pair of points, added by draw-thread posts and removed
     * and cleared by drawTrack.
     */
    private List<JPolyline> polylines = new ArrayList<>();


    /**
     * 位置标记
     */
    private JMarker positionMarker;

    /**
     * The current day's deduplicated points. Seek bar progress indexes into this list. The same
     * list object is kept for the activity's whole life.
     */
    private List<HisposEntity.Position> positions = new ArrayList<>();


    /**
     * 轨迹线程
     */
    private TrackDrawThread drawThread;
    /**
     * Created in a field initializer on the main thread, so its posts run on the UI thread.
     * removeCallbacksAndMessages(null) drops every pending draw step at once.
     */
    private Handler handler = new Handler();
    /**
     * 轨迹线程
     */
    class TrackDrawThread extends Thread {
        /**
         * 服务器返回的轨迹点
         */
        private List<HisposEntity.Position> positions;

        /**
         * volatile, so setStopped(true) from the UI thread is seen by the running loop. It is
         * checked before each post, so a stopped thread queues nothing more.
         */
        private volatile boolean stopped = false;

        /**
         * The list is used as given. drawTrack passes a copy, so clearing the activity's list does
         * not change a draw in progress.
         */
        public TrackDrawThread(List<HisposEntity.Position> positions) {
            this.positions = positions;
        }

        @Override
        public void run() {
            // Builds options off the UI thread and posts each map addition to it through handler,
            // so a redraw cancels the posts still pending. The posts run in order, so markers end
            // up in the same order as positions.
            int size = positions.size();
            JLatLngBounds.Builder builder = new JLatLngBounds.Builder();
            for (int i = 0; i < size; i++) {
                final JMarkerOptions options = new JMarkerOptions();
                options.anchor(0.5f, 0.5f);
                final HisposEntity.Position position = positions.get(i);
                // An unparsable Y or X falls back to 0. The point is still drawn rather than
                // skipped.
                double lat = 0;
                try {
                    lat = Double.parseDouble(position.getY());
                } catch (NumberFormatException ignored) {}
                double lng = 0;
                try {
                    lng = Double.parseDouble(position.getX());
                } catch (NumberFormatException ignored) {}
                options.position(new JLatLng(lat, lng));

                // From the second point on, a segment joins this point to the previous one, so n
                // points give n-1 segments.
                if (i >= 1) {
                    HisposEntity.Position lastPosition = positions.get(i - 1);
                    double lastLat = 0;
                    try {
                        lastLat = Double.parseDouble(lastPosition.getY());
                    } catch (NumberFormatException ignored) {}
                    double lastLng = 0;
                    try {
                        lastLng = Double.parseDouble(lastPosition.getX());
                    } catch (NumberFormatException ignored) {}
                    final JPolylineOptions polyline = new JPolylineOptions();
                    polyline.visible(true);
                    polyline.add(new JLatLng(lat, lng), new JLatLng(lastLat, lastLng));
                    polyline.setDottedLine(true);
                    polyline.geodesic(true);
                    polyline.width(5f).color(Color.parseColor("#009788"));
                    if (stopped) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            polylines.add(map.addJPolyline(polyline));
                        }
                    });
                }
                // The bounds collect every processed point and are used at the end to fit the
                // camera.
                builder.include(new JLatLng(lat, lng));
                String state = position.getPtype();
                // Every point except the last gets an icon by ptype: "0", "1" and "2" pick the
                // lbs, gps and wifi drawables, and any other value leaves the default icon. The
                // icon is rotated by the bearing toward the next point.
                if (i != size - 1) {
                    if (TextUtils.equals(state, "0")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_lbs));
                    } else if (TextUtils.equals(state, "1")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_gps));
                    } else if (TextUtils.equals(state, "2")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_wifi));
                    }
                    HisposEntity.Position nextPosition = positions.get(i + 1);
                    double nextLat = 0;
                    try {
                        nextLat = Double.parseDouble(nextPosition.getY());
                    } catch (NumberFormatException ignored) {}
                    double nextLng = 0;
                    try {
                        nextLng = Double.parseDouble(nextPosition.getX());
                    } catch (NumberFormatException ignored) {}
                    float angle = (float) GeocodeHelper.bearing(new JLatLng(lat, lng), new JLatLng(nextLat, nextLng));
                    options.rotateAngle(angle);
                    if (stopped) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            markers.add(map.addMarker(options));
                        }
                    });
                } else {
                    // The last point gets the "_end" variant of its type icon. A hidden marker
                    // anchored at its bottom centre is also added and becomes positionMarker, with
                    // the contact's head image loaded as its icon.
                    if (TextUtils.equals(state, "0")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_lbs_end));
                    } else if (TextUtils.equals(state, "1")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_gps_end));
                    } else if (TextUtils.equals(state, "2")) {
                        options.icon(JBitmapDescriptorFactory.fromResource(R.drawable.locus_wifi_end));
                    }
                    final JMarkerOptions endOptions = new JMarkerOptions();
                    endOptions.anchor(0.5f, 1);
                    endOptions.visible(false);
                    endOptions.position(new JLatLng(lat, lng));
                    if (stopped) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            markers.add(map.addMarker(options));
                            positionMarker = map.addMarker(endOptions);

                            MarkerIconUtils.loadMarkerIcon(TrackAty.this, contact.getHeadimgurl(), R.drawable.ic_man_default, positionMarker);
                        }
                    });
                    break;
                }
            }
            if (stopped) {
                return;
            }
            // The handler runs posts in order, so this step sees every marker already added. More
            // than one marker fits the camera to all points with 50 padding. Exactly one zooms to
            // level 16 on it. None shows the no-track toast.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (markers.size() > 1) {
                        positionMarker.setVisible(true);
                        positionMarker.showInfoWindow();
                        infoWindowAdapter.update(positions.get(size - 1));

                        positionMarker.showInfoWindow();
                        map.animateCamera(JCameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                    } else if (markers.size() > 0) {
                        positionMarker.setVisible(true);
                        positionMarker.showInfoWindow();
                        infoWindowAdapter.update(positions.get(0));

                        positionMarker.showInfoWindow();
                        map.animateCamera(JCameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 16));
                    } else if (markers.size() == 0) {
                        Toast.makeText(TrackAty.this, R.string.string_no_track, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }
    }

    /**
     * Prev and next step the progress by one and clamp it to 0..max. For example, with max 9 and
     * progress 9, next keeps 9. Only a changed progress reaches onProgressChanged.
     */
    @Override
    public void onClick(View view) {
        int currentProgress = trackSeekBar.getProgress();
        if (view == prevButton) {
            currentProgress--;
        } else if (view == nextButton) {
            currentProgress++;
        }
        if (currentProgress <= 0) {
            currentProgress = 0;
        }
        if (currentProgress > trackSeekBar.getMax()) {
            currentProgress = trackSeekBar.getMax();
        }
        trackSeekBar.setProgress(currentProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_aty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.string_track_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prevButton = findViewById(R.id.ivLeft);
        nextButton = findViewById(R.id.ivRight);
        trackSeekBar = findViewById(R.id.seekBar);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        trackSeekBar.setOnSeekBarChangeListener(this);
        // With no contact the screen closes before getMapAsync is reached, so onLoad and the first
        // query never happen.
        contact = getIntent().getParcelableExtra("contact");
        if (contact == null) {
            finish();
            return;
        }
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // 初始化年月日
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based. The query strings add 1, and the date picker takes the
        // value as is.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog must exist before getMapAsync, because onLoad calls queryTrack, which shows
        // it straight away.
        loadingDialog = DialogFactory.createWaitingDialog(this);
        infoWindowAdapter = new JInfoWindowAdapter(this);
        mapView.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.track_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread is stopped and queued draw steps are dropped before the map is destroyed, so
        // those steps do not run against a destroyed map.
        if (drawThread != null) {
            drawThread.setStopped(true);
        }
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    @Override
    public void onLoad(JMap map) {
        this.map = map;
        this.map.getUiSetting().setZoomControlsEnabled(false);
        this.map.setInfoWindowAdapter(infoWindowAdapter);

        // Returning true marks every marker click as handled by this listener, which does nothing
        // with it.
        this.map.setOnMarkerClickListener(new JOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(JMarker marker) {
                return true;
            }
        });
        // Queries the whole selected day. For example, month index 2 and day 5 give "-03-05
        // 00:00:00" through "-03-05 23:59:59" after the zero-padded year.
        queryTrack(String.format("%04d-%02d-%02d 00:00:00", year, (month + 1), day), String.format("%04d-%02d-%02d 23:59:59", year, (month + 1), day));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.calendar) {
            // The picked date is stored, so the picker reopens on it next time, and then that
            // whole day is queried.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    TrackAty.this.year = year;
                    TrackAty.this.month = month;
                    TrackAty.this.day = dayOfMonth;
                    String startDate = String.format("%04d-%02d-%02d 00:00:00", year, (month + 1), day);
                    String endDate = String.format("%04d-%02d-%02d 23:59:59", year, (month + 1), day);
                    queryTrack(startDate, endDate);
                }
            }, year, month, day) {
                @Override
                protected void onStop() {}
            };
            // Days after today cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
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
        if (positionMarker != null && positionMarker.isVisible()) {
            // Progress indexes both markers and positions, so both must hold at least progress+1
            // entries. positionMarker becomes visible only after every marker has been added,
            // which keeps this in range.
            positionMarker.setPosition(markers.get(progress).getPosition());
            infoWindowAdapter.update(positions.get(progress));
            positionMarker.setTitle("");
            positionMarker.setSnippet("");
            positionMarker.showInfoWindow();
            map.animateCamera(JCameraUpdateFactory.newLatLng(markers.get(progress).getPosition()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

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
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * 加载提示框
     */
    private AlertDialog loadingDialog;

    /**
     * 启动历史轨迹
     * @param from      启动方
     * @param contact   当前需要绘制历史轨迹的设备
     */
    public static void launch(Context from, ObjectEntity.Contact contact) {
        Intent intent = new Intent(from, TrackAty.class);
        intent.putExtra("contact", contact);
        from.startActivity(intent);
    }

    /**
     * 查询指定时间段内的轨迹
     */
    private void queryTrack(final String startDate, final String endDate) {
        // The dialog is shown for each query, and both callbacks dismiss it.
        loadingDialog.show();
        Http.queryHispos(contact.getImei(), startDate, endDate, new JiaJiaCallback<HisposEntity>() {
            @Override
            public void onSuccess(HisposEntity hisposEntity) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (hisposEntity == null) {
                    return;
                }
                // Result "0" means success. Any other result turns the reason into a message
                // through ErrorMessages and toasts it, leaving the current track on the map.
                if (TextUtils.equals(hisposEntity.getResult(), "0")) {
                    List<HisposEntity.Position> positionlist = hisposEntity.getPostionlist();
                    // The list is cleared in place, so the same object is what onProgressChanged
                    // reads; the draw thread gets its own copy.
                    positions.clear();
                    // Only a point whose time equals the one just kept is dropped. For example,
                    // times t1, t1, t2, t1 keep t1, t2, t1.
                    String last = "";
                    for (HisposEntity.Position position : positionlist) {
                        String time = position.getTime();
                        if (TextUtils.equals(last, time)) {
                            continue;
                        }
                        last = time;
                        positions.add(position);
                    }
                    // drawTrack hides positionMarker first, so the max and progress changes below
                    // are ignored by onProgressChanged. They leave the bar at the last point, and
                    // an empty day gets max 0.
                    drawTrack(positions);
                    if (positions.size() > 0) {
                        trackSeekBar.setMax(positions.size() - 1);
                        trackSeekBar.setProgress(positions.size() - 1);
                    } else {
                        trackSeekBar.setMax(0);
                    }
                } else {
                    String reason = ErrorMessages.getErrorMessage(TrackAty.this, hisposEntity.getReason());
                    Toast.makeText(TrackAty.this, "" + reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Removes every marker and segment of the previous track, hides the old position marker and
     * its info window, cancels any earlier draw, and then draws the given points.
     */
    private void drawTrack(List<HisposEntity.Position> positions) {
        for (JMarker marker : markers) {
            marker.setVisible(false);
            marker.remove();
            marker.destroy();
        }
        markers.clear();
        for (JPolyline polyline : polylines) {
            polyline.setVisible(false);
            polyline.remove();
        }
        polylines.clear();
        if (positionMarker != null) {
            positionMarker.setVisible(false);
            positionMarker.hideInfoWindow();
        }
        // An earlier draw is cancelled and its queued posts are removed, so it cannot add overlays
        // on top of the new track.
        if (drawThread != null) {
            drawThread.setStopped(true);
            try {
                drawThread.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawThread = null;
            handler.removeCallbacksAndMessages(null);
        }
        // An empty day only shows the no-track toast. No thread starts, and the map stays cleared.
        if (positions.size() == 0) {
            Toast.makeText(this, R.string.string_no_track, Toast.LENGTH_SHORT).show();
            return;
        }
        // The thread gets its own copy, so a later query clearing positions cannot change the list
        // it iterates.
        drawThread = new TrackDrawThread(new ArrayList<>(positions));
        drawThread.start();
    }
}
