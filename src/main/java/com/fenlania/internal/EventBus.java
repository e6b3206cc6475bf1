package com.fenlania.internal;

import android.os.Handler;
import android.os.Looper;

import com.fenlania.internal.api.BaseRequest;
import com.fenlania.internal.http.RequestSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's requests one after another off the main thread; a posted Runnable runs on the
 * main thread once the requests before it are done.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * A single thread runs requests in posting order, one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void post(final BaseRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RequestSender.send(request);
            }
        });
    }

    /**
     * Queued on the executor first, so it reaches the main thread only after every request posted
     * before it has been sent.
     */
    public void post(final Runnable onMainThread) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(onMainThread);
            }
        });
    }
}
