/*
 * Holds a protected countryCode, defaulting to "+86", for subclasses; onCreate only calls the
 * parent's.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;

/**
 *
 * 给每个activity 的国际电话区号添加的
 *
 */

public class CountryCodeAty extends BaseAppCompatAty {
    protected String countryCode = "+86";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
