/*
 * Lists the map marks held in the session's 5062 packet and lets the user jump to, edit or delete
 * one. MarkAdapter reads marks.byKey in its iteration order for each row. Tapping a row moves the
 * map to the mark and pops this page, the edit icon pushes a MarkPanel, and the delete icon sends
 * protocol 5061 with the mark's coordinates. When a successful 5061 reply arrives, onTaskComplete
 * removes the matching entry locally, decrements size, re-sorts and redraws the list.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.map.zone.MarkPanel;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.CoordinatePacket;
import app.net.legacy.RankMapPacket;
import app.net.legacy.RankRecord;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.ListPanel;

public class UnionMarkPage extends AbstractWindow implements RequestCallback {
	public RankMapPacket marks;
	public MarkAdapter adapter;
	public UnionMarkPage(GameActivity activity) {
		super(activity, null);
		this.setTitleRes(R.string.nv01s812);
		// marks is read here so that getCount works before any reply; onTaskComplete reloads it
		// from the session.
		this.marks = (RankMapPacket) GameSession.INSTANCE.getPacket(5062);
		adapter = new MarkAdapter();
	}
	@Override
	public View createBottomView() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
	@Override
	public View createContentView() {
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
	public void onRefresh() {
	}
	@Override
	public void onShow() {
	}
	@Override
	public void onTaskComplete(RequestTask task) {
		activity.hideLoading();
		// Only errorCode 1 changes the list; any other result just hides the loading shown by the
		// delete click.
		if (task.errorCode == 1) {
			if (task.protocolId == 5061) {
				CoordinatePacket packet = (CoordinatePacket) task;
				marks = (RankMapPacket) GameSession.INSTANCE.getPacket(5062);
				// The key is 540 * y + x, built from count (y) and unitId (x) as the delete click
				// filled them; for a mark at x 12, y 3 the key is 540 * 3 + 12 = 1632.
				if (marks.byKey.containsKey(540 * packet.count + packet.unitId)) {
					marks.byKey.remove(540 * packet.count + packet.unitId);
					marks.size--;
					// size is kept in step with byKey by hand, since getCount returns size; when
					// one entry or none is left, no re-sort is done.
					if (marks.size > 1) {
						marks.byKey = marks.sortByScore(marks.byKey);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onSuspend() {
	}
	@Override
	public void onResume() {
	}
	public class MarkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return marks.size;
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
			MarkHolder holder;
			View view;
			if (convertView == null) {
				holder = new MarkHolder();
				view = View.inflate(activity, R.layout.union_map_mark_item, null);
				holder.coordinate = (TextView) view.findViewById(R.id.mark_coordinate);
				holder.title = (TextView) view.findViewById(R.id.mark_title);
				holder.time = (TextView) view.findViewById(R.id.mark_time);
				holder.modifyButton = (ImageView) view.findViewById(R.id.mark_modify);
				holder.deleteButton = (ImageView) view.findViewById(R.id.mark_delete);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MarkHolder) view.getTag();
			}
			// Rows follow byKey's iteration order, so the order produced by sortByScore is the
			// order on screen; the map values are copied to an array on each call.
			final RankRecord mark = (RankRecord) marks.byKey.values().toArray()[position];
			TextHelper.appendIntStringToView(
					TextHelper.newBuilder("[").append(mark.x).append(","), mark.y,
					"]", holder.coordinate);
			holder.title.setText(mark.nameText);
			holder.time.setText(UiUtils.formatDateTime(mark.score));
			// Edit and delete show only when the player's permission in packet 1017 is 1 or less;
			// both visibilities are set in each branch because rows are recycled.
			if (((PlayerInfo) GameSession.INSTANCE.getPacket(1017)).permission > 1) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.modifyButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.modifyButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 1);
						activity.showLoading();
						GameSession session = GameSession.INSTANCE;
						CoordinatePacket packet = (CoordinatePacket) session
								.getPacket(5061);
						packet.unitId = mark.x;
						packet.count = mark.y;
						// The reply comes back to this page's onTaskComplete, which performs the
						// local removal.
						session.sendIds(UnionMarkPage.this, 5061);
					}
				});
				holder.modifyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 1);
						if (mark != null) {
							host.push(new MarkPanel(activity, tabWindow, mark.x, mark.y, 1));
						}
					}
				});
			}
			view.setBackgroundResource(R.drawable.bg_selector_list_item);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					activity.setMapPosition(mark.x, mark.y);
					host.pop();
				}
			});
			return view;
		}

		public class MarkHolder {
			public TextView coordinate;
			public TextView title;
			public TextView time;
			public ImageView modifyButton;
			public ImageView deleteButton;

		}
	}
}
