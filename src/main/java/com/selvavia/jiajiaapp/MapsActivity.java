/*
 * Shows a map with one fixed marker and, if location permission is already held, asks the fused
 * location provider for updates that are only written to the log. Control runs from onCreate,
 * which asks the map fragment for the map asynchronously, to onMapReady, which does all map and
 * location setup, to onDestroy, which unregisters the callback. onDestroy relies on
 * locationCallback staying null when no updates were requested.
 */
package com.selvavia.jiajiaapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selvavia.jiajiaapp.china.R;

public class MapsActivity extends FragmentActivity
        implements OnMapReadyCallback {

    private GoogleMap map;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Holds the callback given to requestLocationUpdates so onDestroy can remove that same
     * instance; it stays null when neither location permission is granted.
     */
    private LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, not inside this call, so code here must not assume the map field
        // is set yet.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        map.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        map.moveCamera(CameraUpdateFactory.newLatLng(sydney));

        // Built before the permission check, so the request is simply dropped when the method
        // returns early.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //here setting locationrequest mode to high accuracy
        locationRequest.setInterval(5000); //setting location interval to 5 sec

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        Log.i("MapsActivity", "onMapReady: ");
        // Granting either fine or coarse location is enough; only when both are missing does the
        // method log and return without asking for updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("MapsActivity", "onMapReady: PackageManager.PERMISSION_DENY");
            return;
        } else {
            Log.i("MapsActivity", "onMapReady: PackageManager.PERMISSION_GRANTED");
            // The field is assigned inside the call, so the stored callback is exactly the one
            // registered and can be removed later.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Log.i("MapsActivity", "onLocationResult: " + locationResult.getLocations().size());
                    // One result can carry several locations; each is logged as latitude, then
                    // longitude.
                    for (Location location : locationResult.getLocations()) {
                        Log.i("MapsActivity", "onLocationResult: "+location.getLatitude()+", "+location.getLongitude());
                    }
                }
            }, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updates asked for in onMapReady end with the screen.
        if (locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }
}
