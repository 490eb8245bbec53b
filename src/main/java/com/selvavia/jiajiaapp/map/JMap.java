/*
 * Wraps one AMap instance as the entry point for drawing: each add method unwraps an options
 * wrapper, asks AMap to draw it and returns a wrapper around the drawn object. The listener
 * setters register AMap callbacks that turn AMap types into this package's wrappers before calling
 * the app's listener. Wrappers are built fresh on every call or callback, so two wrapper objects
 * can stand for the same AMap object.
 */
package com.selvavia.jiajiaapp.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class JMap {
    private AMap aMap;

    public JMap(AMap aMap) {
        this.aMap = aMap;
        // Moves the AMap logo 200 pixels down from its usual bottom margin.
        aMap.getUiSettings().setLogoBottomMargin(-200);
    }

    public JCircle addCircle(JCircleOptions jCircleOptions) {
        return new JCircle(aMap.addCircle(jCircleOptions.getCircleOptions()));
    }

    public JPolyline addJPolyline(JPolylineOptions jPolylineOptions) {
        return new JPolyline(aMap.addPolyline(jPolylineOptions.getPolylineOptions()));
    }

    public JMarker addMarker(JMarkerOptions markerOptions) {
        return new JMarker(aMap.addMarker(markerOptions.getOptions()));
    }

    public void animateCamera(JCameraUpdate jCameraUpdate) {
        aMap.animateCamera(jCameraUpdate.getCameraUpdate());
    }

    /**
     * Removes all drawn objects, so wrappers returned by the add methods then refer to removed
     * ones.
     */
    public void clear() {
        aMap.clear();
    }

    public JUiSetting getUiSetting() {
        return new JUiSetting(aMap.getUiSettings());
    }

    public void setInfoWindowAdapter(JInfoWindowAdapter adapter) {
        aMap.setInfoWindowAdapter(adapter);
    }

    public void setOnCameraChangeListener(final JOnCameraChangeListener cameraListener) {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The null check allows a null listener; AMap still gets a callback, which then
                // does nothing.
                if (cameraListener != null) {
                    cameraListener.onCameraChange(new JCameraPosition(cameraPosition));
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(new JCameraPosition(cameraPosition));
                }
            }
        });
    }

    public void setOnMapClickListener(final OnMapClickListener clickListener) {
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (clickListener != null) {
                    clickListener.onMapClick(new JLatLng(latLng));
                }
            }
        });
    }

    public void setOnMarkerClickListener(final JOnMarkerClickListener markerClickListener) {
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false with no listener lets AMap run its default marker-click
                // handling.
                if (markerClickListener != null) {
                    // A new JMarker is made per click, so compare markers by getId, not by
                    // reference.
                    return markerClickListener.onMarkerClick(new JMarker(marker));
                }
                return false;
            }
        });
    }
}
