package com.selvavia.jiajiaapp;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.selvavia.jiajiaapp.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job T1: the template screens open; without Play services here, the map shows the library's notice. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    @Test
    public void mainActivityAndMapsActivityOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals(main.getString(R.string.app_name), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        SupportMapFragment map = (SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map);
        TextView notice = (TextView) ((ViewGroup) ((ViewGroup) map.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(maps.getString(com.google.android.gms.base.R.string.common_google_play_services_unsupported_text,
                maps.getString(R.string.app_name)), notice.getText().toString());
    }
}
