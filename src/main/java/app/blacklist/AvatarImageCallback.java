/*
 * Implements the image loader's bitmap callback by showing each loaded bitmap in the held player
 * view's left icon, ignoring the URL.
 */
package app.blacklist;

import android.graphics.Bitmap;

import app.image.ImageLoader;

public class AvatarImageCallback implements ImageLoader.BitmapCallback {

	public final PlayerInfoView view;
	
	public AvatarImageCallback(PlayerInfoView view) {
		this.view = view;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		view.leftLayoutIcon.setImageBitmap(bitmap);
	}

}
