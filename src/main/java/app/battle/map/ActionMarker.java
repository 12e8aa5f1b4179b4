/*
 * A clickable map marker whose position, icon and label come from shared tables by index, and
 * whose unlocked flag is fixed at construction from the entries of cached packet 14009. A click on
 * a locked marker only shows a toast. Otherwise mode and index pick a request, and this object, as
 * the callback, opens the matching page when the reply arrives.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import legion.fortress.FortressInfoPanel;
import app.game.client.image.request.march.ActionResultPacket;
import app.game.client.image.request.march.BuildRequest;
import app.game.client.image.request.march.CityUpgradePacket;
import app.union.ui.AllianceDefencePage;

public class ActionMarker extends MapSprite implements RequestCallback {

	public final int target;
	public final int mode;
	public final int index;
	public final boolean unlocked;
	public Bitmap icon;
	public String imageName = "";

	/**
	 * Field initializers run before the constructor body, so this cached packet is already set
	 * when the unlock loop reads its entries.
	 */
	public BuildRequest cityInfo = (BuildRequest) GameSession.INSTANCE
			.getPacket(14009);

	public ActionMarker(int target, int mode, int index) {
		this.target = target;
		this.mode = mode;
		this.index = index;

		// Coordinates are flat x,y pairs: index 3 reads elements 6 and 7.
		Point pt = new Point(LobbyResources.pointCoords[index * 2],
				LobbyResources.pointCoords[index * 2 + 1]);
		posX = pt.x;
		posY = pt.y;

		String imageName = LobbyResources.imageNames[index];
		if (this.imageName != imageName) {
			this.imageName = imageName;
			icon = ImageLoader.loadPngBitmap(imageName, 17);
			// Size comes from the loaded bitmap, so the inherited hit test matches the icon.
			width = icon.getWidth();
			height = icon.getHeight();
		}

		int size = cityInfo.entries.size();
		boolean isValid = false;
		// The marker is unlocked only if some entry carries the same index; an empty list leaves
		// it locked.
		for (int i = 0; i < size; i++) {
			int serverIndex = cityInfo.entries.get(i).index;
			if (this.index == serverIndex) {
				isValid = true;
				break;
			}
		}
		unlocked = isValid;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 14030: {
			GameActivity.instance.hideLoading();
			// A result of 0 shows a toast and opens no panel.
			if (((ActionResultPacket) task).result == 0) {
				BattleHud.getInstance().toast.showTextRes(
						R.string.V24S09867);
				return;
			}
			FortressInfoPanel page = new FortressInfoPanel(
					index, mode);
			GameActivity.instance.windowManager.open(page);
		}
		break;
		case 14034: {
			GameActivity.instance.hideLoading();
			int t = ((CityUpgradePacket) task).type;
			AllianceDefencePage allianceDefence = new AllianceDefencePage(
					t);
			GameActivity.instance.windowManager.open(allianceDefence);
			break;
		}
		}
	}

	@Override
	public void onClick() {
		state = 0;
		if (!unlocked) {
			int strId = MarkerData.labelIds[index];
			String message = GameActivity.instance.getString(strId)
					+ GameActivity.instance.getString(R.string.S11084);
			BattleHud.getInstance().toast.showText(message);
			return;
		}

		// In modes 0 and 2, indexes 0, 1, 3 and 4 ask for the defence page with a type equal to
		// the index, index 2 starts the city request chain, and other indexes do nothing.
		if (mode == 0 || mode == 2) {
			switch (index) {
			case 0:
			case 1:
			case 3:
			case 4: {
				GameSession api = GameSession.INSTANCE;
				CityUpgradePacket cup = (CityUpgradePacket) api
						.getPacket(14034);
				cup.type = index;
				GameActivity.instance.showLoading();
				api.send(false, this,
						14034);
				break;
			}
			case 2: {
				CityRequestHandler info = new CityRequestHandler();
				info.sendRequest();
				break;
			}
			default:
				break;
			}
		} else {
			GameActivity.instance.showLoading();
			GameSession api = GameSession.INSTANCE;
			ActionResultPacket d = (ActionResultPacket) api
					.getPacket(14030);
			// Target and index are set on the packet for 14030 before send is called with that id.
			d.target = target;
			d.index = index;
			api.send(false, this,
					14030);
		}
	}

}
