/*
 * Feeds the blacklist rows into a ListView and tracks which player ids are selected while in
 * selection mode. getView binds each entry and stores its playerId in a recycled ViewHolder. The
 * holder's click handler either toggles that id in selectedIds or, outside selection mode, sends
 * an UpgradeBuildingAction for the player. The owning window fills items and sets confirmButton,
 * and it flips selectionMode before asking for a redraw.
 */
package app.blacklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.net.game.BlacklistEntry;
import app.city.action.UpgradeBuildingAction;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

	public final Context context;
	/**
	 * Replaced in place by the window rather than reassigned, so the list built in the constructor
	 * stays in use.
	 */
	public List<BlacklistEntry> items;
	public boolean selectionMode;
	/**
	 * Holds no duplicates, because additions go through select().
	 */
	public List<Long> selectedIds;
	public AbstractWindow parent;
	/**
	 * Enabled only while at least one id is selected; it is null until the owning window assigns
	 * it, and a tap in selection mode needs it set.
	 */
	public Button confirmButton;

	public class ViewHolder implements View.OnClickListener { // item

		public CheckBox checkBox;
		public ImageView headIcon;
		public TextView nameView;
		public TextView allianceView;
		public TextView timeView;
		public long playerId;

		@Override
		public void onClick(View view) {
			GameUiUtils.playButtonSound((byte) 0);

			if(selectionMode) { // 编辑模式
				// This is the state before the tap: a checked row leaves the selection, an
				// unchecked row joins it, and the box is then flipped to match.
				boolean checked = checkBox.isChecked();
				if(checked) {
					if(selectedIds.contains(playerId)) {
						// Boxing to Long picks remove(Object); a bare long would widen to no int
						// overload, and an int would remove by index.
						selectedIds.remove(Long.valueOf(playerId));
					}
				} else {
					BlacklistAdapter.this.select(playerId);
				}

				checkBox.setChecked(!checked);

				if(confirmButton.getVisibility() == View.VISIBLE) {
					confirmButton.setEnabled(selectedIds.size() > 0);
				}
			} else {
				// The row's player id and the owning window are passed to the action.
				new UpgradeBuildingAction(playerId,parent).sendRequest();
			}
		}
	}

	public BlacklistAdapter(Context context,AbstractWindow parent) {
		items = new ArrayList<BlacklistEntry>();
		selectedIds = new ArrayList<Long>();
		this.context = context;
		this.parent = parent;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (items == null) {
			return -1L;
		}
		// The row id is the player id, or -1 when there is no list.
		return items.get(position).playerId;
	}

	public final void select(long playerId) {
		if(!selectedIds.contains(playerId)) {
			selectedIds.add(playerId);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.blacklist_layout, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.action_select);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.player_head_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.player_name);
			holder.allianceView = (TextView) convertView.findViewById(R.id.player_alliance_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BlacklistEntry item = items.get(position);

		if(selectionMode) {
			// Checkbox state is rebuilt from selectedIds on every bind, so recycled rows never
			// show a stale tick.
			holder.checkBox.setChecked(selectedIds.contains(item.playerId));
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		holder.nameView.setText(item.name);
		holder.allianceView.setText(item.allianceName);
		holder.timeView.setText(UiUtils.formatDate(item.time));
		ImageLoader.displayImageById(item.headIcon, 15, holder.headIcon);
		// Refreshed on every bind, because a recycled holder would otherwise keep acting on the
		// player previously shown in that row.
		holder.playerId = item.playerId;

		// Even positions get the normal background and odd ones the dark variant, so position 3
		// gives 3%2 = 1 and uses the dark one.
		convertView.setBackgroundResource((0 == position%2) ? R.drawable.bg_selector_list_item: R.drawable.bg_selector_list_item_dark);
		return convertView;
	}
}
