/*
 * Drives the bottom tip strip: subscribe requests 10008, and each reply, or a StatusPacket passed
 * in by MissionDetailView, goes to showTip. A code of -1 hides the strip; otherwise it shows the
 * title, with the claim button visible only when flag is 1. The button sends a 10003 claim for the
 * stored targetId, and tapping the name sends a TaskGetRequest for the same mission. A successful
 * claim shows a RewardAlert, resets the cached status and requests 2026, 1005 and 10008, so the
 * tip refreshes itself.
 */
package app.mission.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.RewardAlert;
import app.net.army.ArmyEntriesPacket;
import app.net.army.StatusPacket;
import app.net.army.UnitEntry;
import app.treasure.ui.RewardItem;
import app.ui.task.request.TaskGetRequest;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * 提示条
 *
 */
public class MissionTipBar implements RequestCallback {

	public String tipTitle;
	public int targetId;
	
	public TextView nameView;
	public Button actionButton;
	public LinearLayout tipLayout;
	
	public MissionTipBar(View view) {

		tipLayout = (LinearLayout) view.findViewById(R.id.task_tip_bottom);
		nameView = (TextView) tipLayout.findViewById(R.id.task_tip_name);
		actionButton = (Button) tipLayout.findViewById(R.id.task_tip_button);
		
		// Starts INVISIBLE, keeping its layout space, until showTip runs; the -1 case uses GONE,
		// which also removes that space.
		tipLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 订阅提示条
	 */
	public void subscribe() {
		GameSession.INSTANCE.request(false, this, 10008);
	}

	/**
	 * 显示提示条
	 */
	public void showTip(final StatusPacket status) {
		if (status.code != -1) {
			tipLayout.setVisibility(View.VISIBLE);

			nameView.setText(status.text);
			tipTitle = status.text;
			targetId = status.code;

			actionButton.setVisibility(status.flag == 1 ? View.VISIBLE : View.INVISIBLE);
			// Both listeners are replaced on every call and read targetId and tipTitle at click
			// time, so they always act on the latest tip.
			actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					GameSession web = GameSession.INSTANCE;
					ArmyEntriesPacket data = (ArmyEntriesPacket) web.get(10003);
					data.id = targetId;
					web.send(MissionTipBar.this, 10003);
				}
			});
			
			nameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TaskGetRequest request = new TaskGetRequest(null, tipTitle, targetId, false);
					request.state = 1;
					request.send();
				}
			});
		} else {
			tipLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onTaskComplete(RequestTask sender) {
		switch (sender.protocolId) {
			case 10008: {
					StatusPacket packet = (StatusPacket) sender;
					showTip(packet);
				}
				break;
				
			case 10003:
				ArmyEntriesPacket packet = (ArmyEntriesPacket) sender;
				// Any other error code does nothing here, leaving the tip and its button as they
				// were.
				if (packet.errorCode == 1) {	
					RewardAlert rewardAlert;
					ArrayList<RewardItem> list = new ArrayList<RewardItem>();
					boolean hasRemoved = false;
					for (int i = 0; i < packet.entries.size(); i++) {
						UnitEntry item = packet.entries.get(i);
						RewardItem ri = new RewardItem();
						ri.name = item.name;
						ri.count = item.count;
						ri.level = item.level;
						ri.title = item.title;
						ri.removed = item.flag == 1;
						if (ri.removed) {
							hasRemoved = true;
						}
						list.add(ri);
					}
					// Type 2 when any claimed entry has flag 1 (removed), otherwise 1, the same
					// rule MissionDetailView uses.
					byte type = (byte) (hasRemoved ? 2 : 1);
					rewardAlert = new RewardAlert(GameActivity.instance, list, type);
					GameAlertManager.show(GameActivity.instance, rewardAlert);
				
					//刷新提示
					GameSession web = GameSession.INSTANCE;
					StatusPacket data = (StatusPacket) web.get(10008);
					data.reset();

					web.request(false, this, 2026,
							1005, 10008);
				}
				break;
		}
	}

}
