/*
 * Delivers either a result of type T on success or the Throwable on failure.
 */
package com.selvavia.jiajiasdk.server.watch.callback;

public interface OnCallback<T> {
    void onSuccess(T result);
    void onFailure(Throwable e);
}
