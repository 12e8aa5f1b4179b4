/*
 * Runs a three-step reply chain. Reply 14032 either shows a confirmation dialog or requests 5023
 * at once, and reply 5023 requests 1005. Reply 1005 resets chat and closes all windows. It also
 * sets the cached player's state to -1, switches to the battle view from scene types 5 or 6, shows
 * a toast and empties the cached 5062 report.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.march.HelpAction;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.RankMapPacket;
import app.ui.dialog.AlertDialog2;

public class MessageDialogHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 1005:
                this.activity.chatMessageManager.reset();
                this.ui.closeAll();
                GameSession session = GameSession.INSTANCE;
                PlayerInfo player = (PlayerInfo)session.getData(1017);
                // Marks the cached 1017 player record with state -1, so later reads from the
                // session see the change.
                player.state = -1;
                int sceneType = activity.getCurrentScene().getType();
                // Only scene types 5 and 6 switch to the battle view; any other type keeps the
                // current scene.
                if(sceneType == 5 || sceneType == 6) {
                    this.activity.showBattleView();
                }
                BattleHud.getInstance().toast.show(R.string.S440);
                this.activity.hideLoading();
                RankMapPacket report = (RankMapPacket)session.getData(5062);
                // Both the size and the map are cleared, so the cached 5062 packet reads as empty.
                report.size = 0;
                report.byKey.clear();
                break;
            case 5023:
                this.dispatcher.sendIdsWithFlag(false, this, 1005);
                break;
            case 14032:
                HelpAction response = (HelpAction)task;
                // Type 1 waits for the primary button before sending 5023; any other type
                // sends it at once.
                if(response.type == 1) {
                    AlertDialog2 dialog = new AlertDialog2(this.activity) {
                        @Override
                        public void onPrimaryClick() {
                            // This handler is passed as callback, so the 5023 reply continues the
                            // chain at case 5023.
                            MessageDialogHandler.this.dispatcher.sendIds(MessageDialogHandler.this, 5023);
                        }
                    };
                    String text = response.text;
                    dialog.messageView.setText(text);
                    GameAlertManager.show(this.activity, dialog);
                    // Loading is hidden while the dialog waits; the chain resumes only if the
                    // primary button is pressed.
                    this.activity.hideLoading();
                } else {
                    this.dispatcher.sendIdsWithFlag(false, this, 5023);
                }
        }
    }
}
