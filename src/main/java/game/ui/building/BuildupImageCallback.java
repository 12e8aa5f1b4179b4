/*
 * Receives an asynchronously loaded bitmap and sets it on the ImageView given at construction; the
 * adapter argument is not stored.
 */
package game.ui.building;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.ImageLoader;

public class BuildupImageCallback implements ImageLoader.BitmapCallback {

	public final ImageView imageView;
	
	public BuildupImageCallback(BuildingListPage.BuildingListAdapter adapter, ImageView imageView) { this.imageView = imageView; }
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) { this.imageView.setImageBitmap(bitmap); }

}
