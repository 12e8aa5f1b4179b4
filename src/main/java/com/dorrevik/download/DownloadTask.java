/*
 * Background thread that downloads one URL to a file with HttpURLConnection, resuming from an
 * existing partial file through a Range header when it can. run() checks the partial file, sends
 * the request, writes the body in 4 KB chunks and reports progress, completion or error to the
 * DownloadCallback; a 301 or 302 hands the Location URL to FileDownloader as a new task. On every
 * exit the finally block removes the task from FileDownloader by its URL and releases the stream
 * and connection. cancel() may be called from another thread.
 */
package com.dorrevik.download;

import android.os.Environment;
import android.text.TextUtils;

import com.dorrevik.net.http.request.HttpsConfig;
import com.dorrevik.util.FileNameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask extends Thread {
	private DownloadInfo info;
	private DownloadCallback listener;
	private long bytesDownloaded = 0L;
	private String storageRoot;
	private HttpURLConnection connection;
	private FileOutputStream outputStream;
	/**
	 * Checked before every read in run(); volatile so a cancel() from another thread is seen by
	 * the download thread.
	 */
	public volatile boolean cancelled = false;

	public DownloadTask(DownloadInfo info, DownloadCallback listener) {
		this.info = info;
		this.listener = listener;
		bytesDownloaded = 0L;
		storageRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
	}

	/**
	 * Used by the disconnect thread in cancel(); returns null until run() has opened the
	 * connection.
	 */
	public static HttpURLConnection getConnection(DownloadTask task) {
		return task.connection;
	}

	@Override
	public final void run() {

		try {
			URL url = new URL(info.url);
			if ("https".equals(url.getProtocol())) {
				HttpsConfig.init();
			}
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			File tempDownloadFile = new File(info.savePath);
			if (tempDownloadFile.exists()) {
				long fileLength = tempDownloadFile.length();
				// An empty partial file, or one larger than the expected size, cannot be resumed
				if (fileLength == 0L
						|| (this.info.totalSize >= 0L && fileLength > this.info.totalSize)) {
					this.bytesDownloaded = 0L;
					this.info.resumable = false;
					tempDownloadFile.delete();

				} else {
					// Resume from the current file length, e.g. a 400-byte file with a totalSize
					// of 1000 asks for bytes=400-.
					this.info.resumable = true;
					this.bytesDownloaded = tempDownloadFile.length();
				}
			}
			// A file that already matches a known positive size is reported complete without
			// sending any request.
			if (this.info.totalSize > 0L
					&& this.bytesDownloaded == this.info.totalSize) {
				if (this.listener != null) {
					this.listener.onComplete(this.info.savePath);
				}
				return;
			}

			if (this.info.resumable && this.bytesDownloaded != 0L) {
				connection.setRequestProperty("Range", "bytes="
						+ bytesDownloaded + "-");
			}

			connection.connect();

			int responseCode = connection.getResponseCode();
			// A 200 means the server ignored the Range header and sends the whole body, so the
			// file is rewritten from the start instead of appended to.
			if (responseCode == 200 && this.info.resumable) {
				this.info.resumable = false;
				this.bytesDownloaded = 0L;
			}

			long contentLength = connection.getContentLength();

			if (this.info.resumable) {
				// For a 206 the Content-Length covers only the remaining bytes, so the total adds
				// what is on disk, e.g. 600 remaining plus 400 existing gives 1000; an unknown
				// length of -1 keeps the total unknown.
				this.info.totalSize = contentLength < 0L ? -1L : contentLength + bytesDownloaded;

			} else {
				this.info.totalSize = contentLength;

			}
			// The free space must exceed the bytes still to be sent, or onError is reported and
			// nothing is written.
			boolean hasSpace = StorageUtils.getAvailableSize(storageRoot) > contentLength;
			if (!hasSpace) {
				if (this.listener != null) {
					this.listener.onError();
				}
				return;
			}

			if (responseCode == 200
					|| (responseCode == 206 && this.info.resumable)) {
				// Appends when resuming and truncates otherwise, matching bytesDownloaded as the
				// starting offset.
				this.outputStream = new FileOutputStream(this.info.savePath, this.info.resumable);
				byte[] buffer = new byte[4096];
				InputStream in = this.connection.getInputStream();
				while (true) {
					int bytesRead;
					// A cancelled task leaves the loop without calling any listener method.
					if (cancelled) {
						break;
					} else if ((bytesRead = in.read(buffer)) == -1) {
						if (listener != null) {
							// End of stream counts as success only when the byte count equals the
							// total or the total is unknown (negative); a short body reports
							// onError.
							if (bytesDownloaded == info.totalSize || info.totalSize < 0L) {
								listener.onComplete(info.savePath);
							} else {
								listener.onError();
							}
						}
						break;
					} else {
						outputStream.write(buffer, 0, bytesRead);
						bytesDownloaded += bytesRead;
						if (listener != null) {
							listener.onProgress(bytesDownloaded, info.totalSize);
						}
					}
				}
			} else {
				if (responseCode == 301 || responseCode == 302) {
					String location = connection.getHeaderField("Location");
					if (!TextUtils.isEmpty(location)) {
						// The redirect runs as a new task that gets this listener; this task makes
						// no callback of its own.
						restartDownload(location);
					} else if (this.listener != null) {
						this.listener.onError();
					}
				} else if (this.listener != null) {
					this.listener.onError();
				}

			}

		} catch (IOException e) {
			e.printStackTrace();

			if (this.listener != null) {
				this.listener.onError();
			}
		} finally {
			// Runs on every exit, including the early returns, so the same URL can be started
			// again afterwards.
			FileDownloader.getInstance().removeTask(this.info.url);
			if (this.outputStream != null) {
				try {
					this.outputStream.flush();
					this.outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.outputStream = null;
			}

			if (this.connection != null) {
				this.connection.disconnect();
			}

		}
	}

	/**
	 * Saves under the directory of the current save path, with a file name FileNameHelper derives
	 * from the new URL, and carries over the expected total size.
	 */
	private void restartDownload(String url) {
		FileDownloader instance = FileDownloader.getInstance();
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.url = url;
		File tempFile = new File(this.info.savePath);
		File dir = tempFile.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		tempFile = new File(dir, FileNameHelper.getFileName(url));
		downloadInfo.savePath = tempFile.getAbsolutePath();
		downloadInfo.totalSize = this.info.totalSize;
		instance.download(downloadInfo, this.listener);
	}

	/**
	 * Disconnecting on a separate thread keeps the caller from blocking on it; the flag alone only
	 * stops the loop at its next check.
	 */
	public final void cancel() {
		cancelled = true;
		if (this.connection != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (DownloadTask.getConnection(DownloadTask.this) != null) {
						DownloadTask.getConnection(DownloadTask.this)
								.disconnect();

					}
				}
			}).start();
		}
	}

	public final void setListener(DownloadCallback callback) {
		this.listener = callback;
	}

}
