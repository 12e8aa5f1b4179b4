package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

/**
 * Protocol 21005: the request is the chat id followed by the message text.
 */
public class AccountSyncMessage extends RequestTask {
    public String syncState;

    // Request parameters
    public long accountId;
    public String token;
    /** What the battle chat grid sets: the chat id and the message text. */
    public long targetId;
    public String content;

    public AccountSyncMessage() {
        this.protocolId = 21005;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // The string is read whatever the error code, unlike its sibling messages.
        this.syncState = buffer.readString();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.targetId);
        pb.writeString(this.content);
        return pb;
    }
}
