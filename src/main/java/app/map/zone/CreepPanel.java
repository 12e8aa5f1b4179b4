/*
 * Pop-up panel for a creep tile on the map, showing its name and level, a power bar, a countdown,
 * its buffs and its drops. The constructor takes the CreepTile from FieldPanelBase's mapItem, and
 * createLeftPane and createRightPane build the two halves from that tile and from cached protocol
 * data. Once the content view exists, SlowTimer calls update on each tick until onSuspend
 * unregisters it. update counts down massTime and the buff times, sends one attack request (15002)
 * when a state-0 countdown runs out, and swaps the tile animation now and then. A successful
 * attack reply calls onRefresh, which closes the panel if mapItem is no longer a creep tile.
 */
package app.map.zone;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.map.view.CreepPowerBar;
import com.belleria.war2victory.layout.view.NetAnimationView;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.data.net.map.CreepBuff;
import app.game.client.image.request.field.CreepDropData;
import app.image.request.field.CreepTile;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.game.PlayerInfo;
import game.ui.timer.CollectTask;
import war.battle.render.overlay.MapBuildingEffect;
import timer.SlowTimer;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 野怪弹出框
 *
 */
public class CreepPanel extends FieldPanelBase implements Observer, RequestCallback {

	/**
	 * Set when update sends an attack request, and blocks further requests until onRefresh clears
	 * it.
	 */
	public boolean attacking;

	/**
	 * Counts update calls between animation swaps; the check near the end of update reads it.
	 */
	public int refreshTick;
	public int coordX;
	public int coordY;
	public TextView descText;
	public TextView powerPercentText;
	public CreepPowerBar powerBar;
	public TextView stateText;
	public TextView massTimeText;

	/**
	 * Shared by both panes, both adapters and update, which decrements its massTime and buff times
	 * in place.
	 */
	public CreepTile tile;
	public LinearLayout buffLayout;
	public LinearLayout dropLayout;
	public CreepBuffAdapter buffAdapter;
	public CreepDropAdapter dropAdapter;
	/**
	 * May be null, in which case the animation background falls back to an "a"-prefixed key.
	 */
	public MapBuildingEffect tileTexture;

	public CreepPanel(AbstractWindow preWindow, int x, int y) {
		super(preWindow);
		this.coordX = x;
		this.coordY = y;
		// mapItem is filled in by the superclass constructor. tile must be assigned before
		// buildTitle runs, because buildTitle reads tile.level and tile.name.
		this.tile = (CreepTile) mapItem;
		this.setTitle(buildTitle());
		this.attacking = false;

		this.tileTexture = GameActivity.instance.screenHolder.getMap().getBuildingEffect(x, y);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();

		// If mapItem is no longer a CreepTile, the panel hides loading, closes its host and shows
		// a toast instead of updating the views.
		if (mapItem instanceof CreepTile) {
			tile = (CreepTile) mapItem;
			// State 0 always shows one label with the countdown. Other states show a different
			// label only while massTime is still positive, and hide both views once it reaches
			// zero.
			if (tile.state == 0) {
				stateText.setVisibility(View.VISIBLE);
				String strState = GameActivity.instance.getString(R.string.nv01s295);
				stateText.setText(strState);

				massTimeText.setVisibility(View.VISIBLE);
				String time = UiUtils.formatHms(tile.massTime);
				massTimeText.setText(time);

			} else {
				if (tile.massTime > 0) {
					stateText.setVisibility(View.VISIBLE);
					String strState = GameActivity.instance.getString(R.string.S10274);
					stateText.setText(strState);

					massTimeText.setVisibility(View.VISIBLE);
					String time = UiUtils.formatHms(tile.massTime);
					massTimeText.setText(time);
				} else {
					massTimeText.setVisibility(View.GONE);
					stateText.setVisibility(View.GONE);
				}
			}

			// buffAdapter is null when the right pane found no buffs, so only the hide branch can
			// apply in that case.
			if (tile.buffCount <= 0) {
				buffLayout.setVisibility(View.GONE);
			} else if (buffAdapter != null) {
				buffAdapter.notifyDataSetChanged();
			}

		} else {
			activity.hideLoading();
			host.close();
			BattleHud.getInstance().toast.show(R.string.nv01s1027);
		}

		// Clears the flag so a later expired countdown can fire a new attack request.
		if (attacking)
			attacking = false;
	}

