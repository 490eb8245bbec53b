/*
 * An EditText whose back-event listener is set through setOnBackEvent and kept in backListener,
 * while dispatchKeyEventPreIme passes every event straight to EditText, so key handling before the
 * input method matches the parent's.
 */
package com.selvavia.jiajiaapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class ChatEditText extends EditText {
    private OnBackEventListener backListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Replaces any earlier listener; passing null clears the field.
     */
    public void setOnBackEvent(OnBackEventListener listener) {
        this.backListener = listener;
    }

    public interface OnBackEventListener {

    }
}
