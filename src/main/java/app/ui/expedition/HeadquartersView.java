/*
 * Lists wounded armies from session message 3008, each with a seek bar that chooses how many to
 * cure, and submits a free or gold cure through message 3014. Seek bar changes write per-type
 * amounts into cureCounts, and unitCosts holds each type's cost. collectSelectedCures joins the
 * two into the request list. The gold price is computed from those amounts before a confirm
 * dialog, and both routes end in submitCure, which sends the request with a DefenseMessageHandler.
 * onShow clears every selection and re-reads the headquarters data.
 */
package app.ui.expedition;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.CureRequest;
import app.game.client.image.request.troop.HeadquartersInfo;
import app.net.alliance.ArmyInfo;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;

import java.util.ArrayList;
import java.util.List;

public class HeadquartersView extends AbstractWindow {
	public ListPanel listPanel;
	public HeadquartersInfo headquarters;

	/**
	 * Chosen cure amount per army typeId; a missing key reads as 0.
	 */
	public final SparseIntArray cureCounts = new SparseIntArray();
	/**
	 * Cost per army typeId, refilled from headquarters.armies by the adapter.
	 */
	public final SparseIntArray unitCosts = new SparseIntArray();

	public Button freeCureButton;
	public Button goldCureButton;

	public HeadquartersView() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.nv01s568);
		headquarters = (HeadquartersInfo) GameSession.INSTANCE.getMessage(3008);
	}

	@Override
	public void onShow() {
		// Selections reset each time the window is shown; updateButtons(0) then disables both
		// buttons, since no amount is left above zero.
		cureCounts.clear();

		headquarters = (HeadquartersInfo) GameSession.INSTANCE.getMessage(3008);
		listPanel.notifyDataChanged();
		updateButtons(0);
	}

	public final void setButtonsEnabled(boolean enabled) {
		freeCureButton.setEnabled(enabled);
		goldCureButton.setEnabled(enabled);
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public View createContentView() {
		listPanel = new ListPanel();
		listPanel.listView.setDividerHeight(0);
		listPanel.setEmptyTextResId(R.string.S10765);

		HeadquartersAdapter adapter = new HeadquartersAdapter();
		listPanel.listView.setAdapter(adapter);
		listPanel.refresh();

		return listPanel.rootView;
	}

	@Override
	public View createBottomView() {
		View bottomView = View.inflate(activity, R.layout.headquarters_bottom_layout, null);

		freeCureButton = (Button) bottomView.findViewById(R.id.bottom_button_1);
		freeCureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameUiUtils.showConfirmDialogRes(R.string.S50056, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The free cure sends type 0 with no gold.
						submitCure(HeadquartersView.this, (byte) 0, 0);
					}
				});
			}
		});

		goldCureButton = (Button) bottomView.findViewById(R.id.bottom_button_2);
		goldCureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);

				List<ArmyInfo> cures = collectSelectedCures();
				StringBuilder str = new StringBuilder();
				long gold = 0;

				if (cures.size() > 0) {
					for (int i = 0; i < cures.size(); ++i) {
						ArmyInfo cure = cures.get(i);
						// Sums cost times count, widening to long before multiplying so that large
						// selections don't overflow int.
						gold += (long) cure.cost * cure.count;
					}
					// The price scales with the 0.8 power of that sum. For example, a cost of 10
					// times 100 units gives 1000, 1000^0.8 is about 251.19, and a goldRate of 1
					// rounds that up to 252. With nothing selected, gold stays 0.
					gold = (long) Math.ceil(headquarters.goldRate * Math.pow(gold, 0.8));
					gold = (long) Math.ceil(gold);
				}

				// Prices above two billion get a toast instead; passing this check also keeps the
				// int cast in submitCure within range.
				if (gold > 2000000000L) {
					String alert = String.format(activity.getString(R.string.too_match_gold_need), 20L);
					BattleHud.getInstance().toast.showMessage(alert);
				} else {
					final long goldCost = gold;
					GameUiUtils
							.showTwoButtonDialog(str.append(activity.getString(R.string.gold_cure_info)).append("\n").append(String.format(activity.getString(R.string.S10770), gold)).toString(),
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											HeadquartersView.submitCure(HeadquartersView.this, (byte) 1, (int) goldCost);
										}
									}, null);
				}
			}
		});

		// Buttons start enabled only while wounded units exist.
		if (headquarters.woundedTotal > 0) {
			setButtonsEnabled(true);
		} else {
			setButtonsEnabled(false);
		}

		return bottomView;
	}

	/**
	 * Builds one ArmyInfo per typeId with its chosen count and its cost from unitCosts (0 if
	 * unknown), leaving out types set to 0.
	 */
	public List<ArmyInfo> collectSelectedCures() {
		List<ArmyInfo> cures = new ArrayList<ArmyInfo>(cureCounts.size());

		for (int i = 0; i < cureCounts.size(); ++i) {
			ArmyInfo cure = new ArmyInfo();
			cure.typeId = cureCounts.keyAt(i);
			cure.count = cureCounts.get(cure.typeId);
			cure.cost = unitCosts.get(cure.typeId);

			if (cure.count > 0) {
				cures.add(cure);
			}
		}

		return cures;
	}

	public void updateButtons(long cureCount) {
		// Does nothing until createBottomView has created the buttons.
		if ((freeCureButton == null) || (goldCureButton == null))
			return;

		// A positive value from the moved bar is enough. Otherwise any other type still above zero
		// keeps the buttons on: type A at 5 stays selected when type B is dragged back to 0.
		if (cureCount > 0) {
			setButtonsEnabled(true);
		} else {
			for (int i = 0; i < cureCounts.size(); ++i) {
				if (cureCounts.valueAt(i) > 0) {
					setButtonsEnabled(true);
					return;
				}
			}
			setButtonsEnabled(false);
		}
	}

	/**
	 * Shows loading, fills the shared request under its lock, drops any army with a zero count,
	 * and sends message 3014. The response goes to a DefenseMessageHandler built on the panel.
	 */
	public static void submitCure(HeadquartersView panel, byte cureType, int gold) {
		GameActivity.instance.showLoading();

		CureRequest req = (CureRequest) GameSession.INSTANCE.getMessage(3014);
		List<ArmyInfo> cures = panel.collectSelectedCures();

		synchronized (req.lock) {
			req.cureType = cureType;
			req.gold = gold;
			req.armies = cures;

			for (int i = 0; i < req.armies.size(); ++i) {
				if (((ArrayList<ArmyInfo>) cures).get(i).count <= 0) {
					((ArrayList<ArmyInfo>) cures).remove(i);
					--i;
				}
			}

			req.armyCount = ((ArrayList<ArmyInfo>) cures).size();
		}

		GameSession.INSTANCE.sendRequests(false, new DefenseMessageHandler(panel), 3014);
	}

	public class HeadquartersAdapter extends BaseAdapter {

		/**
		 * Caches each army's cost in unitCosts so that collectSelectedCures can price selections
		 * without the list.
		 */
		public HeadquartersAdapter() {
			int cureNum = headquarters.armies.size();
			for (int i = 0; i < cureNum; i++) {
				ArmyInfo cure = headquarters.armies.get(i);
				unitCosts.put(cure.typeId, cure.cost);
			}
		}

		@Override
		public int getCount() {
			return (headquarters.armies == null) ? 0 : headquarters.armies.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ArmyInfo army = headquarters.armies.get(position);
			HeadquartersViewHolder holder;
			final GameSeekBar seekBar;

			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.headquarters_list_item, null);
				holder = new HeadquartersViewHolder();

				holder.iconView = (ImageView) convertView.findViewById(R.id.headquarters_item_icon);
				holder.seekBarLayout = (ViewGroup) convertView.findViewById(R.id.seek_bar_layout);

				// The bar is created once per row view; rebinding only changes its range.
				holder.seekBar = new GameSeekBar(activity, 0, army.count);
				holder.steelButton = (ImageView) convertView.findViewById(R.id.input_button_steel);
				holder.seekBarLayout.addView(holder.seekBar);

				convertView.setTag(holder);
			} else {
				holder = (HeadquartersViewHolder) convertView.getTag();
			}

			seekBar = holder.seekBar;
			// Reset with no listener: setRange reports the bar's old progress.
			seekBar.setSeekBarChangeListener(null);
			seekBar.setRange(0, army.count);
			// Restores this type's saved amount, so scrolling a row away and back keeps the
			// selection.
			seekBar.setProgress(cureCounts.get(army.typeId));

			seekBar.setSeekBarChangeListener(new GameSeekBar.SeekBarListener() {
				@Override
				public void onValueChanged(long progress) {
					seekBar.setRightLabel2Text(String.format(activity.getString(R.string.cure_count), progress));
					// Stores the amount under this row's typeId and re-evaluates the buttons.
					cureCounts.put(army.typeId, (int) progress);

					updateButtons(progress);
				}

				@Override
				public void onTrackingStopped(SeekBar seekBar) {
				}
			});

			seekBar.hideInputButton();
			seekBar.setRightLabel2Text(String.format(activity.getString(R.string.cure_count), cureCounts.get(army.typeId)));
			// The input button opens a number dialog that writes back into this same bar.
			holder.steelButton.setOnClickListener(new SeekInputClickListener(this, seekBar));

			seekBar.setLeftLabel2Text(ProtocolTables.getName(ServerConfig.playerSide, army.typeId));
			ImageLoader.displayImage(GameHelper.formatPair(army.typeId, ServerConfig.playerSide), 4, holder.iconView);

			convertView.setBackgroundResource(R.drawable.list_bg_unclickable);
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Refreshes unitCosts from the current armies before redrawing, so costs follow newly
			// loaded headquarters data.
			int cureNum = headquarters.armies.size();
			for (int i = 0; i < cureNum; i++) {
				ArmyInfo cure = headquarters.armies.get(i);
				unitCosts.put(cure.typeId, cure.cost);
			}

			super.notifyDataSetChanged();
		}

		public class HeadquartersViewHolder {
			public ViewGroup seekBarLayout;
			public GameSeekBar seekBar;
			public ImageView iconView;
			public ImageView steelButton;
		}
	}
}
