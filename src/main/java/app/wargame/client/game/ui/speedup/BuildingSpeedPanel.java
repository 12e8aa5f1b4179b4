/*
 * Shows a countdown window for a running timed job and lets the player apply or buy speed-up items
 * against it. The left pane shows the remaining time and a progress bar, and it registers the
 * panel with SlowTimer. Each timer update subtracts 1000 from endTime and redraws both, and the
 * panel closes its host once endTime is no longer positive. The right pane holds a
 * SpeedListAdapter: clicking an item uses it when the player owns at least one, or otherwise opens
 * a purchase confirmation dialog. Both paths end in the abstract startSpeed, which subclasses
 * implement; the boolean is false for use and true for a confirmed purchase.
 */
package app.wargame.client.game.ui.speedup;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.buff.BuffRecord;
import app.net.game.CompositeMessage;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.dialog.AlternatePrimaryListener;
import app.treasure.ui.StockpileAdapter;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;
import com.belleria.war2victorylib.R;

public abstract class BuildingSpeedPanel extends TwoPaneWindow implements
		Observer {

	public long endTime;
	public long totalTime;
	public SpeedListAdapter adapter;
	public NoScrollListView listView;

	public TextView finishTimeText;
	public TextView nameText;
	public TextView levelText;

	/** 左侧图标 */
	public ImageView iconView2;

	public ProgressBar progressBar;

	/**
	 * Static one-shot flag read by createRightPane, which resets it to true, so setting it to
	 * false affects only the next panel whose right pane is built.
	 */
	public static boolean stretchList = true;

	public BuildingSpeedPanel(String title, long endTime, long totalTime,
			AbstractWindow parent) {
		this(title, endTime, totalTime, parent, true);
	}

	public BuildingSpeedPanel(String title, long endTime, long totalTime,
			AbstractWindow parent, boolean stretchList) {
		super(GameActivity.instance, parent, stretchList);

		this.endTime = endTime;
		this.totalTime = totalTime;
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	public abstract void startSpeed(BuffRecord item, int index, boolean stretchList);

	@Override
	public View createLeftPane() {
		View view = View.inflate(activity, R.layout.building_speed_left_layout, null);
		finishTimeText = (TextView) view.findViewById(R.id.item_finishtime);
		nameText = (TextView) view.findViewById(R.id.name_text);
		levelText = (TextView) view.findViewById(R.id.level_text);
		finishTimeText.setText(UiUtils.formatHms(endTime));
		iconView2 = (ImageView) view.findViewById(R.id.left_layout_icon);
		progressBar = (ProgressBar) view
				.findViewById(R.id.item_finishtime_progress);
		progressBar.setMax(100);
		// Percentage elapsed, computed in long arithmetic before the int cast: totalTime 60000 and
		// endTime 15000 give 45000*100/60000 = 75. totalTime must be nonzero, or the division
		// throws.
		progressBar.setProgress((int) ((totalTime - endTime) * 100 / totalTime));
		// 注册开始对计时器的观察
		SlowTimer.getInstance().registerObserver(8, this);
		return view;
	}

	@Override
	public View createRightPane() {
		View view = View.inflate(activity, R.layout.building_speed_right_layout, null);
		listView = (NoScrollListView) view.findViewById(R.id.list_view);
		// Reads the static flag, not the stretchList argument passed to the constructor, which
		// went only to the superclass.
		listView.setStretched(stretchList);
		stretchList = true;
		adapter = new SpeedListAdapter(activity);
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public View createBottomView() {
		return null;
	}
	
	@Override
	public void onRefresh() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * itemIndex indexes adapter.items, so it must be below its size.
	 */
	public void clickItem(int itemIndex) {
		BuffRecord item = adapter.items.get(itemIndex);
		if (item.ownedCount > 0) {					
			adapter.onUseItem(item, itemIndex);
		} else {
			adapter.onBuyItem(item, itemIndex);
		}
	}
	
	/**
	 * Returns null if the right pane has not been built yet, or if no view holder exists for that
	 * index.
	 */
	public ImageButton getItemButton(int itemIndex) {
		if (adapter == null) {
			return null;
		}
		StockpileAdapter.ItemViewHolder holder = adapter.viewHolders.get(itemIndex);
		return (holder != null)? holder.useButton: null;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each notification counts as 1000 units, and the progress formula is then applied again.
		// Reaching zero or below closes the host instead of drawing a non-positive time.
		endTime -= 1000;
		if (endTime > 0) {
			finishTimeText.setText(UiUtils.formatHms(endTime));
			progressBar.setProgress((int) ((totalTime - endTime) * 100 / totalTime));
		} else {
			host.close();
		}
	}

	@Override
	public void onSuspend() {
		// 撤销对计时器的观察
		SlowTimer.getInstance().deleteObserver(this);
	}

	/**
	 * Confirmation dialog for buying an item the player does not own. Its primary button starts
	 * the speed-up with stretchList true.
	 */
	public class SpeedOptionItem extends AlertDialog2 {

		public final BuffRecord item;
		public final int itemIndex;

		public SpeedOptionItem(Context context, BuffRecord item, int itemIndex) {
			super(context);
			this.item = item;
			this.itemIndex = itemIndex;

			CompositeMessage light = (CompositeMessage) GameSession.instance.getPacket(1005);
			// A zero quantity is changed to 1 on the shared BuffRecord itself, so the price shown
			// is at least one unit's price.
			if (item.quantity == 0) {
				item.quantity = 1;
			}
			// The first argument is the total cost: unitPrice 5 and quantity 3 give 15. The last
			// argument is the level read from packet 1005.
			String messageText = String.format(context.getString(R.string.nv01s937), item.unitPrice * item.quantity, item.quantity, item.name, light.level);
			messageView.setText(messageText);
			// Clears the default buttons and adds them back as secondary, then primary, which
			// fixes their display order.
			buttons.clear();

			AlternatePrimaryListener listener = new AlternatePrimaryListener(this);
			primaryButton.soundType = 2;
			primaryButton.clickListener = listener;
			buttons.add(secondaryButton);
			buttons.add(primaryButton);
		}

		@Override
		public void onPrimaryClick() {
			startSpeed(item, itemIndex, true);
		}
	}

	public class SpeedListAdapter extends StockpileAdapter {

		public SpeedListAdapter(Context context) {
			super(context);
		}

		@Override
		public void onBuyItem(BuffRecord item, int itemIndex) {
			// After the countdown has ended, a purchase opens nothing.
			if (endTime > 0) {
				SpeedOptionItem alert = new SpeedOptionItem(BuildingSpeedPanel.this.activity, item,
						itemIndex);
				GameAlertManager.show(BuildingSpeedPanel.this.activity, alert);
			}
		}

		@Override
		public void onUseItem(BuffRecord item, int itemIndex) {
			// After the countdown has ended, using an item does nothing.
			if (endTime > 0) {
				startSpeed(item, itemIndex, false);
			}
		}
	}

}
