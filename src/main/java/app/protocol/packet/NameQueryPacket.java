/*
 * Looks up a name by player id: the request carries only playerId. When errorCode is 1, the single
 * string in the reply becomes playerName. Otherwise playerName keeps its earlier value.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class NameQueryPacket extends RequestTask {
    public String playerName;
    public long playerId;

    public NameQueryPacket() {
        this.protocolId = 20004;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            this.playerName = buffer.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(this.playerId);
        return buffer;
    }
}
