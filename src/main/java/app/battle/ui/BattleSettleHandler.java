/*
 * Handles commands 17, 34, 3 and 83 by sending one server request and then chaining follow-up
 * requests as replies arrive. Commands 17 and 34 send the action's progress in 8019, and 3 and 83
 * send a position in 3001 or 3004. onTaskComplete dispatches on the reply's protocol id. It reads
 * the stored commandId, actionRequest, startRequest and building to decide which windows to open
 * or close, which toast to show and when to hide loading. Each new command overwrites these
 * fields.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.Building;
import app.building.tech.TechTabsPanel;
import app.net.request.ActionRequest;
import app.controller.Message2;
import app.controller.PacketHandler;
import app.command.StartRequest;
import app.factory.training.MilitaryFactoryPage;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.troop.Packet3001;
import app.game.client.image.request.troop.Packet3004;
import app.game.client.image.request.buff.Packet8019;
import app.resource.Position;
import app.resource.ResourceTicker;
import app.ui.dialog.NoticeDialog;
import app.ui.util2.UiUtils;
import app.ui.window.TabWindow;

import game.ui.resource.DialogPanel;

public class BattleSettleHandler implements RequestCallback, PacketHandler, ActionHandler {
    /**
     * The last command id received. The 4001 and 2026 replies branch on it.
     */
    public int commandId;
    public StartRequest startRequest;
    public ActionRequest actionRequest;
    /**
     * Taken from the start request. The 2026 reply uses its model typeId to choose the toast text.
     */
    public Building building;

    @Override
    public void onPacket(final Message2 message) {
        final GameActivity activity = GameActivity.instance;
        final int commandId = message.getCommandId();
        this.commandId = commandId;
        switch (commandId) {
            // Any unhandled id only updates commandId and returns.
            default: {
                return;
            }
            case 17:
            case 34: {
                activity.showLoading();
                final GameSession session = GameSession.instance;
                final Packet8019 task = (Packet8019) session.getTask(8019);
                activity.showLoading();
                // Stores the action request and copies its progress into the shared 8019 task in
                // one expression.
                task.setProgress((this.actionRequest = (ActionRequest) message).progress);
                session.sendIdsWithFlag(false, this, 8019);
                break;
            }
            case 83: {
                // Commands 83 and 3 differ only in the task used: 3004 for 83 and 3001 for 3. Both
                // copy x, y and index from the request's position.
                this.building = (this.startRequest = (StartRequest) message).building;
                final GameSession session = GameSession.instance;
                final Packet3004 task = (Packet3004) session.getTask(3004);
                final Position position = this.startRequest.position;
                task.x = position.x;
                task.y = position.y;
                task.index = position.index;
                activity.showLoading();
                session.sendIdsWithFlag(false, this, 3004);
                break;
            }
            case 3: {
                this.building = (this.startRequest = (StartRequest) message).building;
                final GameSession session = GameSession.instance;
                final Packet3001 task = (Packet3001) session.getTask(3001);
                final Position position = this.startRequest.position;
                task.x = position.x;
                task.y = position.y;
                task.index = position.index;
                activity.showLoading();
                session.sendIdsWithFlag(false, this, 3001);
                break;
            }
        }
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        final GameActivity activity = GameActivity.instance;
        switch (task.protocolId) {
            default: {
                return;
            }
            case 11027: {
                activity.hideLoading();
                GameActivity.instance.windowManager.closeTop();
                return;
            }
            case 8019: {
                final Packet8019 effectTask = (Packet8019) task;
                // Error code -2 skips the effect handling and shows a NoticeDialog.
                if (effectTask.errorCode != -2) {
                    final int effectType = effectTask.effectType;
                    // Effect 101 always sends 1005. Then error code -1 shows the message, 1 sends
                    // 4001 (whose reply refreshes the city and, for command 17, opens
                    // TechTabsPanel), and any other code just hides loading.
                    if (effectType == 101) {
                        final GameSession sender = GameSession.instance;
                        sender.sendIdsWithFlag(false, this, 1005);
                        final int resultCode = effectTask.errorCode;
                        if (resultCode != -1) {
                            if (resultCode != 1) {
                                activity.hideLoading();
                            }
                            else {
                                sender.sendIdsWithFlag(false, this, 4001);
                            }
                        }
                        else {
                            activity.hideLoading();
                            BattleHud.getInstance().toast.addToast(effectTask.message);
                        }
                    }
                    else if (effectType == 16) {
                        // Effect 16 uses status, not errorCode. Status -1 shows statusMessage, 1
                        // sends 3006, and any other status leaves loading shown.
                        final int status = effectTask.status;
                        if (status == -1) {
                            activity.hideLoading();
                            BattleHud.getInstance().toast.addToast(effectTask.statusMessage);
                        }
                        else if (status == 1) {
                            GameSession.instance.sendIdsWithFlag(false, this, 3006);
                        }
                    }
                    else if (effectType == 2) {
                        final int status = effectTask.status;
                        if (status == -1) {
                            activity.hideLoading();
                            BattleHud.getInstance().toast.addToast(effectTask.statusMessage);
                        }
                        else if (status == 1) {
                            // Effect 2 sends 2003, then consumes the progress and hides loading
                            // without waiting for the 2003 reply.
                            GameSession.instance.sendIdsWithFlag(false, this, 2003);
                            UiUtils.consumeItem(this.actionRequest.progress);
                            activity.hideLoading();
                        }
                    }
                    return;
                }
                activity.hideLoading();
                GameAlertManager.show(activity, new NoticeDialog(activity));
                return;
            }
            case 4004: {
                // The 4004, 4003 and 4002 replies all finish with 4001. 4002 first requests
                // several other ids in the same send.
                GameSession.instance.sendIdsWithFlag(false, this, 17001, 4001);
                return;
            }
            case 4003: {
                GameSession.instance.sendIdsWithFlag(false, this, 4001);
                return;
            }
            case 4002: {
                GameSession.instance.sendIdsWithFlag(false, this, 8005, 12001, 12005, 2003, 4001);
                return;
            }
            case 4001: {
                if (this.commandId == 17) {
                    final TechTabsPanel techTabsPanel = new TechTabsPanel();
                    GameActivity.instance.windowManager.open(techTabsPanel);
                }
                // Refreshes the city on every 4001 reply, whichever command led to it.
                GameActivity.instance.getSceneData().getCity().refresh();
                activity.hideLoading();
                return;
            }
            case 3006: {
                // The 2026 reply requested here is what completes commands 3 and 83.
                GameSession.instance.sendIdsWithFlag(false, this, 1005, 2026);
                GameActivity.instance.getSceneData().getCity().refreshBuildings();
                return;
            }
            case 3001:
            case 3004: {
                // Only error code 1 continues to 3005 and 3006. Other codes return with loading
                // still shown.
                if (task.errorCode == 1) {
                    GameSession.instance.sendIdsWithFlag(false, this, 3005, 3006);
                }
                return;
            }
            case 2026: {
                final int commandId = this.commandId;
                // Command 34 closes the top window. Commands 3 and 83 refresh orders and flag the
                // factory page for refresh.
                if (commandId == 34) {
                    activity.windowManager.closeTop();
                    activity.hideLoading();
                }
                else if (commandId == 3 || commandId == 83) {
                    BattleHud.getInstance().refreshOrders();
                    MilitaryFactoryPage.needsRefresh = true;
                    final StartRequest request = this.startRequest;
                    final TabWindow returnPage = request.returnPage;
                    // When a return page exists, typeId 14 selects tab 1 and typeId 7 selects tab
                    // 2; any other type keeps the current tab. The page is then reopened and
                    // refreshed. Without a return page all windows close.
                    if (returnPage != null) {
                        final int typeId = request.building.model.typeId;
                        if (typeId == 14) {
                            returnPage.selectTab(1);
                        }
                        else if (typeId == 7) {
                            returnPage.selectTab(2);
                        }
                        GameActivity.instance.windowManager.open(this.startRequest.returnPage);
                        this.startRequest.returnPage.onRefresh();
                    }
                    else {
                        GameActivity.instance.windowManager.closeAll();
                    }
                    activity.hideLoading();
                    // typeId 14 shows S11064, and every other type shows S50139.
                    final int textId = this.building.model.typeId != 14 ? R.string.S50139 : R.string.S11064;
                    BattleHud.getInstance().toast.showToast(textId);
                }
                // Every 2026 reply reloads resources and refreshes the dialog panel, whatever the
                // command.
                final DialogPanel dialogPanel = DialogPanel.getInstance();
                ResourceTicker.getInstance().load();
                dialogPanel.refresh();
                return;
            }
        }
    }
}
