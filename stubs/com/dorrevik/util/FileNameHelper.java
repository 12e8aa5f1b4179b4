// Replacement (stubs/) for the Dorrevik SDK's util.FileNameHelper: the file name a download URL
// names.
package com.dorrevik.util;

public class FileNameHelper {
	/** The last path segment of the URL, without query or fragment; "download" when it has none. */
	public static String getFileName(String url) {
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? "download" : name;
	}
}
