/*
 * Writes a bitmap to a file on one background thread and reports progress, the saved path or the
 * error on the main thread. init creates the shared instance and a fresh one-thread executor;
 * saveBitmap builds a file name, then calls prepare, setListener and saveAsync on that instance,
 * and saveAsync copies those fields into the task. Because the executor has one thread, saves run
 * one at a time in the order they were submitted.
 */
package video.best.libstickercamera.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.lib.bitmap.output.save.SaveDir;

public class BitmapSaver {
    /**
     * Null until init or the first saveBitmap, and again after release; getInstance returns it as
     * is.
     */
    private static BitmapSaver instance;
    /**
     * lastStamp and sameStampCount are static and compared across all calls, so the suffix counts
     * saves into one directory within one second.
     */
    private static String lastStamp;
    private static int sameStampCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    Bitmap bitmap;
    String outputPath;
    private Context context;
    BitmapSaver.SaveListener listener;
    private ExecutorService executor;
    Bitmap.CompressFormat format;

    public static BitmapSaver getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BitmapSaver();
        }

        // Calling init again shuts the old executor down; saves already queued on it still run.
        instance.resetExecutor();
    }

    /**
     * One call: writes bitmap into dir as IMG_<date>_<time>.jpg (or .png / .webp; a second save
     * into the same dir in the same second gets _1, and so on) on the shared worker; listener
     * hears progress, the saved path or the error.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, SaveDir dir, Bitmap.CompressFormat format,
                                  BitmapSaver.SaveListener listener) {
        if (instance == null) {
            init(context);
        }
        // Any format other than PNG or JPEG gets .webp.
        String extension = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        String stamp = new File(dir.getDirectory(), "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())).getAbsolutePath();
        // Example: three saves into one directory within one second write IMG_x.jpg, IMG_x_1.jpg
        // and IMG_x_2.jpg; a new second or directory resets the count to 0. The extension is not
        // part of the stamp, so a PNG and a JPEG in the same second also get different suffixes.
        sameStampCount = stamp.equals(lastStamp) ? sameStampCount + 1 : 0;
        lastStamp = stamp;
        // The order prepare, setListener, saveAsync matters because saveAsync reads the fields the
        // first two set.
        instance.prepare(context, bitmap, stamp + (sameStampCount > 0 ? "_" + sameStampCount : "") + extension, format);
        instance.setListener(listener);
        instance.saveAsync();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }

        instance = null;
    }

    /**
     * Reads bitmap, format, outputPath and listener when the task is queued, so a later prepare
     * call does not change what gets written.
     */
    public void saveAsync() {
        final Bitmap bitmap = this.bitmap;
        final Bitmap.CompressFormat format = this.format;
        final String outputPath = this.outputPath;
        final BitmapSaver.SaveListener listener = this.listener;
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bOut = null;
                FileOutputStream fOut = null;
                Exception error = null;
                try {
                    bOut = new ByteArrayOutputStream();
                    // Encodes at quality 100 into memory first, so the file is written from a
                    // finished byte array.
                    bitmap.compress(format, 100, bOut);
                    byte[] flat = bOut.toByteArray();
                    int count = flat.length;
                    // 100 percent is sent after the whole operation is done
                    long percentPortion = (int) ((double) count / 100);
                    int numeroPortions = 100;
                    int lastPortion = 0;
                    int amount = numeroPortions * (int) percentPortion;
                    if (amount < count) {
                        // We have an amount left
                        lastPortion = (int) count - amount;
                    }
                    fOut = new FileOutputStream(outputPath);

                    int progress = 0;

                    // handi-work to track percentage of work while saving
                    while (progress < numeroPortions) {
                        fOut.write(flat, progress * (int) percentPortion, (int) percentPortion);
                        Log.i("saveprogress", "aaa  progress:"+progress);
                        // Copied to a final local because the posted Runnable runs later, after
                        // progress has moved on; the loop reports 0 through 99.
                        final int percent = progress;
                        // The progress listener is null-checked, like onSaved and onError.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(percent);
                            }
                        });
                        progress++;
                    }
                    if (lastPortion > 0) {
                        // The remainder starts at offset 100 * percentPortion, the first byte the
                        // loop did not write.
                        fOut.write(flat, progress * (int) percentPortion, lastPortion);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(100);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(100);
                            }
                        });
                    }

                    // Closing here flushes the file before onSaved reports it.
                    fOut.close();
                    bOut.close();

                    final Uri uri = Uri.fromFile(new File(outputPath));
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSaved(outputPath, uri);
                            }
                        });
                    }
                    return;
                } catch (Exception e) {
                    error = e;
                }

                // On failure the file stream is closed quietly and the exception goes to onError;
                // nothing here removes a partly written file at outputPath.
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {

                    }
                }

                final Exception failure = error;
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(failure);
                        }
                    });
                }

            }
        });

    }

    public void resetExecutor() {
        if (this.executor != null) {
            shutdown();
        }

        // One thread, so queued saves never write at the same time.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Stores the fields the next saveAsync reads; it writes nothing itself.
     */
    public void prepare(Context context, Bitmap bitmap, String outputPath, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.context = context;
        this.outputPath = outputPath;
        this.format = format;
    }

    public void setListener(BitmapSaver.SaveListener l) {
        listener = l;
    }

    /**
     * Stops new tasks, but running and queued saves still finish. Clears bitmap; saves already
     * queued keep the bitmap they were queued with.
     */
    public void shutdown() {
        if (this.executor != null) {
            this.executor.shutdown();
        }

        context = null;
        bitmap = null;
    }



    public interface SaveListener {
        void onProgress(int percent);
        void onSaved(String filePath, Uri uri);
        void onError(Exception error);
    }
}
