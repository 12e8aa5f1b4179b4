/*
 * Tabbed mission window with one TaskListFragment per rank entry in the cached 10005 packet,
 * skipping rank 4. getRewardType returns the current tab's rank, which MissionDetailView sends
 * with its refresh after a claim.
 */
package app.mission.ui;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.army.RankEntry;
import app.net.army.RankListPacket;
import app.ui.window.TabWindow;

import java.util.List;

public class MissionPanel extends TabWindow {

	public MissionPanel() {
		super(null);
		
		setTitleRes(R.string.S09998);
		GameSession svr = GameSession.INSTANCE;
		RankListPacket packet = (RankListPacket) svr.get(10005);
		List<RankEntry> entries = packet.entries;
		for(int i = 0; i < entries.size(); i++) {
			RankEntry entry = entries.get(i);
			if(entry.rank != 4) addChild(new TaskListFragment(entry));
		}
	}

	/**
	 * 获得奖励类型
	 */
	public byte getRewardType() {
		TaskListFragment fragment = (TaskListFragment) getCurrentPage();
		return (byte) fragment.task.rank;
	}
}
