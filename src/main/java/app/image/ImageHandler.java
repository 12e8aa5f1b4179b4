/*
 * Delivers a loaded bitmap to the callbacks waiting on one key: each message passes msg.obj to
 * every non-null waiter listed under key in ImageLoader.waitersByKey. The list is then removed, so
 * a later message for the key finds no waiters.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * handler, used to handle bitmap callbacks
 */
public final class ImageHandler extends Handler{
	
	public final String key;
	
	/**
	 * constructor
	 * @param looper
	 * @param key
	 */
	public ImageHandler(Looper looper, String key) {
		super(looper);
		this.key = key;
	}
	
	/**
	 * handle msg
	 */
	@Override
	public void handleMessage(Message msg) {
		// get waiters
		ArrayList<ImageLoader.BitmapCallback> waiters = ImageLoader.waitersByKey.containsKey(key) ? ImageLoader.waitersByKey.get(key) : null;
		if(waiters != null && waiters.size() > 0){
			for(int i = 0 ; i < waiters.size() ; i++){
				ImageLoader.BitmapCallback waiter = waiters.get(i);
				if(waiter != null){
					waiter.onBitmapLoaded((Bitmap) msg.obj, key);
				}
			}
			ImageLoader.waitersByKey.remove(key);
		}	
	}
}
