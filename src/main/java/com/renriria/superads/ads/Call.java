/*
 * A FutureTask whose result is delivered to a callback on the main thread. Other code must run the
 * task, as ConfigLoader does on its executor. enqueue starts a thread that blocks on get() until
 * the task finishes, then posts onSuccess or onError to the main looper, skipping both if the task
 * was cancelled.
 */
package com.renriria.superads.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class Call<V> extends FutureTask<V> {

    private Handler handler;

    public Call(Callable<V> callable) {
        super(callable);
        handler = new Handler(Looper.getMainLooper());
    }

    public void enqueue(final Callback<V> callback) {
        new Thread() {
            @Override
            public void run() {
                // This is Thread.run, and the thread has no target Runnable, so the task itself is
                // not run here.
                super.run();
                try {
                    final V result = get();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // get() throws ExecutionException wrapping the callable's exception, or
                    // CancellationException or InterruptedException; onError receives that
                    // exception as it is.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    public interface Callback<T> {
        void onSuccess(T value);

        void onError(Throwable throwable);
    }
}
