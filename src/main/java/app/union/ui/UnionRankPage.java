/*
 * Shows the alliance member ranking from the session's 5049 packet. createContentView reads the
 * packet and builds the list with a RankAdapter, and onRefresh rereads the packet and redraws if
 * the adapter exists. Each row shows name, rank title, rank number, head icon and score, with a
 * rank background for ranks 1 to 3. Tapping a row sends request 88 for that member, with this page
 * as its source.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.net.request.NetworkManager;
import app.core.ui.network.PlayerTarget;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.legacy.Packet5049;
import app.net.legacy.RankEntry;
import app.rank.main.RankMainPage;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.ListPanel;

public class UnionRankPage extends AbstractWindow {
	public Packet5049 rankData;
	public RankAdapter adapter;

	public UnionRankPage(GameActivity activity,AbstractWindow host) {
		super(activity,host);
		this.setTitleRes(R.string.nv01s666);
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onRefresh() {
		// The packet is reread because onRefresh may follow new 5049 data; before
		// createContentView runs, adapter is null and only the field is updated.
		rankData = (Packet5049) GameSession.INSTANCE.getPacket(5049);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View createContentView() {
		rankData = (Packet5049) GameSession.INSTANCE.getPacket(5049);
		adapter = new RankAdapter();
		ListPanel panel = ListPanel.create();
		ListView listView = panel.listView;
		listView.setAdapter(adapter);
		listView.setClickable(false);
		return panel.root;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	public class RankAdapter extends BaseAdapter {

		public RankAdapter() {
		}

		@Override
		public int getCount() {
			// The row count comes from the packet's count, and getView indexes entries by
			// position, so the two must agree.
			return rankData.count;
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
			RankHolder holder;
			View view;
			if (convertView == null) {
				holder = new RankHolder();
				view = View.inflate(activity, R.layout.rank_union_member_score_item, null);
				holder.memberName = (TextView) view.findViewById(R.id.rank_member_score_item_name);
				holder.position = (TextView) view.findViewById(R.id.rank_member_score_item_position);
				holder.rankBackground = (ImageView) view.findViewById(R.id.rank_member_score_item_rankbg);
				holder.score = (TextView) view.findViewById(R.id.rank_member_score_item_score);
				holder.headIcon = (ImageView) view.findViewById(R.id.rank_member_score_head_icon);
				holder.ranking = (TextView) view.findViewById(R.id.rank_member_score_item_ranking);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (RankHolder) view.getTag();
			}
			final RankEntry entry = rankData.entries.get(position);
			holder.memberName.setText(entry.memberName);
			holder.position.setText(entry.rankTitle);
			// The rank is written as plain digits, with no prefix or suffix.
			TextHelper.appendIntStringToView(new StringBuilder(), entry.rank, "", holder.ranking);
			// only the top three get a rank background
			if (entry.rank <= 3) {
				// RANK_BG_IDS is indexed from zero, so rank 1 uses index 0 and rank 3 uses index
				// 2.
				holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[entry.rank - 1]);
				holder.rankBackground.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the background's space, so unranked rows line
				// up with ranked ones.
				holder.rankBackground.setVisibility(View.INVISIBLE);
			}
			ImageLoader.displayImageById(entry.headIcon, 15, holder.headIcon);
			holder.score.setText(TextHelper.newBuilder("").append(entry.score).toString());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// RankSource holds only the last row tapped; mode is 1, and the source is this
					// page rather than a tab window.
					RankSource = new PlayerTarget();
					RankSource.targetId = entry.memberId;
					RankSource.source = getOuter();
					RankSource.mode = 1;
					NetworkManager.getInstance().request(88).send(RankSource);
				}
			});
			// Backgrounds are set on every call because convertView may come from a row of the
			// other parity.
			if (position % 2 == 0) {
				view.setBackgroundResource(R.drawable.bg_selector_list_item);
			} else {
				view.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
			}
			
			return view;
		}

		public PlayerTarget RankSource;

		/**
		 * Gives the click listener the enclosing page to pass as the request source.
		 */
		final UnionRankPage getOuter() {
			return UnionRankPage.this;
		}

		public class RankHolder {
			public ImageView headIcon;
			public TextView memberName;
			public TextView position;
			public ImageView rankBackground;
			public TextView score;
			public TextView ranking;
		}
	}
}
