/* Stand-in for NoHttp's rest.RequestQueue (NoHttp is not served on Maven Central): runs requests on
 * a fixed number of threads and delivers the callbacks on the main thread; canceled requests get
 * no result callbacks. */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;
    private final List<Request<?>> active = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        active.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    active.remove(request);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) listener.onStart(what);
                    }
                });
                final Response<T> response = request.execute();
                active.remove(request);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled()) return;
                        if (response.isSucceed()) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelBySign(Object sign) {
        for (Request<?> r : active) r.cancelBySign(sign);
    }

    public void cancelAll() {
        for (Request<?> r : active) r.cancel();
    }

    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
