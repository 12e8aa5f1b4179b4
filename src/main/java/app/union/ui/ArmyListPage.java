/*
 * Lists the armies from the session's 5057 packet a page at a time, with a seek bar on each row
 * for choosing an amount, and sends the chosen amounts for the expedition id as a 5058 packet.
 * Chosen amounts live in armyById and in the adapter's selectedAmounts, and rows read them back
 * whenever they are rebuilt. Paging gestures and the page navigator change pageIndex, then after
 * 300 ms call updatePageMode and refreshPage. A 5058 reply triggers a new 5057 request, whose
 * reply refreshes the host.
 */
package app.union.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.menu.PageNavigator;
import app.net.legacy.ArrayUpdatePacket;
import app.net.legacy.FriendListPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import game.list.PullListPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ArmyListPage extends AbstractWindow implements RequestCallback {
	/**
	 * Created in createContentView; createBottomView, refreshPage and onRefresh all dereference
	 * it, so content must be created before any of them run.
	 */
	public PullListPanel listHolder;
	public ArmyListAdapter adapter;

	public PageNavigator pagerBar;
	public long expeditionId;
	/**
	 * Keyed by army id cast to int; each value is a copy whose count holds the amount picked on
	 * the seek bar, not the amount owned.
	 */
	public HashMap<Integer, TreasureItem> armyById = new HashMap<Integer, TreasureItem>();

	/**
	 * Zero-based; the navigator shows pageIndex + 1.
	 */
	public int pageIndex = 0; 
	public int pageSize = 10;
	public int pageCount;
	/**
	 * Holds the current page's items taken straight from the packet list and is read by the
	 * adapter.
	 */
	public ArrayList<TreasureItem> pageArmies; 
	public AllianceMainPage owner;
	public ArmyListPage(GameActivity activity, AbstractWindow host, long expeditionId, AllianceMainPage owner) {
		super(activity, host);

		setTitleRes(R.string.nv01s753);

		pageArmies = new ArrayList<TreasureItem>();

		// With an empty list, Java's truncating division gives (0 - 1) / 10 + 1 = 1, so pageCount
		// is at least one.
		FriendListPacket friendList = (FriendListPacket) GameSession.INSTANCE.getPacket(5057);
		// For example, 25 armies with pageSize 10 give 24 / 10 + 1 = 3 pages, and 20 give 2.
		pageCount = (friendList.friends.size() - 1) / pageSize + 1;
		pageIndex = 0;
		this.expeditionId = expeditionId;
		loadPage(0);
		
		// Every army starts with nothing selected
		for (int i = 0; i < friendList.friendCount; i++) {
			TreasureItem src = friendList.friends.get(i);
			TreasureItem tempItem = new TreasureItem();
			tempItem.id = src.id;
			tempItem.name = src.name;
			tempItem.count = 0;
			// Copying keeps picked amounts out of the packet's own items, whose count getView uses
			// as the seek bar maximum.
			armyById.put((int) src.id, tempItem);
		}
		
		this.owner = owner;
	}

	@Override
	public void onShow() {
		refreshPage();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRefresh() {
		listHolder.notifyDataChanged();
	}

	/**
	 * The parameter shadows the field; for example, index 2 with 25 armies copies entries 20 to
	 * 24.
	 */
	public void loadPage(int pageIndex) {
		FriendListPacket la = (FriendListPacket) GameSession.INSTANCE.getPacket(5057);

		pageArmies.clear();
		for (int i = pageIndex * pageSize; i < (pageIndex + 1) * pageSize && i < la.friends.size(); i++) {
			pageArmies.add(la.friends.get(i));
		}
	}

	/**
	 * Ends the pull animation, reloads the page named by the field, redraws and scrolls back to
	 * the first row.
	 */
	public final void refreshPage() {
		listHolder.pullListView.onRefreshComplete();

		loadPage(pageIndex);

		listHolder.notifyDataChanged();
		if (listHolder.getItemCount() > 0) {
			listHolder.listView.setSelection(0);
		}
	}

	/**
	 * Restricts the pull gestures to the directions that lead to an existing page: with pageCount
	 * 3, index 0 allows only pulling from the end, 1 both ways, and 2 only from the start; a
	 * single page disables pulling.
	 */
	public void updatePageMode() {
		pagerBar.showPageLabels();
		if (pageIndex == 0) {
			if (pageIndex == pageCount - 1) {
				listHolder.pullListView.onRefreshComplete();
				listHolder.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listHolder.pullListView.onRefreshComplete();
				listHolder.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		} else {
			if (pageIndex < pageCount - 1) {
				listHolder.pullListView.onRefreshComplete();
				listHolder.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listHolder.pullListView.onRefreshComplete();
				listHolder.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		pagerBar.setCurrentPage(pageIndex + 1);
		pagerBar.setTotalPages(pageCount);
	}

	@Override
	public void onTaskComplete(RequestTask message) {
		switch (message.protocolId) {
		case 5057: {
			// Balances the showLoading made when the 5058 packet was sent.
			ArmyListPage.this.activity.hideLoading();
			host.refresh();
			BattleHud.getInstance().toast.show(R.string.nv01s762);
			// With no armies left, the owner's treasure tab is made unavailable.
			if(((FriendListPacket)message).friendCount==0)
			{
				owner.treasureTab.setAvailable(false);
			}
		}
			break;
		case 5058:
		{
			// The split went through; reload the army list
			GameSession.INSTANCE.request(false,this,5057);
			
		}
			break;
		default:
			break;
		}
	}

	@Override
	public View createContentView() {
		adapter = new ArmyListAdapter();
		listHolder = new PullListPanel();
		listHolder.listView.setDividerHeight(0);
		listHolder.pullListView.setAdapter(adapter);
		return listHolder.root;
	}

	@Override
	public View createBottomView() {
		pagerBar = new PageNavigator(activity);
		View btnBar = View.inflate(activity, R.layout.army_group_bottom, null);
		Button button = (Button) btnBar.findViewById(R.id.my_army_group_button);
		button.setVisibility(View.GONE);
		button = (Button) btnBar.findViewById(R.id.find_by_rank);
		button.setVisibility(View.GONE);
		button = (Button) btnBar.findViewById(R.id.find_by_name);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.nv01s753);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects only armies with a non-zero picked count, and builds one "name*amount"
				// line per army for the confirmation text.
				final HashMap<Integer, TreasureItem> selected = new HashMap<Integer, TreasureItem>();

				String msg = "\n";

				Iterator<Map.Entry<Integer, TreasureItem>> set = armyById.entrySet().iterator();
				while (set.hasNext()) {
					Map.Entry<Integer, TreasureItem> entry = set.next();
					int amount = entry.getValue().count;
					if (amount != 0) {
						selected.put(entry.getKey(), entry.getValue());
						msg += entry.getValue().name + "*" + String.valueOf(amount) + "\n";
					}
				}
				// With nothing picked, only a message dialog is shown and no request is sent.
				if (selected.size() == 0) {
					GameUiUtils.showMessageDialogRes(R.string.nv01s760, null);
				} else {
					GameUiUtils.showTwoButtonDialog(
							String.format(activity.getResources().getString(R.string.nv01s761), msg),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									GameUiUtils.playButtonSound((byte) 0);
									activity.showLoading();
									ArrayUpdatePacket request = (ArrayUpdatePacket) GameSession.INSTANCE.getPacket(5058);
									request.targetId = expeditionId;
									// fieldIds and intValues are parallel arrays: each index holds
									// one army id and its picked amount, in the map's iteration
									// order.
									int len = selected.size();
									request.fieldIds = new int[len];
									request.intValues = new int[len];
									Iterator<Map.Entry<Integer, TreasureItem>> set = selected.entrySet().iterator();
									for (int i = 0; i < len; i++) {
										Map.Entry<Integer, TreasureItem> entry = set.next();
										request.fieldIds[i] = entry.getKey().intValue();
										request.intValues[i] = entry.getValue().count;
									}
									GameSession.INSTANCE.send(ArmyListPage.this, 
											5058);
								}
							}, null);
				}
			}
		});

		listHolder.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Moves to the next page
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The index is changed before the delay; the pull modes set by updatePageMode are
				// what keep it within 0 to pageCount - 1.
				pageIndex++;
				GameActivity.instance.showLoading();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						GameActivity.instance.hideLoading();
						updatePageMode();
						refreshPage();
					}
				}, 300);
			}

			// Moves to the previous page
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

				pageIndex--;
				GameActivity.instance.showLoading();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						GameActivity.instance.hideLoading();
						updatePageMode();
						refreshPage();
					}
				}, 300);

			}
		});

		pagerBar.pageSelectListener = new PageNavigator.PageSelectListener() {

			@Override
			public void onPageSelected(int index) {
				// The navigator reports 1-based page numbers, so 1 is subtracted to match
				// pageIndex.
				pageIndex = index - 1;
				GameActivity.instance.showLoading();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						GameActivity.instance.hideLoading();
						updatePageMode();
						refreshPage();
					}
				}, 300);
			}
		};
		// Sets the pull mode and labels for the first page before anything is shown.
		updatePageMode();
		// The navigator's bottom area is replaced so that it holds only the button bar.
		pagerBar.bottomContainer.removeAllViews();
		pagerBar.bottomContainer.addView(btnBar, pagerBar.bottomViewParams);
		return pagerBar.rootLayout;
	}

	public class ArmyListAdapter extends BaseAdapter {
		/**
		 * Maps an army id to the seek bar progress last set by dragging; getView prefers it over
		 * armyById when both exist.
		 */
		public HashMap<Integer, Integer> selectedAmounts = new HashMap<Integer, Integer>();

		public class ArmyViewHolder implements GameSeekBar.SeekBarListener {

			public TreasureItem army;
			public ImageView portrait;
			public CheckBox checkBox;
			public GameSeekBar seekBar;

			public ArmyViewHolder(TreasureItem treasureItem) {
				this.army = treasureItem;
			}

			@Override
			public void onValueChanged(long value) {
				seekBar.setRightLabel1Text(String.valueOf(value));
			}

			@Override
			public void onTrackingStopped(SeekBar seekBar) {
				// Both maps are written so the value survives row recycling and is also included
				// when the send button collects amounts.
				armyById.get((int) army.id).count = seekBar.getProgress();
				selectedAmounts.put((int) army.id, Integer.valueOf(seekBar.getProgress()));
			}
		}

		@Override
		public int getCount() {
			if (pageArmies == null) {
				return 0;
			} else {
				return pageArmies.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (pageArmies == null) {
				return null;
			}
			return pageArmies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArmyViewHolder holder = null;
			TreasureItem treasureItem = pageArmies.get(position);
			// A new row builds its seek bar once; recycled rows reuse the holder stored in the
			// tag.
			if (convertView == null) {
				convertView = View.inflate(ArmyListPage.this.activity,
						R.layout.dialog_map_expedition_content_army_list_item, null);
				holder = new ArmyViewHolder(treasureItem);
				holder.portrait = (ImageView) convertView.findViewById(
						R.id.dialog_map_expedition_army_list_item_imageview_army_head_portrait);
				LinearLayout itemParent = (LinearLayout) convertView.findViewById(
						R.id.dialog_map_expedition_army_list_item_linearlayout_seekbar_army_amount);
				holder.seekBar = new GameSeekBar(ArmyListPage.this.activity, holder, 0, treasureItem.count);
				holder.seekBar.setProgress(0);
				holder.seekBar.setRightLabel1Text("0");
				holder.seekBar.setMinText("");
				itemParent.addView(holder.seekBar);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.distribution_button);
				holder.checkBox.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ArmyViewHolder) convertView.getTag();
			}

			// Rebinding is needed because a recycled row may have shown a different army, whose
			// range, name and listener would otherwise remain.
			holder.army = treasureItem;
			holder.seekBar.setSeekBarChangeListener(holder);
			holder.seekBar.setLeftLabel1Text(treasureItem.name);
			// The range is reset on every bind, because the constructor's maximum belongs to
			// whichever army first used the row.
			holder.seekBar.setRange(0, treasureItem.count);
			holder.seekBar.setMinText("");
			// A stored drag value wins; otherwise the count copied into armyById is used, which
			// starts at zero.
			if (selectedAmounts.containsKey(Integer.valueOf((int) treasureItem.id))) {
				holder.seekBar.setProgress(selectedAmounts.get(Integer.valueOf((int) treasureItem.id)));
			} else {
				holder.seekBar.setProgress(armyById.get((int) holder.army.id).count);
			}
			holder.seekBar.setRightLabel1Text(String.valueOf(holder.seekBar.getProgress()));
			ImageLoader.displayImageById(treasureItem.iconId, 12, holder.portrait);

			return convertView;
		}

	}
}
