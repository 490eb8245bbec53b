/*
 * Adds nothing to CountryCodeAty; its onCreate only delegates to the parent.
 */
package com.selvavia.jiajiaapp.aty;

import android.os.Bundle;

public class SimpleAty extends CountryCodeAty {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
