package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.image.ImageLoader;

/**
 * load images for asynchronous tasks
 * @see ImageLoader
 */
public final class ImageLoadTask implements Runnable{

	public final Handler handler;
	public final String url;
    public final String cachePath;
    public final int size;
    public final String memoryKey;
	
    /**
     * constructor
     * @param size
     * @param url
     * @param cachePath
     * @param memoryKey
     * @param handler
     */
	public ImageLoadTask(int size, String url, String cachePath, String memoryKey, Handler handler) {
		this.size = size;
		this.url = url;
		this.cachePath = cachePath;
		this.memoryKey = memoryKey;
		this.handler = handler;
	}
	
	/**
	 * running tasks
	 */
	@Override
	public void run() {
		Bitmap bitmap = null;
		if (ImageLoader.isLargeSize(size)) {
			bitmap = ImageLoader.downloadBitmap(url, cachePath);
		} else {
			bitmap = ImageLoader.downloadBitmap(url,cachePath);
		}
		
		// no longer pending
		ImageLoader.pendingKeys.remove(memoryKey);
		// On failure no message is sent, so the waiters are not called from here. On success the
		// bitmap is cached before the waiters are told.
		if(bitmap != null){			
			ImageLoader.cache.put(memoryKey, bitmap);
			
			// send message
	        Message msg = handler.obtainMessage(0, bitmap);
	        handler.sendMessage(msg);
		}
	}
}
