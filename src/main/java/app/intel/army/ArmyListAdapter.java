/*
 * Feeds a list view with army intelligence rows built from session data, one ShopItem per row. The
 * constructor picks the row source once: the own list comes from the ArmyActionMessage stored
 * under key 19008, while the other list copies entries from tab 3 of the ItemListPacket under key
 * 19010 into new ShopItem objects. getView inflates or reuses a row, fills it through a holder
 * kept in the view tag, and wires a click that sends an ArmyInfoAction for that row's entry.
 */
package app.intel.army;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.network.action.ArmyInfoAction;
import app.model.army.ActionParams;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ItemEntry;
import app.protocol.packet.ItemListPacket;
import app.protocol.packet.ShopItem;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;
import java.util.List;

public class ArmyListAdapter extends BaseAdapter {

	public List<ShopItem> items;
	public Context context;
	public AbstractWindow owner;
	/** 是我的部队还是敌人的部队 */
	public boolean ownList;

	public ArmyListAdapter(Context context, AbstractWindow owner, boolean ownList) {
		this.context = context;
		this.ownList = ownList;
		this.owner = owner;

		if (ownList) {
			// Takes the message's list object itself, so the adapter shares it with the session
			// data; a null list is replaced below.
			items = ((ArmyActionMessage) GameSession.INSTANCE.getData(19008)).items;
		} else {
			ItemListPacket packet = (ItemListPacket) GameSession.INSTANCE.getData(19010);
			int index = 3;
			List<ItemEntry> list = packet.itemsByTab.get(index);
			items = new ArrayList<ShopItem>();
			// Copies exactly packet.itemCount entries from tab 3, so that count must not exceed
			// the tab list's size.
			for (int i = 0; i < packet.itemCount; i++) {
				items.add(new ShopItem(list.get(i)));
			}
		}

		// Only the own-list branch can leave items null; an empty list makes getCount return 0
		// instead of throwing.
		if (items == null) {
			items = new ArrayList<ShopItem>(0);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the ShopItem; getView reads items by index itself, and
		// getItemId gives 0 for every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArmyItemHolder holder;
		// A recycled row already carries its ArmyItemHolder in its tag, so findViewById runs only
		// for newly inflated rows.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.intelligence_list_item_army, null);
			holder = new ArmyItemHolder();
			holder.intellIcon = (ImageView) convertView.findViewById(R.id.img_intell_icon);
			holder.intellType = (TextView) convertView.findViewById(R.id.txt_intell_type);
			holder.intellState = (TextView) convertView.findViewById(R.id.txt_intell_state);
			holder.targetIcon = (ImageView) convertView.findViewById(R.id.img_target_icon);
			holder.targetType = (TextView) convertView.findViewById(R.id.txt_target_type);
			holder.targetPos = (TextView) convertView.findViewById(R.id.txt_target_pos);
			holder.remainTimeLayout = convertView.findViewById(R.id.llayout_remain_time);
			holder.destinationLayout = convertView.findViewById(R.id.layout_destination);

			convertView.setTag(holder);
		} else {
			holder = (ArmyItemHolder) convertView.getTag();
		}

		final ShopItem item = items.get(position);
		int[] tipIds = ResourceIds.tipIds;

		// kindCode indexes both fileNames and tipIds with no range check, so it must be a valid
		// index into each table.
		ImageLoader.displayImage(ResourceIds.fileNames[item.kindCode], 16,
				holder.intellIcon);
		holder.intellType.setText(tipIds[item.kindCode]);
		// Kind 5 hides the destination block with INVISIBLE, which keeps its space in the row;
		// other kinds fill the target icon, name and coordinates.
		if (item.kindCode == 5) {
			holder.destinationLayout.setVisibility(View.INVISIBLE);
		} else {
			IntelligenceItemViews.loadIcon(holder.targetIcon, item.level, item.icon);
			String text = item.level >= 0 ? item.description : context.getText(R.string.S10198).toString();
			holder.targetType.setText(text);
			// A negative minLevel means no coordinates and clears the text. Otherwise "[" +
			// minLevel + "," is built here and handed to TextHelper with maxLevel and "]" to
			// finish targetPos, e.g. 120 and 45 give [120,45].
			if (item.minLevel >= 0) {
				StringBuilder sb = TextHelper.newBuilder("[").append(item.minLevel).append(",");
				TextHelper.appendIntStringToView(sb, item.maxLevel, "]", holder.targetPos);
			} else {
				holder.targetPos.setText("");
			}
			holder.destinationLayout.setVisibility(View.VISIBLE);
		}
		// The remaining-time block is always hidden in this list, unlike bindItem, which shows it
		// for items with a deadline.
		holder.remainTimeLayout.setVisibility(View.GONE);
		int[] starLabelIds = ResourceIds.starLabelIds;

		// A negative subCode falls back to entry 4 of starLabelIds.
		if (item.subCode >= 0) {
			holder.intellState.setText(starLabelIds[item.subCode]);
		} else {
			holder.intellState.setText(starLabelIds[4]);
		}

		holder.intellType.setTextColor(context.getResources().getColor(R.color.golden));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Each click builds a fresh ActionParams, so clicks here do not share request
				// state the way IntelligenceItemViews.sharedRequest does.
				ActionParams r = new ActionParams();
				r.actionType = 93;
				r.armyId = item.entryId;
				r.info = item;
				r.sourceWindow = owner;
				r.kind = 0;
				new ArmyInfoAction(r).sendRequest();
			}
		});
		return convertView;
	}

	public class ArmyItemHolder {
		public ImageView intellIcon;
		public TextView intellType;
		public TextView intellState;
		public ImageView targetIcon;
		public TextView targetType;
		public TextView targetPos;
		public View remainTimeLayout;
		public View destinationLayout;
	}

}
