package app.command;

import app.controller.Message2;
import app.game.Building;
import app.resource.Position;
import app.ui.window.TabWindow;

/**
 * Starts a training or dismissal at a slot (types 3, 83, BattleSettleHandler), with the page to reopen.
 */
public class StartRequest extends Message2 {
    public Building building;
    public Position position;
    public TabWindow returnPage;
}
