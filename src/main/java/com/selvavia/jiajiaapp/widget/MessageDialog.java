/*
 * Displays a centered message dialog built from a layout resource, with an optional title, icon,
 * content text and up to two buttons. Setters store values in fields and return the dialog for
 * chaining. onCreate hides every optional view and then reveals only those with data, so the texts
 * must be set before the first show. Each button dismisses the dialog before calling its listener,
 * and the window is sized to eighty percent of the screen width with a wrapped height.
 */
package com.selvavia.jiajiaapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavia.jiajiaapp.china.R;

public class MessageDialog extends Dialog {

    private String titleText;
    private TextView titleView;

    private String contentText;
    private TextView contentView;

    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private TextView cancelButton;

    private String confirmText;
    private DialogInterface.OnClickListener confirmListener;
    private TextView confirmButton;

    private ImageView iconView;
    /**
     * These are two icon sources; null and -1 mean absent, and onCreate checks the bitmap first.
     */
    private Bitmap iconBitmap = null;
    private int iconResId = -1;

    private View horizontalDivider;
    private View verticalDivider;

    public MessageDialog(Context context) {
        super(context, R.style.newDefDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_def_dialog);
        setupWindowSize();

        titleView = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_tip);
        contentView = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        horizontalDivider = findViewById(R.id.view_hor_div);
        verticalDivider = findViewById(R.id.view_ver_div);

        titleView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        horizontalDivider.setVisibility(View.GONE);
        verticalDivider.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // A recycled bitmap is skipped because it can no longer be drawn.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageBitmap(iconBitmap);
        }

        // Applied after the bitmap, so when both are set the resource image replaces it.
        if (iconResId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
        }

        // Null or empty content leaves the body hidden, so a title-only dialog shows no empty text
        // area.
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
            contentView.setVisibility(View.VISIBLE);
        }

        // Showing either button turns on the horizontal divider above the button row. Null or
        // empty text keeps the button hidden even when a listener is given.
        if (!TextUtils.isEmpty(cancelText)) {
            horizontalDivider.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the dialog and BUTTON_NEGATIVE after dismissal; with a
                    // null listener the button only closes the dialog.
                    MessageDialog.this.dismiss();
                    if (cancelListener != null)
                        cancelListener.onClick(MessageDialog.this, DialogInterface.BUTTON_NEGATIVE);

                }
            });
        }

        if (!TextUtils.isEmpty(confirmText)) {
            horizontalDivider.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm follows the same order: dismiss first, then BUTTON_POSITIVE goes to
                    // the listener if one is set.
                    MessageDialog.this.dismiss();
                    if (confirmListener != null)
                        confirmListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);

                }
            });
        }

        // Checked after both buttons are configured, so the vertical separator appears only
        // between two visible buttons.
        if (cancelButton.getVisibility() == View.VISIBLE && confirmButton.getVisibility() == View.VISIBLE) {
            verticalDivider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 设置屏幕的宽度*0.8
    private void setupWindowSize() {
        // Uses the system display metrics; for example, a 720-pixel width gives (int)(720 * 0.8) =
        // 576 pixels.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);

    }

    public MessageDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return MessageDialog.this;
    }


    public MessageDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return MessageDialog.this;
    }

    public MessageDialog setCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return MessageDialog.this;

    }


    /**
     * onCreate reads contentText once, so this must be called before the first show to take
     * effect.
     */
    public MessageDialog setContentText(String contentText) {
        this.contentText = contentText;
        return MessageDialog.this;
    }

}
