package com.dorrevik.a.a.request.uri;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class UriUtil {
	public static boolean isFileUri(String uri) {
		return !TextUtils.isEmpty(uri) && uri.startsWith("file://");

	}

	private static boolean isPackageUri(String uri) {
		return !TextUtils.isEmpty(uri) && uri.startsWith("package://");

	}

	private static boolean isAssetUri(String uri) {
		return !TextUtils.isEmpty(uri) && uri.startsWith("asset://");

	}

	private static boolean isApkUri(String uri) {
		return isFileUri(uri) && uri.endsWith(".apk");

	}

	private static boolean isArchiveUri(String uri) {
		return isFileUri(uri) && (uri.endsWith(".dpk") || uri.endsWith(".zip"));
	}

	private static boolean isDrawableUri(String uri) {
		return !TextUtils.isEmpty(uri) && uri.startsWith("drawable://");

	}

	public static String stripScheme(String uri) {
		// Keeps everything after the first "//"; with no "//", indexOf gives -1 and the result
		// starts at index 1, e.g. "abc" gives "bc".
		return uri.substring(uri.indexOf("//") + 2);

	}

	private static int getDrawableId(String uri) {
		int id = 0;
		try {
			id = Integer.parseInt(stripScheme(uri));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return id;

	}

	private static String toAssetUri(String url) {

		return "asset://" + url;

	}

	private static String toPackageUri(String packageName) {
		return "package://" + packageName;
	}

	private static String toFileUri(String path) {
		// Uri.fromFile produces a file URI, so the result passes isFileUri.
		return Uri.fromFile(new File(path)).toString();
	}

	private static String toDrawableUri(int resId) {
		return "drawable://" + resId;
	}
}
