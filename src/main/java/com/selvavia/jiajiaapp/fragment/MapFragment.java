/*
 * Shows the user's tracked contacts on a map, with a horizontal strip for picking one and a bottom
 * panel of its details and actions. Contacts come from a JSON list in preferences, read by
 * loadContacts on every resume and whenever an event with code 2 arrives. The first entry is kept
 * apart and the rest fill the list shared with the adapter. Markers can only be drawn once the map
 * has loaded, so both onLoad and refreshMarkers call addMarkers, and refreshMarkers then reselects
 * by the stored imei. Panel buttons act on the contact whose imei is in selectedImei.
 */
package com.selvavia.jiajiaapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selvavia.jiajiaapp.adapter.MapContactAdapter;
import com.selvavia.jiajiaapp.aty.ChatAty;
import com.selvavia.jiajiaapp.aty.FunctionAty;
import com.selvavia.jiajiaapp.aty.TrackAty;
import com.selvavia.jiajiaapp.bean.Message;
import com.selvavia.jiajiaapp.china.R;
import com.selvavia.jiajiaapp.dialog.ErrorMessages;
import com.selvavia.jiajiaapp.dialog.GeocodeHelper;
import com.selvavia.jiajiaapp.dialog.MarkerIconUtils;
import com.selvavia.jiajiaapp.dialog.PrefsManager;
import com.selvavia.jiajiaapp.event.TypedBundle;
import com.selvavia.jiajiaapp.map.JCameraUpdateFactory;
import com.selvavia.jiajiaapp.map.JCircle;
import com.selvavia.jiajiaapp.map.JCircleOptions;
import com.selvavia.jiajiaapp.map.JLatLng;
import com.selvavia.jiajiaapp.map.JLatLngBounds;
import com.selvavia.jiajiaapp.map.JMap;
import com.selvavia.jiajiaapp.map.JMarker;
import com.selvavia.jiajiaapp.map.JMarkerOptions;
import com.selvavia.jiajiaapp.map.JUiSetting;
import com.selvavia.jiajiaapp.map.MapView;
import com.selvavia.jiajiaapp.map.OnLoadMapListener;
import com.selvavia.jiajiaapp.map.OnMapClickListener;
import com.selvavia.jiajiaapp.push.MoreItemClickListener;
import com.selvavia.jiajiaapp.widget.InputDialog;
import com.selvavia.jiajiasdk.push.entity.CommandContent;
import com.selvavia.jiajiasdk.push.entity.CommandEntity;
import com.selvavia.jiajiasdk.push.entity.PushEntity;
import com.selvavia.jiajiasdk.push.entity.PushType;
import com.selvavia.jiajiasdk.server.jiajia.callback.JiaJiaCallback;
import com.selvavia.jiajiasdk.server.jiajia.entity.EmptyEntity;
import com.selvavia.jiajiasdk.server.jiajia.entity.ObjectEntity;
import com.selvavia.jiajiasdk.server.jiajia.net.Http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment extends BaseFragment implements MoreItemClickListener, View.OnClickListener, OnLoadMapListener, OnMapClickListener {

    /**
     * Created once with the cached root view; every fragment and map lifecycle callback below
     * forwards to it.
     */
    private MapView mapView;
    /**
     * Stays null until onLoad runs, which is why refreshMarkers returns early and addMarkers is
     * repeated in onLoad.
     */
    private JMap map;

    private RecyclerView recyclerView;
    private MapContactAdapter adapter;

    /**
     * 显示选中对象信息的底部容器
     */
    private LinearLayout bottomContainer;
    private TextView nameView;
    private ImageView typeIcon;
    private ImageView batteryIcon;
    private TextView batteryText;
    private TextView addressText;
    private TextView lastTimeText;
    private TextView locationButton;
    private TextView navButton;
    private TextView trackButton;
    private TextView settingButton;
    private TextView heartButton;
    private TextView callButton;
    private TextView groupChatButton;
    private TextView gpsButton;

    /**
     * The single accuracy circle on the map; drawAccuracyCircle removes and rebuilds it on each
     * selection, and hides it when the selection is cleared.
     */
    private JCircle circle;

    // 根据对象imei缓存解析出的地址
    private Map<String, String> addresses = new HashMap<>();

    private View rootView;

    /**
     * 根据对象imei存储markerId，方便查找
     */
    private Map<String, String> markerIds = new HashMap<>();
    /**
     * The same list instance is handed to MapContactAdapter, so loadContacts changes it in place
     * (clear then addAll) and notifies the adapter instead of replacing the list.
     */
    private List<ObjectEntity.Contact> contacts = new ArrayList<>();
    /**
     * Markers from the latest addMarkers call, in the order their contacts appear; selectContact
     * and fitMarkersInView toggle their visibility.
     */
    private List<JMarker> markers = new ArrayList<>();

    /**
     * 地图上选中对象的imei
     */
    private String selectedImei;

    /**
     * 定位请求发出后，延时显示超时提示
     */
    private Handler handler = new Handler();

    /**
     * Set by loadContacts to the first stored entry, which is kept out of contacts and so never
     * appears in the strip or on the map.
     */
    private ObjectEntity.Contact firstContact;

    /**
     * Written by selectContact on every selection, including null; the click handlers look
     * contacts up again by selectedImei rather than reading this field.
     */
    private ObjectEntity.Contact selectedContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached across view recreation, so the finds, adapter setup and
        // listener wiring run only on the first call; onDestroyView detaches it from its old
        // parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_map_frg, container, false);
            mapView = rootView.findViewById(R.id.mapView);
            bottomContainer = rootView.findViewById(R.id.llBottomContainer);
            nameView = rootView.findViewById(R.id.tvName);
            typeIcon = rootView.findViewById(R.id.ivType);
            batteryIcon = rootView.findViewById(R.id.ivBattery);
            batteryText = rootView.findViewById(R.id.tvBattery);
            addressText = rootView.findViewById(R.id.tvAddress);
            lastTimeText = rootView.findViewById(R.id.tvLastTime);
            locationButton = rootView.findViewById(R.id.tvLocation);
            gpsButton = rootView.findViewById(R.id.tvGpsLocation);
            navButton = rootView.findViewById(R.id.tvNav);
            trackButton = rootView.findViewById(R.id.tvTrack);
            settingButton = rootView.findViewById(R.id.tvSetting);
            heartButton = rootView.findViewById(R.id.tvHeart);
            callButton = rootView.findViewById(R.id.tvCall);
            groupChatButton = rootView.findViewById(R.id.tvGroupChat);

            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);

            recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new MapContactAdapter(contacts);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
            locationButton.setOnClickListener(this);
            navButton.setOnClickListener(this);
            trackButton.setOnClickListener(this);
            settingButton.setOnClickListener(this);
            gpsButton.setOnClickListener(this);
            callButton.setOnClickListener(this);
            groupChatButton.setOnClickListener(this);
            heartButton.setOnClickListener(this);
        }

        // Registered on every onCreateView and unregistered in onDestroyView, so subscriptions
        // follow the view's lifetime even though the view itself is reused.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes contacts directly because the adapter is backed by that same list.
        selectContact(contacts.get(position));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(TypedBundle event) {

        // Only code 2 is handled: it cancels any pending locating-timeout message and rereads the
        // contacts so the map and panel show fresh data. Every other code is ignored.
        switch (event.getCode()) {
            case 2:
                handler.removeCallbacksAndMessages(null);
                loadContacts();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Detaching the cached root from its container avoids a "child already has a parent" error
        // when onCreateView returns the same view to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map view needs each host lifecycle step forwarded in order, from start and resume
        // through pause, stop and destroy.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // 加载对象
        loadContacts();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any 45-second timeout runnable still queued from a location request, so it cannot
        // touch the panel after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);

        mapView.onDestroy();
    }

    @Override
    public void onLoad(JMap jmap) {
        // Called once the map is ready; markers for contacts loaded before this point could not be
        // drawn earlier because map was null.
        map = jmap;
        map.setOnMapClickListener(this);
        // Draws whatever contacts are already loaded; no selection is restored here, unlike in
        // refreshMarkers.
        map.getUiSetting().setZoomPosition(JUiSetting.ZOOM_POSITION_RIGHT_CENTER);

        // 地图加载完成之后，再显示对象
        addMarkers(map, contacts);
    }

    private void loadContacts() {
        if (getActivity() != null) {
            // If nothing is stored, or the JSON yields no object or an empty list, the check below
            // fails and contacts, adapter and markers keep their previous state.
            String objectJson = PrefsManager.getInstance(getActivity()).getString("__objects", "");
            ObjectEntity objectEntity = new Gson().fromJson(objectJson, ObjectEntity.class);
            if (objectEntity != null && objectEntity.getObjectlist() != null && !objectEntity.getObjectlist().isEmpty()) {

                contacts.clear();
                List<ObjectEntity.Contact> tmpContactList = objectEntity.getObjectlist();
                // The parsed list is a fresh object, so removing its head does not affect the
                // stored JSON. For a stored list [A, B, C], firstContact becomes A and contacts
                // becomes [B, C].
                firstContact = tmpContactList.get(0);
                tmpContactList.remove(0);
                contacts.addAll(tmpContactList);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Redraws markers and reselects the previously selected imei from the new data,
                // which also refreshes the panel.
                refreshMarkers(contacts);
            }
        }
    }

    @Override
    public void onMapClick(JLatLng jLatLng) {
        // Any tap on the map surface clears the selection: the panel and circle hide and all
        // markers are shown and fitted.
        selectContact(null);
    }

    /**
     * Fills the bottom panel from a contact and starts an address lookup when coordinates are
     * usable. Visibility of the action buttons depends only on dtype, and the detail rows depend
     * only on whether a position exists.
     */
    private void updateInfoPanel(ObjectEntity.Contact contact) {

        if (contact == null) {
            return;
        }

        String imei = contact.getImei();

        String dtype = contact.getDtype();

        ObjectEntity.Contact.Position position = contact.getPosition();

        String name = contact.getOname();
        String positionType = null;
        String time = null;
        String battery = null;
        if (position != null) {
            positionType = position.getPtype();
            time = position.getTime();
            battery = position.getBattery();
            String lng = position.getX();
            String lat = position.getY();
            double latitude = 0;
            try {
                latitude = Double.parseDouble(lat);
            } catch (NumberFormatException e) {

            }

            double longitude = 0;
            try {
                longitude = Double.parseDouble(lng);
            } catch (NumberFormatException e) {

            }

            // A reverse-geocode lookup runs only when both coordinates parsed to non-zero values;
            // an unparseable value stays 0 and suppresses the lookup.
            if (latitude != 0 && longitude != 0) {
                resolveAddress(imei, latitude, longitude);
            }
        }
        int pt = 0;
        try {
            // Integer.parseInt throws NumberFormatException on null as well as on bad text, so a
            // missing ptype, battery or dtype leaves the value at 0.
            pt = Integer.parseInt(positionType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int batteryLevel = 0;
        try {
            batteryLevel = Integer.parseInt(battery);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int dt = 0;

        try {
            dt = Integer.parseInt(dtype);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Buttons are first reset to a default set (settings and navigation shown; chat, call and
        // heart hidden), because the same panel is reused for every contact. Location and track
        // buttons are never changed here.
        groupChatButton.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        navButton.setVisibility(View.VISIBLE);
        heartButton.setVisibility(View.GONE);
        // The GPS button is shown only when dtype parses to 3, 4 or 5. Any dtype above 200 hides
        // it again in the next block.
        if (dt == 3 || dt == 4 || dt == 5) {
            gpsButton.setVisibility(View.VISIBLE);
        } else {
            gpsButton.setVisibility(View.GONE);
        }
        // For dtype above 200 the panel swaps to chat and call and hides GPS, settings and
        // navigation; the heart button is added only for 215. For example, dtype "215" shows chat,
        // call and heart, while "201" shows only chat and call among these.
        if (dt > 200) {
            groupChatButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            gpsButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
            navButton.setVisibility(View.GONE);
            if (dt == 215) {
                heartButton.setVisibility(View.VISIBLE);
            }

        }
        if (nameView != null) {
            nameView.setText(name);
        }
        // With no position, all detail rows are hidden and only the name is shown.
        if (position == null) {

            typeIcon.setVisibility(View.GONE);
            batteryIcon.setVisibility(View.GONE);
            batteryText.setVisibility(View.GONE);
            lastTimeText.setVisibility(View.GONE);
            addressText.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);
            batteryText.setVisibility(View.VISIBLE);
            lastTimeText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            // The icons' drawables receive the parsed numbers as levels, so a level-based drawable
            // chooses its image from ptype and battery. A missing value gives level 0.
            typeIcon.getDrawable().setLevel(pt);
            batteryIcon.getDrawable().setLevel(batteryLevel);
            batteryText.setText("" + batteryLevel + "%");
            lastTimeText.setText(getString(R.string.string_last_time_tip) + (TextUtils.isEmpty(time) ? "" : time));
            // Shows the cached address for this imei if one exists; otherwise it blanks the row,
            // and resolveAddress may fill it in later.
            String address = addresses.get(imei);
            if (!TextUtils.isEmpty(address)) {
                addressText.setText(address);
            } else {
                addressText.setText("");
            }
        }
    }

    /**
     * 解析坐标对应的地址并缓存，若仍是选中对象则直接显示
     */
    private void resolveAddress(final String imei, double latitude, double longitude) {
        // The lookup result comes back through the callback, so it can arrive after the user has
        // picked another contact.
        GeocodeHelper.reverseGeocode(getActivity(), latitude, longitude, new GeocodeHelper.AddressCallback() {
            @Override
            public void onAddressFound(String address) {
                // The panel is updated only if the same imei is still selected, so a late result
                // never shows one contact's address under another's name; the cache is filled
                // either way.
                if (TextUtils.equals(selectedImei, imei)) {
                    addressText.setText(address);
                }
                addresses.put(imei, address);
            }

            @Override
            public void onAddressFailed() {
            }
        });
    }

    /**
     * 根据对象选中地图中相应的marker并显示对象信息
     * @param contact 选中的对象，为null时取消选中
     */
    @SuppressWarnings("WeakerAccess")
    public void selectContact(ObjectEntity.Contact contact) {

        // Is three-way: an empty imei clears the selection; an imei with a recorded marker id
        // focuses that marker; an imei without an id still shows the panel.
        selectedContact = contact;

        String imei = null;
        if (contact != null) {
            imei = contact.getImei();
        }
        // A null contact and a contact with an empty imei are both treated as "no selection".
        if (TextUtils.isEmpty(imei)) {
            // 隐藏面板，显示所有对象
            fitMarkersInView();
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.GONE);
                // The circle is hidden only when the panel view exists; before onCreateView has
                // run, the circle stays as it was.
                drawAccuracyCircle(null);
            }
            selectedImei = null;
        } else {
            selectedImei = imei;
            // markerIds is only ever added to and never cleared, so the id found here can come
            // from an earlier addMarkers call. That is why the loop below checks it against the
            // current markers list.
            if (markerIds.containsKey(selectedImei) && !TextUtils.isEmpty(markerIds.get(selectedImei))) {

                JMarker targetMarker = null;
                String markerId = markerIds.get(selectedImei);

                for (int i = 0; i < markers.size(); i++) {
                    // Every marker is hidden first and only the match is shown again, so the map
                    // shows just the selected contact; fitMarkersInView makes them all visible
                    // again.
                    markers.get(i).setVisible(false);
                    if (TextUtils.equals(markerId, markers.get(i).getId())) {
                        targetMarker = markers.get(i);
                    }
                }
                if (targetMarker != null) {
                    targetMarker.setVisible(true);
                    bottomContainer.setVisibility(View.VISIBLE);
                    // Zooms to level 16 on the marker's own position, which may differ from the
                    // contact's position fields if they changed after the marker was drawn.
                    map.animateCamera(JCameraUpdateFactory.newLatLngZoom(targetMarker.getPosition(), 16));
                    // 更新显示信息
                    updateInfoPanel(contact);
                    drawAccuracyCircle(contact.getPosition());
                } else {
                    // The id is known but no current marker has it, so the panel is shown and the
                    // view falls back to all markers, without a circle.
                    bottomContainer.setVisibility(View.VISIBLE);
                    updateInfoPanel(contact);
                    // 显示所有对象
                    fitMarkersInView();
                    drawAccuracyCircle(null);
                }
            } else {
                // No marker id exists for this imei, for example when the contact had no position
                // during addMarkers; the panel is shown anyway and the circle follows the
                // contact's position, which hides it when null.
                bottomContainer.setVisibility(View.VISIBLE);
                updateInfoPanel(contact);
                drawAccuracyCircle(contact.getPosition());
            }
        }
    }

    /**
     * Draws a circle centred on the position, with radius equal to the parsed accuracy value; a
     * null position only hides the existing circle.
     */
    private void drawAccuracyCircle(ObjectEntity.Contact.Position position) {

        if (position == null) {
            if (circle != null) {
                circle.setVisible(false);
            }
            return;
        }

        String positionType = position.getPtype();

        String radius = position.getAc();

        String lng = position.getX();
        String lat = position.getY();
        double latitude = 0;
        try {
            latitude = Double.parseDouble(lat);
        } catch (NumberFormatException e) {

        }

        double longitude = 0;
        try {
            longitude = Double.parseDouble(lng);
        } catch (NumberFormatException e) {

        }

        double ac = 0;

        try {
            ac = Double.parseDouble(radius);
        } catch (NumberFormatException e) {

        }

        int pt = 0;
        try {
            pt = Integer.parseInt(positionType);
        } catch (NumberFormatException e) {

        }

        // A ptype of 0, 1 or 2 chooses a colour pair. Any other value leaves both at 0, which in
        // ARGB is fully transparent, so the circle is added but cannot be seen. A missing ptype
        // parses to 0 and takes the first pair.
        int circleFillColor = 0;
        int circleStrokeColor = 0;

        if (pt == 0) {
            circleFillColor = Color.parseColor("#3335dca0");
            circleStrokeColor = Color.parseColor("#ff35dca0");
        } else if (pt == 1) {
            circleFillColor = Color.parseColor("#33ff1616");
            circleStrokeColor = Color.parseColor("#ffff1616");
        } else if (pt == 2) {
            circleFillColor = Color.parseColor("#330000ff");
            circleStrokeColor = Color.parseColor("#ff0000ff");
        }
        // The previous circle is always removed before a new one is built, so only one accuracy
        // circle exists at a time. The null check below therefore always passes.
        if (circle != null) {
            circle.setVisible(false);
            circle.remove();
            circle = null;
        }
        if (circle == null) {
            JCircleOptions circleOptions = new JCircleOptions();
            circleOptions.radius(ac);
            circleOptions.center(new JLatLng(latitude, longitude));
            circleOptions.strokeWidth(1);
            circleOptions.strokeColor(circleStrokeColor);
            circleOptions.fillColor(circleFillColor);
            // If adding the circle throws, circle stays null and nothing is drawn for this
            // selection.
            try {
                circle = map.addCircle(circleOptions);
            } catch (Exception e) {

            }
        }
        if (circle != null) {
            circle.setVisible(true);
        }
    }

    /**
     * 添加多个marker对象
     * @param map JMap
     * @param contacts List<ObjectEntity.Contact>
     */
    private void addMarkers(JMap map, List<ObjectEntity.Contact> contacts) {
        // Rebuilds all markers from scratch: the marker list and the map are cleared, then one
        // marker is added per contact that has a position, and the camera fits them with 50 px
        // padding.
        if (map == null || contacts == null) {
            return;
        }
        JLatLngBounds.Builder builder = new JLatLngBounds.Builder();
        markers.clear();
        map.clear();
        for (ObjectEntity.Contact contact : contacts) {
            ObjectEntity.Contact.Position position = contact.getPosition();
            // Contacts without a position get no marker and no markerIds entry, so selecting them
            // goes through the "no marker id" branch of selectContact.
            if (position == null) {
                continue;
            }
            String lng = position.getX();
            String lat = position.getY();

            // The id map is keyed by the imei stored in the position, while selectContact and
            // onClick look it up with the contact's own imei.
            String imei = position.getImei();

            // An unparseable coordinate stays 0, so such a contact is placed at latitude or
            // longitude 0 and still widens the fitted bounds.
            double latitude = 0;
            try {
                latitude = Double.parseDouble(lat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            double longitude = 0;
            try {
                longitude = Double.parseDouble(lng);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            JMarkerOptions markerOptions = new JMarkerOptions();
            // The anchor (0.5, 1.0) puts the bottom centre of the icon on the coordinate, so a
            // pin's tip marks the spot.
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.position(new JLatLng(latitude, longitude));
            JMarker marker = map.addMarker(markerOptions);
            // The contact's head image URL is loaded onto the marker, with the default person
            // drawable given as fallback.
            MarkerIconUtils.loadMarkerIcon(getActivity(), contact.getHeadimgurl(), R.drawable.ic_man_default, marker);

            if (marker != null) {
                String markerId = marker.getId();
                markerIds.put(imei, markerId);
                builder.include(marker.getPosition());
                markers.add(marker);
            }
        }

        // With no positioned contacts the camera is left as it was, since bounds need at least one
        // point.
        if (markers.size() == 0) {
            return;
        }

        // 根据marker缩放地图至合适的大小
        map.animateCamera(JCameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Redraws the markers, then looks up the currently selected imei in the new list and reselects
     * it. If that imei is missing, selectContact(null) clears the panel and fits all markers.
     */
    private void refreshMarkers(List<ObjectEntity.Contact> contacts) {
        if (contacts == null || markers == null || map == null) {
            return;
        }
        addMarkers(map, contacts);

        ObjectEntity.Contact resultContact = null;

        for (ObjectEntity.Contact contact : contacts) {
            if (TextUtils.equals(selectedImei, contact.getImei())) {
                resultContact = contact;
                break;
            }
        }
        selectContact(resultContact);
    }

    /**
     * 根据对象在地图中的位置，缩放至合适视图
     */
    private void fitMarkersInView() {
        // Does nothing when no markers exist; otherwise it makes every marker visible again,
        // undoing selectContact's hiding, and fits the camera to all of them with 50 px padding.
        if (markers == null || markers.size() == 0) {
            return;
        }
        JLatLngBounds.Builder builder = new JLatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            JMarker marker = markers.get(i);
            marker.setVisible(true);
            builder.include(marker.getPosition());
        }
        map.animateCamera(JCameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    @Override
    public void onClick(View v) {
        // Every action resolves the target through selectedImei, mostly by a linear search of
        // contacts. When nothing matches, the handler returns without any feedback.
        switch (v.getId()) {
            case R.id.tvLocation:
                if (!TextUtils.isEmpty(selectedImei)) {
                    ObjectEntity.Contact locateContact = null;
                    for (int i = 0; i < contacts.size(); i++) {
                        if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                            locateContact = contacts.get(i);
                            break;
                        }
                    }
                    if (locateContact == null) {
                        return;
                    }
                    String dataType = locateContact.getDtype();
                    Log.i("MapFrg", "tvLocation onClick: " + selectedImei);
                    // On result "0" the panel shows a "locating" message and queues a 45-second
                    // timeout message. Clearing the handler first means only the latest request's
                    // timeout can be pending, and an event with code 2 cancels it when new data
                    // arrives.
                    Http.requestLocation(selectedImei, dataType, new JiaJiaCallback<EmptyEntity>() {
                        @Override
                        public void onSuccess(EmptyEntity entity) {
                            handler.removeCallbacksAndMessages(null);
                            if (TextUtils.equals(entity.getResult(), "0")) {
                                addressText.setVisibility(View.VISIBLE);
                                addressText.setText(R.string.string_locating_tip);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Guards against the delayed runnable firing after the
                                        // fragment has been detached from its activity.
                                        if (isDetached()) {
                                            return;
                                        }
                                        addressText.setText(R.string.string_location_timeout);
                                    }
                                }, 45 * 1000);
                            } else {
                                addressText.setVisibility(View.VISIBLE);
                                // Any result other than "0" is turned into a readable message from
                                // the returned reason code.
                                addressText.setText("" + ErrorMessages.getErrorMessage(getActivity(), entity.getReason()));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Network failures are only logged; the panel is left unchanged.
                            t.printStackTrace();
                        }
                    });
                }
                break;
            case R.id.tvNav:
                JLatLng selectedPosition = null;
                // Navigation uses the marker's drawn position rather than re-parsing the contact's
                // position strings, so it needs both a marker and a matching contact.
                if (markerIds.containsKey(selectedImei)) {
                    String markerId = markerIds.get(selectedImei);
                    for (int i = 0; i < markers.size(); i++) {
                        if (TextUtils.equals(markerId, markers.get(i).getId())) {
                            selectedPosition = markers.get(i).getPosition();
                            break;
                        }
                    }
                }

                if (selectedPosition == null) {
                    return;
                }

                ObjectEntity.Contact navContact = null;
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                        navContact = contacts.get(i);
                        break;
                    }
                }
                if (navContact == null) {
                    return;
                }
                try {
                    Intent navIntent = new Intent();
                    navIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Builds a navigation URI containing the contact's name and the marker's
                    // latitude and longitude, and restricts the intent to one map app's package.
                    // If that app is missing, startActivity throws and the catch below shows a
                    // toast.
                    navIntent.setData(Uri.parse("androidamap://navi?sourceApplication=DemoApp&poiname=" + navContact.getOname() + "&lat=" + selectedPosition.getLatLng().latitude + "&lon=" + selectedPosition.getLatLng().longitude + "&dev=0&style=2"));
                    navIntent.setPackage("com.autonavi.minimap");
                    startActivity(navIntent);
                } catch (Exception e) {
                    // 未安装高德地图apk
                    Toast.makeText(getActivity(), R.string.string_no_amap_app, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvTrack:

                ObjectEntity.Contact trackContact = null;
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                        trackContact = contacts.get(i);
                        break;
                    }
                }
                if (trackContact == null) {
                    return;
                }
                // Opens the track screen with the selected contact passed in.
                TrackAty.launch(getActivity(), trackContact);
                break;
            case R.id.tvSetting:
                ObjectEntity.Contact settingContact = null;
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                        settingContact = contacts.get(i);
                        break;
                    }
                }
                if (settingContact == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), FunctionAty.class);
                // The contact is passed as an extra under the key "contact", the same key the chat
                // screen below uses.
                intent.putExtra("contact", settingContact);
                startActivity(intent);
                break;
            case R.id.tvGpsLocation:
                // Sends a "requirelocation" command with data "gps" straight to the device. The
                // command carries the current time in milliseconds as a string, and is wrapped in
                // a command-type push entity and serialised through toString.
                PushEntity pushEntity = new PushEntity();
                CommandEntity entity = Http.createBaseCommandEntity();
                entity.setCmd("requirelocation");
                entity.setTime(System.currentTimeMillis() + "");
                CommandContent content = new CommandContent();
                content.setData("gps");
                entity.setContent(content);
                pushEntity.setPushtype(PushType.command.getName());
                pushEntity.setContent(entity.toString());
                Http.sendDataToWatch(selectedImei, pushEntity.toString(), "normal", new JiaJiaCallback<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity result) {
                        // Uses the same pattern as the location button: a result of "0" shows a
                        // GPS-locating message and queues a 45-second failure message that
                        // replaces any earlier one.
                        handler.removeCallbacksAndMessages(null);
                        if (TextUtils.equals(result.getResult(), "0")) {
                            addressText.setVisibility(View.VISIBLE);
                            addressText.setText(R.string.string_gps_location);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDetached()) {
                                        return;
                                    }
                                    addressText.setText(R.string.string_gps_location_fail);
                                }
                            }, 45 * 1000);
                        } else {
                            addressText.setVisibility(View.VISIBLE);
                            addressText.setText("" + ErrorMessages.getErrorMessage(getActivity(), result.getReason()));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                    }
                });
                break;
            case R.id.tvCall:
                ObjectEntity.Contact callContact = null;
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                        callContact = contacts.get(i);
                        break;
                    }
                }
                if (callContact == null) {
                    return;
                }
                String prefix = callContact.getCc();
                String phoneNumber = callContact.getPhone();
                // Strips the country-code prefix when the phone number starts with it. For
                // example, cc "44" and phone "44555" dial "555", while phone "555" is left as is.
                if (phoneNumber.startsWith(prefix)) {
                    phoneNumber = phoneNumber.substring(prefix.length());
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber));
                startActivity(phoneIntent);
                break;
            case R.id.tvGroupChat:
                ObjectEntity.Contact chatContact = null;
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getImei(), selectedImei)) {
                        chatContact = contacts.get(i);
                        break;
                    }
                }
                if (chatContact == null) {
                    return;
                }
                Intent chatIntent = new Intent(getActivity(), ChatAty.class);
                chatIntent.putExtra("contact", chatContact);
                // Opens the chat screen in group mode for this contact, passing the conversation
                // type by its name.
                chatIntent.putExtra("conversation", Message.ConversationType.GROUP.getName());
                startActivity(chatIntent);
                break;
            case R.id.tvHeart:
                // Both dialog buttons get null actions; the entered text arrives through the input
                // listener below.
                InputDialog inputDialog = new InputDialog(getActivity());
                inputDialog.setTitleText(getString(R.string.string_heart_dialog_title));
                inputDialog.setCancelButton(getString(R.string.string_cancel), null);
                inputDialog.setConfirmButton(getString(R.string.string_confirm), null);
                inputDialog.setInputListener(new InputDialog.InputListener() {
                    @Override
                    public void onInput(String input) {
                        if (TextUtils.isEmpty(selectedImei)) {
                            return;
                        }
                        // Only the exact input "0" is rejected with a toast; any other text is
                        // sent as the "star" parameter value for the selected device.
                        if (TextUtils.equals(input, "0")) {
                            Toast.makeText(getActivity(), R.string.string_invalid_heart_count, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Http.setParam(selectedImei, "", "star", input, new JiaJiaCallback<EmptyEntity>() {
                            @Override
                            public void onSuccess(EmptyEntity entity) {
                                // A result of "0" shows a success toast, any other result shows
                                // the mapped error message, and a null entity shows nothing.
                                if (entity != null && TextUtils.equals(entity.getResult(), "0")) {
                                    Toast.makeText(getActivity(), R.string.string_send_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (entity != null) {
                                        Toast.makeText(getActivity(), ErrorMessages.getErrorMessage(getActivity(), entity.getReason()), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                t.printStackTrace();
                            }
                        });
                    }
                });
                inputDialog.show();
                break;
            default:
                break;
        }
    }

}
