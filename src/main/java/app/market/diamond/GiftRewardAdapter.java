/*
 * Fills a grid with reward cells for one gift pack. Each cell's holder is kept as the view's tag
 * so a reused cell is not looked up again, and getView shows an item's name, an "x"-prefixed count
 * and its icon.
 */
package app.market.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import game.client.core.common.request.shop.GiftItem;
import game.client.core.common.request.shop.GiftPack;
import app.util.TextHelper;

public class GiftRewardAdapter extends BaseAdapter {

	public GiftPack info;
	public Context context;

	public GiftRewardAdapter(GiftPack rewards, Context context) {
		this.info = rewards;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The cell count is taken from the pack's stock, while getView reads info.items by
		// position, so items must hold at least stock entries.
		return info.stock;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftHolder holder;
		if (convertView == null) {
			holder = new GiftHolder();
			convertView = View.inflate(context,
					R.layout.reward_alert_item_60dp, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.iv_item_name);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_item_cnt);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);

			convertView.setTag(holder);
		} else {
			holder = (GiftHolder) convertView.getTag();
		}
		GiftItem item = info.items.get(position);

		holder.nameView.setText(item.name);
		TextHelper.appendIntToView(TextHelper.newBuilder("x"), item.count,
				holder.countView);
		ImageLoader.displayImageById(item.icon, 12, holder.iconView);
		// Cells are disabled, and DiamondGiftDialog also gives this grid a transparent selector,
		// so cells show no selection.
		convertView.setEnabled(false);
		return convertView;
	}

	public class GiftHolder {

		public TextView nameView;

		public TextView countView;
		public ImageView iconView;
	}
}
