/*
 * Shows the activity_main layout when the screen is created, and holds no state or other logic.
 */
package com.selvavia.jiajiaapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvavia.jiajiaapp.china.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }
}
