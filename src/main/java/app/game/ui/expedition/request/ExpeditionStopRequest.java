package app.game.ui.expedition.request;

import app.battle.flow.ResourceLoadHandler;

/**
 * Opens the expedition menu (ExpeditionMenuDialog, no parent window) once 2013 and 2010 have
 * answered: ResourceLoadHandler's no-owner form under the name its caller uses (send()).
 */
public class ExpeditionStopRequest extends ResourceLoadHandler {

	public ExpeditionStopRequest() {
		super();
	}

	public void send() {
		requestInitData();
	}
}
