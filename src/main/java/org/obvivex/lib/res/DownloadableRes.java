package org.obvivex.lib.res;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * An image resource whose file may have to be fetched first. Its location is its image type:
 * ONLINE files are downloaded into files/res/&lt;name&gt; and then used from there.
 */
public class DownloadableRes extends ImageRes {

	public interface OnDownloadListener {
		void onDownloadSuccess(String path);

		void onDownloadFailed();
	}

	private String downloadUrl;

	public LocationType getLocationType() {
		return getImageType();
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	File getLocalFile(Context context) {
		return new File(new File(context.getFilesDir(), "res"), getName());
	}

	public boolean isDownloaded(Context context) {
		return getLocalFile(context).exists();
	}

	/**
	 * Fetches downloadUrl on a worker thread into a temporary file that is renamed when complete,
	 * so a broken download never counts as downloaded. The listener is called on the main thread.
	 */
	public void download(Context context, final OnDownloadListener listener) {
		final File target = getLocalFile(context);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				File tmp = new File(target.getPath() + ".tmp");
				HttpURLConnection con = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					target.getParentFile().mkdirs();
					con = (HttpURLConnection) new URL(downloadUrl).openConnection();
					con.setConnectTimeout(5000);
					con.setReadTimeout(5000);
					if (con.getResponseCode() == 200) {
						in = con.getInputStream();
						out = new FileOutputStream(tmp);
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						ok = tmp.renameTo(target);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					IOUtils.closeQuietly(out);
					IOUtils.closeQuietly(in);
					if (con != null) {
						con.disconnect();
					}
				}
				if (!ok) {
					tmp.delete();
				} else {
					setImageFileName(target.getPath());
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (success) {
							listener.onDownloadSuccess(target.getPath());
						} else {
							listener.onDownloadFailed();
						}
					}
				});
			}
		}).start();
	}
}
