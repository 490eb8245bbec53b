package com.selvavia.jiajiasdk.server.watch.callback;

/**
 * Reports either a value of type T or the Throwable that stopped it.
 */
public interface OnCallback<T> {
    void onSuccess(T type);
    void onFailure(Throwable e);
}
