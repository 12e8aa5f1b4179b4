package com.dorrevik.download;

/**
 * Told how a download goes: bytes so far against the total, the saved file when done, or an error.
 */
public interface DownloadCallback {
	void onProgress(long downloaded, long total);

	void onComplete(String savePath);

	void onError();
}
