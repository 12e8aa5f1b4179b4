/*
 * Handles message types 37 and 38, which send protocol 8019 with no progress and protocol 2020
 * with a requested status. A successful reply to either requests 2027 and 2026 together. When 2026
 * completes, the resource ticker is reloaded and the stored messageType picks the toast to show.
 * messageType and the request fields are written in onPacket and read by later completions, so a
 * newer message changes how a pending reply is handled. Only type 38 shows the loading indicator
 * here.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.message.AllianceRequest;
import app.net.request.GatherRequest;
import app.controller.Message2;
import app.controller.PacketHandler;
import app.game.client.image.request.buff.Packet8019;
import app.game.client.image.request.base.Packet2020;
import app.resource.ResourceTicker;
import app.ui.dialog.NoticeDialog;
import app.ui.util2.UiUtils;

public class TimedActionHandler implements RequestCallback, PacketHandler, ActionHandler {
    /**
     * Decides the branch taken when 2026 or 8019 completes; both protocols are reached from either
     * message type.
     */
    public int messageType;
    public AllianceRequest allianceRequest;
    public GatherRequest timedRequest;

    @Override
    public void onPacket(Message2 vo) {
        messageType = vo.getType();
        switch (messageType) {
            case 37: {
                allianceRequest = (AllianceRequest) vo;
                Packet8019 turtleTask = (Packet8019) GameSession.INSTANCE
                    .getTask(8019);
                // The 8019 task is sent with its progress cleared, and the reply branch later
                // reads its cost.
                turtleTask.setProgress(null);
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 8019);
                break;
            }
            case 38: {
                timedRequest = (GatherRequest) vo;
                Packet2020 task = (Packet2020) GameSession.INSTANCE.getTask(2020);
                task.status = timedRequest.status;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 2020);

                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 2020: {
                Packet2020 status = (Packet2020) task;
                // -1 ends the chain with the server's message, and 1 continues with 2027 and 2026.
                // Other codes do nothing and leave loading shown.
                switch (status.errorCode) {
                    case -1: {
                        GameActivity.instance.hideLoading();

                        BattleHud.getInstance().toast.addToast(status.errorMessage);
                        break;
                    }
                    case 1: {
                        GameSession.INSTANCE.sendIdsWithFlag(false, this, 2027, 2026);
                        break;
                    }

                }
                break;
            }
            case 2026: {
                ResourceTicker.getInstance().load();
                // The ticker is loaded before the branch so that the amount read for type 37 is
                // current.
                switch (messageType) {
                    case 37: {
                        GameActivity activity = GameActivity.instance;
                        String msg = null;
                        activity.windowManager.refreshWindow();

                        Packet8019 turtleTask = (Packet8019) GameSession.INSTANCE
                            .getTask(8019);
                        // The displayed remainder is the ticker amount at index 5 minus the 8019
                        // task's cost. For example, 120 minus 20 shows 100 through format string
                        // S10049.
                        int remained = (int) ResourceTicker.getInstance().getAmount(5) - turtleTask.cost;
                        msg = activity.getResources().getText(R.string.S10049).toString();
                        msg = String.format(msg, new Object[]{Integer.valueOf(remained)});
                        activity.hideLoading();

                        BattleHud.getInstance().toast.addToast(msg);
                        break;
                    }
                    case 38: {
                        GameActivity activity = GameActivity.instance;
                        String msg = null;
                        activity.windowManager.refreshWindow();
                        activity.hideLoading();
                        // The 2026 reply's errorCode must be 1. Then status 1 shows a fixed toast,
                        // and status 2 formats the request's gold into S10049.
                        if (task.errorCode == 1) {
                            if (timedRequest.status == 1) {
                                BattleHud.getInstance().toast.showToast(R.string.S09672);
                            } else if (timedRequest.status == 2) {
                                int gold_consume = timedRequest.gold;
                                msg = activity.getResources().getText(R.string.S10049).toString();
                                msg = String
                                    .format(msg, new Object[]{Integer.valueOf(gold_consume)});
                                BattleHud.getInstance().toast.addToast(msg);
                            }
                        }
                        break;
                    }
                }
                ResourceTicker.getInstance().load();
                break;
            }
            case 8019: {
                Packet8019 resultTaskTurtle = (Packet8019) task;
                // The 8019 reply is ignored unless this handler's last message was 37.
                if (messageType != 37) {
                    break;
                }

                if (resultTaskTurtle.errorCode == -2) {
                    GameActivity.instance.hideLoading();

                    NoticeDialog alert = new NoticeDialog(GameActivity.instance);
                    GameAlertManager.show(GameActivity.instance, alert);
                    return;
                } else if (resultTaskTurtle.errorCode == -1) {
                    GameActivity.instance.hideLoading();

                    BattleHud.getInstance().toast.addToast(resultTaskTurtle.resultMessage);
                    break;
                } else if (resultTaskTurtle.errorCode == 1) {
                    if (resultTaskTurtle.resultFlag == 1) {
                        UiUtils.consumeItem(null);
                        GameSession.INSTANCE.sendIdsWithFlag(false, this, 2027, 2026);
                    } else {
                        GameActivity.instance.hideLoading();

                        BattleHud.getInstance().toast.addToast(resultTaskTurtle.resultMessage);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
