/*
 * Handles a recall that may need confirmation. A 14032 reply of type 1 shows a dialog whose button
 * sends 5023; other types send 5023 at once. The 5023 reply requests 1017, 1005 and 5001. On the
 * 5001 reply, the handler resets chat, hides loading, closes a window, switches to the battle view
 * for scene type 5 or 6, shows a toast and empties the cached 5062 data.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.RankMapPacket;
import app.game.client.image.request.march.HelpAction;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;

public class RecallHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5023:
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        1017, 1005, 5001);
                break;
            case 5001:
                activity.chatMessageManager.reset();
                activity.hideLoading();

                ui.closeWindow();

                int id = activity.getCurrentScene().getType();

                // Any other scene type leaves the current view as it is.
                if (5 == id || 6 == id) {
                    activity.showBattleView();
                }

                BattleHud.getInstance().toast.showText(R.string.S11065);

                RankMapPacket data = (RankMapPacket) GameSession.INSTANCE.getTask(5062);
                // Both the size counter and the keyed map are cleared, so the cached 5062 data
                // reads as empty.
                data.size = 0;
                data.byKey.clear();

                break;
            case 14032:
                HelpAction help = (HelpAction) instance;

                if (help.type == 1) {
                    AlertDialog2 dialog = new AlertDialog2(activity) {
                        @Override
                        public void onPrimaryClick() {
                            BaseHandler handler = RecallHandler.this;
                            // The dialog path sends with sendIds, while the direct path below uses
                            // sendIdsWithFlag with false.
                            handler.dispatcher.sendIds(handler, 5023);
                        }

                    };
                    dialog.messageView.setText(help.text);
                    GameAlertManager.show(activity, dialog);
                    // Loading is hidden while the dialog waits for a click.
                    activity.hideLoading();
                } else {
                    dispatcher.sendIdsWithFlag(false, this,
                            5023);
                }
                break;
        }
    }

}
