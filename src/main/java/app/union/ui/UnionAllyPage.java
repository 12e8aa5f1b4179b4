/*
 * Shows a list page for the value 2 of protocol 5008. The first onShow sends the request with
 * selected set to 2. The first reply builds a ListPanel backed by a DiplomacyAdapter created with
 * the same value. Later shows and refreshes only redraw the existing list, and the bottom button
 * opens UnionFindTorvaNorDialog with 2 as well.
 */
package app.union.ui;

import android.view.View;
import android.widget.Button;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.TechStatePacket;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;
import game.list.ListPanel;

public class UnionAllyPage extends NetworkWindow{
	public DiplomacyAdapter adapter;

	@Override
	public void onHide() {
	}
	public ListPanel pageView;

	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.union_diplomacy_bottom, null);
		Button button = (Button) view.findViewById(R.id.union_diplomacy);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameAlertManager.show(activity, new UnionFindTorvaNorDialog(activity, (byte) 2));
			}
		});
		button.setText(R.string.S400);

		return view;
	}

	public UnionAllyPage() {
		this.setTitleRes(R.string.S370);
	}

	@Override
	public void onShow() {
		// needsLoad is cleared before loadData, so a second onShow while the reply is pending
		// takes the redraw branch instead of sending again. Until the first reply arrives,
		// pageView is null and nothing is redrawn.
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
		} else {
			if (pageView != null) {
				adapter.notifyDataSetChanged();
				pageView.updateEmptyState();
			}
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 5008) {
			// The list and adapter are built once, on the first 5008 reply, and later replies
			// reuse them.
			if (pageView == null) {
				adapter = new DiplomacyAdapter((byte) 2, activity, tabWindow);
				pageView = ListPanel.create();
				pageView.listView.setAdapter(adapter);
				setContent(pageView.root);
			}
			if (pageView != null) {
				adapter.notifyDataSetChanged();
				pageView.updateEmptyState();
			}
			onLoadFinished();
			GameActivity.instance.hideLoading();
		}
	}

	@Override
	public void onRefresh() {
		onShow();
	}

	@Override
	public void loadData() {
		GameSession session = GameSession.INSTANCE;
		// selected is written on every load, right before sendIdsWithFlag sends protocol 5008,
		// because the page for value 1 writes the same field of the packet returned for 5008.
		TechStatePacket packet = (TechStatePacket) session.getPacket(5008);
		packet.selected = 2;
		session.sendIdsWithFlag(false, this, 5008);
	}
	@Override
	public void onSuspend() {
		
	}
	@Override
	public void onResume() {
	}
}
