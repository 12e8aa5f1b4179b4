/*
 * Sends one mail as type, recipient, title, content and mailType. On errorCode 1, it reads back a
 * single result string.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class MailSendResponse extends RequestTask {

    public int type;
    public String recipient;
    // the team mail screen sets the recipient under this name
    public String receiver;
    public String title;
    public String content;
    public int mailType;
    public String resultMessage;

    public MailSendResponse() {
        this.protocolId = 9004;
    }

    @Override
    public PacketBuffer createRequest() {
        // If receiver is set, it overrides recipient and is then cleared. For example, receiver
        // "A" with recipient null becomes recipient "A" with receiver null, so a second call sends
        // the same recipient without repeating the swap.
        if (receiver != null) {
            recipient = receiver;
            receiver = null;
        }
        PacketBuffer request = new PacketBuffer();
        request.writeInt(type);
        request.writeString(recipient);
        request.writeString(title);
        request.writeString(content);
        request.writeInt(mailType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The result string is the whole reply body; on any other errorCode, resultMessage
            // keeps its old value.
            resultMessage = data.readString();
        }
    }
}