	@Override
	public View createLeftPane() {
		View view = View.inflate(activity, R.layout.dialog_map_creep_tile_left, null);
		tileView = (NetAnimationView) view.findViewById(R.id.map_tile);
		if (tileTexture != null) {
			// The background key is the tile's direction followed by "1". update later swaps the
			// suffix between "1" and "2".
			tileView.playAnimationWithBackground(tile.animationId, tileTexture.direction + "1");
		} else {
			tileView.playAnimationWithBackground(tile.animationId, "a1");
		}

		tileNameView = (TextView) view.findViewById(R.id.map_tile_name);
		coordinateView = (TextView) view.findViewById(R.id.coordinate);

		collectIcon = (ImageView) view.findViewById(R.id.map_collect);
		battleReportIcon = (ImageView) view.findViewById(R.id.map_battlereport);
		shareIcon = (ImageView) view.findViewById(R.id.map_share);
		tagIcon = (ImageView) view.findViewById(R.id.map_tag);

		PlayerInfo info = (PlayerInfo) GameSession.INSTANCE.createTask(1017);
		// The tag icon stays visible only for account types 0 and 1.
		if (info.accountType != 0 && info.accountType != 1) {
			tagIcon.setVisibility(View.GONE);
		}

		powerPercentText = (TextView) view.findViewById(R.id.creep_power_percent);
		powerBar = (CreepPowerBar) view.findViewById(R.id.creep_power_progress);

		stateText = (TextView) view.findViewById(R.id.army_state_txt);
		massTimeText = (TextView) view.findViewById(R.id.army_mass_time);

		tileNameView.setText(tile.name);
		coordinateView.setText("[" + tile.x + "," + tile.y + "]");

		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) powerBar.getLayoutParams();
		// A zero or negative maximum shows 0% instead of dividing by it. For example, power 40 of
		// maxPower 80 shows 50% and fills half the bar's width.
		if (tile.maxPower <= 0) {
			powerPercentText.setText("0%");
			powerBar.setProgress(layoutParams.width, 0);
		} else {
			powerPercentText.setText(tile.power * 100 / tile.maxPower + "%");
			powerBar.setProgress(layoutParams.width, tile.power * 100 / tile.maxPower);
		}

