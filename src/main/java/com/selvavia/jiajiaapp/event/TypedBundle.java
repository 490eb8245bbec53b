/*
 * Event payload pairing an integer code with an optional Bundle of extras; getExtras() returns
 * null when the one-argument constructor was used.
 */
package com.selvavia.jiajiaapp.event;

import android.os.Bundle;

public class TypedBundle {
    private Bundle extras;
    private int code;

    public TypedBundle(int code) {
        this.code = code;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getCode() {
        return code;
    }

    public TypedBundle(int code, Bundle extras) {
        this.code = code;
        this.extras = extras;
    }
}
