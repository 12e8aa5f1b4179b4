/*
 * Builds a tab window with one TitleWindow per group in cached message 1042. It first sorts the
 * bonus items of cached message 1024 into that message's per-group lists by groupId, with self
 * items and other items in separate maps. selfIndex records the group position of the self item
 * with selfFlag 1; if several match, the last one wins, and it stays 0 if none does.
 */
package app.blacklist;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.game.client.image.request.game.Packet1042;
import app.game.client.net.request.model.GroupEntry;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class WarPlayerGroup extends TabWindow {
	public int selfIndex;

	public WarPlayerGroup(AbstractWindow host, boolean directorMode) {
		super(host);
		// directorMode decides the tab layout through vertical.
		vertical = directorMode;
		GameSession session = GameSession.INSTANCE;
		Packet1042 query = (Packet1042) session
				.getMessage(1042);
		BonusInfo info = (BonusInfo) session
				.getMessage(1024);
		for (int i = 0; i < query.groupCount; i++) {
			GroupEntry g = query.groups.get(i);
			for (int j = 0; j < info.selfItems.size(); j++) {
				BonusItem item = info.selfItems.get(j);
				if (item.groupId == g.groupId) {
					// The per-group list for groupId must already exist in selfGroupItems, or get
					// returns nothing to add to.
					query.selfGroupItems.get(g.groupId).add(item);
					if (item.selfFlag == 1)
						selfIndex = i;
				}
			}
			for (int j = 0; j < info.otherItems.size(); j++) {
				BonusItem item = info.otherItems.get(j);
				if (item.groupId == g.groupId) {
					query.otherGroupItems.get(g.groupId).add(item);
				}
			}
		
			addChild(new TitleWindow(GameActivity.instance, host, g.groupId));
		}
	}
}