		// Same state display as in onRefresh, applied once when the pane is built.
		if (tile.state == 0) {
			stateText.setVisibility(View.VISIBLE);
			String strState = GameActivity.instance.getString(R.string.nv01s295);
			stateText.setText(strState);

			massTimeText.setVisibility(View.VISIBLE);
			String time = UiUtils.formatHms(tile.massTime);
			massTimeText.setText(time);
		} else {
			if (tile.massTime > 0) {
				stateText.setVisibility(View.VISIBLE);
				String strState = GameActivity.instance.getString(R.string.S10274);
				stateText.setText(strState);

				massTimeText.setVisibility(View.VISIBLE);
				String time = UiUtils.formatHms(tile.massTime);
				massTimeText.setText(time);
			} else {
				massTimeText.setVisibility(View.GONE);
				stateText.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public View createRightPane() {
		View view = View.inflate(activity, R.layout.creep_info_layout_right, null);
		descText = (TextView) view.findViewById(R.id.text_des);
		buffLayout = (LinearLayout) view.findViewById(R.id.txt_buff_layout);
		dropLayout = (LinearLayout) view.findViewById(R.id.creep_drop_layout);

		// The drop list comes from the session's 15017 data. With no drops the whole drop section
		// is hidden and dropAdapter stays null.
		CreepDropData dropData = (CreepDropData) GameSession.INSTANCE.createTask(15017);
		if (dropData.count > 0) {
			GridView gridView = (GridView) view.findViewById(R.id.creep_drop_gridview);
			dropAdapter = new CreepDropAdapter();
			TextHelper.setSelectorColor(0, gridView);
			gridView.setAdapter(dropAdapter);
		} else {
			dropLayout.setVisibility(View.GONE);
		}

		// With no buffs the buff section is hidden and buffAdapter stays null; onRefresh and
		// update both check for that null.
		if (tile.buffCount <= 0) {
			buffLayout.setVisibility(View.GONE);
		} else {
			buffAdapter = new CreepBuffAdapter();
			GridView gridView = (GridView) view.findViewById(R.id.gridview);
			TextHelper.setSelectorColor(0, gridView);
			gridView.setAdapter(buffAdapter);
		}

		descText.setText(tile.description);
		return view;
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Builds a collect request for this tile, using the same title as the panel, and
				// sends it at once.
				new CollectTask(activity, host.getContainer(), 4, buildTitle(), tile.x, tile.y).sendRequest();
			}
		});
	}

	/**
	 * Joins the tile name with the S09988 suffix formatted with tile.level.
	 */
	public final String buildTitle() {
		int level = tile.level;
		String suffix = String.format(activity.getString(R.string.S09988), level);
		return TextHelper.appendTwoStrings(new StringBuilder(), tile.name, suffix);
	}

	@Override
	public void onTaskComplete(RequestTask v_task) {
		// Loading is hidden for every reply, including replies the switch below does not handle.
		GameActivity.instance.hideLoading();
		switch (v_task.protocolId) {
			case 15002:
				if (attacking) {
					CreepAttackRequest cr = (CreepAttackRequest) v_task;
					// Only result 1 refreshes the panel. Any other result leaves attacking set, so
					// update sends no further attack request until onRefresh runs.
					if (cr.result == 1) {
						onRefresh();
					}
				}
				break;
		}
	}

	public class CreepBuffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts entries in the buffs list itself, while onRefresh and update use buffCount
			// instead.
			return tile.buffs != null ? tile.buffs.size() : 0;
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
			BuffViewHolder holder = null;

			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.creep_buff_item, null);
				holder = new BuffViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.buff_item_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.buff_item_time);
				holder.iconView = (ImageView) convertView.findViewById(R.id.buff_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (BuffViewHolder) convertView.getTag();
			}

			final CreepBuff buff = tile.buffs.get(position);

			// Tapping the icon opens a TreasureDialog with this buff's name, icon and description.
			ImageLoader.displayImage(buff.icon, 30, holder.iconView);
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					TreasureDialog dialog = new TreasureDialog(CreepPanel.this, buff.name, buff.icon, buff.description);
					activity.windowManager.show(dialog);
				}
			});

			holder.nameText.setText(buff.name);

			// In state 0 the first row shows the tile's countdown instead of its own remaining
			// time. All other rows, and every row in other states, show the buff's remainTime.
			if (tile.state == 0) {
				if (position == 0) {
					String time = UiUtils.formatHms(tile.massTime);
					holder.timeText.setText(time);
				} else {
					String time = UiUtils.formatHms(buff.remainTime);
					holder.timeText.setText(time);
				}
			} else {
				String time = UiUtils.formatHms(buff.remainTime);
				holder.timeText.setText(time);
			}

			return convertView;
		}

		public class BuffViewHolder {
			public TextView nameText;
			public TextView timeText;
			public ImageView iconView;
		}
	}

	public class CreepDropAdapter extends BaseAdapter {

		public ArrayList<TreasureItem> drops;

		public CreepDropAdapter() {
			// Starts as an empty list so getCount returns 0 when the 15017 data reports no drops.
			drops = new ArrayList<TreasureItem>();
			CreepDropData data = (CreepDropData) GameSession.INSTANCE.createTask(15017);
			if (data.count > 0) {
				drops = data.items;
			}
		}

		@Override
		public int getCount() {
			return drops != null ? drops.size() : 0;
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
			DropViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.treasure_item_creep, null);
				holder = new DropViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.treasure_item_name);
				holder.countText = (TextView) convertView.findViewById(R.id.treasure_item_count);
				holder.iconView = (ImageView) convertView.findViewById(R.id.treasure_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (DropViewHolder) convertView.getTag();
			}

			final TreasureItem item = drops.get(position);

			holder.nameText.setText(item.name);

			int count = item.count;
			// Count bands: 2500 and up, 101 to 2499, 0 to 100, and exactly -1 each get their own
			// colour and label. For example, a count of 300 falls in the second band. Values below
			// -1 match no branch.
			if (count >= 2500) {
				holder.countText.setTextColor(Color.rgb(85, 210, 70));
				holder.countText.setText(R.string.nv01s290);
			} else if (count > 100 && count < 2500) {
				holder.countText.setTextColor(Color.rgb(62, 230, 255));
				holder.countText.setText(R.string.nv01s291);
			} else if (count >= 0 && count <= 100) {
				holder.countText.setTextColor(Color.rgb(247, 112, 252));
				holder.countText.setText(R.string.nv01s289);
			} else if (count == -1) {
				holder.countText.setTextColor(Color.rgb(255, 216, 0));
				holder.countText.setText(R.string.nv01s302);
			}

			// The id is cast to int for both the icon lookup and the dialog.
			ImageLoader.displayImageById((int) item.id, 12, holder.iconView);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					TreasureDialog dialog = new TreasureDialog(CreepPanel.this, item.name, (int) item.id, item.description, item.count, item.itemType);
					activity.windowManager.show(dialog);
				}
			});
			return convertView;
		}

		public class DropViewHolder {
			public TextView nameText;
			public TextView countText;
			public ImageView iconView;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called by SlowTimer under observer id 49. Each call is one tick and subtracts 1000 from
		// each countdown that is still running.
		if (tile.state == 0) {
			// When the state-0 countdown reaches 0, one attack request is sent for this tile. The
			// flag blocks repeats until onRefresh; the buffs and the tile go on ticking.
			if (tile.massTime <= 0 && !attacking) {
				GameActivity.instance.showLoading();
				attacking = true;

				GameSession session = GameSession.INSTANCE;
				CreepAttackRequest r = (CreepAttackRequest) session.createTask(15002);
				r.x = coordX;
				r.y = coordY;
				session.sendTasksWithFlag(false, this, r);
			} else if (tile.massTime > 0) {
				stateText.setVisibility(View.VISIBLE);
				// Writes the result back to the tile's own field, so the next tick and the buff
				// rows read the reduced value.
				long currentTime = tile.massTime - 1000L;
				tile.massTime = currentTime;
				massTimeText.setVisibility(View.VISIBLE);
				massTimeText.setText(UiUtils.formatHms(tile.massTime));
			}
		} else {
			// Outside state 0, a finished countdown only hides the views and sends no request.
			if (tile.massTime > 0) {
				stateText.setVisibility(View.VISIBLE);
				long currentTime = tile.massTime - 1000L;
				tile.massTime = currentTime;
				massTimeText.setVisibility(View.VISIBLE);
				massTimeText.setText(UiUtils.formatHms(tile.massTime));
			} else {
				massTimeText.setVisibility(View.GONE);
				stateText.setVisibility(View.GONE);
			}
		}

		if (tile.buffCount > 0) {
			// Loops up to buffCount, so buffs must hold at least that many entries. Every buff
			// loses 1000 per tick, including buffs already at or below zero.
			for (int i = 0; i < tile.buffCount; i++) {
				long time = tile.buffs.get(i).remainTime;
				tile.buffs.get(i).remainTime = time - 1000L;
			}
			if (buffAdapter != null) {
				buffAdapter.notifyDataSetChanged();
			}
		}

		// 每隔几次刷新随机切换瓦片动画
		if (refreshTick == 3) {
			// The counter starts at 0, so the first swap happens on the fourth tick. After that it
			// resets to 0 and is incremented to 1, so later swaps happen every third tick.
			String rand;
			// A random value from 50 to 99 picks suffix "1", and a value from 0 to 49 picks "2",
			// giving roughly even odds.
			int aa = (int) (Math.random() * 100);
			if (aa >= 50) {
				rand = "1";
			} else {
				rand = "2";
			}
			if (tileTexture != null) {
				tileView.playAnimationWithBackground(tile.animationId, tileTexture.direction + rand);
			} else {
				tileView.playAnimationWithBackground(tile.animationId, "a" + rand);
			}
			refreshTick = 0;
		}
		refreshTick++;
	}

	@Override
	public View createContentView() {
		View view = super.createContentView();
		// Registration with the shared timer happens when the content view is built, and onSuspend
		// removes it by the same id 49.
		SlowTimer.getInstance().registerObserver(49, this);
		return view;
	}

	@Override
	public void onSuspend() {
		// Stops the update calls, so the countdowns no longer advance while the panel is
		// suspended.
		SlowTimer.getInstance().unregisterObserver(49);
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onResume() {

	}
}
