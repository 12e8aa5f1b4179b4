/*
 * Loads game bitmaps identified by a file name and a size class. It tries an in-memory BitmapCache
 * first, then a previously downloaded copy under the app's files directory, then the packaged
 * assets, and only then schedules a download on LoadExecutor's pool. buildCacheKey and
 * buildImagePath derive the cache key and the relative path from the same inputs, and that one
 * relative path is used for the assets lookup, the files-directory copy and the download URL.
 * Asynchronous misses share two static tables: pendingKeys holds keys whose download is in flight,
 * and waitersByKey holds the callbacks waiting on each key. GameActivity.instance must exist
 * before the first load, because assets, resources and the files directory all come from it.
 */
package app.image;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.ServerConfig;
import app.ui.util.ImageSpec;
import app.ui.util2.BitmapCache;
import app.ui.util2.BitmapUtils;
import app.util.TextHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	/**
	 * Filled lazily by loadResourceBitmap from GameActivity.instance on first use.
	 */
	public static Resources resources;

	/**
	 * Shared across the process and keyed by buildCacheKey; the loader reaches into its inner map
	 * directly to drop stale entries.
	 */
	public static final BitmapCache cache = new BitmapCache();

	/**
	 * Filled lazily on the first asset load, so it keeps the AssetManager of whichever
	 * GameActivity was current at that moment.
	 */
	public static AssetManager assets;

	/**
	 * 异步加载中的图像key队列.防止相同的key发送多次.
	 */
	public final static Vector<String> pendingKeys = new Vector<String>(16);

	/**
	 * 异步加载中key和回调对象的对应表.
	 */
	public static final HashMap<String, ArrayList<BitmapCallback>> waitersByKey = new HashMap<String, ArrayList<BitmapCallback>>();

	/**
	 * 同步加载png资源.
	 * 
	 * @param fileName
	 *            文件名,不含扩展名.适用imageId.
	 * @param imageSize
	 *            图像尺寸类型
	 * @return 加载的图像
	 */
	public static Bitmap loadPngBitmap(String fileName, int imageSize) {
		// Returns null when the asset is missing or cannot be decoded, because loadAssetBitmap
		// swallows every exception; no cache is consulted.
		return loadAssetBitmap(fileName, imageSize, ".png");
	}

	/**
	 * Opens the asset at buildImagePath and decodes it with BitmapUtils options chosen by the
	 * size's density flag; any exception, including a missing asset or an absent GameActivity,
	 * leaves the result null.
	 */
	public static Bitmap loadAssetBitmap(String fileName, int imageSize, String suffix) {
		String assetPath = buildImagePath(imageSize, fileName, suffix);
		Bitmap bitmap = null;
		try {
			if (assets == null)
				assets = GameActivity.instance.getAssets();
			InputStream bitmapStream = assets.open(assetPath);
			boolean isHighDpi = ImageSpec.isHighDensity(imageSize);
			Bitmap decoded = isHighDpi ? BitmapFactory.decodeStream(bitmapStream, null, BitmapUtils.getDecodeOptions(isHighDpi)) : BitmapFactory
					.decodeStream(bitmapStream, null, BitmapUtils.getDecodeOptions(isHighDpi));
			bitmapStream.close();
			// Assigned only after the stream is closed, so a failure in close also yields null.
			bitmap = decoded;
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 用exId和inSang组成的key从缓存加载图像,未命中再从assets中png资源加载,用于简单高效的加载.
	 */
	public static Bitmap loadCachedBitmap(String fileName, int imageSize) {
		Bitmap bitmap;
		String key = buildCacheKey(fileName, imageSize);
		bitmap = cache.get(key);
		// A missing or unusable cached bitmap is replaced: the old entry is removed from the inner
		// map, and the asset is decoded again and stored under the same key. This path never looks
		// at downloaded files or the network.
		if (!BitmapUtils.isUsable(bitmap)) {
			if (cache.cache.containsKey(key))
				cache.cache.remove(key);
			bitmap = loadAssetBitmap(fileName, imageSize, ".png");
			cache.put(key, bitmap);
		}
		return bitmap;
	}

	public static boolean isLargeSize(int imageSize) {
		return ImageSpec.isHighDensity(imageSize);
	}

	/**
	 * Builds the relative path used for assets, the files directory and download URLs. For
	 * example, file name 1001 with suffix .png and a high-density size whose folder name is F
	 * gives image/md/F/1001.png; a size that is not high density gives image/F/1001.png.
	 */
	public static String buildImagePath(int imageSize, String fileName, String suffix) {
		StringBuilder builder = TextHelper.newBuilder("image");
		if (ImageSpec.isHighDensity(imageSize)) {
			builder.append(File.separatorChar).append("md");
		}
		return builder.append(File.separatorChar).append(ImageSpec.folderName(imageSize)).append(File.separatorChar).append(fileName).append(suffix).toString();
	}

	/**
	 * Receives the loaded bitmap together with the key from buildCacheKey, which is the same value
	 * displayImage sets as the view's tag.
	 */
	public interface BitmapCallback {
		/**
		 * @param key
		 *            图像缓存key,可用来设置给imageView的tag
		 */
		public void onBitmapLoaded(Bitmap bitmap, String key);
	}

	/***
	 * 异步加载png资源.先从缓存读取,缓存没有再load png资源.
	 */
	public static Bitmap loadBitmapAsync(int imageId, int imageSize, BitmapCallback callback) {
		// The numeric id becomes its decimal string, e.g. 1001 becomes "1001", so it shares cache
		// keys and paths with name-based requests.
		return requestBitmap(Integer.toString(imageId), imageSize, callback);
	}

	/**
	 * Returns the bitmap at once when it is found in the cache, in a downloaded file or in the
	 * assets, caching it on the way. Otherwise it registers the callback and returns null, and the
	 * caller must wait for that callback.
	 */
	public static Bitmap requestBitmap(String fileName, int imageSize, BitmapCallback callback) {
		String key = buildCacheKey(fileName, imageSize);
		Bitmap bitmap = cache.get(key);
		if (BitmapUtils.isUsable(bitmap))
			return bitmap;
		String suffix = ".png";
		String cachePath = buildImagePath(imageSize, fileName, suffix);
		String imgPath = getFilePath(cachePath);
		// A downloaded copy takes precedence over the packaged asset. If that file exists but
		// fails to decode, the assets are skipped and the request falls through to a fresh
		// download.
		if (new File(imgPath).exists()) {
			boolean isHighDensity = ImageSpec.isHighDensity(imageSize);
			bitmap = isHighDensity ? BitmapFactory.decodeFile(imgPath, BitmapUtils.getDecodeOptions(isHighDensity)) : BitmapFactory.decodeFile(imgPath,
					BitmapUtils.getDecodeOptions(isHighDensity));
			if (bitmap != null) {
				cache.put(key, bitmap);
				return bitmap;
			}
		} else {
			bitmap = loadPngBitmap(fileName, imageSize);
			if (bitmap != null) {
				cache.put(key, bitmap);
				return bitmap;
			}
		}
		// 缓存中不存在,则异步加载
		if (waitersByKey.containsKey(key)) {
			ArrayList<BitmapCallback> list = waitersByKey.get(key);
			list.add(callback);
			waitersByKey.put(key, list);
		} else {
			ArrayList<BitmapCallback> list = new ArrayList<BitmapCallback>();
			list.add(callback);
			waitersByKey.put(key, list);
		}
		// 已经在加载队列中,直接等待.
		if (pendingKeys.contains(key))
			return null;
		// Only the first miss for a key gets past the pending check; it marks the key pending and
		// schedules one ImageLoadTask with no delay. The URL path is the region name plus the
		// relative path, e.g. region R and path image/F/1001.png give R/image/F/1001.png.
		String urlPath = ServerConfig.regionName + File.separatorChar + cachePath;
		pendingKeys.add(key);
		// The handler is built on the main looper and carries the cache key.
		ImageHandler handler = new ImageHandler(GameActivity.instance.getMainLooper(), key);
		LoadExecutor.getInstance().executor.schedule(new ImageLoadTask(imageSize, urlPath, cachePath, key, handler), 0, TimeUnit.SECONDS);
		return null;
	}

	/**
	 * 根据相对于files的相对路径,得到文件绝对路径
	 */
	public static String getFilePath(String relPath) {
		// Joins the app's files directory, a separator and the relative path, e.g.
		// <filesDir>/image/F/1001.png for a path from buildImagePath.
		return TextHelper.appendTwoStrings(new StringBuilder().append(GameActivity.instance.getFilesDir()), File.separator, relPath);
	}

	/**
	 * Decodes each asset directly and bypasses the cache; a null input returns null, and each
	 * missing asset leaves a null slot at its index.
	 */
	public static Bitmap[] loadBitmaps(String[] fileNames, int imageSize) {
		if (fileNames == null)
			return null;
		Bitmap[] bitmaps = new Bitmap[fileNames.length];
		for (int i = 0; i < fileNames.length; ++i) {
			bitmaps[i] = loadPngBitmap(fileNames[i], imageSize);
		}
		return bitmaps;
	}

	/**
	 * 组成图像在缓存中的key.
	 */
	public static String buildCacheKey(String fileName, int imageSize) {
		// Concatenates the folder name, the density flag printed as true or false, and the file
		// name: folder F, high density and file 1001 give Ftrue1001. The cache entries and the
		// view tags only agree while this format stays the same.
		return ImageSpec.folderName(imageSize) + ImageSpec.isHighDensity(imageSize) + fileName;
	}

	/**
	 * Decodes a raw resource with the non-high-density options; an unknown id returns null, and
	 * the stream is closed whether or not decoding succeeds.
	 */
	public static Bitmap loadResourceBitmap(int id) {
		if (resources == null)
			resources = GameActivity.instance.getResources();
		Bitmap bitmap = null;
		try {
			InputStream rawStream = resources.openRawResource(id);
			try {
				bitmap = BitmapFactory.decodeStream(rawStream, null, BitmapUtils.getDecodeOptions(false));
			} finally {
				try {
					rawStream.close();
				} catch (IOException e) {
				}
			}
		} catch (Resources.NotFoundException e) {
		}
		return bitmap;
	}

	/**
	 * 读取输入流中的所有
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams,
		// so the caller's stream is closed on return.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
			Bundle bundle = new Bundle();
			bundle.putInt("loadingSize", len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Removes the key from the inner cache map and recycles the bitmap that was cached there, so
	 * any view still showing that bitmap must be given another one first.
	 */
	public static void evictBitmap(String cacheKey) {
		Bitmap bitmap = cache.get(cacheKey);
		if (cache.cache.containsKey(cacheKey)) {
			cache.cache.remove(cacheKey);
		}
		BitmapUtils.recycleBitmap(bitmap);
	}

	/**
	 * 下载图片,并保存本地
	 */
	public static Bitmap downloadBitmap(String urlPath, String path) {
		// Issues a GET with 6-second connect and read timeouts. On HTTP 200 it reads the whole
		// body, decodes it and saves the raw bytes under the files directory, even if decoding
		// returned null; any other status or exception returns null and saves nothing.
		Bitmap bitmap = null;
		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] imageDatas = readStream(conn.getInputStream());
				bitmap = BitmapFactory.decodeByteArray(imageDatas, 0, imageDatas.length);
				saveFile(path, imageDatas);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片
	 */
	public static boolean saveFile(String relativePath, byte[] imgData) {
		// Creates missing parent directories, returns false when the path names a directory, and
		// otherwise overwrites the file; true means the bytes were written and flushed.
		String imgPath = getFilePath(relativePath);
		try {
			File file = new File(imgPath);
			if (!file.exists()) {
				String dir = file.getParent();
				new File(dir).mkdirs();
			}
			if (file.isDirectory())
				return false;
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {
				fileOutputStream.write(imgData);
				fileOutputStream.flush();
			} finally {
				fileOutputStream.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 按照id加载图像,并且显示在imageview中.
	 * 
	 * @see #displayImage
	 */
	public static void displayImageById(int fileName, int imageSize, ImageView imageView) {
		// Concatenating with an empty string gives the decimal form, e.g. 7 becomes "7".
		displayImage("" + fileName, imageSize, imageView);
	}

	// 调用处使用的其他名字
	public static Bitmap getCached(String fileName, int imageSize) { return loadCachedBitmap(fileName, imageSize); }
	/**
	 * These one-line members only forward to the methods above and keep their behavior unchanged.
	 */
	public static Bitmap decode(String fileName, int imageSize) { return loadPngBitmap(fileName, imageSize); }
	public static Bitmap getDrawable(int id) { return loadResourceBitmap(id); }
	public static Bitmap decodeResource(int id) { return loadResourceBitmap(id); }
	public static Bitmap loadBitmap(int id) { return loadResourceBitmap(id); }
	public static void release(String cacheKey) { evictBitmap(cacheKey); }
	public static Bitmap load(String fileName, int imageSize, BitmapCallback callback) { return requestBitmap(fileName, imageSize, callback); }
	public static void loadImage(String fileName, int imageSize, ImageView imageView) { displayImage(fileName, imageSize, imageView); }
	public static void loadIcon(String fileName, int imageSize, ImageView imageView) { displayImage(fileName, imageSize, imageView); }
	public static void setIcon(int fileName, int imageSize, ImageView imageView) { displayImageById(fileName, imageSize, imageView); }
	public static void displayIcon(int fileName, int imageSize, ImageView imageView) { displayImageById(fileName, imageSize, imageView); }
	public static void displayImageById(String fileName, int imageSize, ImageView imageView) { displayImage(fileName, imageSize, imageView); }

	/**
	 * 图像下载和加载,简单封装.
	 */
	public static void displayImage(String fileName, int imageSize, ImageView imageView) {
		// The tag is keyed by the app_name string id and set before the request, so the view
		// already carries its current key when a callback runs.
		imageView.setTag(R.string.app_name, buildCacheKey(fileName, imageSize));
		Bitmap bitmap = requestBitmap(fileName, imageSize, new ImageViewCallback(fileName, imageSize, imageView));
		// Null means a download is pending; the view keeps its previous image until the callback
		// runs.
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

}
