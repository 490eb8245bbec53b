/*
 * Builds a centered input dialog from a layout resource, showing a title, a text field and up to
 * two buttons only when their texts were supplied. The chainable setters store texts and listeners
 * in fields that onCreate reads, so the texts must be set before the dialog is first shown; later
 * calls do not change the views. Confirming dismisses the dialog, notifies the confirm listener
 * and then passes the typed text to the input listener.
 */
package com.selvavia.jiajiaapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavia.jiajiaapp.china.R;

public class InputDialog extends Dialog {

    private String titleText;
    private TextView titleView;

    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;
    private TextView cancelButton;

    private String confirmText;
    private DialogInterface.OnClickListener confirmListener;
    private TextView confirmButton;

    private EditText inputView;

    private View horizontalDivider;
    private View verticalDivider;

    /**
     * Receives the field's text only on confirm; cancel never reports input.
     */
    private InputListener inputListener;

    public InputDialog(Context context) {
        super(context, R.style.newDefDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_def_heart_dialog);
        setupWindowSize();

        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(R.id.etEdit);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
        horizontalDivider = findViewById(R.id.view_hor_div);
        verticalDivider = findViewById(R.id.view_ver_div);

        // Every optional part starts hidden, and each block below reveals only what has text. A
        // dialog with no setters called shows just the input field.
        titleView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        horizontalDivider.setVisibility(View.GONE);
        verticalDivider.setVisibility(View.GONE);

        // Caps typed or pasted text at four characters, so onInput never receives more than four.
        InputFilter lengthfilter = new InputFilter.LengthFilter(4);
        inputView.setFilters(new InputFilter[]{lengthfilter});

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }

        // Either button alone turns on the horizontal divider. An empty or null text leaves the
        // button hidden even if a listener was given.
        if (!TextUtils.isEmpty(cancelText)) {
            horizontalDivider.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss runs before the listener, so the listener gets an already dismissed
                    // dialog with BUTTON_NEGATIVE as the which argument.
                    InputDialog.this.dismiss();
                    if (cancelListener != null)
                        cancelListener.onClick(InputDialog.this, DialogInterface.BUTTON_NEGATIVE);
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
                    InputDialog.this.dismiss();
                    if (confirmListener != null)
                        confirmListener.onClick(InputDialog.this, DialogInterface.BUTTON_POSITIVE);

                    // The input listener fires after the confirm listener and reads the field
                    // after the dialog is dismissed.
                    if (inputListener != null)
                        inputListener.onInput(inputView.getText().toString());
                }
            });
        }

        // The vertical divider separates the two buttons and appears only when both are visible.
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
        // Width comes from the system display metrics, not the dialog's context. On a
        // 1080-pixel-wide screen, 1080 * 0.8 = 864 pixels after the cast to int, and the height
        // wraps the content.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (dm.widthPixels * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
    }

    public InputDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return InputDialog.this;
    }

    public InputDialog setCancelButton(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        return InputDialog.this;
    }

    public InputDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return InputDialog.this;
    }

    public InputDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return InputDialog.this;
    }

    public interface InputListener {
        void onInput(String input);
    }


}
