/*
 * Callback that passes a clicked view together with a string value.
 */
package com.selvavia.jiajiaapp.push;

import android.view.View;

public interface StringClickListener {
    void onStringClick(View view, String string);
}
