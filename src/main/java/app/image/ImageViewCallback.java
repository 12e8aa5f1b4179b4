package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belleria.war2victorylib.R;

/**
 * callback that sets the loaded bitmap on an image view
 * @see ImageLoader.BitmapCallback
 */
public final class ImageViewCallback implements ImageLoader.BitmapCallback{
	public final ImageView view;
    public final String fileName;
    public final int size;

    public ImageViewCallback(String fileName, int size, ImageView view) {
        this.fileName = fileName;
        this.size = size;
        this.view = view;
    }
    
	/**
	 * Sets the bitmap only while the view's tag still equals the key for this file name and size. A view
	 * since tagged for another image keeps its image. The url argument is not used.
	 */
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		String key = ImageLoader.buildCacheKey(this.fileName, this.size);
		
		String tag = (String) view.getTag(R.string.app_name);
		if(tag != null && tag.equals(key)){
			view.setImageBitmap(bitmap);
		}
	}
}
