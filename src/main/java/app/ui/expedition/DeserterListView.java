/*
 * Shows the player's deserter records one page at a time, with the pool's own units added on the
 * last page, and counts each entry down once per timer tick. Page data comes from session messages
 * 3010 and 3012. Scrolling to the page end requests the next page, and the 3012 reply reloads the
 * rows through DeserterAdapter. Tapping a record's button fills message 3011 with that record's id
 * and sends it, and the reply opens DeserterRecallView. The timer observer is registered on show
 * and removed on suspend. The entries list is shared by the adapter and the countdown in update.
 */
package app.ui.expedition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.DeserterListInfo;
import app.game.client.image.request.troop.DeserterPool;
import app.game.client.image.request.troop.DeserterRecallInfo;
import app.game.client.data.request.headquarters.DeserterRecord;
import app.image.request.message.DeserterUnit;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DeserterListView extends AbstractWindow implements Observer, RequestCallback, WSPullRefreshViewPager.PageEndListener {
	public final DelegationStartPanel startPanel;
	/**
	 * Listing state read from message 3010: recordTotal feeds the page and item counts, and
	 * recordCount bounds the records read from the current page.
	 */
	public DeserterListInfo listInfo;
	public DeserterPool pool;

	public DeserterAdapter adapter;
	/**
	 * Rows for the current page, rebuilt by loadEntries and shrunk by update as their timers run
	 * out.
	 */
	public List<DeserterEntry> entries = new ArrayList<DeserterEntry>();
	public WSPullRefreshViewPager pager;

	public int currentPage;
	/**
	 * Pages needed for records plus pool units at four per page.
	 */
	public int maxPage = 0;

	public DeserterListView(DelegationStartPanel parent) {
		super(GameActivity.instance, null);

		setTitleRes(R.string.S10157);
		startPanel = parent;

		GameSession msgCenter = GameSession.INSTANCE;
		listInfo = (DeserterListInfo) msgCenter.getMessage(3010);
		pool = (DeserterPool) msgCenter.getMessage(3012);
		// Four entries per page, rounded up: 9 records and 2 pool units give ceil(11 / 4) = 3
		// pages.
		maxPage = (int) Math.ceil((listInfo.recordTotal + pool.count) / 4f);
		currentPage = listInfo.page;
	}

	@Override
	public void onShow() {
		// Ticks for key 9 arrive in update; onSuspend removes this registration.
		SlowTimer.getInstance().registerObserver(9, this);
		pager.refresh();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
		// Stops the countdown while the window is suspended, so entries lose no time then.
		SlowTimer.getInstance().unregisterObserver(9);
	}

	@Override
	public void onResume() {
	}

	@Override
	public View createContentView() {
		this.adapter = new DeserterAdapter();
		pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
		pager.refreshPager.loadMoreEnabled = true;
		pager.showEmptyInfo(R.string.S10771);
		pager.pageEndListener = this;
		// The item count covers every record plus the pool units, not just the loaded page;
		// load-more lets onEnd fire at the list end.
		pager.setItemCount(listInfo.recordTotal + pool.count);

		SlowTimer timer = SlowTimer.getInstance();
		timer.registerObserver(9, this);

		return pager.rootView;
	}

	@Override
	public View createBottomView() {
		View bottomView = View.inflate(activity, R.layout.deserter_bottom, null);

		TextView info = (TextView) bottomView.findViewById(R.id.info);

		String infoFormat = activity.getString(R.string.nv01s576);
		// Daily recovery spread over 24 hours: 48 per day gives 2 per hour, and 30 per day gives
		// 1.25, which the int cast below shows as 1.
		float speedPerHour = listInfo.dailyRecovery / 24.0f;

		if (speedPerHour < 1) {
			// A float cannot be formatted with %d, so below one per hour the placeholder becomes
			// %.1f. The value is rounded to one decimal, e.g. 12 per day gives 0.5.
			infoFormat = infoFormat.replace("%3$d", "%3$.1f");
			speedPerHour = (float) Math.round(speedPerHour * 10) / 10;
			info.setText(String.format(infoFormat, pool.count, pool.capacity, speedPerHour));
		} else {
			info.setText(String.format(infoFormat, pool.count, pool.capacity, (int) speedPerHour));
		}

		return bottomView;
	}

	@Override
	public void update(Observable obj, Object arg) {
		// Each tick takes one second off every live entry and removes those at or below zero, and
		// i-- revisits the index the next element slid into. An entry at 1500 ms shows 500 after
		// one tick and is dropped on the second.
		if (entries != null && entries.size() > 0) {
			for (int i = 0; i < entries.size(); i++) {
				if (entries.get(i).remainingMillis > 0)
					entries.get(i).remainingMillis -= 1000;

				if (entries.get(i).remainingMillis <= 0) {
					entries.remove(i);
					i--;
				}
			}

			if (pager != null)
				pager.refresh();
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		GameActivity activity = GameActivity.instance;

		switch (task.protocolId) {
		// Recall info for the clicked record has arrived; open the recall window under startPanel.
		case 3011:
			activity.hideLoading();
			DeserterRecallView recallView = new DeserterRecallView(startPanel);
			this.activity.windowManager.openWindow(recallView);
			break;

		// Page reply: re-reads both messages, recomputes the page bounds, rebuilds the rows, then
		// stops the pull-to-refresh indicator.
		case 3012:
			GameSession msgCenter = GameSession.INSTANCE;
			listInfo = (DeserterListInfo) msgCenter.getMessage(3010);
			pool = (DeserterPool) msgCenter.getMessage(3012);
			currentPage = listInfo.page;
			maxPage = (int) Math.ceil((listInfo.recordTotal + pool.count) / 4f);

			// loadEntries clears entries first, so a new page replaces the previous rows rather
			// than being appended to them.
			adapter.loadEntries();
			pager.refresh();
			pager.refreshPager.onRefreshComplete();

			activity.hideLoading();
			break;
		}
	}

	@Override
	public void onEnd() {
		// While record pages remain, currentPage is advanced and stored in requestedPage, and 3010
		// is sent with 3012 so the reply lands in onTaskComplete. Otherwise only the loading
		// indicator is stopped.
		if (currentPage < listInfo.pageCount) // not the end
		{
			GameActivity.instance.showLoading();
			listInfo.requestedPage = ++currentPage;

			GameSession.INSTANCE.sendRequests(false, this, 3010, 3012);
		} else if ((currentPage == listInfo.pageCount) && (currentPage < maxPage)) {
			pager.refreshPager.onRefreshComplete();
		} else {
			pager.refreshPager.onRefreshComplete();
		}
	}

	/**
	 * Feeds the pager from entries, which loadEntries fills when the adapter is built and on each
	 * reload.
	 */
	public class DeserterAdapter implements WSPullRefreshViewPager.PageDataSource {
		public DeserterAdapter() {
			loadEntries();
		}

		@Override
		public void reload() {
			loadEntries();
		}

		public void loadEntries() {
			if (entries != null) {
				entries.clear();

				// Record rows keep their recordId in state, which the row button later sends as
				// the recall target.
				for (int i = 0; i < listInfo.recordCount; i++) {
					DeserterRecord record = listInfo.records.get(i);
					DeserterEntry entry = new DeserterEntry();

					entry.remainingMillis = record.remainingMillis;
					entry.count = record.count;
					entry.state = record.recordId;
					entry.type = record.armyType;

					entries.add(entry);
				}
			}

			// Pool units are added only on the last record page. Their state is -11, which getView
			// reads to show a disabled button.
			if (listInfo.page == listInfo.pageCount && pool.count > 0) {
				DeserterUnit unit;
				DeserterEntry entry;
				for (int i = 0; i < pool.count; i++) {
					unit = pool.units.get(i);
					entry = new DeserterEntry();

					entry.remainingMillis = unit.remainingMillis;
					entry.count = unit.count;
					entry.state = -11;
					entry.type = unit.armyType;

					entries.add(entry);
				}
			}
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeserterViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.deserter_item, parent, false);
				holder = new DeserterViewHolder();

				holder.nameView = (TextView) convertView.findViewById(R.id.deserter_name);
				holder.countView = (TextView) convertView.findViewById(R.id.deserter_count);
				holder.iconView = (ImageView) convertView.findViewById(R.id.deserter_icon);
				holder.timeView = (TextView) convertView.findViewById(R.id.deserter_time);
				holder.actionButton = (Button) convertView.findViewById(R.id.deserter_button);

				convertView.setTag(holder);
			} else {
				holder = (DeserterViewHolder) convertView.getTag();
			}

			DeserterEntry entry = entries.get(position);
			// The holder keeps the bound entry, so a recycled row's click acts on the row it now
			// shows.
			holder.entry = entry;

			holder.nameView.setText(ProtocolTables.getName(ServerConfig.playerSide, entry.type));
			holder.countView.setText(Integer.toString(entry.count));
			ImageLoader.displayImage(GameHelper.formatPair(entry.type, ServerConfig.playerSide), 4, holder.iconView);
			holder.timeView.setText(UiUtils.formatHms(entry.remainingMillis));

			if (entry.state == -11) {
				holder.actionButton.setEnabled(false);
				holder.actionButton.setText(R.string.V24S09829);
			} else {
				holder.actionButton.setEnabled(true);
				holder.actionButton.setText(R.string.S10545);
				// The holder doubles as the click listener.
				holder.actionButton.setOnClickListener(holder);
			}

			return convertView;
		}

		/**
		 * Holds a row's widgets and its current entry; a click sends a recall-info request for
		 * that entry's record.
		 */
		public class DeserterViewHolder implements OnClickListener {
			public TextView nameView;
			public TextView countView;
			public TextView timeView;
			public Button actionButton;
			public ImageView iconView;
			public DeserterEntry entry;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameActivity.instance.showLoading();

				GameSession msgCenter = GameSession.INSTANCE;
				// Message 3011 is filled with the record id before sending, and the reply opens
				// DeserterRecallView in onTaskComplete.
				DeserterRecallInfo recallInfo = (DeserterRecallInfo) msgCenter.getMessage(3011);
				recallInfo.recordId = entry.state;

				msgCenter.sendRequest(DeserterListView.this, 3011);
			}
		}
	}

	/**
	 * One list row: time left in milliseconds, the record id (or -11 for a pool unit), the army
	 * type and the unit count.
	 */
	public class DeserterEntry {
		public long remainingMillis;
		public long state;
		public int type;
		public int count;
	}
}
