package com.dorrevik.download;

/**
 * What to download and where to: the url, the file it is saved to, its total size once known
 * (-1 before), and whether a partial file may be resumed.
 */
public class DownloadInfo {
	public String url;
	public String savePath;
	public long totalSize = -1L;
	public boolean resumable;
}
