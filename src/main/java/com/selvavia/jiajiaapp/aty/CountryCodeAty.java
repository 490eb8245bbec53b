package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;

/**
 *
 * 给每个activity 的国际电话区号添加的
 *
 */

public class CountryCodeAty extends BaseAppCompatAty {
    /**
     * Defaults to the default region code, and subclasses can assign another.
     */
    protected String countryCode = defaultRegionCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
