/*
 * Runs a JSON POST off the main thread and reports the outcome on the main thread. request submits
 * a task to the AppExecutors pool. In that task, execute does the blocking HTTP exchange and
 * either returns the body decoded as UTF-8 or throws. The task then posts one of onSuccess or
 * onError to MainThreadExecutor, so the callback never runs on the worker thread.
 */
package com.norratec.recommend.libpicsjoinad.net;

import com.norratec.recommend.libpicsjoinad.util.download.AppExecutors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP request: POSTs the JSON body on the shared pool
 * and hands the response text or the error to the callback on the main thread.
 */
public class NetRequest {

    public interface Callback {

        void onSuccess(String response);

        void onError(Exception e);
    }

    public static void request(final String url, final String json, final Callback callback) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Exception from execute lands in the catch below, not only IOException: a
                    // null json fails at getBytes with a NullPointerException and reaches the
                    // caller as onError.
                    final String response = execute(url, json);
                    AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static String execute(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A server that accepts the connection but never answers ends in a SocketTimeoutException
        // after 10 s, which is reported through onError.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            byte[] body = json.getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The length counts bytes, not characters: "é" adds 2. It must be set before
            // getOutputStream opens the stream.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
            // Only 200 counts as success; a 204 also throws here, and onError gets "HTTP 204 for
            // <url>".
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // The body is read in 4 KB chunks and kept in memory until -1. It is decoded only at
            // the end, so a multi-byte UTF-8 character split across two chunks stays intact.
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on both the success path and the error path.
            connection.disconnect();
        }
    }
}
