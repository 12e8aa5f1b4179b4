/*
 * Lists the alliance members from the session's 5032 packet. The first onShow sends protocol 5032,
 * the first reply builds a ListPanel with a MemberAdapter, and later replies or shows reread the
 * packet through refreshData. Each row shows name, headship, time since last login and
 * contribution. A row has a delete icon that opens a NoticeDialog for that member and a distribute
 * icon that pushes an ArmyListPage, and tapping the row sends request 88 for the member. The
 * bottom button pushes a MailComposeFragment unless config packet 6 has isLocked or isFrozen at 1.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.SlotResolver;
import app.net.request.NetworkManager;
import app.core.ui.network.PlayerTarget;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.image.request.item.TreasureItem;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.FriendListPacket;
import app.net.legacy.MailEntry;
import app.net.legacy.MailListPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;
import game.list.ListPanel;

import java.util.ArrayList;

/**
 * 此窗口用来显示同盟所有成员。 包括功能 删除成员
 */
public class UnionMemberPage extends NetworkWindow {
	public AllianceMainPage ownerPage;
	public MemberAdapter adapter;
	public MailListPacket memberData;
	public int myPosition;
	public AllianceMainPage armyListOwner;

	public UnionMemberPage() {
		this.setTitleRes(R.string.S172);
		// myPosition comes from SlotResolver and decides which row buttons appear; refreshData
		// reads it again once the adapter exists.
		myPosition = SlotResolver.getSlotIndex();
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 5032);
		} else {
			refreshData();
		}
	}

	/**
	 * Sends the same request as the first onShow, without showing the loading indicator.
	 */
	@Override
	public void loadData() {
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 5032);
	}

	/**
	 * memberData is replaced before redrawing because getCount and getView read count and entries
	 * from it.
	 */
	public void refreshData() {
		memberData = (MailListPacket) GameSession.INSTANCE.getPacket(5032);
		if (adapter != null) {
			myPosition = SlotResolver.getSlotIndex();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 5032) {
			// A null adapter marks that the list is not built yet. On the first reply the panel is
			// created and set as content; later replies go through refreshData.
			if (adapter == null) {
				memberData = (MailListPacket) GameSession.INSTANCE
						.getPacket(5032);
				adapter = new MemberAdapter();
				ListPanel panel = ListPanel.create();
				ListView listView = panel.listView;
				listView.setAdapter(adapter);
				listView.setClickable(false);
				setContent(panel.root);
			} else {
				this.refreshData();
			}
			onLoadFinished();
			GameActivity.instance.hideLoading();
		}
	}

	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.union_memberlist_bottom, null);
		Button button = (Button) view.findViewById(R.id.send);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				MailComposeFragment compose = new MailComposeFragment(tabWindow);
				host.push(compose);
			}
		});
		TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE
				.getPacket(6);
		// Either flag at 1 hides the compose button, but the list itself still shows.
		if (config.isLocked == 1 || config.isFrozen == 1) {
			button.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onRefresh() {
	}

	public class MemberAdapter extends BaseAdapter {
		public MemberAdapter() {

		}

		@Override
		public int getCount() {
			// memberData.count must match entries, since getView indexes entries by position.
			return memberData.count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public PlayerTarget selectedMark;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GameSession session = GameSession.INSTANCE;
			PlayerInfo myself = (PlayerInfo) session.getPacket(1017);
			MemberHolder holder;
			View view;
			if (convertView == null) {
				holder = new MemberHolder();
				view = View.inflate(activity, R.layout.union_member_item, null);
				holder.memberName = (TextView) view.findViewById(R.id.union_member_name);
				holder.headship = (TextView) view.findViewById(R.id.union_member_headship);
				holder.logonTime = (TextView) view.findViewById(R.id.union_member_logon);
				holder.contribution = (TextView) view.findViewById(R.id.union_member_contribution);
				holder.deleteButton = (ImageButton) view.findViewById(R.id.union_member_delete);
				holder.distributeButton = (ImageButton) view.findViewById(R.id.union_member_distribution);
				holder.headIcon = (ImageView) view.findViewById(R.id.rank_player_head_icon);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MemberHolder) view.getTag();
			}
			final MailEntry entry = memberData.entries.get(position);
			// With myPosition 3 or 4 no delete icon shows. At any other position it shows on every
			// row except the one whose title equals the player's own name.
			if (myPosition == 4 || myPosition == 3) {
				holder.deleteButton.setVisibility(View.INVISIBLE);
			} else {
				if (entry.title.equals(myself.playerName)) {
					holder.deleteButton.setVisibility(View.INVISIBLE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
			}

			ImageLoader.displayImageById(entry.code, 15, holder.headIcon);
			holder.memberName.setText(entry.title);
			holder.headship.setText(entry.description);
			// endTime is treated as milliseconds and shown in whole units by integer division: 0
			// or less uses S09942, under an hour shows minutes, under a day shows hours, and
			// anything longer shows days. For 5,400,000 ms the hour branch gives 5400000 / 1000 /
			// 60 / 60 = 1.
			long m = entry.endTime;

			holder.logonTime.setText((m <= 0) ? GameActivity.instance.getString(R.string.S09942)
					: (m < 1 * 3600 * 1000) ? String.format(GameActivity.instance.getString(R.string.S09943), m / 1000 / 60)
							: (m < 24 * 3600 * 1000) ? String.format(GameActivity.instance.getString(R.string.S09944),
									m / 1000 / 60 / 60) : String.format(
									GameActivity.instance.getString(R.string.S09945), m / 1000 / 60 / 60 / 24));
			holder.contribution.setText(Integer.toString(entry.state));
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					// Deletion is left to NoticeDialog, which receives only the member's title.
					GameAlertManager.show(activity, new NoticeDialog(activity, entry.title));
				}
			});
			// The distribute icon is made visible only when packet 5057 has at least one friends
			// entry and myPosition is 0.
			ArrayList<TreasureItem> list = ((FriendListPacket) GameSession.INSTANCE
					.getPacket(5057)).friends;
			if (list != null && list.size() > 0 && myPosition == 0) {
				holder.distributeButton.setVisibility(View.VISIBLE);
			}
			holder.distributeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					// The member's id goes to the army list page together with armyListOwner.
					host.push(new ArmyListPage(activity, tabWindow, entry.id, armyListOwner));
				}
			});
			// Even and odd rows alternate between the light and dark list backgrounds.
			if (position % 2 == 0) {
				view.setBackgroundResource(R.drawable.bg_selector_list_item);
			} else {
				view.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					// Sends request 88 for the tapped member with this page's tabWindow as the source.
					// selectedMark keeps only the last member tapped.
					selectedMark = new PlayerTarget();
					selectedMark.targetId = entry.id;
					selectedMark.source = getOuter().tabWindow;
					selectedMark.mode = 1;
					NetworkManager.getInstance().request(88).send(selectedMark);
				}
			});
			return view;
		}

		public class MemberHolder {
			public TextView memberName;
			public TextView headship;
			public TextView logonTime;
			public TextView contribution;
			public ImageButton deleteButton;
			public ImageButton distributeButton;
			public ImageView headIcon;
		}

		/**
		 * Lets the row click listener reach the page's tabWindow from inside the adapter.
		 */
		final UnionMemberPage getOuter() {
			return UnionMemberPage.this;
		}
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}
}
