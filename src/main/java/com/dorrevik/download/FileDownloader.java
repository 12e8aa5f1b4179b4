/*
 * Process-wide registry that runs at most one DownloadTask per URL. download() starts a new task,
 * or, when one for the same URL is already registered, only replaces its listener; each task
 * removes its own entry through removeTask when its run ends.
 */
package com.dorrevik.download;

import android.util.Log;

import java.util.HashMap;

public final class FileDownloader {
	@Deprecated
	private static final String DOWNLOAD_DIR = "/acmegames/download/";
	/**
	 * Keyed by the URL each task was started with.
	 */
	private HashMap<String, DownloadTask> tasks;
	private static FileDownloader instance;

	private FileDownloader() {
		tasks = new HashMap<String, DownloadTask>();
	}

	public static FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	/**
	 * Stops and unregisters the task for a URL; does nothing when none is registered.
	 */
	private void cancelTask(String url) {
		DownloadTask task = tasks.get(url);
		if (null != task) {
			task.cancel();
			tasks.remove(url);
		}
	}

	public final synchronized void download(DownloadInfo info, DownloadCallback listener) {
		DownloadTask task = tasks.get(info.url);
		if (task != null) {
			Log.i("FileDownloader", "download task is running " + info.url);
			// The earlier listener stops receiving callbacks, since a task holds a single
			// listener.
			task.setListener(listener);
		} else {
			task = new DownloadTask(info, listener);
			tasks.put(info.url, task);
			task.start();
		}
	}
	
	public final synchronized void removeTask(String url) {
        tasks.remove(url);
    }
}
