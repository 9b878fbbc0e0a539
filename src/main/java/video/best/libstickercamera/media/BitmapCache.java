/*
 * Holds a process-wide LRU cache of bitmaps keyed by string, sized to a quarter of the heap limit,
 * together with a four-thread executor. getInstance returns the shared instance and builds a new
 * one after release, which shuts the executor down, empties the cache and drops the instance.
 */
package video.best.libstickercamera.media;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapCache {
    private static BitmapCache instance = new BitmapCache();
    private LruCache<String, Bitmap> memoryCache = null;
    private boolean released = false;
    private ThreadPoolExecutor executor = null;
    private ArrayList<?> loadingTasks = null;
    private ArrayList<?> queuedTasks = null;
    private boolean stopped = false;
    private int threshold = 50;
    public BitmapCache() {
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
        loadingTasks = new ArrayList();
        queuedTasks = new ArrayList();

        // Both sides count kilobytes: a maxMemory of 268435456 bytes gives 262144 KB and a
        // cacheSize of 65536 KB, and sizeOf below also returns KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        try {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Example: a 1000 x 1000 ARGB_8888 bitmap has 4000 row bytes, so 4000 * 1000 /
                    // 1024 = 3906 KB is charged against the limit.
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static BitmapCache getInstance() {
        // Null only after release; the next call builds a fresh cache and executor.
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    /**
     * Drops every cached bitmap; the cache stays usable.
     */
    public void clear() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    public void release() {
        // Guarded by released, so repeated calls on the same instance do nothing after the first.
        if (released) {
            return;
        }
        released = true;

        shutdownExecutor();

        if (memoryCache != null) {
            memoryCache.evictAll();
            memoryCache = null;
        }
        if (loadingTasks != null) {
            loadingTasks.clear();
            loadingTasks = null;
        }
        if (queuedTasks != null) {
            queuedTasks.clear();
            queuedTasks = null;
        }

        instance = null;
    }


    private void shutdownExecutor() {
        if (this.executor != null) {
            try {
                // shutdownNow interrupts running tasks and discards queued ones.
                this.executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.executor = null;
            }
        }
    }

}
