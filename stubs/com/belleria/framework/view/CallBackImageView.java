// Replacement (stubs/) for the maker's widget com.belleria.framework.view.CallBackImageView: an
// ImageView that is its own ImageLoader callback and shows the bitmap once it has loaded.
package com.belleria.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.image.ImageLoader;

public class CallBackImageView extends ImageView implements ImageLoader.BitmapCallback {
	public CallBackImageView(Context context) {
		super(context);
	}

	public CallBackImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallBackImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String key) {
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}
}
