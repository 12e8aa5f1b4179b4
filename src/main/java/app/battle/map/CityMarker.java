/*
 * A clickable city-map marker that is placed and drawn from the MarkerData tables by index. On
 * every click it checks whether its index is among the opened entries of cached packet 14010, and
 * a locked marker shows its label plus a suffix string. Each unlocked index opens a page at once,
 * starts a helper with its own callback, or sends a request whose reply this marker turns into a
 * page in onTaskComplete.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alliance.tech.detail.AllianceTechGridFragment;
import app.alliance.tech.tabs.AllianceTechTabsFragment;
import app.battle.handler.BattleStartHandler;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import legion.army.LegionArmyListener;
import app.legion.page.StorageTabPage;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.CityUpgradePacket;
import app.game.client.image.request.march.GarrisonPacket;
import app.game.client.image.request.march.MarchPacket;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.game.client.image.request.march.TransportState;
import app.protocol.packet.SyncDataPacket;
import app.ui.util2.UiUtils;
import app.union.ui.AllianceDefencePage;
import app.union.ui.AllianceEmptyPage;
import app.union.ui.AllianceIntelligencePage;
import app.union.ui.MessageBoardContainer;

public class CityMarker extends MapSprite implements RequestCallback {

	public final int index;

	public Bitmap icon;

	public String imageName = "";

	public CityMarker(int index) {
		this.index = index;
		Point p = new Point(MarkerData.positions[index * 2],
				MarkerData.positions[index * 2 + 1]);
		posX = p.x;
		posY = p.y;

		String imageName = MarkerData.imageKeys[index];
		if (this.imageName != imageName) {
			this.imageName = imageName;
			icon = ImageLoader.loadPngBitmap(imageName, 17);
			width = icon.getWidth();
			height = icon.getHeight();
		}
	}

	@Override
	public boolean hitTest(int x, int y) {
		// Marker 1 has its hit box moved 30 pixels down from hitY; all others use the plain box.
		if (index == 1) {
			return UiUtils.isPointInRect(x, y, hitX, hitY + 30, width, height);
		}
		return UiUtils.isPointInRect(x, y, hitX, hitY, width, height);
	}

	/**
	 * Each reply id maps to one page: 14021 opens storage tabs, 14014 opens a tech grid built from
	 * the reply itself, 5014 opens intelligence, and 14034 opens the defence page for the reply's
	 * type. Loading is hidden first in each case.
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 14021:
			GameActivity.instance.hideLoading();
			StorageTabPage taskTabPage = new StorageTabPage(GameActivity.instance);
			GameActivity.instance.windowManager.open(taskTabPage);
			break;
		case 14014:
			GameActivity.instance.hideLoading();
			AllianceTechGridFragment allianceTechPage = new AllianceTechGridFragment(
					(MarchPacket) task);
			GameActivity.instance.windowManager.open(allianceTechPage);
			break;

		case 5014:
			GameActivity.instance.hideLoading();
			AllianceIntelligencePage allianceIntelligencePage = new AllianceIntelligencePage();
			GameActivity.instance.windowManager.open(allianceIntelligencePage);
			break;

		case 14034:
			GameActivity.instance.hideLoading();
			int t = ((CityUpgradePacket) task).type;
			AllianceDefencePage allianceDefence = new AllianceDefencePage(t);
			GameActivity.instance.windowManager.open(allianceDefence);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick() {
		state = 0;

		GameSession api = GameSession.INSTANCE;
		boolean isValid = false;

		// the marker is only usable when its index is among the opened entries
		CityDetailEvent cityEvent = (CityDetailEvent) api
				.getPacket(14010);
		for (int i = 0; i < cityEvent.openedEntries.size(); i++) {
			if (index == cityEvent.openedEntries.get(i).index) {
				isValid = true;
				break;
			}
		}
		if (!isValid) {
			int stringId = MarkerData.labelIds[index];
			String message = GameActivity.instance.getString(stringId)
					+ GameActivity.instance.getString(R.string.S11084);
			BattleHud.getInstance().toast.showText(message);
			return;
		}

		// Indexes outside 0 to 8 fall to default and do nothing after the unlock check.
		switch (index) {
		case 0:
			BattleStartHandler startHandler = new BattleStartHandler();
			startHandler.start();
			break;
		case 1:
			// The reply for 14013 and 14025 goes to the LegionArmyListener, not to this marker;
			// the player id is copied from packet 14008 first.
			LegionArmyListener listener = new LegionArmyListener();
			PlayerInfoPacket info = (PlayerInfoPacket) api
					.getPacket(14008);
			TransportState tsp = (TransportState) api
					.getPacket(14013);
			tsp.playerId = info.playerId;
			api.getPacket(14025);
			GameActivity.instance.showLoading();
			api.send(false, listener,
					14013,
					14025);
			break;
		case 2:
			GameActivity.instance.hideLoading();
			MessageBoardContainer messageBoardPage = new MessageBoardContainer(null);
			GameActivity.instance.windowManager.open(messageBoardPage);
			break;

		case 3:
			GameActivity.instance.showLoading();
			api.send(false, this,
					5014);
			break;
		case 4:
			GameActivity.instance.showLoading();
			// Starts a three-query sequence with parameters (0, 10, 0); the repeater, not this
			// marker, receives the replies.
			CommandRepeater resScanner = new CommandRepeater();
			resScanner.command = (SyncDataPacket) resScanner.connection
					.getPacket(20008);
			resScanner.command.setQuery((byte) 0, (byte) 10, 0);
			resScanner.connection.send(false, resScanner, resScanner.command.protocolId);
			break;
		case 5:
			AllianceEmptyPage alliancePage = new AllianceEmptyPage();
			GameActivity.instance.windowManager.open(alliancePage);
			break;
		case 6:
			GameActivity.instance.showLoading();
			api.send(false, this,
					14014);
			break;
		case 7:
			PlayerInfoPacket playInfo = (PlayerInfoPacket) api
					.getPacket(14008);
			GarrisonPacket gp = (GarrisonPacket) api
					.getPacket(14021);
			gp.playerId = playInfo.playerId;
			GameActivity.instance.showLoading();
			api.send(false, this,
					14021);
			break;
		case 8:
			PlayerInfoPacket player = (PlayerInfoPacket) api
					.getPacket(14008);
			CityUpgradePacket cup = (CityUpgradePacket) api
					.getPacket(14034);
			// Type is fixed to 2 here, so the reply opens the defence page for type 2.
			cup.type = 2;
			GameActivity.instance.showLoading();
			api.send(false, this,
					14034);
			break;
		default:
			break;
		}
	}

	/**
	 * Helper that resends packet 20008 on each success with new query parameters and opens the
	 * tech tabs after the third success.
	 */
	private class CommandRepeater implements RequestCallback {
		public byte step = 0;
		public SyncDataPacket command;
		public final GameSession connection = GameSession.INSTANCE;

		@Override
		public void onTaskComplete(RequestTask task) {
			// Replies for other ids are ignored and do not count as a step.
			if (task.protocolId != 20008) {
				return;
			}
			// Trace: reply 1 makes step 1 and sends (1, 0, 0); reply 2 makes step 2 and sends (2,
			// 10, 1); reply 3 makes step 3, resets step to 0 and opens the page.
			step++;
			SyncDataPacket r = command;
			// 1 means the request succeeded; repeat the query with new parameters up to three times
			if (task.errorCode == 1) {
				if (step < 3) {
					if (step == 2) {
						r.setQuery((byte) 2, (byte) 10, 1);
					} else {
						r.setQuery((byte) 1, (byte) 0, 0);
					}
					connection.send(false, this, r.protocolId);
				} else {
					step = 0;
					GameActivity.instance.hideLoading();
					GameActivity.instance.windowManager.open(
							new AllianceTechTabsFragment(null));
				}
				return;
			}
			// Any error code other than 1 stops the sequence, hides loading and shows the server
			// message.
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.showText(task.errorMessage);
		}
	}
}
