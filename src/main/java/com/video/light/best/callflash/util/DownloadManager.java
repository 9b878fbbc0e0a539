/*
 * Downloads files over OkHttp to local paths and reports progress, success or failure to a per-URL
 * callback. Callbacks live in a map shared with a Handler. Worker threads post messages with codes
 * 0, 1 and 2, and the handler delivers each one to the callback stored under that URL. The
 * callback is removed after success or failure. A second request for a URL already in flight
 * replaces its callback instead of starting another transfer.
 */
package com.video.light.best.callflash.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

  private OkHttpClient httpClient = new OkHttpClient();
  private static DownloadManager instance;
  /**
   * An entry means a download for that URL is in flight; keyed by URL and shared by reference with
   * the handler.
   */
  private Map<String, DownloadCallback> callbacks = new HashMap();
  /**
   * Created with Handler's default constructor, so it is bound to the looper of the thread that
   * first calls getInstance, and all callbacks run on that thread.
   */
  private DownloadManager.CallbackHandler handler = new DownloadManager.CallbackHandler(callbacks);

  private DownloadManager() {
  }

  public static synchronized DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }

    if (instance.httpClient == null) {
      instance.httpClient = new OkHttpClient();
    }

    if (instance.handler == null) {
      instance.handler = new DownloadManager.CallbackHandler(instance.callbacks);
    }

    return instance;
  }

  /**
   * Downloads with type 4, which PathUtils uses to resolve the local file path.
   */
  public void download(String url, DownloadManager.DownloadCallback callback) {
    enqueue(url, callback, 4);
  }

  public void enqueue(final String url, DownloadManager.DownloadCallback callback, final int type) {
    if (handler != null && handler.getCallbacks() != null) {
      Map<String, DownloadManager.DownloadCallback> mapCallbacks = handler.getCallbacks();
      // A URL already present keeps its running transfer, and only the latest callback is
      // notified.
      if (!mapCallbacks.containsKey(url)) {
        mapCallbacks.put(url, callback);

        // Bundled videos are copied from the assets instead of being downloaded.
        if (AppConstants.video001Path.equals(url) || AppConstants.video002Path.equals(url)) {
          // Copies the whole theme/mp4 asset folder and posts success at once. The handler looks
          // callbacks up by msg.obj, so success reaches this callback only when resolvePath(url,
          // 1) returns the same string as url.
          AssetCopier.copyAssets("theme/mp4", AppConstants.themeDir);
          Message msg = Message.obtain();
          msg.what = 2;
          msg.obj = PathUtils.resolvePath(url, 1);
          handler.sendMessage(msg);
          return;
        }

        startDownload(url, type);
      } else {
        mapCallbacks.put(url, callback);
      }
    }
  }

  private void startDownload(final String url, final int type) {
    Request request = (new Request.Builder()).url(url).build();
    httpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = url;
        handler.sendMessage(msg);
      }

      @Override
      public void onResponse(Call call, final Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
          // A non-2xx status is turned into an exception so that the catch posts a failure.
          if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected response code " + response.code());
          }
          inputStream = response.body().byteStream();
          byte[] buffer = new byte[2048];
          long totalBytes = response.body().contentLength();
          long downloadedBytes = 0L;

          // Written to a temporary file first and renamed once complete.
          File tempFile = new File(PathUtils.resolvePath(url, type) + ".temp");
          if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
          }

          outputStream = new FileOutputStream(tempFile);

          int bytesRead;
          while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
            downloadedBytes += (long) bytesRead;

            if (totalBytes > 0) {
              Message msg = Message.obtain();
              msg.what = 1;
              // Floats keep this from truncating to zero, e.g. 512 of 2048 bytes gives 25. No
              // progress is sent when the content length is unknown (-1).
              msg.arg1 = (int) (1.0F * downloadedBytes / totalBytes * 100.0F);
              msg.obj = url;
              handler.sendMessage(msg);
            }
          }

          outputStream.flush();
          // A failed rename is treated as a failure, and the temp file is left on disk.
          if (!tempFile.renameTo(new File(PathUtils.resolvePath(url, type)))) {
            throw new IOException("Rename failed: " + tempFile);
          }

          Message successMsg = Message.obtain();
          successMsg.what = 2;
          successMsg.obj = url;
          handler.sendMessage(successMsg);
        } catch (Exception e) {
          Message errorMsg = Message.obtain();
          errorMsg.what = 0;
          errorMsg.obj = url;
          handler.sendMessage(errorMsg);
        } finally {
          // Closing the body's input stream also releases the response; close errors are ignored.
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
            }
          }

          if (outputStream != null) {
            try {
              outputStream.close();
            } catch (IOException e) {
            }
          }

        }

      }
    });
  }

  /**
   * onSuccess receives msg.obj, which is the requested URL for network downloads, not the local
   * file path.
   */
  public interface DownloadCallback {
    void onProgress(int progress);

    void onSuccess(String path);

    void onFailure();
  }

  // Message codes: 0 = failure, 1 = progress, 2 = success.
  private static class CallbackHandler extends Handler {
    private Map<String, DownloadManager.DownloadCallback> callbacks;

    CallbackHandler(Map<String, DownloadManager.DownloadCallback> callbacks) {
      this.callbacks = callbacks;
    }

    public Map<String, DownloadManager.DownloadCallback> getCallbacks() {
      return callbacks;
    }

    @Override
    public void handleMessage(Message msg) {
      String url = (String) msg.obj;
      // Messages for a URL whose callback has already been removed are dropped.
      DownloadManager.DownloadCallback callback = this.callbacks.get(url);
      if (callback != null) {
        switch (msg.what) {
          case 0:
            callback.onFailure();
            this.callbacks.remove(url);
            break;
          case 1:
            callback.onProgress(msg.arg1);
            break;
          case 2:
            callback.onSuccess(url);
            this.callbacks.remove(url);
            break;
        }
      }
    }
  }
}
