/*
 * Checks that the two template screens open under Robolectric: MainActivity shows the app name,
 * and MapsActivity's map fragment carries a marker and logs under the tag MapsActivity. Each test
 * reads that log only after idling the main looper, because the map callback and location results
 * run there. The shadow LocationManager shows whether location updates are requested. The second
 * test grants fine location, feeds one GPS fix through the shadow, and then destroys the activity
 * to see its listener removed.
 */
package com.selvavia.jiajiaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.selvavia.jiajiaapp.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Job T1: the template screens open; MapsActivity's map shows its marker and, when permitted, it logs each fix. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    /**
     * The application's own LocationManager, so that its shadow sees the listeners MapsActivity
     * registers and can feed them fixes.
     */
    private final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Idles the main looper first, so that posted map and location callbacks have logged, then
     * returns every message logged so far under MapsActivity; callers test with contains, so
     * earlier lines do no harm.
     */
    private static List<String> logged() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("MapsActivity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void screensOpenAndTheMapShowsItsMarkerWithoutAskingForFixes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The content view's first child is a container whose first child is the title TextView,
        // which must read the app_name string.
        assertEquals(main.getString(R.string.app_name), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-slot array, because the lambda may only capture an effectively final variable yet
        // must hand the map back out.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // Without the location permission, onMapReady logs the denial; logged() also runs the
        // pending getMapAsync callback, which fills map[0].
        assertTrue(logged().contains("onMapReady: PackageManager.PERMISSION_DENY"));
        assertTrue(fragment.getView().isShown());
        Marker marker = map[0].markers.get(0);
        assertEquals("Marker in Sydney -34.0,151.0", marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        // Denied, the activity registered no location listener at all.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void permittedMapLogsEachFixOfTheLocationManager() {
        // Granting fine location and enabling GPS makes the activity request updates once it is
        // set up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        // Drains the looper so that the request for updates is in place before the fix is
        // simulated.
        logged();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.87);
        fix.setLongitude(151.21);
        shadowOf(locations).simulateLocation(fix);
        // The fix is logged as latitude, comma, space, longitude, so -33.87 and 151.21 become
        // "onLocationResult: -33.87, 151.21".
        assertTrue(logged().contains("onLocationResult: -33.87, 151.21"));
        // leaving the map ends the updates
        maps.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
