/*
 * Callback for a list-row click, giving the row's view and position; MoreFragment implements it to
 * dispatch its four rows.
 */
package com.selvavia.jiajiaapp.push;

import android.view.View;

public interface MoreItemClickListener {
    void onItemClick(View view, int position);
}
