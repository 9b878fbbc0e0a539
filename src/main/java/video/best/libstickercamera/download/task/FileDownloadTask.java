/*
 * Downloads the resource at urls[0] into the file path urls[1] on a new background thread and
 * reports progress, failure and a boolean result to a Listener. execute stores the two parameters
 * and starts a thread running run, which calls downloadFile and then posts notifyResult through
 * the Handler. Every callback is posted to the Handler, so it runs on the Looper thread of whoever
 * constructed the task. The byte counters are fields, so a second execute on the same instance
 * would share them with the first.
 */
package video.best.libstickercamera.download.task;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

// Download một file
public class FileDownloadTask implements Runnable {

    /**
     * Each callback is reached only through handler posts, so it runs on the thread that created
     * the task, never on the download thread.
     */
    public interface Listener {
        // ketqua
        public void onResult(Object result);

        // tiến độ
        public void onProgress(Integer... progress);

        // thất bại
        public void onFailure();
    }

    private Listener listener;
    private String[] urls; // 使用多个参数
    /**
     * Created with no explicit Looper, so it binds to the constructing thread's Looper; creating
     * the task on a thread without one throws.
     */
    private Handler handler = new Handler();
    private int lastReadCount = 0;
    private long downloadedBytes = 0;
    /**
     * Content length from the response header; getContentLength gives -1 when the server sends no
     * length.
     */
    private int totalBytes = 0;

    protected boolean downloadFile() {
        boolean res = false;
        // Reset so a repeated run counts from zero; totalBytes is only overwritten once the
        // response code check passes.
        downloadedBytes = 0;
        HttpURLConnection con = null;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            URL obj = new URL(urls[0]);
            con = (HttpURLConnection) obj.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("GET");
            con.setDoInput(true);
            // Any status other than 200 goes to the catch block, which posts onFailure to the
            // handler's thread like the other callbacks; the result false is still posted afterwards.
            if (con.getResponseCode() != 200) {
                throw new RuntimeException(String.valueOf(con.getResponseCode()));
            }
            totalBytes = con.getContentLength();
            inStream = con.getInputStream();
            outStream = new FileOutputStream(urls[1]);

            Log.i("luca", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + urls[0] + "  file params[1]:"
                    + urls[1]);

            byte[] buf = new byte[4096];

            // read returns -1 at end of stream, which ends the loop; any other value is the count
            // of bytes just placed in buf.
            while ((lastReadCount = inStream.read(buf)) != -1) {

                downloadedBytes += lastReadCount;
                // Each post carries the value computed when it was posted. Example:
                // 2048 of 8192 bytes gives 25. With an unknown or zero length no progress is
                // posted.
                if (totalBytes > 0) {
                    final int progress = (int) ((downloadedBytes * 100) / totalBytes);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            publishProgress(progress);
                        }
                    });
                }

                outStream.write(buf, 0, lastReadCount);
            }
            // Closed here on success; the finally block closes them again quietly, which is
            // harmless after a normal close.
            inStream.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure();
                    }
                });
        } finally {
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
            if (con != null)
                con.disconnect();
        }
        // Success needs a known, nonzero length matched exactly by the bytes read. Example: 8192
        // bytes read with a length of 8192 gives true, while a length of -1 gives false even if
        // the whole body arrived.
        if (urls[1] != null && totalBytes != 0 && totalBytes == downloadedBytes) {
            res = true;
        }
        return res;
    }

    public void execute(String... params) {
        // params[0] is the URL and params[1] the output path; both must be present or downloadFile
        // fails on the array index.
        urls = params;
        new Thread(this).start();
    }

    protected void notifyResult(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected void publishProgress(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void setListener(Listener mListener) {
        listener = mListener;
    }

    @Override
    public void run() {
        // Runs on the worker thread; only the finished boolean crosses to the handler's thread,
        // after any progress or failure posts queued earlier.
        final boolean result = downloadFile();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(result);
            }
        });
    }
}
