/*
 * Single-method callback that is handed one log message string.
 */
package com.selvavia.jiajiasdk.push.listener;

public interface OnLogListener {
    public void onLog(String msg);
}
