/*
 * Copies a bundled asset or an HTTP GET body into a target file in 4096-byte chunks, reporting
 * cumulative progress and then completion through ProgressListener. copyAsset posts its callbacks
 * to the main thread, while downloadFile calls them on the caller's thread. Both print and rethrow
 * any failure, and close their streams whether or not the copy succeeds.
 */
package com.norratec.recommend.libpicsjoinad.util.download;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * max comes from available() before any read, not from the bytes actually copied. A null
     * context throws before any file is opened.
     */
    public void copyAsset(Context context, String asset, String target, ProgressListener progressListener) throws Exception {
        java.io.InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (context == null) {
                throw new RuntimeException("context can not be null");
            }
            is = context.getAssets().open(asset);
            // Streams are also closed in finally, so an exception does not leave them open.
            int max = is.available();
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int byteCount = 0;
            while (true) {
                int length = is.read(buffer);
                if (length == -1) break;
                fos.write(buffer, 0, length);
                byteCount += length;
               // Copied into a final local because the Runnable runs later, after byteCount has
               // moved on.
               final int progress = byteCount;
                AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null)
                            progressListener.onProgress(progress, max);
                    }
                });
            }
            // Posted after every progress post, so on the main thread onComplete arrives after the
            // last onProgress.
            AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null)
                        progressListener.onComplete();
                }
            });
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) is.close();
            if (fos != null) fos.close();
        }
    }

    /**
     * A non-200 response throws a RuntimeException whose message is the status code, and no file
     * is created in that case.
     */
    public void downloadFile(String urls, String targets, final ProgressListener progressListener) throws Exception {
        URL url = new URL(urls);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000); //5秒内连接不通则判定为超时
        connection.setRequestMethod("GET");
        // Identity encoding keeps the body uncompressed, so the reported length refers to the
        // bytes actually read.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setDoInput(true); //传输输入流
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            int code = connection.getResponseCode(); //请求响应码（例如200是请求正常，404是未找到）
            if (code == HttpURLConnection.HTTP_OK) { //HTTP_OK值为200
                // getContentLength returns -1 when the server sends no length, and that -1 is
                // passed to onProgress as max.
                final int max = connection.getContentLength();
                is = connection.getInputStream(); //创建输入流等待传送
                fos = new FileOutputStream(targets);
                byte[] buffer = new byte[4096]; //每次最多接收4kb大小的数据量
                int byteCount = 0;
                while (true) {
                    int length = is.read(buffer);
                    if (length == -1) break; //读取结束退出循环
                    fos.write(buffer, 0, length);
                    byteCount += length;
                    final int progress = byteCount;
                    if (progressListener != null) {
                        progressListener.onProgress(progress, max);
                    }
                }
                if (progressListener != null) {
                    progressListener.onComplete();
                }
                is.close(); //释放资源
                fos.close();
            } else {
                throw new RuntimeException(String.valueOf(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) is.close();
            if (fos != null) fos.close();
            // disconnect runs on every path, including the error paths.
            connection.disconnect();
        }
    }


    /**
     * Both methods are empty, so subclasses override only the events they need.
     */
    public static class ProgressListener {
        public void onProgress(int progress, int max) {

        }

        public void onComplete() {

        }
    }

}
