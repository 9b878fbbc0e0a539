/*
 * Supplies a lazily created fixed thread pool for background work, and an executor that posts
 * Runnables to the main looper so callbacks can be delivered on the UI thread.
 */
package com.norratec.recommend.libpicsjoinad.util.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static ExecutorService pool;

    public static Executor getExecutor() {
        if (pool == null) {
            synchronized (AppExecutors.class) {
                if (pool == null) {
                    // Creates one thread per available processor, with 2 as a fallback when the
                    // count is not positive.
                    pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() > 0
                            ? Runtime.getRuntime().availableProcessors() : 2);
                }
            }
        }
        return pool;
    }

    public static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private static MainThreadExecutor instance;

        private MainThreadExecutor() {
        }

        public static MainThreadExecutor getInstance() {
            if (instance == null) {
                synchronized (MainThreadExecutor.class) {
                    if (instance == null) {
                        instance = new MainThreadExecutor();
                    }
                }
            }
            return instance;
        }

        @Override
        public void execute(Runnable command) {
            // Returns at once; commands run later on the main thread, in the order they were
            // posted.
            handler.post(command);
        }
    }
}
