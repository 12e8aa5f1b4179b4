/*
 * Reads a status byte and a long into value, then copies that long into lastValue of the
 * PlayerInfo that GameSession holds under 1017.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.game.PlayerInfo;

public class PositionPacket extends RequestTask {

    public long value;

    public PositionPacket() {
        this.protocolId = 26018;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        this.value = p.readLong();
        // The copy into PlayerInfo happens whatever the status byte was.
        PlayerInfo info = (PlayerInfo) GameSession.INSTANCE.getObject(1017);
        info.lastValue = this.value;
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
