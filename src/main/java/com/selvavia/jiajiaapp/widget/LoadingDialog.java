/*
 * Wraps a view inflated from a loading layout in an AlertDialog, setting it in the constructor so
 * it is in place before the dialog is shown.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selvavia.jiajiaapp.china.R;

public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_dialog_view, null);
        setView(loadingView);
    }

}
