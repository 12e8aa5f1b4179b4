/*
 * Lists the units or army entries of one ArmyInfo, choosing the list by mode: 0 own units, 1 army
 * entries, 2 enemy units. The boolean constructor yields only mode 0 or 1, so mode 2 needs the
 * byte constructor. getCount reloads info from session key 19002 on each call, so getItem,
 * getItemId and getView read whatever getCount last loaded. getView fills a cached holder with
 * icon, name and count, and in mode 0 turns negative counts into status text.
 */
package app.intel.army;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyInfo;
import app.resources.ResourceIds;
import app.ui.util2.UiUtils;
import com.belleria.war2victorylib.R;

/**
 * 情报子列表
 */
public class SubListAdapter extends BaseAdapter {
	/**
	 * Overwritten by getCount on every call, so the constructor's value lasts only until the first
	 * count.
	 */
	public ArmyInfo info;
	public final Context context;
	public final byte mode;

	public SubListAdapter(Context context, boolean ownList, ArmyInfo info) {
		this.info = info;
		this.context = context;

		if (ownList) {
			mode = 0;
		} else {
			mode = 1;
		}
	}

	@Override
	public int getCount() {
		info = (ArmyInfo) GameSession.INSTANCE.getData(19002);

		// The count comes from byte fields of ArmyInfo; an unknown mode gives 0.
		byte num = 0;
		switch (mode) {
		case 0:
			num = info.ownUnitCount;
			break;
		case 1:
			num = info.armyCount;
			break;
		case 2:
			num = info.enemyUnitCount;
			break;
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		switch (mode) {
		case 0:
			o = info.ownUnits.get(position);
			break;
		case 1:
			o = info.armyEntries.get(position);
			break;
		case 2:
			o = info.enemyUnits.get(position);
			break;
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		long id = -1;
		switch (mode) {
		case 0:
			id = info.ownUnits.get(position).typeId;
			break;
		case 1:
			id = info.armyEntries.get(position).type;
			break;
		case 2:
			id = info.enemyUnits.get(position).typeId;
			break;
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.intelligence_sub_list_item, null);
			holder = new SubItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
			holder.countText = (TextView) convertView.findViewById(R.id.item_num);
			convertView.setTag(holder);
		} else {
			holder = (SubItemHolder) convertView.getTag();
		}

		long itemNum = 0;
		// Default name, kept when the chosen list is empty.
		String name = ProtocolTables.getName(ServerConfig.playerSide, 1);
		switch (mode) {
		case 0:
			if (info.ownUnits.size() > 0) {
				itemNum = info.ownUnits.get(position).amount;
				String unitName = GameHelper.formatPair(info.ownUnits.get(position).typeId, ServerConfig.playerSide);
				ImageLoader.displayImage(unitName, 4, holder.icon);
				name = ProtocolTables.getName(ServerConfig.playerSide, info.ownUnits.get(position).typeId);
			}
			break;
		case 1:
			if (info.armyEntries.size() > 0) {
				itemNum = info.armyEntries.get(position).count;
				// type indexes both nationIconOrder and menuIds, so it must be in range for each
				// table.
				int iconId = ResourceIds.nationIconOrder[info.armyEntries.get(position).type];
				Bitmap bm = ImageLoader.loadResourceBitmap(iconId);
				name = context.getString(ResourceIds.menuIds[info.armyEntries.get(position).type]);
				holder.icon.setImageBitmap(bm);
			}
			break;
		case 2:
			if (info.enemyUnits.size() > 0) {
				itemNum = info.enemyUnits.get(position).amount;
				String unitName = GameHelper.formatPair(info.enemyUnits.get(position).typeId, ServerConfig.playerSide);
				ImageLoader.displayImage(unitName, 4, holder.icon);
				name = ProtocolTables.getName(ServerConfig.playerSide, info.enemyUnits.get(position).typeId);
			}
			break;
		}

		StringBuilder sb = new StringBuilder(name);
		holder.nameText.setText(sb);
		switch (mode) {
		case 0:
			// Only mode 0 maps negative counts to text; modes 1 and 2 format any value as a
			// number.
			if (itemNum >= 0) {
				holder.countText.setText(UiUtils.formatNumber(itemNum));
			} else {
				// 负数表示状态，映射到对应的提示文字
				int identifyId;
				// Counts -3 through -12 map to helpIds 2 through 11 (identifyId = -itemNum - 1),
				// e.g. -5 gives 4; -1, -2 and anything below -12 fall back to 0.
				if (itemNum == -3) {
					identifyId = 2;
				} else if (itemNum == -4) {
					identifyId = 3;
				} else if (itemNum == -5) {
					identifyId = 4;
				} else if (itemNum == -6) {
					identifyId = 5;
				} else if (itemNum == -7) {
					identifyId = 6;
				} else if (itemNum == -8) {
					identifyId = 7;
				} else if (itemNum == -9) {
					identifyId = 8;
				} else if (itemNum == -10) {
					identifyId = 9;
				} else if (itemNum == -11) {
					identifyId = 10;
				} else if (itemNum == -12) {
					identifyId = 11;
				} else {
					identifyId = 0;
				}

				holder.countText.setText(ResourceIds.helpIds[identifyId]);
			}
			break;
		case 1:
		case 2:
			holder.countText.setText(UiUtils.formatNumber(itemNum));
			break;
		}

		return convertView;
	}

	/**
	 * Takes the mode as given, unlike the boolean constructor, and is the only way to get mode 2.
	 */
	public SubListAdapter(Context context, byte mode, ArmyInfo info) {
		this.info = info;
		this.mode = mode;
		this.context = context;
	}

	public class SubItemHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView countText;
	}

}
