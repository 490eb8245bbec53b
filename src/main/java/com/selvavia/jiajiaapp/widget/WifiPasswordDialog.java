/*
 * Asks for a password in an AlertDialog whose title comes from the constructor. On confirm it
 * hands the title and the typed text to the listener as the ssid and password. The view is
 * inflated and set in the constructor and only the confirm button is wired, so the listener can be
 * set any time before that button is tapped.
 */
package com.selvavia.jiajiaapp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selvavia.jiajiaapp.china.R;

public class WifiPasswordDialog extends AlertDialog implements View.OnClickListener {

    private String title;
    private PasswordListener listener;


    public WifiPasswordDialog(Context context, String title) {
        super(context);
        this.title = title;
        setupView(context);
    }

    private void setupView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_set_wifi_dialog_view, null);

        TextView titleText = view.findViewById(R.id.tvTitle);
        // A null title shows as an empty string, but the listener still receives the raw title.
        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);

        setView(view);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        String input = ((EditText) findViewById(R.id.etPassword)).getText().toString();
        if (listener != null) {
            listener.onPasswordEntered(title, input);
        }


    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener{
        void onPasswordEntered(String ssid, String password);
    }
}
