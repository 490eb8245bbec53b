package com.selvavia.jiajiaapp.aty;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: an AppCompatActivity holding the default dialling region code, in the form
 * the screens put before a number ("86" + "13800138000").
 */
public class BaseAppCompatAty extends AppCompatActivity {
    protected String defaultRegionCode = "86";
}
