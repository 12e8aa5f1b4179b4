/*
 * Shows treasure items in a paged grid filled from replies to request 12005, with a bottom bar of
 * buttons that switches between a normal set and a selection-mode set. onRefresh calls loadData
 * only when needsLoad is set and nothing is loading, and otherwise rebuilds the grid from the
 * current data through resetSelection. The first 12005 reply builds the adapter and pager and
 * wires every button, so createBottomView has to run before it; later replies go through
 * resetSelection. Replies to 12006, 12009 and 12047 compute a request page from the pager's
 * current page and reload, and the first two also show a reward alert. hasChanged is shared with
 * the confirm listener and onHide; resetSelection reads it and clears it.
 */
package app.treasure.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.game.client.image.request.medal.DecomposeRequest;
import app.game.client.image.request.medal.ItemBatchRequest;
import app.game.client.image.request.medal.MedalFilterRequest;
import app.image.request.item.TreasureItem;
import app.menu.RewardAlert;
import app.ui.window.NetworkWindow;

public class TreasureBagPage extends NetworkWindow implements WSPullRefreshViewPager.PageEndListener {

	public PopupWindow popupWindow;
	public MedalFilterRequest treasureData;
	public WSPullRefreshViewPager treasurePager;
	public Button rewardButton;
	public Button editButton;
	public Button finishButton;
	public Button recoveryButton;
	public Button decomposeButton;
	public Button checkAllButton;
	public Button filterButton;
	public Button searchButton;
	public Button sortButton;
	public Button lockButton;
	public TreasureGridAdapter treasureGridAdapter;
	public byte stateFlag;
	public ImageView slotImages[];

	/**
	 * Copied from each 12005 reply; onEnd asks for the page after it.
	 */
	public int pageCount;
	public TreasureBagPage() {
		super();
		this.setTitleRes(R.string.medal);
	}
	public View contentView3;
	/**
	 * When true, the next resetSelection moves the pager and indicator back to page 0 and then
	 * clears this flag.
	 */
	public boolean hasChanged;
	/**
	 * Set by the confirm listener; onHide reads it to decide whether the 12005 request restarts at
	 * page 1.
	 */
	public boolean confirmed = false;

	@Override
	public void onHide() {
		// needsLoad makes the next onRefresh fetch again. Unless the main window still shows this tab (2), a
		// confirmed filter restarts at request page 1, and hasChanged sends the pager back to page
		// 0.
		this.needsLoad = true;
		// After a confirmed change, reload from the first page
		if(!(((TreasureMenuPanel) tabWindow).currentTab==2)){
			if(confirmed){
				((MedalFilterRequest) GameSession.INSTANCE.createTask(12005)).setPage(1);
				hasChanged = true;
			}
		}
		rewardButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		filterButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);

		finishButton.setVisibility(View.GONE);
		recoveryButton.setVisibility(View.GONE);
		decomposeButton.setVisibility(View.GONE);
		checkAllButton.setVisibility(View.GONE);
		lockButton.setVisibility(View.GONE);

