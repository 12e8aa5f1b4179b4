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
	
	public final String url;
	
	/**
	 * constructor
	 * @param looper
	 * @param url
	 */
	public ImageHandler(Looper looper, String url) {
		super(looper);
		this.url = url;
	}
	
	/**
	 * handle msg
	 */
	@Override
	public void handleMessage(Message msg) {
		// get waiters
		ArrayList<ImageLoader.BitmapCallback> waiters = ImageLoader.waitersByKey.containsKey(url) ? ImageLoader.waitersByKey.get(url) : null;
		if(waiters != null && waiters.size() > 0){
			for(int i = 0 ; i < waiters.size() ; i++){
				ImageLoader.BitmapCallback waiter = waiters.get(i);
				if(waiter != null){
					waiter.onBitmapLoaded((Bitmap) msg.obj, url);
				}
			}
			ImageLoader.waitersByKey.remove(url);
		}	
	}
}
