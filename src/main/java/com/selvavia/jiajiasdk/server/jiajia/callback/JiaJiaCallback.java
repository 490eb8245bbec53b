package com.selvavia.jiajiasdk.server.jiajia.callback;

/**
 * Result of a call to the jiajia server, delivered on the main thread.
 */
public interface JiaJiaCallback<T> {
    void onSuccess(T t);

    void onFailure(Throwable t);
}
