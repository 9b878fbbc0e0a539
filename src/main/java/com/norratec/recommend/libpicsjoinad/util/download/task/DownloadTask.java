/*
 * Runs one DownloadRequest. It checks the paths, marks the request DOWNLOADING and writes the
 * source into tempPath with Downloader; when Downloader reports completion, it renames tempPath to
 * targetPath and then reports success. Downloader's events reach the inner listener field, which
 * relays them to the request's TaskListener directly when async is false, or posts them to the
 * main thread when it is true. In async mode the rename in finish also runs on the main thread,
 * after run has returned. Failures at any stage are reported through onFailed.
 */
package com.norratec.recommend.libpicsjoinad.util.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.norratec.recommend.libpicsjoinad.util.download.AppExecutors;
import com.norratec.recommend.libpicsjoinad.util.download.Downloader;

import java.io.File;

public class DownloadTask implements Runnable {
    private DownloadManager.DownloadRequest request;
    private String targetPath, label, sourceUrl, tempPath;
    private Context context;
    private boolean checkLabel = false, async = true;

    public DownloadTask(Context context, DownloadManager.DownloadRequest request, String sourceUrl, String tempPath, String targetPath, boolean async) {
        this.request = request;
        this.targetPath = targetPath;
        this.sourceUrl = sourceUrl;
        this.tempPath = tempPath;
        this.context = context;
        this.async = async;
    }

    /**
     * A failed rename is reported as a failure with status ERROR.
     */
    private void finish() {
        // The listener's onComplete runs before the status becomes FINISH, so during that callback
        // the request still reads DOWNLOADING. An exception thrown by that callback is caught,
        // triggers onFailed and sets status ERROR.
        try {
            File temp = new File(tempPath);
            File target = new File(targetPath);
            if (!temp.renameTo(target)) {
                throw new IllegalStateException("rename failed: " + targetPath);
            }
            if (checkLabel) {
                TextUtils.isEmpty(label);
            }
            if (request.getListener() != null) {
                request.getListener().onComplete(request);
            }
            request.setStatus(DownloadManager.FINISH);
        } catch (Exception e) {
            if (request.getListener() != null) {
                request.getListener().onFailed(request);
            }
            request.setStatus(DownloadManager.ERROR);
        }
    }

    @Override
    public void run() {
        // A missing path fails the request before any status change, so its status stays at its
        // initial value.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(sourceUrl) || TextUtils.isEmpty(tempPath)) {
            if (request != null && request.getListener() != null) {
                if (async) {
                    AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            request.getListener().onFailed(request);
                        }
                    });
                } else {
                    request.getListener().onFailed(request);
                }
            }
            return;
        }
        try {
            // Set before onStarted is delivered, so isDownloading already returns true when that
            // callback runs.
            request.setStatus(DownloadManager.DOWNLOADING);
            if (async) {
                AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getListener() != null) {
                            request.getListener().onStarted(request);
                        }
                    }
                });
            } else {
                if (request.getListener() != null) {
                    request.getListener().onStarted(request);
                }
            }
            Downloader loadAppUpdate = new Downloader();
            if (request.getType() == DownloadManager.DownloadRequest.DOWNLOAD_NETWORK) {
                // The copy itself always runs on this worker thread. For assets, Downloader
                // already posts its events to the main thread, so async mode posts them a second
                // time, still in order.
                loadAppUpdate.downloadFile(sourceUrl, tempPath, listener);
            } else if (request.getType() == DownloadManager.DownloadRequest.DOWNLOAD_ASSETS) {
                loadAppUpdate.copyAsset(context, sourceUrl, tempPath, listener);
            } else {
                if (async) {
                    AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (request.getListener() != null) {
                                request.getListener().onFailed(request);
                            }
                        }
                    });
                } else {
                    if (request.getListener() != null) {
                        request.getListener().onFailed(request);
                    }
                }
            }
        } catch (Exception e) {
            // A non-200 response, an I/O error or a missing asset ends here. The status becomes
            // ERROR right away, which in async mode is before the posted onFailed runs.
            e.printStackTrace();
            if (async) {
                AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getListener() != null) {
                            request.getListener().onFailed(request);
                        }
                    }
                });
            } else {
                if (request.getListener() != null) {
                    request.getListener().onFailed(request);
                }
            }
            request.setStatus(DownloadManager.ERROR);
        }
    }

    /**
     * An instance field, so the anonymous class can reach request, async and finish. Its super
     * calls do nothing, because the base methods are empty.
     */
    private Downloader.ProgressListener listener = new Downloader.ProgressListener() {
        @Override
        public void onComplete() {
            super.onComplete();
            // In async mode finish is posted after the progress posts, so the rename follows the
            // last onProgress.
            if (async) {
                AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }

        @Override
        public void onProgress(final int progress, final int max) {
            super.onProgress(progress, max);
            if (async) {
                AppExecutors.MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getListener() != null) {
                            request.getListener().onProgress(request, progress, max);
                        }
                    }
                });
            } else {
                if (request.getListener() != null) {
                    request.getListener().onProgress(request, progress, max);
                }
            }
        }
    };
}
