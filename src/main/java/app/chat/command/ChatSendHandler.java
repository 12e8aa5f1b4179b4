/*
 * Sends one chat message described by a ChatInputState and tidies the input once the server
 * replies. send picks a request id from the mode (0, 1 or 2) and the voice and file flags, fills
 * that task and sends it with this handler as the callback. onTaskComplete hides loading and
 * clears the input view. Replies to 6007 and 6014 also send a 1030 request. Its reply comes back
 * here and resets the send button if the panel's lastSentId still equals this message's id. The
 * input object should stay unchanged until the replies arrive.
 */
package app.chat.command;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.chat.model.ChatInputState;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.chat.SendAllianceChatMessage;
import app.game.client.image.request.chat.SendAllianceFileMessage;
import app.game.client.image.request.chat.SendAllianceVoiceMessage;
import app.game.client.image.request.chat.ChannelUpdatePacket;
import app.game.client.image.request.chat.SendPrivateFileMessage;
import app.game.client.image.request.chat.SendPrivateVoiceMessage;
import app.game.client.image.request.chat.SendWorldChatMessage;
import app.game.client.image.request.chat.SendWorldFileMessage;
import app.game.client.image.request.chat.SendWorldVoiceMessage;
import app.resource.ChatMessageManager;
import app.ui.chat.ChatPanel;
import app.battle.hud.BattleHud;

/**
 * Encapsulates the logic for sending various types of chat messages.
 *
 * <p>Usage: create an instance, then call {@link #send()} to initiate.</p>
 */
public class ChatSendHandler extends BaseHandler {

    public final ChatInputState input;

    /**
     * Creates a new ChatSendHandler for the given input state.
     */
    public ChatSendHandler(ChatInputState input) {
        this.input = input;
    }

    /**
     * Initiates the chat send. Shows loading, sends the appropriate packet
     * based on chat mode.
     */
    public void send() {
        // Loading is shown before the switch. A mode other than 0, 1 or 2 sends nothing and leaves
        // loading shown. Mode 0 with world chat disabled hides it again before returning.
        activity.showLoading();

        switch (input.mode) {
            case 0: {
                if (!ChatMessageManager.worldEnabled) {
                    activity.hideLoading();
                    BattleHud hud = BattleHud.getInstance();
                    // world chat is hidden
                    hud.toast.show(R.string.hide_world_msg);
                    return;
                }
                // Voice is checked before file, so when both flags are set only the voice request
                // is sent and the text and file id are ignored.
                if (input.isVoice) {
                    SendWorldVoiceMessage txws = (SendWorldVoiceMessage) GameSession.INSTANCE.createTask(6008);
                    txws.voice1 = input.voiceUrl;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6008);
                } else if (input.isFile) {
                    SendWorldFileMessage txwf = (SendWorldFileMessage) GameSession.INSTANCE.createTask(6012);
                    txwf.fileId = input.fileId;
                    txwf.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6012);
                } else {
                    SendWorldChatMessage txw = (SendWorldChatMessage) GameSession.INSTANCE.createTask(6005);
                    txw.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6005);
                }
                break;
            }
            // In mode 1 the voice, file and text requests use ids 6010, 6013 and 6006, and no
            // channel id is sent.
            case 1: {
                if (input.isVoice) {
                    SendPrivateVoiceMessage txpv = (SendPrivateVoiceMessage) GameSession.INSTANCE.createTask(6010);
                    txpv.voice = input.voiceUrl;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6010);
                } else if (input.isFile) {
                    SendAllianceFileMessage txpf = (SendAllianceFileMessage) GameSession.INSTANCE.createTask(6013);
                    txpf.fileId = input.fileId;
                    txpf.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6013);
                } else {
                    SendAllianceChatMessage txp = (SendAllianceChatMessage) GameSession.INSTANCE.createTask(6006);
                    txp.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6006);
                }
                break;
            }
            // Mode 2 also sends input.channelId with each of its three requests: 6009, 6014 and
            // 6007.
            case 2: {
                if (input.isVoice) {
                    SendAllianceVoiceMessage txsv = (SendAllianceVoiceMessage) GameSession.INSTANCE.createTask(6009);
                    txsv.voice1 = input.voiceUrl;
                    txsv.channelId = input.channelId;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6009);
                } else if (input.isFile) {
                    SendPrivateFileMessage txs = (SendPrivateFileMessage) GameSession.INSTANCE.createTask(6014);
                    txs.fileId = input.fileId;
                    txs.channelId = input.channelId;
                    txs.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6014);
                } else {
                    ChannelUpdatePacket txs = (ChannelUpdatePacket) GameSession.INSTANCE.createTask(6007);
                    txs.channelId = input.channelId;
                    txs.content = input.text;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 6007);
                }
                break;
            }
        }
    }

    /**
     * Called when the send packet completes. Clears chat input and resets
     * button state; channel messages first trigger a 1030 request.
     */
    @Override
    public void onTaskComplete(RequestTask m) {
        // Loading is hidden on every reply, including ids not handled below.
        activity.hideLoading();
        switch (m.protocolId) {
            case 1030:
            case 6005:
            case 6006:
            case 6008:
            case 6009:
            case 6010:
            case 6012:
            case 6013: {
                ChatPanel ui = ChatPanel.getInstance();
                // The send button background is reset only if no newer message has been sent
                // since, judged by the panel's lastSentId.
                if (ui.lastSentId == input.messageId) {
                    ui.sendButton.setBackgroundResource(R.drawable.button_chat_send);
                }
                // A null inputView is allowed and simply skips the clear.
                if (input.inputView != null) {
                    input.inputView.setText("");
                }
                break;
            }
            case 6007:
            case 6014: {
                if (input.inputView != null) {
                    input.inputView.setText("");
                }
                // The 1030 request reuses this handler, so its reply lands in the first group
                // above and resets the send button there. Replies to 6007 and 6014 never reset it
                // directly.
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 1030);
                break;
            }
        }
    }

}
