/*
 * Handles type-86 chat messages by showing loading, copying the message text into the session's
 * 6002 request and sending it with itself as callback. When 6002 completes it passes the original
 * text and the returned resultName to ChatPanel.applyRename and hides loading. The request field
 * carries the message between the two calls.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.chat.ChatPanel;
import app.net.ChatTextPacket;
import app.controller.Message2;
import app.controller.PacketHandler;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.ChannelRenamePacket;

/**
 * 处理类型为 86 的消息：提交频道名称请求，请求完成后更新聊天面板。
 */
public class SessionHandler implements RequestCallback, PacketHandler, ActionHandler
{
    public int messageType;
    public ChatTextPacket request;

    public SessionHandler() {
        super();
    }

    @Override
    public void onPacket(final Message2 message) {
        final GameActivity gameActivity = GameActivity.instance;
        this.messageType = message.getType();
        // Other message types are recorded in messageType but trigger nothing.
        if (this.messageType == 86) {
            gameActivity.showLoading();
            this.request = (ChatTextPacket)message;
            final GameSession tableResponse = GameSession.instance;
            ((ChannelRenamePacket)tableResponse.getRequest(6002)).requestName = this.request.text;
            tableResponse.sendRequests(false, this, 6002);
        }
    }

    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        final GameActivity gameActivity = GameActivity.instance;
        if (requestTask.protocolId == 6002) {
            final String resultName = ((ChannelRenamePacket)GameSession.instance.getRequest(6002)).resultName;
            // Relies on onPacket having stored a type-86 message in request beforehand.
            ChatPanel.getInstance().applyRename(this.request.text, resultName);
            gameActivity.hideLoading();
        }
    }
}
