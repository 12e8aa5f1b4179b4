/*
 * Window that shows one page of union gifts from the 5051 task in a pull-to-refresh list, with a
 * page navigator and a clear-all button. The first 5051 reply builds the list and adapter; later
 * replies swap in the new gift list and recompute which pulls are allowed. Cancel (5053) and
 * clear-all (5054) replies start a fresh 5051 load, and clear-all first resets the requested page
 * to 1. A timer observer adds 1000 to countdownMillis on each call, and rows subtract it from each
 * gift's expireTime to show the time left; each 5051 reply resets it to 0.
 */
package app.union.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.battle.ui.ClaimRewardHandler;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.net.legacy.GiftCancelData;
import app.net.legacy.GiftClaimData;
import app.net.legacy.UnionData;
import app.net.legacy.UnionGift;
import app.ui.scene.menu.ProductionMenuItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.NetworkWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.PullListPanel;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class UnionPresentPage extends NetworkWindow implements RequestCallback, Observer {
	public PageNavigator footer;
	public UnionData unionData;
	public PullListPanel refreshView;
	public PresentAdapter adapter;
	public Button clearAllButton;
	/**
	 * Starts at 0 and only grows between replies, so the times shown fall by one second per
	 * update.
	 */
	public long countdownMillis;

	public UnionPresentPage() {
		setTitleRes(R.string.nv01s699);
		// Registered under key 59; onSuspend removes the same key, so the two must stay in step.
		SlowTimer.getInstance().registerObserver(59, this);
		countdownMillis = 0;
	}

	@Override
	public void onShow() {
		// Loads only when the page is flagged as needing it and no load is running; otherwise an
		// existing adapter is refreshed from the session's current 5051 data without a request.
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
		} else if (adapter != null)
			updateData();
		setRightIconVisible(false);
		ProductionMenuItem.shownFlag = 0;
	}

	@Override
	public void loadData() {
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 5051);
	}

	/**
	 * Reads the 5051 task from the session, so it shows whatever the last reply stored there;
	 * adapter and refreshView must already exist.
	 */
	public void updateData() {
		unionData = (UnionData) GameSession.INSTANCE.createTask(5051);
		unionData = (UnionData) GameSession.INSTANCE.createTask(5051);
		adapter.gifts = unionData.gifts;
		refreshView.pullListView.onRefreshComplete();
		adapter.notifyDataSetChanged();
		updateRefreshMode();
	}

	/**
	 * Chooses the allowed pulls from page numbers: a single first page disables pulls, a first
	 * page of several allows pull-up only, middle pages allow both, and the last page allows
	 * pull-down only; e.g. page 2 of 5 gives BOTH and page 5 of 5 gives PULL_FROM_START.
	 */
	public void updateRefreshMode() {
		footer.showPageLabels();
		if (unionData.currentPage <= 1) {
			if (unionData.currentPage >= unionData.totalPages) {
				refreshView.pullListView.onRefreshComplete();
				refreshView.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				refreshView.pullListView.onRefreshComplete();
				refreshView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		} else if (unionData.currentPage < unionData.totalPages) {
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// Clear-all is enabled only while the shown page has gifts.
		clearAllButton.setEnabled(unionData.gifts.size() > 0);
		// With no pages the navigator shows page 0 rather than the stored current page.
		footer.setCurrentPage(unionData.totalPages > 0 ? unionData.currentPage : 0);
		footer.setTotalPages(unionData.totalPages);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Only 5051, 5053 and 5054 are acted on; any other id returns.
		switch (task.protocolId) {
		case 5051:
			countdownMillis = 0;
			// The first reply builds the list, adapter and refresh listener and sets them as
			// content; refreshView and footer state stay unused until then.
			if (adapter == null) {
				unionData = (UnionData) GameSession.INSTANCE.createTask(5051);
				adapter = new PresentAdapter(activity, this);
				adapter.gifts = unionData.gifts;
				refreshView = new PullListPanel();
				refreshView.listView.setDividerHeight(0);
				refreshView.pullListView.setAdapter(adapter);
				refreshView.setEmptyTextResId(R.string.nv01s702);
				RefreshListener listener = new RefreshListener(this);
				refreshView.pullListView.setOnRefreshListener(listener);
				updateRefreshMode();
				setContent(refreshView.root);
			} else
				updateData();
			onLoadFinished();
			activity.hideLoading();
			break;
		case 5053:
			// A cancelled gift reloads the same requested page.
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5051);
			break;
		case 5054:
			((UnionData) GameSession.INSTANCE.createTask(5051)).requestPage = 1;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5051);
			break;
		default:
			return;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// advances the local countdown once per timer tick
		countdownMillis = countdownMillis + 1000;
		// While a load runs the count still advances, but rows are not redrawn.
		if (loading)
			return;
		if (null != adapter)
			adapter.notifyDataSetChanged();
	}

	@Override
	public View createTabView(boolean refresh) {
		// The base tab view is built with false whatever refresh is passed; the right icon shows
		// only when the shared shownFlag is 1.
		final View view = super.createTabView(false);
		if (ProductionMenuItem.shownFlag == 1)
			setRightIconVisible(true);
		else
			setRightIconVisible(false);
		return view;
	}

	@Override
	public View createBottomView() {
		footer = new PageNavigator(activity);
		final View view = View.inflate(activity, R.layout.union_present_bottom, null);
		clearAllButton = (Button) view.findViewById(R.id.clear_all_gift);
		// Clear-all asks for confirmation first; only the confirm click sends 5054, with this page
		// as callback.
		clearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.showConfirmDialogRes(R.string.nv01s700, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameSession.INSTANCE.sendIds(UnionPresentPage.this, 5054);
						activity.showLoading();
					}
				});
			}
		});
		footer.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				// A page picked in the navigator becomes the requested page and is loaded through
				// 5051.
				unionData.requestPage = page;
				GameActivity.instance.showLoading();
				GameSession.INSTANCE.sendIds(UnionPresentPage.this, 5051);
			}
		};
		// The custom area is emptied before the clear-all view is added, so it holds only that
		// view.
		footer.customContainer.removeAllViews();
		footer.customContainer.addView(view, footer.customParams);
		return footer.rootView;
	}

	@Override
	public void onSuspend() {
		SlowTimer.getInstance().unregisterObserver(59);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onHide() {
	}

	public class PresentAdapter extends BaseAdapter {
		public ArrayList<UnionGift> gifts;
		public final Context context;
		public UnionPresentPage page;

		public PresentAdapter(Context context, UnionPresentPage page) {
			this.context = context;
			this.page = page;
		}

		@Override
		public int getCount() {
			// A null gift list counts as empty, and getItemId gives -1 for it.
			if (null == gifts)
				return 0;
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			if (null == gifts)
				return null;
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			if (null == gifts)
				return -1;
			return gifts.get(position).giftId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PresentHolder holder;
			// Reads gifts directly, relying on getCount having returned 0 while the list is null.
			final UnionGift gift = gifts.get(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.union_present_item, null);
				holder = new PresentHolder();
				holder.senderView = (TextView) convertView.findViewById(R.id.present_sender);
				holder.descView = (TextView) convertView.findViewById(R.id.present_desc);
				holder.timeView = (TextView) convertView.findViewById(R.id.present_time);
				holder.iconView = (ImageView) convertView.findViewById(R.id.present_icon);
				holder.actionButton = (ImageView) convertView.findViewById(R.id.btn_union_present_get);
				holder.unavailableView = (ImageView) convertView.findViewById(R.id.present_unavailable);
				convertView.setTag(holder);
			} else
				holder = (PresentHolder) convertView.getTag();
			holder.senderView.setText(gift.senderName);
			holder.descView.setText(gift.description);
			final int framesPerMovement = GameUiUtils.getDurationForLevel(gift.level);
			ImageLoader.displayImage(gift.iconPath, framesPerMovement, holder.iconView);
			// Gift state picks the row's look: 0 counts down and offers a claim, 1 shows the
			// already-got text with a cancel button, and 2 shows the unavailable mark with a
			// cancel button.
			switch (gift.state) {
			case 0:
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.golden));
				// Time left is expireTime minus elapsed time, e.g. expireTime 65000 after 5
				// updates gives 60000, formatted by formatHms.
				String timeString = UiUtils.formatHms(gift.expireTime - countdownMillis);
				// Once the time left is negative, the row shows the expired text in red and
				// reloads the whole list, whose reply resets countdownMillis to 0.
				if (gift.expireTime - countdownMillis < 0) {
					holder.timeView.setTextColor(activity.getResources().getColor(R.color.red));
					holder.timeView.setText(R.string.nv01s516);
					showLoading();
					loadData();
				} else
					holder.timeView.setText(timeString);
				holder.actionButton.setImageResource(R.drawable.button_selector_get_task_award);
				holder.unavailableView.setVisibility(View.GONE);
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						activity.showLoading();
						// The claim goes through ClaimRewardHandler with the gift id and this
						// page; the 5052 task gets the handler's time before the send.
						final ClaimRewardHandler handler = new ClaimRewardHandler(gift.giftId, page);
						handler.activity.showLoading();
						((GiftClaimData) GameSession.INSTANCE.createTask(5052)).timestamp = handler.time;
						GameSession.INSTANCE.sendIdsWithFlag(false, handler, 5052);
					}
				});
				break;
			case 1:
				gift.expireTime = -1;
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.gray));
				holder.timeView.setText(R.string.already_get);
				holder.unavailableView.setVisibility(View.GONE);
				holder.actionButton.setImageResource(R.drawable.button_selector_cancel_new);
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						activity.showLoading();
						((GiftCancelData) GameSession.INSTANCE.createTask(5053)).giftId = gift.giftId;
						GameSession.INSTANCE.sendIds(UnionPresentPage.this, 5053);
					}
				});
				break;
			case 2:
				gift.expireTime = -1;
				holder.timeView.setTextColor(activity.getResources().getColor(R.color.red));
				holder.timeView.setText(R.string.nv01s705);
				holder.unavailableView.setVisibility(View.VISIBLE);
				holder.actionButton.setImageResource(R.drawable.button_selector_cancel_new);
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						activity.showLoading();
						((GiftCancelData) GameSession.INSTANCE.createTask(5053)).giftId = gift.giftId;
						GameSession.INSTANCE.sendIds(UnionPresentPage.this, 5053);
					}
				});
				break;
			}
			return convertView;
		}

		public class PresentHolder {
			public TextView senderView;
			public TextView descView;
			public TextView timeView;
			public ImageView iconView;
			public ImageView actionButton;
			public ImageView unavailableView;
		}
	}

}
