/*
 * Sends one server request chosen by the queued source item's type; its reply triggers a batch of
 * 1005, 2026 and 8005, and the 8005 reply returns the UI to its root and builds a
 * TreasureResultHandler for the same item. The ExchangeRequest passed to the constructor supplies
 * the target id, priority and timestamp used on both legs. sendMoveRequest must run first, since
 * onTaskComplete only reacts to the protocol ids that chain produces.
 */
package game.ui.march;

import app.battle.handler.BaseHandler;
import app.exchange.ExchangeRequest;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.session.packet.IndexPacket;
import app.net.session.packet.NameQueryPacket;
import app.game.client.image.request.buff.HornManager;
import app.game.client.image.request.buff.RewardItem;
import app.image.request.item.TreasureItem;
import app.treasure.ui.TreasureResultHandler;

public class MarchCommandHandler extends BaseHandler {

	public final ExchangeRequest moveInfo;
	
	
	public void sendMoveRequest() {
		activity.showLoading();
		
		// Types 3, 10 and 11 each fill a different packet, and any other type sends nothing. The
		// (int) casts keep only the low 32 bits of the long timestamp.
		switch (moveInfo.queued.source.itemType) {
		case 3: {
			GameSession gs = GameSession.INSTANCE;
			RewardItem packet8001 = (RewardItem) gs.getPacket(8001);
			packet8001.targetId = moveInfo.queued.source.targetId;
			packet8001.priority = moveInfo.queued.priority;
			gs.send(false, this, 8001);
		} break;
			
		case 11 :
			NameQueryPacket packet11032 = (NameQueryPacket)GameSession.INSTANCE.getPacket(11032);			
			packet11032.index = (int)moveInfo.queued.timestamp;
			GameSession.INSTANCE.send(false, this, 11032 );	
			break;
		case 10:
			IndexPacket packet11031 = (IndexPacket)GameSession.INSTANCE.getPacket(11031);
			packet11031.index = (int)moveInfo.queued.timestamp;
			GameSession.INSTANCE.send(false, this, 11031);
			break;
		}
	}
	
	public MarchCommandHandler(ExchangeRequest pMoveInfo) {
		moveInfo = pMoveInfo;
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 8001: 
		case 11032:
		case 11031:
			// Any of the three first-leg replies triggers the same follow-up batch, whose 8005
			// reply is handled in the case below.
			GameSession.INSTANCE.send(false, this, 1005, 2026, 8005);
			break;
		case 8005:
			HornManager pHn = (HornManager)task;
			int size = pHn.items.size();
			// flag stays true only when no item's targetId equals the queued timestamp; every path
			// through this block calls goToRoot exactly once.
			boolean flag = true;
			for (int i=0 ; i< size ; i++) {
				TreasureItem item = pHn.items.get(i);
				if (item.targetId == moveInfo.queued.timestamp) {
					if (item.remaining <= 0) {
						ui.goToRoot();
					} else {
						ui.goToRoot();
					}
					flag = false;
					break;
				}
			}
			activity.hideLoading();
			if (flag) {
				 ui.goToRoot();
			}
			TreasureItem cgItem = moveInfo.queued.source;
			// The packet for the result handler is picked by itemType 3 or 10, and otherwise by
			// category 11; with neither, no handler is built.
			switch (cgItem.itemType) {
			case 3:
				RewardItem packet8001 = (RewardItem) GameSession.INSTANCE.getPacket(8001);
				TreasureResultHandler boxHandler = new TreasureResultHandler(activity, packet8001);
				boxHandler.source = cgItem;
				boxHandler.priority = moveInfo.queued.priority;
				break;
			case 10: 
				IndexPacket packet11031 = (IndexPacket)GameSession.INSTANCE.getPacket(11031);   
				new TreasureResultHandler(activity, packet11031);			
				break;
			default: 
				if (cgItem.category == 11) {
					NameQueryPacket packet = (NameQueryPacket)GameSession.INSTANCE.getPacket(11032); 
					new TreasureResultHandler(activity, packet);
					break;
				}
			}
			break;
			
		}
	}
}
