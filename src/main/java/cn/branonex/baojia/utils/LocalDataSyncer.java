package cn.branonex.baojia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.baojia.PriceMatchTask;
import cn.branonex.baojia.db.CollectionDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Brings the collected cars in step with the server and matches their dealers' prices: runs
 * PriceMatchTask (the service whose listeners hear the match) on a background thread and tells
 * the caller on the main thread when the pass is over.
 */
public class LocalDataSyncer {

    public interface MatchCallback {
        void onComplete();
    }

    /** The match task; listeners register on it. */
    public final PriceMatchTask service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public LocalDataSyncer(Context context) {
        Context app = context.getApplicationContext();
        service = new PriceMatchTask(app, new CollectionDao(app));
    }

    /** Runs one pass; with force every car is matched again whatever its last match time. */
    public synchronized void sync(final boolean force, final MatchCallback callback) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    service.setForceMatch(force);
                    service.run();
                } finally {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                }
            }
        });
    }

    /** Stops the pass in progress, if any; the next sync starts a new one. */
    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
