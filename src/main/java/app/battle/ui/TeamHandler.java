/*
 * For type 59 it resets selectors 0 to 2 of the session's 9001 request and sends it. For type 57
 * it fills the 9004 request from the TeamResponse and sends 9004 and 9001 together. Only 9001's
 * completion is handled: with errorCode 1, a type-57 flow whose 9004 also succeeded opens a
 * MailWindow on tab 3 with a tip, while any other message type clears the current window.
 * messageType links onPacket to the completion.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.controller.Message2;
import app.controller.PacketHandler;
import app.controller.TeamRequest;
import app.controller.TeamResponse;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9001;
import app.game.client.image.request.mail.MailSendResponse;
import app.ui.window.TabWindow;
import app.mail.MailWindow;

/**
 * 处理类型为 57 与 59 的消息：提交邮件相关请求，完成后更新界面。
 */
public class TeamHandler implements PacketHandler, RequestCallback, ActionHandler
{
    public TeamRequest request;
    public int messageType;
    public MailSendResponse item;
    public TeamResponse response;
    public Packet9001 waitState;

    public TeamHandler() {
        super();
    }

    @Override
    public void onPacket(final Message2 message) {
        final GameActivity gameActivity = GameActivity.instance;
        // Loading is shown for every message type, before the type is checked.
        gameActivity.showLoading();
        this.messageType = message.getType();
        switch (this.messageType) {
            case 59: {
                this.request = (TeamRequest)message;
                this.waitState = (Packet9001)GameSession.instance.getRequest(9001);
                // Each of the selectors 0, 1 and 2 is set back to 0 before the request is sent.
                this.waitState.setPage((byte)0, 0);
                this.waitState.setPage((byte)1, 0);
                this.waitState.setPage((byte)2, 0);
                GameActivity.instance.showLoading();
                GameSession.instance.sendRequests(false, this, 9001);
                break;
            }
            case 57: {
                this.response = (TeamResponse)message;
                (this.item = (MailSendResponse)GameSession.instance.getRequest(9004)).receiver = this.response.receiver;
                this.item.mailType = 0;
                this.item.title = this.response.title;
                this.item.content = this.response.content;
                // The 9004 outcome is not handled on its own completion but read from the session
                // when 9001 completes.
                GameSession.instance.sendRequests(false, this, 9004, 9001);
                break;
            }
        }
    }

    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        switch (requestTask.protocolId) {
            case 9001: {
                this.waitState = (Packet9001)requestTask;
                if (this.waitState.errorCode == 1) {
                    // The 57 branch also needs the 9004 send to have succeeded; if it failed, no
                    // window or tip appears, but loading is still hidden below.
                    if (this.messageType == 57) {
                        final MailSendResponse mailSendResponse = (MailSendResponse)GameSession.instance.getRequest(9004);
                        if (mailSendResponse.errorCode == 1) {
                            final TabWindow tabWindow = new MailWindow(null, "");
                            GameActivity.instance.windowManager.setWindow(tabWindow);
                            tabWindow.selectTab(3);
                            BattleHud.getInstance().tips.showTip(R.string.S10051);
                            // The window manager is refreshed after the window, tab and tip are
                            // all set.
                            GameActivity.instance.windowManager.refresh();
                        }
                        else if (this.messageType == 59) {
                            BattleHud.getInstance().tips.showText(mailSendResponse.resultMessage);
                        }
                    }
                    else {
                        // For a messageType other than 57, such as 59, the current window is
                        // closed.
                        GameActivity.instance.windowManager.setWindow(null);
                    }
                    GameActivity.instance.hideLoading();
                    break;
                }
                break;
            }
        }
    }
}
