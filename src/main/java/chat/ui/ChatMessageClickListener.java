/*
 * Handles a tap on an image message's button. After a click sound it builds a DispatchHandler from
 * the message's voiceDuration and shows loading. It then sets the handler's entityId as
 * responseHandler on session message 1009, and only after that sends request 1009. The view holder
 * argument is ignored.
 */
package chat.ui;

import android.view.View;

import app.item.handler.DispatchHandler;
import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.net.game.ModeMessage;

public class ChatMessageClickListener implements View.OnClickListener {

    public final ChatMessage message;

    public ChatMessageClickListener(
        ChatMessageAdapter.ChatMessageViewHolder chatMessageViewHolder, ChatMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);

        DispatchHandler handler = new DispatchHandler(message.voiceDuration);
        handler.activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        ((ModeMessage) session.getMessageById(1009)).responseHandler = handler.entityId;
        session.sendRequest(false, handler, 1009);
    }
}
