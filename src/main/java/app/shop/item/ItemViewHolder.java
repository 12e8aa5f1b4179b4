/*
 * Holds the views of one shop list row, plus two counters, so a recycled row can be filled again
 * without looking its views up. It also acts as a bitmap callback: when an image finishes loading,
 * it puts the image into itemImage.
 */
package app.shop.item;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

public class ItemViewHolder implements ImageLoader.BitmapCallback {
    public TextView nameText;
    public TextView infoText;
    public TextView descText;
    public TextView priceText;
    public TextView countText;
    public ImageView itemImage;
    public ImageView stateImage;
    public ImageView iconImage;
    public ImageView tagImage;
    public Button actionButton;
    public ViewGroup infoLayout;
    public ViewGroup priceLayout;
    public ViewGroup countLayout;
    public int total;
    public int count;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String key) {
        this.itemImage.setImageBitmap(bitmap);
    }
}
