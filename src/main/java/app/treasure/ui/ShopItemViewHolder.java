/*
 * Holds the widgets of one shop item row, found once in the row view and kept for reuse.
 */
package app.treasure.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.request.item.TreasureItem;
import com.belleria.war2victorylib.R;

public class ShopItemViewHolder {
	public TreasureItem item;
	public TextView[] nameViews;
	public ImageView[] iconViews;
	public CheckBox checkBox;
	public ImageView icon;
	public final int[] nameIds = new int[] { 
			R.id.shop_item_name,
			R.id.shop_item_price 
	};
	public final int[] iconIds = new int[] { 
			R.id.image_shop_item,
			R.id.image_shop_item_hot, 
			R.id.image_shop_item_onsale 
	};

	/**
	 * Looks up each id in the given row view, so nameViews[i] holds the view for nameIds[i] (name,
	 * then price) and iconViews[i] the view for iconIds[i] (picture, hot mark, on-sale mark).
	 */
	public ShopItemViewHolder(View view) {
		nameViews = new TextView[nameIds.length + 1];
		iconViews = new ImageView[iconIds.length];
		for (int i = 0; i < nameIds.length; i++) {
			nameViews[i] = (TextView) view.findViewById(nameIds[i]);
		}
		for (int i = 0; i < iconIds.length; i++) {
			iconViews[i] = (ImageView) view.findViewById(iconIds[i]);
		}
	}
}
