/*
 * A map marker for one troop entry, placed by its slot and backed by a LobbyNodeState that carries
 * the troop's state and remaining time. Clicking in state 2 sends a recall request for the troop,
 * and state 1 opens the energy panel. After a recall reply, the marker resends 2026 and 14011 and
 * replaces its entry with the refreshed one that has the same troop id.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.belleria.war2victory.activity.GameActivity;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import legion.energy.LegionEnergyPanel;
import app.game.client.image.request.march.ItemListPacket;
import app.game.client.image.request.march.StageStateData;
import app.ui.util.GameUiUtils;

public class TroopMarker extends MapSprite implements RequestCallback {

	public StageStateData.TroopEntry entry;

	public Bitmap icon;

	public String imageName = "";

	public LobbyNodeState troopSlot;

	public TroopMarker(StageStateData.TroopEntry entry) {
		this.entry = entry;
		// LobbyLayout.buttonCoords holds flat x,y pairs indexed by the troop's slot.
		Point point = new Point(LobbyLayout.buttonCoords[entry.slot * 2],
				LobbyLayout.buttonCoords[entry.slot * 2 + 1]);
		posX = point.x;
		posY = point.y;

		String imageName = "le";
		if (this.imageName != imageName) {
			this.imageName = imageName;
			icon = ImageLoader.loadPngBitmap(imageName, 17);
			width = icon.getWidth();
			height = icon.getHeight();
		}

		// Slot state and remaining time are copied from the entry; onClick reads the slot, not the
		// entry.
		troopSlot = new LobbyNodeState();
		troopSlot.setState(entry.state);
		troopSlot.drawX = point.x;
		troopSlot.drawY = point.y;
		troopSlot.remainingMs = entry.remainingMs;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 14011: {
			GameActivity.instance.hideLoading();

			StageStateData stateData = (StageStateData) GameSession.INSTANCE
					.getPacket(14011);
			StageStateData.TroopEntry oriItem = entry;

			StageStateData.TroopEntry targetItem = null;
			// Entries are matched by troopId, so the refreshed entry is found even if the list
			// order changed.
			for (int i = 0; i < stateData.troops.size(); i++) {
				int id = stateData.troops.get(i).troopId;
				if (oriItem.troopId == id) {
					targetItem = stateData.troops.get(i);
					break;
				}
			}
			entry = targetItem;
			troopSlot.setState(targetItem.state);
			troopSlot.remainingMs = entry.remainingMs;
			break;
		}
		case 14012: {
			GameActivity.instance.hideLoading();
			GameSession api = GameSession.INSTANCE;
			ItemListPacket recallData = (ItemListPacket) api
					.getPacket(14012);
			GameUiUtils.makeInfoToast(GameActivity.instance,
					recallData.resultMessage)
					.show();
			// The slot goes to state 0 until the 14011 reply sets the server's state again.
			troopSlot.setState(0);
			api.send(false, this,
					2026,
					14011);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick() {
		state = 0;

		// State 2 sends a recall with this troop's id; the reply arrives as 14012 above.
		if (troopSlot.state == 2) {
			GameActivity.instance.showLoading();
			GameSession api = GameSession.INSTANCE;
			ItemListPacket recallData = (ItemListPacket) api
					.getPacket(14012);
			recallData.troopId = entry.troopId;
			api.send(false, this,
					14012);
		}
		// State 1 passes the slot's remaining time, which the 14011 reply keeps updated.
		if (troopSlot.state == 1) {
			LegionEnergyPanel energyPage = new LegionEnergyPanel(
					entry, troopSlot.remainingMs);
			GameActivity.instance.windowManager.open(energyPage);
		}
	}
}
