/*
 * Works the same way as the ally page but for value 1. The first onShow sends protocol 5008 with
 * selected set to 1, and the first reply creates a ListPanel with a DiplomacyAdapter for 1. Later
 * shows or refreshes call notifyDataChanged on that panel, and the bottom button, labelled S390,
 * opens UnionFindTorvaNorDialog with 1.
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

public class UnionDiplomacyPage extends NetworkWindow {
	public DiplomacyAdapter adapter;
	public UnionDiplomacyPage() {
		setTitleRes(R.string.S360);
	}
	public ListPanel pageView;

	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.union_diplomacy_bottom, null);
		Button button = (Button) view.findViewById(R.id.union_diplomacy);
		button.setText(R.string.S390);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameAlertManager.show(activity, new UnionFindTorvaNorDialog(activity, (byte) 1));
			}
		});
		return view;
	}

	@Override
	public void onHide() {
	}


	@Override
	public void onShow() {
		// Only the first show that has needsLoad set and no load running sends a request;
		// needsLoad is cleared first, so repeated shows just redraw.
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
		} else {
			if (pageView != null) {
				pageView.notifyDataChanged();
			}
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 5008) {
			if (pageView == null) {
				pageView = ListPanel.create();
				adapter = new DiplomacyAdapter((byte) 1, activity, tabWindow);
				pageView.listView.setAdapter(adapter);
				setContent(pageView.root);
			}
			if (pageView != null) {
				pageView.notifyDataChanged();
			}
			// onLoadFinished and hideLoading close the loading state that showLoading opened in
			// onShow.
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
		TechStatePacket packet = (TechStatePacket) session.getPacket(5008);
		// selected is written on each load, before sendIdsWithFlag sends protocol 5008.
		packet.selected = 1;
		session.sendIdsWithFlag(false, this, 5008);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSuspend() {
	}
}
