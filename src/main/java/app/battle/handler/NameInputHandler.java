/*
 * Runs a confirm-then-send flow around request 5015. A 14032 reply of type 1 shows a dialog with
 * the server's text, whose primary button sends 5015; any other type sends 5015 at once. Both
 * paths first write the held token into the cached 5015 packet as playerId. The 5015 reply chains
 * to 5013 and 5032, and the 5032 reply refreshes the window, shows a toast and hides loading.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.battle.model.Token;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.NamePacket;
import app.game.client.image.request.march.HelpAction;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;

public class NameInputHandler extends BaseHandler {

    public final Token input;

    public NameInputHandler(Token strParam) {
        input = strParam;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {

        switch (instance.protocolId) {
            case 5015:
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        5013, 5032);
                break;
            case 5032:
                ui.refreshCurrentWindow();
                BattleHud.getInstance().toast.showText(R.string.S550);
                activity.hideLoading();
                break;
            case 14032:
                HelpAction help = (HelpAction) instance;
                if (help.type == 1) {
                    AlertDialog2 dialog = new AlertDialog2(activity) {
                        @Override
                        public void onPrimaryClick() {
                            GameSession session = GameSession.INSTANCE;
                            NamePacket name = (NamePacket) session.getTask(5015);
                            // NameInputHandler.this names the outer handler, because inside the
                            // anonymous dialog plain this would be the dialog.
                            NameInputHandler handler = NameInputHandler.this;
                            name.playerId = handler.input.token;
                            session.sendIdsWithFlag(false, handler, 5015);
                        }

                    };
                    dialog.messageView.setText(help.text);
                    GameAlertManager.show(activity, dialog);
                    // Loading is hidden while the dialog waits for a click. The direct branch
                    // leaves loading up until the 5032 reply.
                    activity.hideLoading();
                } else {
                    GameSession session = GameSession.INSTANCE;
                    NamePacket name = (NamePacket) session.getTask(5015);
                    name.playerId = input.token;
                    session.sendIdsWithFlag(false, this, 5015);
                }

                break;
        }
    }

}