		// The pager exists only after the first 12005 reply, so a hide before then must skip it.
		if (treasurePager != null) {
			treasurePager.refreshPager.setSlidingEnable(true);
		}
	}
	@Override
	public void onRefresh() {
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
		} else {
			// No fetch is needed or one is already running, so only the grid and buttons are reset
			// from the data already held.
			resetSelection();
		}
	}

	@Override
	public void loadData() {
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 12005);
	}

	public ArrayList<TreasureItem> getCheckedItems() {
		ArrayList<TreasureItem> checkedItems = new ArrayList<TreasureItem>();
		// Each pager page holds eight cells, so page 2 covers adapter positions 16 to 23.
		int pageIndex = treasurePager.getCurrentPage() * 8;
		for (int i = 0; i < 8; i++) {
			ShopItemViewHolder holder = (ShopItemViewHolder) treasureGridAdapter.getHolder(pageIndex + i);
			// A null holder means that cell has no view yet, so it is skipped.
			if (holder != null) {
				if (holder.checkBox.isChecked()) {
					checkedItems.add(holder.item);
				}
			}
		}
		return checkedItems;
	}

	/**
	 * After each list load: selection mode can only be entered when the bag holds items.
	 */
	public void updateButtons() {
		editButton.setEnabled(treasureData.totalCount > 0);
	}

	public final void resetSelection() {
		if (treasureGridAdapter != null) {
			MedalFilterRequest task = (MedalFilterRequest) GameSession.INSTANCE.createTask(12005);
			// Clearing the holders makes the adapter build new cell views, which drops every check
			// mark.
			if (treasureGridAdapter.holders != null) {
				treasureGridAdapter.holders.clear();
			}
			treasureGridAdapter.refresh();
			treasurePager.refresh();
			treasurePager.refreshPager.reset();
			// With hasChanged the pager goes to page 0; otherwise it keeps its current page.
			treasurePager.setCurrentPage(hasChanged?0:treasurePager.getCurrentPage());
			treasurePager.setItemCount(task.itemCount);
			// The indicator is moved only when the request reports items; an empty bag leaves it
			// unchanged.
			if (task.totalCount > 0) {
				treasurePager.positionIndicator.setCurrentPosition(hasChanged?0:treasurePager.getCurrentPage());
			}

		}
		checkAllButton.setText(R.string.S60020);
		
		rewardButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		filterButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);

		finishButton.setVisibility(View.GONE);
		recoveryButton.setVisibility(View.GONE);
		decomposeButton.setVisibility(View.GONE);
		checkAllButton.setVisibility(View.GONE);
		lockButton.setVisibility(View.GONE);
		hasChanged = false;
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onTaskComplete(final RequestTask task) {
		switch (task.protocolId) {
		case 12005: {
			treasureData = (MedalFilterRequest) task;
			// First reply: the grid, pager and all button listeners are made once and reused by
			// later replies.
			if (treasurePager == null) {
				treasureGridAdapter = new TreasureGridAdapter(tabWindow, this);
				treasurePager = new WSPullRefreshViewPager(GameActivity.instance, 2, treasureGridAdapter);
				treasurePager.showEmptyInfo(R.string.S10906);
				treasurePager.pageEndListener = this;
				MedalFilterRequest task2 = (MedalFilterRequest) GameSession.INSTANCE.createTask(12005);
				// The item count comes from the object returned by createTask(12005), not from the
				// reply just cast above.
				treasurePager.setItemCount(task2.itemCount);
				setContent(treasurePager.rootView);
				rewardButton.setOnClickListener(new ShowRewardListener(this));
				editButton.setOnClickListener(new EnterSelectModeListener(this));
				sortButton.setOnClickListener(new SortPopupListener(this));
				searchButton.setOnClickListener(new OpenStatsListener(this));
				filterButton.setOnClickListener(new OpenMarketListener(this));
				finishButton.setOnClickListener(new ExitSelectModeListener(this));
				recoveryButton.setOnClickListener(new ItemBatchUseListener(this));
				decomposeButton.setOnClickListener(new DecomposeListener(this));
				checkAllButton.setOnClickListener(new SlotCheckToggleListener(this));
				lockButton.setOnClickListener(new BatchLockSelectedListener(this));
			} else {
				resetSelection();
			}
			// Refreshed on every 12005 reply so that onEnd asks for the next page.
			pageCount = treasureData.pageCount;
			updateButtons();
			GameActivity.instance.hideLoading();
		}
			break;
		case 12006: {
			GameSession session=GameSession.INSTANCE;
			((MedalFilterRequest) session.createTask(12005)).pageNumber = treasurePager.getCurrentPage() / 3 + 1;
			// Requests 12005 and 8005 together. Sliding is turned back on before the reward alert
			// is shown.
			session.sendIdsWithFlag(false, this, 12005,8005);
			treasurePager.refreshPager.setSlidingEnable(true);
			ArrayList<RewardItem> items = new ArrayList<RewardItem>();
			ItemBatchRequest task2 = (ItemBatchRequest) task;
			// Only the first count entries of the reply are read. Each one gets type 4 and is left
			// unselected before it goes into the alert.
			for (int i = 0; i < task2.count; i++) {
				RewardItem item = task2.items.get(i);
				item.type = 4;
				item.selected = false;
				items.add(item);
			}
			RewardAlert alert = new RewardAlert(activity, items,(byte) 0);
			GameAlertManager.show(GameActivity.instance, alert);
		}
		break;
		case 12009: {
			((MedalFilterRequest) GameSession.INSTANCE.createTask(12005)).pageNumber = treasurePager.getCurrentPage() / 3 + 1;
			loadData();
			treasurePager.refreshPager.setSlidingEnable(true);
			ArrayList<RewardItem> rewardItems = new ArrayList<RewardItem>();
			DecomposeRequest task2 = (DecomposeRequest) task;
			for (int i = 0; i < task2.count; i++) {
				// Each entry's id, timeout and retries become the reward's id, count and
				// text.
				ServerInfo serverInfo = task2.items.get(i);
				RewardItem item = new RewardItem();
				item.id = serverInfo.id;
				item.count = serverInfo.timeout;
				item.type = 4;
				item.text = String.valueOf(serverInfo.retries);
				item.selected = false;
				rewardItems.add(item);
			}
			RewardAlert alert = new RewardAlert(activity, rewardItems,(byte) 0);
			GameAlertManager.show(GameActivity.instance, alert);
		}
			break;
		case 12047:{
			treasurePager.refreshPager.setSlidingEnable(true);
			MedalFilterRequest request = (MedalFilterRequest) GameSession.INSTANCE.createTask(12005);
			// Pager page 4 gives 4 / 3 + 1 = 2, so the reload starts at request page 2.
			int page=treasurePager.getCurrentPage() / 3 + 1;
			request.pageNumber = page;
			loadData();
		}
			break;
		}
	}
	@Override
	public void onEnd() {
		GameSession session=GameSession.INSTANCE;
		MedalFilterRequest task = (MedalFilterRequest) session.createTask(12005);
		// With pageCount 3 from the last reply, this asks for page 4.
		task.pageNumber = pageCount+1;
		session.sendIdsWithFlag(false, this, 12005);
	}

	@Override
	public View createBottomView() {
		// Binds all ten buttons and makes four of them visible. The rest keep the visibility set
		// in the layout until onHide or resetSelection sets the normal set.
		View bottomView = View.inflate(activity, R.layout.treasure_bottom, null);
		rewardButton = (Button) bottomView.findViewById(R.id.button_reword);
		editButton = (Button) bottomView.findViewById(R.id.button_edit);
		finishButton = (Button) bottomView.findViewById(R.id.button_finish);
		recoveryButton = (Button) bottomView.findViewById(R.id.button_recovery);
		decomposeButton = (Button) bottomView.findViewById(R.id.button_decompose);
		checkAllButton = (Button) bottomView.findViewById(R.id.button_check_all);
		filterButton = (Button) bottomView.findViewById(R.id.button_filter);
		searchButton = (Button) bottomView.findViewById(R.id.button_search);
		sortButton = (Button) bottomView.findViewById(R.id.button_sort);
		lockButton = (Button) bottomView.findViewById(R.id.button_lock);
		editButton.setVisibility(View.VISIBLE);
		filterButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);
		return bottomView;
	}

	@Override
	public void onSuspend() {

	}
}
