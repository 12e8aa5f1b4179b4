// Replacement (stubs/) for the Dorrevik SDK's download.StorageUtils: the free space of a folder,
// which DownloadTask compares with the bytes still to come.
package com.dorrevik.download;

import android.os.StatFs;

public class StorageUtils {
	/** Free bytes available to the app on the file system that holds path. */
	public static long getAvailableSize(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes();
	}
}
