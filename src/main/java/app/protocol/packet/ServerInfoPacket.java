/*
 * Requests server details by serverId. On errorCode 1 it reads a name, skips one string and one
 * byte, then reads mode, open flag and the player limit.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class ServerInfoPacket extends RequestTask {
    public byte gameMode;
    public int maxPlayers;
    public byte openFlag;
    public String serverName;
    public long serverId;

    public ServerInfoPacket() {
        this.protocolId = 20011;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            this.serverName = buffer.readString();
            // These two reads only consume fields the packet does not keep, so that gameMode lines
            // up.
            buffer.readString();
            buffer.readByte();
            this.gameMode = buffer.readByte();
            this.openFlag = buffer.readByte();
            this.maxPlayers = buffer.readInt();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(this.serverId);
        return buffer;
    }
}
