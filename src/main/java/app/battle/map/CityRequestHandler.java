/*
 * Runs a chain of requests that moves the player from the map back to the city view. sendRequest
 * sends 14008, and each reply in onTaskComplete checks the result and sends the next request:
 * 14010, then 14011 with 14013, each with the player id taken from packet 14008. Only the 14013
 * reply rebuilds the lobby scene and HUD. Failures and special city states stop the chain with a
 * dialog or page.
 */
package app.battle.map;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.city.panel.CityCard;
import app.game.controller.BuildingQueueController;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.legion.page.CapitalRebuild;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.game.client.image.request.march.StageStateData;
import app.game.client.image.request.march.TransportState;
import app.ui.util.GameUiUtils;

public class CityRequestHandler implements RequestCallback{
	/**
	 * Shows loading; every path that ends the chain hides it again.
	 */
	public void sendRequest(){
		GameActivity.instance.showLoading();
		GameSession api = GameSession.INSTANCE;
		api.send(true, this, 14008);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
			case 14008:{
				// Code -10 gets a fixed resource message instead of the server text.
				if(task.errorCode== -10){
					GameUiUtils.showMessageDialogRes(R.string.nv01s117, null);
					GameActivity.instance.hideLoading();
					return;
				}
				// any code other than 1 is an error reported by the server
				if(task.errorCode!=1){
					GameUiUtils.showMessageDialog(task.errorMessage, null);
					GameActivity.instance.hideLoading();
					return;
				}
				GameSession api = GameSession.INSTANCE;
				PlayerInfoPacket player = (PlayerInfoPacket)api.getPacket(14008);
				// The 14010 request is filled with the player id from the 14008 packet that was
				// just answered.
				CityDetailEvent cde = (CityDetailEvent)api.getPacket(14010);
				cde.playerId = player.playerId;

				api.send(false, this,
						14010);
			}
			break;
			case 14010:{
				CityDetailEvent cde = (CityDetailEvent)task;
				// State 2 or 3 opens the capital rebuild page and state 1 shows the reply's
				// message; any other state continues the chain.
				if(cde.state==2||cde.state==3){
					GameActivity.instance.hideLoading();
					CapitalRebuild capitalRebuilt = new CapitalRebuild();
					GameActivity.instance.windowManager.open(capitalRebuilt);
					return;
				}
				if(cde.state==1){
					GameActivity.instance.hideLoading();
					GameUiUtils.showMessageDialog(cde.message, null);
					return;
				}
				GameSession api = GameSession.INSTANCE;
				PlayerInfoPacket player = (PlayerInfoPacket)api.getPacket(14008);
				StageStateData statePacket = (StageStateData)api.getPacket(14011);
				statePacket.playerId = player.playerId;
				TransportState tsr = (TransportState)api.getPacket(14013);
				tsr.playerId = player.playerId;

				// A 14011 reply has no case here, so the scene switch waits for the 14013 reply.
				api.send(false, this,
						14011,
						14013);
				break;
			}
			case 14013:{
				// switch the scene back to the city view
				GameActivity instance = GameActivity.instance;
				LobbyScreen state = instance.screenHolder.getLobbyScreen();
				// The lobby is rebuilt with 10 main nodes, no level nodes and nothing selected
				// before createNodes runs.
				state.mainNodeCount = 10;
				state.levelNodeCount = 0;
				state.selected = null;
				state.createNodes();

				instance = GameActivity.instance;
				BattleHud battleHud = BattleHud.getInstance();
				battleHud.mapSceneButton.setVisibility(View.GONE);
				battleHud.onlineLayout2.setVisibility(View.GONE);
				battleHud.closeButton.setVisibility(View.VISIBLE);
				battleHud.battlefieldContainer.setVisibility(View.GONE);
				battleHud.showMainView();

				CityCard controller = battleHud.cityCard;
				// The card is refreshed only when it is not already in state 2, so repeat visits
				// skip the refresh.
				if (controller.state != 2) {
					controller.dirty = true;
					controller.iconButton.setEnabled(true);
					controller.state = 2;
					controller.refresh();
				}
				battleHud.juntuanLayout.setVisibility(View.GONE);
				battleHud.onlineLayout.setVisibility(View.GONE);
				battleHud.giftLayout.setVisibility(View.GONE);
				battleHud.giftButtonLayout.setVisibility(View.GONE);
				battleHud.tipLayout.setVisibility(View.GONE);

				battleHud.tipPanel.show(1, 5);
				if (battleHud.dialogPanel != null) {
					battleHud.dialogPanel.setPanelVisible(false);
				}
				BuildingQueueController buildingQueue = BuildingQueueController
						.getInstance();
				buildingQueue.opened = false;
				buildingQueue.updateVisibility();

				// Open windows are closed before the lobby screen becomes the scene.
				instance.windowManager.closeAll();
				instance.gameView.setScene(instance.screenHolder.getLobbyScreen());
				BattleHud.getInstance().toast.clear();
				BattleHud.getInstance().toast.showTextRes(R.string.S09473);
				GameActivity.instance.hideLoading();
			}
			break;
		}
	}
}
