/*
 * Sets its content view to activity_body_data_aty and adds no behaviour beyond what BaseActivity
 * provides.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;

import com.selvavia.jiajiaapp.china.R;

public class BodyDataAty extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_data_aty);
    }
}
