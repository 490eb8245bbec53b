/*
 * Builds three AlertDialogs: a titled network-error notice with one confirm button, and two
 * view-only dialogs showing the progress and waiting layouts, which the caller shows and
 * dismisses.
 */
package com.selvavia.jiajiaapp.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selvavia.jiajiaapp.china.R;

public class DialogFactory {

    public static AlertDialog createErrorDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(R.string.string_network_error);
        // A null click listener means the confirm button only dismisses the dialog.
        builder.setPositiveButton(R.string.string_confirm, null);
        return builder.create();
    }

    public static AlertDialog createProgressDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.layout_progress_dialog);
        AlertDialog dialog = builder.create();
        // Touches outside do not dismiss it; the back key still can, as setCancelable is left at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }

    public static AlertDialog createWaitingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.layout_waitting_dialog);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }
}
