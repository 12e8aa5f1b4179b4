/*
 * Grid adapter for the rewards of one ActivityEntry, showing each reward's icon and count.
 * ActivityListAdapter sets model and calls notifyDataSetChanged whenever a row is bound. Each
 * cell's holder is also its click listener; it keeps the reward's fields and opens a
 * TreasurePreviewPanel on tap.
 */
package app.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityEntry;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasurePreviewPanel;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class TreasureListAdapter extends BaseAdapter {

	/**
	 * Set from outside by ActivityListAdapter; while null the grid is empty.
	 */
	public ActivityEntry model;
	public GameActivity activity;
	public AbstractWindow host;

	public TreasureListAdapter(AbstractWindow gameWindow) {
		this.host = gameWindow;
		this.activity = GameActivity.instance;
	}

	@Override
	public int getCount() {
		// Count comes from rewardCount, while getView indexes rewards by position, so the two must
		// agree.
		return model != null ? model.rewardCount : 0;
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
		View child;
		TreasureItemHolder holder;
		if (convertView == null) {
			holder = new TreasureItemHolder();
			child = View.inflate(activity, R.layout.treasure_item_activity,
					null);
			// The holder listens for clicks on the whole cell; initData refreshes its fields on
			// every bind, so a recycled cell previews its current reward.
			child.setOnClickListener(holder);
			holder.nameView = (TextView) child
					.findViewById(R.id.treasure_item_name);
			holder.iconView = (ImageView) child
					.findViewById(R.id.treasure_item_icon);
			holder.countView = (TextView) child
					.findViewById(R.id.treasure_item_count);
			
			child.setTag(holder);
		} else {
			child = convertView;
			holder = (TreasureItemHolder) child.getTag();
		}
		
		RewardItem item = model.rewards.get(position);
		// Quality and tier are narrowed to byte to match the holder's fields and the preview
		// panel.
		holder.initData(item.type, item.key, item.name, item.description, item.count,
				(byte) item.quality, (byte) item.tier, item.extraText);
		
		holder.nameView.setText(item.name);
		// The name is set but hidden; it is still stored through initData for the preview.
		holder.nameView.setVisibility(View.GONE);
		holder.countView.setText(TextHelper.newBuilder("x").append(
				UiUtils.formatNumber(item.count)).toString());
		
		// The value from getDurationForLevel selects how the image is loaded; for 4 the key is
		// prefixed, so side "a" and key "k1" give "a/k1".
		int drawablePos = GameUiUtils.getDurationForLevel(item.type);
		ImageLoader.displayImage(
				drawablePos == 4 ? ServerConfig.playerSide
						+ "/" + item.key
						: item.key, drawablePos, holder.iconView);
		return child;
	}

	public class TreasureItemHolder implements View.OnClickListener {
		public int itemType;
		public String itemKey;
		public String itemName;
		public String itemExtra;
		public int itemCount;
		public TextView nameView;
		public ImageView iconView;
		public TextView countView;
		public byte qualityFlag;
		public byte tierFlag;
		public String itemExtraText;

		void initData(int type, String key, String name, String extra,
				int count, byte quality, byte tier, String extraText) {
			itemType = type;
			itemKey = key;
			itemName = name;
			itemExtra = extra;
			itemCount = count;
			qualityFlag = quality;
			tierFlag = tier;
			itemExtraText = extraText;
		}

		@Override
		public void onClick(View v) {
			TreasurePreviewPanel preview;
			// Type 8 passes the extra text and tier, type 9 passes null and quality, and any other
			// type passes null and 0.
			switch (itemType) {
			case 8:
				preview = new TreasurePreviewPanel(host, itemType, itemKey, itemName,
						itemExtra, itemCount, itemExtraText, tierFlag);
				break;
			case 9:
				preview = new TreasurePreviewPanel(host, itemType, itemKey, itemName,
						itemExtra, itemCount, null, qualityFlag);
				break;
			default:
				preview = new TreasurePreviewPanel(host, itemType, itemKey, itemName,
						itemExtra, itemCount, null, (byte) 0);
				break;
			}
			GameActivity.instance.windowManager.show(preview);
		}
	}
}
