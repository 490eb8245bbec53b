/*
 * Callback that passes a clicked view together with an integer index.
 */
package com.selvavia.jiajiaapp.push;

import android.view.View;

public interface IndexClickListener {
    void onIndexClick(View view, int index);
}
