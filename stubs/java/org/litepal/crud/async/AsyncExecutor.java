// Stand-in for LitePal's async executors (org.litepal, not served by any registry here): the work
// starts when listen is called, runs on LitePal's one background thread, and its result (or the
// failure value, when the work throws) reaches the callback on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor<C, R> {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal");
        t.setDaemon(true);
        return t;
    });

    public interface Deliver<C, R> {
        void to(C callback, R result);
    }

    private final Callable<R> work;
    private final R failed;
    private final Deliver<C, R> deliver;

    public AsyncExecutor(Callable<R> work, R failed, Deliver<C, R> deliver) {
        this.work = work;
        this.failed = failed;
        this.deliver = deliver;
    }

    public void listen(C callback) {
        THREAD.execute(() -> {
            R r;
            try {
                r = work.call();
            } catch (Exception e) {
                e.printStackTrace();
                r = failed;
            }
            R result = r;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) deliver.to(callback, result);
            });
        });
    }
}
