/*
 * Opens either a tech upgrade panel or a tech research panel for one target id. The constructor
 * that takes a CityState works from the already cached 4001 packet, while the one that takes an
 * int stores only the id, so begin must fetch 4001 first. On both paths the queue is searched for
 * an item whose level equals targetId. A match opens TechUpgradePanel at once; otherwise 4007 is
 * requested, and its reply opens TechResearchPanel using name.
 */
package game.ui.target;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.building.tech.TechResearchPanel;
import app.building.tech.TechUpgradePanel;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.city.CityDetailPacket;
import app.net.city.CityState;
import app.net.city.QueueItem;
import app.net.city.QueuePacket;
import app.ui.window.AbstractWindow;

public class TargetSelectHandler extends BaseHandler {

	public AbstractWindow city;
	public CityState buildingInfo;
	public int targetId;
	public String name;
	/**
	 * pending selects the path in begin: true means the city list must be fetched before the
	 * target's CityState is known.
	 */
	public boolean pending;

	
	public TargetSelectHandler(AbstractWindow pCity, CityState pBuildingInfo) {
		city = pCity;
		buildingInfo = pBuildingInfo;
		targetId = pBuildingInfo.id;
		name = pBuildingInfo.name;
		pending = false;
	}

	public TargetSelectHandler(AbstractWindow pCity, int pBuildingType) {
		// city stays null here, and buildingInfo stays unset until the 4001 reply supplies a
		// CityState with a matching id.
		city = null;
		targetId = pBuildingType;
		pending = true;
	}
	
	public void begin() {
		QueuePacket request = null;
		if (pending) {
			activity.showLoading();
			GameSession gs = GameSession.INSTANCE;
			gs.send(false, this, 4001);
		} else {
			GameSession gs = GameSession.INSTANCE;
			request = (QueuePacket)gs.getPacket(4001);
		
			if (request.itemCount > 0) {
				int queue_size = request.queue.size();
				for (int i=0 ; i<queue_size ; i++) {
					QueueItem item = request.queue.get(i);
					if (targetId == item.level) {
						TechUpgradePanel pane = new TechUpgradePanel(city, buildingInfo, item);
						ui.openWindow(pane);
						return;
					}
		        }
		    }
        
			// With no queue match, 4007 is requested with targetId as the techId.
			activity.showLoading();
			GameSession ogs = GameSession.INSTANCE;
			CityDetailPacket queueRequest = (CityDetailPacket)ogs.getPacket(4007);
			queueRequest.techId = targetId;                	 
			ogs.send(false, this, 4007);
		}
	}
	
	@Override
	public void onTaskComplete(RequestTask pTask) {
		QueuePacket request = null;
		switch(pTask.protocolId) {
		case 4001: {
			GameSession gs = GameSession.INSTANCE;
			request = (QueuePacket)gs.getPacket(4001);
			int cityCount = request.count;
			// Only the first count entries of cities are searched; a matching id replaces
			// buildingInfo and name, which the panels opened later use.
			for (int i=0 ; i<cityCount ; i++) {
				CityState mcity = request.cities.get(i);
				
				if (mcity.id == targetId) {
					buildingInfo = mcity;
					name = buildingInfo.name;
					if (request.itemCount > 0) {
						int queue_size = request.queue.size();
						for (int j=0 ; j<queue_size ; j++) {
				        	QueueItem item = request.queue.get(j);
				            if (targetId == item.level) {
								GameActivity.instance.hideLoading();
								TechUpgradePanel pane = new TechUpgradePanel(city, buildingInfo, item);
								ui.openWindow(pane);
								return;
							}
				        }
				    }
					// Loading stays shown across this second request and is hidden when the 4007
					// reply arrives.
					activity.showLoading();
					GameSession ogs = GameSession.INSTANCE;
					CityDetailPacket queueRequest = (CityDetailPacket)ogs.getPacket(4007);
					queueRequest.techId = targetId;                	 
					ogs.send(false, this, 4007);
					return;
				}
			}
			// Reached only when no city matches targetId, so no panel opens.
			GameActivity.instance.hideLoading();
		} break;
			
		case 4007: {
			GameActivity.instance.hideLoading();
			TechResearchPanel pane = new TechResearchPanel(city, name);
			ui.openWindow(pane);
		} break;
	}
}
}
